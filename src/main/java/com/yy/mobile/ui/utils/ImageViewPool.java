package com.yy.mobile.ui.utils;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPool {

	private Context mContext;
	private List<RecycleImageView> imageViews;

	private ImageViewPool(Context context, int size) {
		this.mContext = context;
		// size only sets the initial capacity; the pool still grows past it.
		imageViews = new ArrayList<RecycleImageView>(size);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static ImageViewPool obtain(Context context, int size) {
		return new ImageViewPool(context, size);
	}

	public static ImageViewPool obtainDefault(Context context) {
		return obtain(context, 10);
	}

	/**
	 * Returns a pooled view that is not attached to a parent, creating and pooling a new one if none is free.
	 */
	public RecycleImageView getIdleImageView() {
		// A view counts as idle while it has no parent, so the same view is handed out again until
		// the caller attaches it.
		for (RecycleImageView imageView : imageViews) {
			if (imageView.getParent() == null) {
				return imageView;
			}
		}
		RecycleImageView imageView = new RecycleImageView(mContext);
		imageViews.add(imageView);
		return imageView;
	}
}
