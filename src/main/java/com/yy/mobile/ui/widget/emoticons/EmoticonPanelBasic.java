/*
 * Provides the same paged emoticon keyboard over the basic emoticon set, using a
 * FixedTouchViewPager with a dot indicator row. Every click goes through one reusable handler
 * whose target EditText can be swapped later with dispatchText. Construction wires the pager,
 * builds the shared flat page index through the pager adapter, and draws the initial dots; page
 * changes update currentPage and redraw them. A click either sends a delete key or replaces the
 * current selection with the emoticon text, once the optional interceptor approves the resulting
 * text.
 */
package com.yy.mobile.ui.widget.emoticons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.emoticons.adapter.BaseEmoticonAdapter;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * You may need to insert new emoticon when click a emoticon.You can do this by add a interceptor while insert a emoticon. If denied,the operation will be ignored.
 *
 */
public class EmoticonPanelBasic {
	private Context mContext;
	private View rootView;
	protected LinearLayout cursorLayout;
	protected List<ImageView> cursorViews=new ArrayList<ImageView>();
	private FixedTouchViewPager emoticonsPager;
	protected BasicPagerAdapter pagerAdapter;
	private int currentPage=0;
	private BasicInputInterceptor interceptor;
	/**
	 * Created lazily by createClickHandler during initViews and shared by every grid cell, so
	 * retargeting it through dispatchText affects all later clicks.
	 */
	private EmoticonClickHandler clickHandler=null;
	/**
	 * Same flat-page index the pager uses: entry i gives the owning grid adapter and the page
	 * within it.
	 */
	private List<Integer> pageIndexes = new ArrayList<Integer>();
	private List<Integer> positionsInPage = new ArrayList<Integer>();
	
	/**
	 * The root view must contain cursor_layout and an emoticons_pager that is a
	 * FixedTouchViewPager, or the cast in initViews fails.
	 */
	public EmoticonPanelBasic(Context context,View rootView,EditText editText){
		this.rootView=rootView;
		mContext=context;
		initViews(editText);
	}
	
	/**
	 * Read on each click, so it can be set or cleared at any time; null accepts every insertion.
	 */
	public void setInterceptor(BasicInputInterceptor interceptor){
		this.interceptor=interceptor;
	}	
	
	public EmoticonPanelBasic(Activity activity,EditText editText){
		rootView=LayoutInflater.from(activity).inflate(R.layout.emoticons_layout, null);
		mContext=activity;
		initViews(editText);
	}
	
	/**
	 * Points the shared click handler at another field. Returns false only when no handler has
	 * been created, and in that case nothing changes.
	 */
	public boolean dispatchText(EditText editText){
		if(clickHandler!=null){
			clickHandler.setEditText(editText);
			return true;
		}
		return false;
	}
	
	public View getRootView() {
		return rootView;
	}
	
	public void setVisibility(int visibility){
		rootView.setVisibility(visibility);
	}
	public int getVisibility(){
		return rootView.getVisibility();
	}
	
	/**
	 * Hides or shows only the dot row; the pager keeps its own visibility.
	 */
	public void setCursorVisibility(int visibility){
		cursorLayout.setVisibility(visibility);
	}
	
