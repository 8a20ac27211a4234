/*
 * Center-crops a bitmap to a target width/height ratio, trimming equally from both ends of the
 * longer side.
 */
package com.yy.mobile.ui.utils;

import android.graphics.Bitmap;

import com.dodola.rocoo.Hack;

public class BitmapCropUtils {

	public BitmapCropUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static Bitmap cropToAspectRatio(Bitmap b, float ar) {
		float bw = b.getWidth();
		float bh = b.getHeight();
		float br = bw / bh;
		// Example: 400x200 with ar 1 gives br 2, so sw = 200 and dx = 100, a centered 200x200
		// crop; an equal ratio returns the input bitmap.
		if (ar < br) {
			float sw = bh * ar;
			int dx = (int) ((bw - sw) / 2);
			b = Bitmap.createBitmap(b, dx, 0, (int) sw, (int) bh);
		} else if (ar > br) {
			float sh = bw / ar;
			int dy = (int) ((bh - sh) / 2);
			b = Bitmap.createBitmap(b, 0, dy, (int) bw, (int) sh);
		}
		return b;
	}
	
}
