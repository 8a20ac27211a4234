package com.yy.mobile.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.NoOpCache;
import com.yy.mobile.http.NetworkResponse;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;

import java.lang.ref.WeakReference;

/**
 * Image request served by a BitmapLoader instead of the network, so parseNetworkResponse has
 * nothing to do.
 */
public class LocalImageRequest extends BaseRequest<ImageResponse> {

	public static final String TYPE_NAME = "LocalImageRequest";

	protected DecodeOptions sizeSpec;
	
	protected BitmapMemoryCache callback;
	
	protected int mImageWidth;
	protected int mImageHeight;
	
	/** The weak reference to imageview to hold */
	protected WeakReference<ImageView> viewRef;
	
	protected BitmapLoader bitmapLoader;

	public LocalImageRequest(String url , ResponseListener responseListener , ErrorListener errorListener , DecodeOptions sizeSpec , ImageView view,BitmapMemoryCache callback,BitmapLoader bitmapLoader) {
		// Local decodes bypass the HTTP cache; decoded drawables go to the memory cache callback
		// instead.
		super(new NoOpCache(), url, responseListener, errorListener);
		viewRef = new WeakReference<ImageView>(view);
		// sizeSpec and its size must be non-null; width and height also become part of the cache
		// key.
		this.mImageWidth = sizeSpec.getSize().getWidth();
		this.mImageHeight = sizeSpec.getSize().getHeight();
		this.sizeSpec = sizeSpec;
		this.callback = callback;
		this.bitmapLoader = bitmapLoader;
	}
	

	@Override
	public void parseNetworkResponse(NetworkResponse response) {
		// do nothing
	}

	@Override
	public int getThreshold() {
		return 2;
	}

	@Override
	public String getDefaultTag() {
		return TYPE_NAME;
	}
	
	/**
	 * Decodes the bitmap, stores it in the memory cache and delivers the response
	 * unless the request was canceled; a failed decode goes to the error listener. Always reports
	 * the request as canceled.
	 */
	@Override
	public boolean isCanceled() {
		final Bitmap bitmap;
		if (!canceled.get() && (bitmap = getBitmap()) != null) {
			// Decoding runs on whichever thread calls isCanceled; only the listener call is posted
			// to the delivery handler.
			final BitmapDrawable drawable = new BitmapDrawable(AppConfig.getInstance().getAppContext().getResources(), bitmap );
			
			final ImageResponse response = new ImageResponse();
			response.drawable = drawable;
			response.request = this;
			if (callback!=null) {
				// The key includes the transformer class name, so the same url and size with
				// different transformers are cached separately.
				callback.putBitmap(ImageRequest.getCacheKey(mUrl, mImageWidth,
						mImageHeight, (sizeSpec.getTransformer()!=null)?sizeSpec.getTransformer().getClass().getName():null), drawable);
			}
			
			// Posted so the success listener runs on the delivery handler's thread, after the
			// drawable is already cached.
			responseDelivery.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if(getSuccessListener() != null ){
						getSuccessListener().onResponse(response);
					}
				}
			});
		} else if (!canceled.get()) {
			// A missing or undecodable file goes to the error listener, on the delivery handler.
			responseDelivery.getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (getErrorListener() != null) {
						getErrorListener().onErrorResponse(new RequestError("No bitmap decoded from " + mUrl));
					}
				}
			});
		}
		return true;
	}
	
	public Bitmap getBitmap() {
		return bitmapLoader.decodeRequest(this);
	}
	
	/**
	 * Gets the imageview for this request
	 *
	 * @return the imageview for this request
	 */
	public ImageView getBoundView() {
		final ImageView view = viewRef.get();
		// If the view now shows another request's drawable, null is returned so a stale result is
		// not bound to it.
		return (this == findRequest(view))? view : null;//确保这个view是这个请求关联的view
	}
    
	/**
	 * Gets the request associated with the imageview, or null if there isn't one.
	 *
	 * @param view the image view to inspect
	 * @return the request.
	 */
	public static LocalImageRequest findRequest(ImageView view) {
		if (view != null) {
			final Drawable drawable = view.getDrawable();
			if (drawable instanceof RequestDrawable) {
				Request request = ((RequestDrawable) drawable).getRequest();
				if (request instanceof LocalImageRequest) {
					return (LocalImageRequest) request;
				}
			}
		}
		return null;
	}


	public int getImageWidth() {
		return mImageWidth;
	}


	public int getImageHeight() {
		return mImageHeight;
	}
	
	

}
