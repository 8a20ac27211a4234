package com.yy.certify.utils;

import android.graphics.BitmapFactory;

/**
 * Picks the sample size that brings a decoded photo down to about the wanted size.
 */
public class ImageUtils {

    /** The largest power of two that keeps both sides at or above the wanted ones; 1 at least. */
    public static int calculateImageSize(BitmapFactory.Options opts, int dstWidth, int dstHeight) {
        int sample = 1;
        if (dstWidth > 0 && dstHeight > 0) {
            while (opts.outWidth / (sample * 2) >= dstWidth && opts.outHeight / (sample * 2) >= dstHeight) {
                sample *= 2;
            }
        }
        return sample;
    }
}
