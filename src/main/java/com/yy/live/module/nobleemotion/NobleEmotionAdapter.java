/*
 * Pages a list of chat emotions into a ViewPager at 15 per page, each page being a
 * CustomGridLayout filled by its own GridAdapter. setEmotions replaces the adapter's stored list,
 * and the owner must then call notifyDataSetChanged so the page count and cells pick it up. Each
 * cell looks up its emotion by absolute index and tags its view with that emotion. The grid's item
 * click forwards that tag to the EmotionClickListener. Cells past the end of the list hide their
 * icon or show a delete icon whose tap asks FairChatContract to show feature tips.
 */
package com.yy.live.module.nobleemotion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.widget.CustomGridLayout;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.emotion.ChatEmotion;

import java.util.ArrayList;
import java.util.List;

public class NobleEmotionAdapter extends PagerAdapter
{
	/**
	 * Cells per page; both getCount and the absolute-index math in getView depend on it.
	 */
	private int pageSize = 15;
	private int initialPage = 1;
	/**
	 * The adapter's own list, filled by setEmotions; the caller's list object is not kept.
	 */
	private ArrayList<ChatEmotion> emotions = new ArrayList<>();
	Context context;
	NobleEmotionFragment.EmotionClickListener listener;

	public NobleEmotionAdapter(Context context, NobleEmotionFragment.EmotionClickListener listener)
	{
		this.context = context;
		this.listener = listener;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	/**
	 * Clears before adding, so repeated calls replace rather than append; a null list throws at
	 * addAll.
	 */
	public void setEmotions(List<ChatEmotion> list){
		emotions.clear();
		emotions.addAll(list);
	}

	@Override
	public int getCount()
	{
		// Ceiling division: 31 emotions give 31 % 15 = 1, so 31 / 15 + 1 = 3 pages; 30 give
		// exactly 2; an empty list gives 0 pages.
		return (emotions.size() % pageSize == 0) 
				? emotions.size() / pageSize 
				: emotions.size() / pageSize + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		CustomGridLayout ll = (CustomGridLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_noble_emotion_pager_item, null);
		// The page is added to the container before being filled, and the same view is returned as
		// the key object, which is what isViewFromObject and destroyItem expect.
		container.addView(ll);
		fillPage(ll, position);
		return ll;
	}

	void fillPage(final CustomGridLayout ll, final int page)
	{
		ll.setGridAdapter(new CustomGridLayout.GridAdapter()
		{
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public int getCount()
			{
				// Every page reports a full 15 cells even when the list runs out, so the last page
				// keeps the same grid shape with blank cells.
				return pageSize;
			}

			@Override
			public View getView(int i)
			{
				// Absolute index into emotions: page 2, cell 0 gives 2 * 15 + 0 = 30.
				int start = page * pageSize + i;
				

				View emotionLayout = LayoutInflater.from(context).inflate(R.layout.layout_noble_emotion_item,
						null);
				RecycleImageView iv = (RecycleImageView) emotionLayout.findViewById(R.id.iv_emotion);
				if (start < emotions.size()) {
					// The tag is what onItemClick hands to the listener; cells past the end get no
					// tag and so never fire it.
					emotionLayout.setTag(emotions.get(start));
					MLogger.debug(NobleEmotionAdapter.this, "getView start=%d,url=%s", start, emotions.get(start).getUrl_png_mob());
					iv.setVisibility(View.VISIBLE);
					// Loads the mobile PNG URL with RGB565 decoding and shows a placeholder
					// drawable until it loads.
					ImageLoader.instance().loadImage(emotions.get(start).getUrl_png_mob(), iv,
							DecodeOptions.getFullSizeRgb565Options(), R.drawable.noble_flow_facecoder_boy);
					
				} else {
					MLogger.debug(NobleEmotionAdapter.this, "getView INVISIBLE");
					if(getCount() - 1 ==start){
						iv.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						param.leftMargin = (int) ScreenUtils.dip2px(10.0F, context);
						iv.setLayoutParams(param);
						iv.setScaleType(ImageView.ScaleType.CENTER);
						iv.setImageResource(R.drawable.icon_noble_emo_del);
						// Tapping this icon runs deleteClickListener.
						iv.setOnClickListener(deleteClickListener);
					}else{
						// INVISIBLE keeps the cell's space in the grid, and onItemClick also skips
						// it through its visibility check.
						iv.setVisibility(View.INVISIBLE);
					}
				}

				return emotionLayout;
			}
		});
		ll.setOnItemClickListener(new CustomGridLayout.OnItemClickListener()
		{
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(View view, int index)
			{
				MLogger.debug(NobleEmotionAdapter.this, "onItemClick index=%d", index);
				// Three guards must all pass: the icon is showing, a listener exists, and the cell
				// carries an emotion tag; index is the position within the page, not the absolute
				// list index.
				if (view.findViewById(R.id.iv_emotion).getVisibility() == View.VISIBLE
						&& listener != null && view.getTag() != null) {
					listener.onEmotionClick((ChatEmotion) view.getTag(), index);
				}

			}
		});

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Pairs with instantiateItem, which returned the page view itself as the object.
		container.removeView((View) object);
	}
	
	private View.OnClickListener deleteClickListener = new View.OnClickListener()
	{
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v)
		{
			CoreManager.getCore(FairChatContract.class).showFeatureTips();
		}
	};
}
