/*
 * Contract for an emoticon that exposes a type code, a bitmap and its text, with shared size and
 * opacity constants.
 */
package com.yy.mobile.ui.widget.emoticons;

import android.graphics.Bitmap;

public interface Emoticon {
	
	public static final int DEFAULT_SIZE=35;
	public static final int ALPHA_OPAQUE = 255;
	
	int getType();
	
	Bitmap getBitmap();
	
	String getText();
}