	private void initViews(EditText editText){
		cursorLayout = (LinearLayout) rootView.findViewById(R.id.cursor_layout);
		emoticonsPager = (FixedTouchViewPager) rootView.findViewById(R.id.emoticons_pager);
		// Uses the basic emoticon set; 21 and 7 are passed to the grid adapter as given.
		EmoticonGridAdapter<EmoticonHandler.EmoticonItem> emoticonAdapter = new EmoticonGridAdapter<>(mContext,EmoticonHandler.getBasicEmoticons(mContext),createClickHandler(editText),21,7);
		List<EmoticonGridAdapter> emoticonAdapters = new ArrayList<EmoticonGridAdapter>();
		emoticonAdapters.add(emoticonAdapter);
		pagerAdapter = new BasicPagerAdapter(mContext,emoticonAdapters);
		emoticonsPager.setAdapter(pagerAdapter);
		emoticonsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage=position;
				updateCursor();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			
			@Override
			public void onPageScrollStateChanged(int position) { }
		});
		// Guarded because setOverScrollMode is available from API level 9.
		if(Build.VERSION.SDK_INT>=9){
			emoticonsPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Draws the initial dots for page 0; with no pages at all, the index lookup throws
		// IndexOutOfBoundsException.
		updateCursor();
	}
	
	/**
	 * Rebuilds the dot row: one dot per page of the grid adapter that owns the current flat page,
	 * with the dot at its in-adapter position highlighted.
	 */
	private void updateCursor(){
		int page=pagerAdapter.getPageIndex(currentPage);
		EmoticonGridAdapter adapter = pagerAdapter.emoticonAdapters.get(page);
		int count=adapter.getCount();
		int current= pagerAdapter.getPositionInPage(currentPage);
		cursorLayout.removeAllViews();
		cursorViews.clear();
		for(int i=0;i<count;i++){
			ImageView cursor=new ImageView(mContext);
			if(i==current){
				cursor.setImageResource(R.drawable.dot_xuanzhong);
			}else{
				cursor.setImageResource(R.drawable.dot_weixuanzhong);
			}
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin=10;
			layoutParams.rightMargin=10;
			layoutParams.gravity=Gravity.TOP;
			cursorLayout.addView(cursor,layoutParams);
			cursorViews.add(cursor);
		}
		cursorLayout.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Returns the existing handler if there is one, so a later call ignores its editText argument;
	 * dispatchText is the way to retarget.
	 */
	protected BaseEmoticonAdapter.OnItemClickListener<EmoticonHandler.EmoticonItem> createClickHandler(final EditText editText){
		if(clickHandler==null){
			clickHandler=new EmoticonClickHandler(editText);
		}
		return clickHandler;
	}
	
	public interface BasicInputInterceptor{
		boolean intercept(String emoticonHandler);
	}
	
	private class EmoticonClickHandler implements BaseEmoticonAdapter.OnItemClickListener<EmoticonHandler.EmoticonItem>{
		private EditText editText;
		
		@Override
		public void onItemClick(EmoticonHandler.EmoticonItem t) {
			insertEmoticon(t);
		}
		
		public EmoticonClickHandler(EditText editText){
			this.editText=editText;
		}
		
		public void setEditText(EditText editText){
			this.editText=editText;
		}
		
		public void insertEmoticon(EmoticonHandler.EmoticonItem emoticon){
			if(editText!=null){
				// The delete item simulates a backspace key-down rather than inserting text.
				if(emoticon.getText().equals("/{del")){
					KeyEvent keyEvent=new KeyEvent(0, KeyEvent.KEYCODE_DEL);
					editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
				}else{
					StringBuffer buffer =new StringBuffer(editText.getText());
					// Min and max normalize a selection made right to left. With no selection both
					// equal the cursor, so the replace becomes an insert. Example: "hello"
					// selected from 1 to 3 with emoticon text "XY" gives "hXYlo".
					int p_img_start_postsion = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
					int p_img_end_postsion = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
					buffer.replace(p_img_start_postsion, p_img_end_postsion, emoticon.getText());
					// The interceptor is shown the full text after replacement; returning true
					// leaves the field unchanged.
					if(interceptor== null || !interceptor.intercept(buffer.toString())){
						editText.setText(buffer);
						// Places the cursor just after the inserted text, 1 + 2 = 3 in the example
						// above.
						editText.setSelection(p_img_start_postsion+emoticon.getText().length());
					}
				}
			}
		}
	}
	
	/**
	 * Inner adapter that reads the panel's shared index lists and delegates each flat page to the
	 * owning grid adapter.
	 */
	public class BasicPagerAdapter extends PagerAdapter {
		private Context mContext;
		private List<EmoticonGridAdapter> emoticonAdapters;
		
		public BasicPagerAdapter(Context context,List<EmoticonGridAdapter> emoticonAdapters){
			mContext=context;
			this.emoticonAdapters=emoticonAdapters;
			// Appends to the panel's lists without clearing them, so building another adapter on
			// the same panel extends the index.
			buildPageIndex(this.emoticonAdapters);
		}
		
		public int getPageIndex(int currentPage){
			return pageIndexes.get(currentPage);
		}
		
		public int getPositionInPage(int currentPage){
			return positionsInPage.get(currentPage);
		}
		
		@Override
		public int getCount() {
			return pageIndexes.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int pageIndex=getPageIndex(position);
			int pos =getPositionInPage(position);
			EmoticonGridAdapter adapter = emoticonAdapters.get(pageIndex);
			return adapter.instantiateItem(container, pos);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Casts the object to a View, so the grid adapter's instantiateItem must return the
			// page view.
			container.removeView((View) object);
		}
	}
	
	/**
	 * Example: adapters with 3 and 2 pages give pageIndexes [0,0,0,1,1] and positionsInPage
	 * [0,1,2,0,1].
	 */
	private void buildPageIndex(List<EmoticonGridAdapter> adapters){
		for(int i=0;i<adapters.size();i++){
			for(int j=0;j<adapters.get(i).getCount();j++){
				pageIndexes.add(i);
				positionsInPage.add(j);
			}
		}
	}
	
}
