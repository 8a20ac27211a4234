/*
 * Supplies the views for a gallery-style banner. Each position gets one full-size, center-cropped
 * image view, which is reused through a holder kept in the view's tag. For LiveCard items, the
 * image is loaded from a URL sized to the screen width. The type set through setType is read at
 * bind time to choose between a card's thumbnail and its main picture.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.widget.banner.BannerAdapter;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.live.livedata.LiveCard;

/**
 * 直播bannerAdapter
 */
public class LiveTopicBannerAdapter<T> extends BannerAdapter<T> {

	public LiveTopicBannerAdapter(Context context) {
		super(context);
	}

	class ImageHolder {
		FuckPressRecycleImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View container = convertView;
		ImageHolder holder;
		// A new view serves as its own holder image, and recycled views recover that holder from
		// the tag set here.
		if (container == null) {
			container = new FuckPressRecycleImageView(mContext);
			((FuckPressRecycleImageView) container).setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setLayoutParams(new Gallery.LayoutParams(-1, -1));
			holder = new ImageHolder();
			holder.image = (FuckPressRecycleImageView) container;
			container.setTag(holder);
		} else {
			holder = (ImageHolder) container.getTag();
		}
		T t = getItem(position);
		// Items that are not LiveCard leave the view's current image untouched.
		if (t != null && t instanceof LiveCard) {
			// mContext must be an Activity, because the cast below needs its window manager to
			// read the screen width.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// The height keeps a 750:260 ratio using integer division, so a 1080-pixel-wide screen
			// gives 1080*260/750 = 374 pixels.
			int height = width * 260 / 750;

			// type 1001 prefers the thumbnail when one is present
			String picUrl = ((type == 1001) && !EmptyUtils.empty(((LiveCard) t).thumb)) ? ((LiveCard) t).thumb
					: ((LiveCard) t).pic;
			// The computed width and height go into the URL's thumbnail suffix, so the requested
			// image matches the banner's on-screen size.
			ImageLoader.getInstance().loadImage(picUrl + "?ips_thumbnail/" + 4 + "/" + 0 + "/w/" + width + "/h/" + height, holder.image,
					DecodeOptions.getDefaultOptions(),R.drawable.mobile_live_topic_default_bg);
		}
		return container;
	}

	/**
	 * Read on every getView call, and 1001 is the only value compared, so views bound before a
	 * change keep their old picture choice.
	 */
	private int type;

	public void setType(int type) {
		this.type = type;
	}

}
