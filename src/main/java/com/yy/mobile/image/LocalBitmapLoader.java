/*
 * Decodes the request's URL as a local file, sampled to the request's width and height.
 */
package com.yy.mobile.image;

import android.graphics.Bitmap;

public class LocalBitmapLoader implements BitmapLoader {

	@Override
	public Bitmap decodeRequest(LocalImageRequest request) {
		
		// A null bitmap here makes LocalImageRequest post an error instead of a response.
		return ImageRequest.decodeSampledBitmapFile(request.getUrl(), request.getImageWidth(), request.getImageHeight(), false);
	}

}
