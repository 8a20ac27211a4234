/*
 * Carrier pairing a decoded drawable with the GifRequest that produced it.
 */
package com.yy.mobile.image;

import android.graphics.drawable.Drawable;

public class ParseResult {
	public GifRequest request;
	public Drawable drawable;
}
