/*
 * Pairs a BitmapDrawable with the ImageRequest it belongs to, as plain public fields.
 */
package com.yy.mobile.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * 封装了一些和获取图片本身信息和状态的封装类
 */
public class ImageHolder {

	public BitmapDrawable drawable;

	/**
	 * 封装请求
	 */
	public ImageRequest helper;

}
