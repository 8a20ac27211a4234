/*
 * Supplies Gallery rows for a banner strip, where each row is one RecycleImageView that fills its
 * slot and crops its image to the centre. A GalleryItemHolder is kept as the view's tag so a
 * recycled view needs no cast or lookup. getItem from the BannerAdapter base gives the item for a
 * position. When that item is a BannerInfo, its thumb is handed to ImageLoader along with a
 * default banner drawable.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.banner.BannerAdapter;
import com.garvato.core.live.gson.BannerInfo;

public class BannerGalleryAdapter<T> extends BannerAdapter<T> {

	/**
	 * Wraps the single image view that forms the whole row.
	 */
	class GalleryItemHolder {
		RecycleImageView imageView;

		GalleryItemHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public BannerGalleryAdapter(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryItemHolder holder;
		// A null convertView means there is nothing to recycle, so a new image view is built with
		// FILL_PARENT width and height and tagged with a new holder.
		if (convertView == null) {
			convertView = new RecycleImageView(mContext);
			((RecycleImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			holder = new GalleryItemHolder();
			holder.imageView = (RecycleImageView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (GalleryItemHolder) convertView.getTag();
		}

		T t = getItem(position);
		// Null items and items that are not BannerInfo get no image request, so a recycled view
		// keeps whatever it showed before.
		if (t != null) {
			if (t instanceof BannerInfo) {
				ImageLoader.getInstance().displayImage(
						((BannerInfo) t).thumb, holder.imageView, DecodeOptions.getDefaultOptions(),
                        R.drawable.default_banner_drawable);
			}
		}
		return convertView;
	}

}
