/*
 * Checks whether a stream, file or path holds a decodable image by reading only its bounds, and
 * treats positive width and height as proof; an empty path, a null file or any decode failure
 * counts as not an image.
 */
package com.yy.mobile.ui.utils;

import android.graphics.BitmapFactory;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.utils.CoreStringUtils;

import java.io.File;
import java.io.InputStream;

public class ImageFileUtils {

	public ImageFileUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public static boolean isImageStream(InputStream is) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outHeight = 0;
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels; outHeight
		// is zeroed first so a decode that reads nothing fails the size check.
		opts.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(is, null, opts);
			if (opts.outWidth> 0 && opts.outHeight > 0) {
				return true;
			}
		} catch (Throwable e) {
		}
		return false;
	}
	
	public static boolean isImageFile(File file) {
		if (file == null) {
			return false;
		}
		return isImagePath(file.getPath());
	}
	
	public static boolean isImagePath(String sd) {
		if (CoreStringUtils.isEmpty(sd)) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outHeight = 0;
		opts.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(sd, opts);
			if (opts.outWidth> 0 && opts.outHeight > 0) {
				return true;
			}
		} catch (Throwable e) {
			MLog.verbose("YYImageUtils", "%s isn't image file", sd);
		}
		return false;
	}

}
