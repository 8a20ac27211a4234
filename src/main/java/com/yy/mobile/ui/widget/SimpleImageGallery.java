/*
 * Shows a list of BannerInfo items through one BannerGalleryAdapter, created in each constructor
 * and reused on every data change. Any gallery position is mapped back to an item by taking it
 * modulo the list size.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.ui.widget.banner.AdGallery;
import com.garvato.core.live.gson.BannerInfo;

import java.util.List;

/**
 * 专门定制的图片 Gallery
 */
public class SimpleImageGallery extends AdGallery {

	private BannerGalleryAdapter imageAdapter;

	public SimpleImageGallery(Context context) {
		super(context);
		imageAdapter = new BannerGalleryAdapter(context);
	}

	public SimpleImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageAdapter = new BannerGalleryAdapter(context);
	}

	public SimpleImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageAdapter = new BannerGalleryAdapter(context);
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(List<BannerInfo> list) {
		// Auto-scroll is stopped before the data and adapter change and restarted after;
		// appendData keeps the same order.
		stopAutoScroll();
		imageAdapter.setData(list);
		setAdapter(imageAdapter);
		startAutoScroll();
	}

	/**
	 * 追加数据
	 * 
	 * @param list
	 */
	public void appendData(List<BannerInfo> list) {
		stopAutoScroll();
		imageAdapter.appendData(list);
		setAdapter(imageAdapter);
		startAutoScroll();
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public List getData() {
		return imageAdapter.getData();
	}

	/**
	 * 获取对应位置的数据，根据Gallery的实际，需要先对 position 进行在有效范围内取模
	 * 
	 * @param postion
	 * @return 返回在这个 Gallery 真实位置的数据
	 */
	public BannerInfo getItemAt(int postion) {
		List list = getData();
		if (list.size() <= 0) {
			return null;
		}
		// Positions can run past the list size, so they wrap: with 3 items, position 7 gives index
		// 1.
		return (BannerInfo) list.get(postion % list.size());
	}
}
