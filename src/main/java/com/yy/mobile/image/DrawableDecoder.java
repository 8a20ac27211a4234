/*
 * Contract for turning raw downloaded bytes into a displayable Drawable.
 */
package com.yy.mobile.image;

import android.graphics.drawable.Drawable;

public interface DrawableDecoder {

	Drawable decode(byte[] bytes);
}
