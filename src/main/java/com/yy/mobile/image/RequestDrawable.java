/*
 * Bitmap drawable that links an image view back to the request loading into it. It holds the
 * request weakly, so a dropped request can still be collected.
 */
package com.yy.mobile.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.mobile.http.Request;

import java.lang.ref.WeakReference;

public class RequestDrawable extends BitmapDrawable {

	private final WeakReference<Request> requestRef;

	public RequestDrawable(Resources res, Bitmap bitmap, Request request) {
		super(res, bitmap);
		this.requestRef = new WeakReference<Request>(request);
	}

	public Request getRequest() {
		return requestRef.get();
	}
}
