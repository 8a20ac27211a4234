/*
 * Builds a paged emoticon keyboard: a ViewPager whose pages come from grid adapters over the
 * emoticon list, a row of dot indicators beneath it, and a click path that either edits an
 * EditText or hands items to a caller-supplied listener. Each constructor wires the pager and
 * indicators once. buildPageIndex flattens each grid adapter's pages into two shared index lists,
 * which both the pager adapter and updateCursor read. Page changes update currentPage and redraw
 * the dots. On the EditText path, a click notifies the optional click listener, then deletes or
 * splices in the emoticon text, asking the optional interceptor before writing.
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
import com.yy.mobile.ui.widget.emoticons.adapter.BaseEmoticonAdapter;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * You may need to insert new emoticon when click a emoticon.You can do this by add a interceptor while insert a emoticon. If denied,the operation will be ignored.
 *
 */
public class EmoticonPanel {
	private Context mContext;
	private OnEmoticonSelectedListener selectedListener;
	private View rootView;
	protected LinearLayout cursorLayout;
	protected List<ImageView> cursorViews=new ArrayList<ImageView>();
	private ViewPager emoticonsPager;
	protected EmoticonPagerAdapter pagerAdapter;
	/**
	 * Flat pager position of the visible page; it starts at 0, so updateCursor can run before any
	 * swipe.
	 */
	private int currentPage=0;
	/**
	 * Read at click time, so it may be set any time after construction; null lets every insertion
	 * through.
	 */
	private InputInterceptor inputInterceptor;
	private OnEmoticonClickListener clickListener;
	/**
	 * Parallel lists indexed by flat pager position: pageIndexes holds which grid adapter owns the
	 * page, and positionsInPage holds the page number within that adapter. Only buildPageIndex
	 * fills them.
	 */
	private List<Integer> pageIndexes = new ArrayList<Integer>();
	private List<Integer> positionsInPage = new ArrayList<Integer>();
	
	/**
	 * Uses a caller-supplied root view, which must contain the cursor_layout and emoticons_pager
	 * ids; clicks edit the given EditText.
	 */
	public EmoticonPanel(Context context,View rootView,OnEmoticonSelectedListener listener,EditText editText){
		this.rootView=rootView;
		mContext=context;
		selectedListener=listener;
		initViews(editText);
	}
	
	/**
	 * 使用外部点击监听的构造方法
	 */
	public EmoticonPanel(Context context,View rootView,OnEmoticonSelectedListener listener,BaseEmoticonAdapter.OnItemClickListener<EmoticonHandler.EmoticonItem> clickHandler) {
		// Does the same lookups as the EditText constructor, but item clicks go straight to
		// clickHandler, so inputInterceptor and clickListener are never consulted.
		this.rootView=rootView;
		mContext=context;
		selectedListener=listener;
		initWithAdapterInterceptor(clickHandler);
	}
	
	public void initWithInterceptor(InputInterceptor interceptor){
		inputInterceptor=interceptor;
	}
	
	public void setClickListener(OnEmoticonClickListener listener){
		this.clickListener=listener;
	}
	
