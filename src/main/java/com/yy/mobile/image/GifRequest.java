/*
 * Network request that decodes the downloaded bytes into a Drawable through a pluggable decoder.
 * It delivers the drawable together with the request itself in a ParseResult. The target ImageView
 * is held weakly. That view is reported only while its current drawable still links back to this
 * request, so a recycled view bound to a newer request is not updated.
 */
package com.yy.mobile.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.NetworkResponse;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.Response;
import com.yy.mobile.http.ResponseParser;

import java.lang.ref.WeakReference;

public class GifRequest<DrawableResponse> extends BaseRequest {
	private static final int TIMEOUT_MS = 3000;
	
	private static final int MAX_RETRIES = 2;
	private static final float BACKOFF_MULTIPLIER = 0.7f;
	protected DrawableDecoder imageDecoder;
	private WeakReference<ImageView> imageViewRef;
	private BitmapMemoryCache bitmapCache;
	
	public GifRequest(Cache cache, String key,ResponseListener listener, 
			ErrorListener errorListener,DrawableDecoder imageDecoder, ImageView imageView) {
		super(cache, key, listener, errorListener);
		this.imageDecoder = imageDecoder;
		this.imageViewRef = new WeakReference<ImageView>(imageView);

		DefaultRetryPolicy defaultRetrypolicy =  new DefaultRetryPolicy(TIMEOUT_MS,MAX_RETRIES, BACKOFF_MULTIPLIER);
		setRetryPolicy(defaultRetrypolicy);
	}

	@Override
	public void parseNetworkResponse(NetworkResponse response) {
		HttpLog.info("GifRequest parse data");

		Drawable drawable = null;
		try {
			if (imageDecoder != null) {
				drawable = imageDecoder.decode(response.data);
			}
		} catch (Exception e) {
			HttpLog.error(e,"Drawable parser error file path + " + null);
		}
		// A decode failure is only logged: the response is still a success carrying a null
		// drawable, so listeners must handle null.
		if (drawable instanceof Keyed) {
			((Keyed)drawable).setKey(getKey());
		}
		
		ParseResult r = new ParseResult();
		r.request = this;
		r.drawable = drawable;

		this.response = Response.success(r, ResponseParser.parseCacheHeaders(response, cachePolicy, this));
	}
	
	public ImageView getTargetImageView() {
		ImageView imageView = imageViewRef.get();
		// Identity check against the view's current request; a collected view gives null from
		// getRequestFor, so this returns null too.
		if (this != getRequestFor(imageView)) {
			return null;
		}
		return imageView;
	}
	
	public static GifRequest getRequestFor(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Only a RequestDrawable carries a link to a request; any other drawable means the
			// view has no pending request.
			if (drawable instanceof RequestDrawable) {
				Request request = ((RequestDrawable) drawable).getRequest();
				if (request instanceof GifRequest<?>) {
					return (GifRequest) request;
				}
			}
		}
		return null;
	}
}
