package com.yy.mobile.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Built in LocalImageRequest.isCanceled and handed to the success listener.
 */
public class ImageResponse {
	
	/** 请求对象 */
	public LocalImageRequest request;
	
	/** The bitmap delivered by the request. */
	public BitmapDrawable drawable;
	
}