	public EmoticonPanel(Activity activity, OnEmoticonSelectedListener listener,EditText editText){
		// Inflates the emoticons layout with no parent, so the caller must attach getRootView() to
		// its own hierarchy.
		rootView=LayoutInflater.from(activity).inflate(R.layout.emoticons_layout, null);
		mContext=activity;
		selectedListener=listener;
		initViews(editText);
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
	
	private void initViews(EditText editText){
		// The pager adapter's constructor builds the page index, so the index exists before
		// setAdapter and updateCursor read it; 21 and 7 are passed to the grid adapter as given.
		cursorLayout = (LinearLayout) rootView.findViewById(R.id.cursor_layout);
		emoticonsPager = (ViewPager) rootView.findViewById(R.id.emoticons_pager);
		EmoticonGridAdapter<EmoticonHandler.EmoticonItem> emoticonAdapter = new EmoticonGridAdapter<>(mContext,EmoticonHandler.getEmoticons(mContext),createClickListener(editText),21,7);
		List<EmoticonGridAdapter> emoticonAdapters = new ArrayList<EmoticonGridAdapter>();
		emoticonAdapters.add(emoticonAdapter);
		pagerAdapter = new EmoticonPagerAdapter(mContext,emoticonAdapters);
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
		// setOverScrollMode exists from API level 9, hence the guard; it removes the edge glow
		// when swiping past the first or last page.
		if(Build.VERSION.SDK_INT>=9){
			emoticonsPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Draws the initial dots for page 0. If the emoticon list yields no pages, the index lists
		// are empty and this throws IndexOutOfBoundsException.
		updateCursor();
	}
	
	/**
	 * 使用传入的点击监听代替EditText插入逻辑
	 * @param interceptor
	 */
	private void initWithAdapterInterceptor(	BaseEmoticonAdapter.OnItemClickListener<EmoticonHandler.EmoticonItem> interceptor){
		// Mirrors initViews step for step, except that the supplied listener receives every item
		// click, including the delete item.
		cursorLayout = (LinearLayout) rootView.findViewById(R.id.cursor_layout);
		emoticonsPager = (ViewPager) rootView.findViewById(R.id.emoticons_pager);
		EmoticonGridAdapter<EmoticonHandler.EmoticonItem> emoticonAdapter = new EmoticonGridAdapter<>(mContext,EmoticonHandler.getEmoticons(mContext),interceptor,21,7);
		List<EmoticonGridAdapter> emoticonAdapters = new ArrayList<EmoticonGridAdapter>();
		emoticonAdapters.add(emoticonAdapter);
		pagerAdapter = new EmoticonPagerAdapter(mContext,emoticonAdapters);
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
		if(Build.VERSION.SDK_INT>=9){
			emoticonsPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		updateCursor();
	}	
	
	/**
	 * Draws one dot per page of the grid adapter that owns the current flat page and highlights
	 * that page's position within it. Example: with adapters of 3 and 2 pages, flat page 4 maps to
	 * adapter 1, position 1, so two dots appear with the second one selected.
	 */
	private void updateCursor(){
		int page=pagerAdapter.getPageIndex(currentPage);
		EmoticonGridAdapter adapter = pagerAdapter.emoticonAdapters.get(page);
		int count=adapter.getCount();
		int current= pagerAdapter.getPositionInPage(currentPage);
		// Old dots are discarded first so the row never accumulates across page changes;
		// cursorViews is kept in step with the layout.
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
	 * Returns a listener bound to editText. The click listener is notified before any editing,
	 * even when the interceptor later rejects the insertion.
	 */
	protected BaseEmoticonAdapter.OnItemClickListener<EmoticonHandler.EmoticonItem> createClickListener(final EditText editText){
		return new BaseEmoticonAdapter.OnItemClickListener<EmoticonHandler.EmoticonItem>(){
			@Override
			public void onItemClick(EmoticonHandler.EmoticonItem t) {
				if(clickListener!=null){
					clickListener.onEmoticonClick(t.getText());
				}
				if(editText!=null){
					// The delete item sends a KEYCODE_DEL key-down to the field instead of
					// inserting text, so it removes whatever a backspace would.
					if(t.getText().equals("/{del")){
						KeyEvent keyEvent=new KeyEvent(0, KeyEvent.KEYCODE_DEL);
						editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
					}else{
						String oldContent=editText.getText().toString();
						Boolean insert =true;
						int pImg_start = 0;
						String text_ajust = editText.getText().toString();
						// Only the selection start is used, so any selected range is kept. The
						// emoticon text is appended when the cursor is at the end and spliced in
						// at the cursor otherwise. Example: "abc" with the cursor at 1 and
						// emoticon text "XY" gives "aXYbc".
						if(editText.getSelectionStart()==text_ajust.length()){
							text_ajust+=t.getText();
						}else{
							insert =false;
							pImg_start = editText.getSelectionStart();
							text_ajust = text_ajust.substring(0, editText.getSelectionStart())+t.getText()+text_ajust.substring(editText.getSelectionStart(), text_ajust.length());
						}
						// The interceptor sees the whole resulting text, not just the emoticon;
						// returning true leaves the field untouched.
						if(inputInterceptor== null || !inputInterceptor.intercept(text_ajust)){
							editText.setText(text_ajust);
							// If the field holds anything other than the built text after setText,
							// the old content is put back, so the edit is all or nothing.
							if(!editText.getText().toString().equals(text_ajust)){
								//设置后的内容与预期不一致时还原为 oldContent
								editText.setText(oldContent);
							}
							// An append parks the cursor at the end. A splice puts it after the
							// inserted text, e.g. 1 + 2 = 3 for "aXYbc", or back at the old
							// position when the content was restored.
							if(insert){
								editText.setSelection(editText.getText().toString().length());
							}else{
								if(oldContent.equals(editText.getText().toString())){
									editText.setSelection(pImg_start);
								}else{
									editText.setSelection(pImg_start+t.getText().length());
								}
							}
						}
					}
				}
			}
		};
	}
	
	/**
	 * Receives the full text that an insertion would produce; returning true vetoes the change.
	 */
	public interface InputInterceptor{
		boolean intercept(String emoticonText);
	}
	
	/**
	 * 点击监听
	 *
	 */
	public interface OnEmoticonClickListener{
		public void onEmoticonClick(String emoticonText);
	}
	
	public interface OnEmoticonSelectedListener{
		public void onEmoticonSelected(String emoticonText);
	}
	
	/**
	 * Non-static inner adapter, so it can read the panel's shared index lists; each flat page is
	 * served by the owning grid adapter's own instantiateItem.
	 */
	public class EmoticonPagerAdapter extends PagerAdapter {
		private Context mContext;
		private List<EmoticonGridAdapter> emoticonAdapters;
		
		public EmoticonPagerAdapter(Context context,List<EmoticonGridAdapter> emoticonAdapters){
			mContext=context;
			this.emoticonAdapters=emoticonAdapters;
			// Appends to the panel's lists without clearing them, so a second adapter built on the
			// same panel would extend the index rather than replace it.
			buildPageIndex(this.emoticonAdapters);
		}
		
		/**
		 * 页数从0开始
		 */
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
			container.removeView((View) object);
		}
	}
	
	/**
	 * Example: grid adapters with 3 and 2 pages give pageIndexes [0,0,0,1,1] and positionsInPage
	 * [0,1,2,0,1]; an adapter with zero pages adds nothing.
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
