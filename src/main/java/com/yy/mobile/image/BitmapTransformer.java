/*
 * Contract for post-decode processing that returns a replacement bitmap for a request.
 */
package com.yy.mobile.image;

import android.graphics.Bitmap;

public interface BitmapTransformer {
	Bitmap transform(ImageRequest imageReq, Bitmap bitmap);
}
