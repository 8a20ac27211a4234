/*
 * Scales, crops and rotates bitmaps and rewrites image files as JPEG. For a file, it reads the
 * size without decoding and picks a scale that only shrinks the image to fit a box. It then
 * decodes with a power-of-two sample size at or above the target, scales exactly, applies an
 * optional rotation matrix and saves through FileUtils. A file that can't be measured or decoded
 * gives false.
 */
package com.yy.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.yy.mobile.image.DecodeOptions;

import java.io.IOException;
import java.util.Locale;

/**
 * Scaling, cropping and re-encoding of bitmaps and image files.
 */
public class BitmapResizer {
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "bmp", "gif", "webp"};

    public static Bitmap resize(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        // Each side is at least 1 pixel. A 100x50 bitmap at scale 0.001 gives 1x1 instead of a
        // zero size, which createScaledBitmap would reject.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return resize(bitmap, scale);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** The part of bitmap inside rect, clipped to the bitmap. */
    public static Bitmap crop(Bitmap bitmap, Rect rect) {
        if (bitmap == null || rect == null) {
            return bitmap;
        }
        Rect r = new Rect(rect);
        // intersect clips r to the bitmap in place. With no overlap, as with a null argument
        // above, the input bitmap comes back unchanged rather than as a new one.
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** Width and height of the image file, read without decoding it. */
    public static Rect getImageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // When the file can't be decoded the out sizes stay -1. They are clamped to 0, and the
        // empty rect tells callers to stop.
        return new Rect(0, 0, Math.max(0, o.outWidth), Math.max(0, o.outHeight));
    }

    public static Rect getImageBounds(String path) {
        return getImageSize(path);
    }

    /** The clockwise rotation its EXIF data asks for: 0, 90, 180 or 270. */
    public static int getRotationDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0, as does an unreadable file.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getRotateDegree(String path) {
        return getRotationDegree(path);
    }

    public static boolean isImagePath(String path) {
        // Matched case-insensitively, so "PHOTO.JPG" counts.
        String ext = FileUtils.getFileExtension(path).toLowerCase(Locale.US);
        for (String e : IMAGE_EXTENSIONS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-encodes the image at path in place as JPEG of the given quality, scaled down to fit the
     * size of opts; with rotate, turned upright as its EXIF data says.
     */
    public static boolean resizeImage(String path, boolean rotate, DecodeOptions opts, int quality) {
        Rect size = getImageSize(path);
        if (size.width() <= 0 || size.height() <= 0) {
            return false;
        }
        int maxW = opts.getSize().getWidth();
        int maxH = opts.getSize().getHeight();
        // The scale never goes above 1, so small images are not enlarged. For example, 4000x3000
        // into 1280x1280 gives min(0.32, 0.427) = 0.32, a 1280x960 target.
        float scale = Math.min(1f, Math.min((float) maxW / size.width(), (float) maxH / size.height()));
        Matrix matrix = null;
        int degree = rotate ? getRotationDegree(path) : 0;
        if (degree != 0) {
            matrix = new Matrix();
            // The rotation is applied after scaling, so the fit is measured on the unrotated
            // image. A 90 degree turn of 1280x960 saves as 960x1280.
            matrix.postRotate(degree);
        }
        // src and dst are the same path, so the original file is overwritten.
        return compressImage(path, path, Math.round(size.width() * scale), Math.round(size.height() * scale),
                matrix, quality, opts.getPixelFormat().getConfig());
    }

    /** Writes src scaled down to fit maxWidth x maxHeight, with matrix applied, to dst as JPEG. */
    public static boolean resizeImage(String src, String dst, int maxWidth, int maxHeight, Matrix matrix, int quality) {
        Rect size = getImageSize(src);
        if (size.width() <= 0 || size.height() <= 0) {
            return false;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / size.width(), (float) maxHeight / size.height()));
        return compressImage(src, dst, Math.round(size.width() * scale), Math.round(size.height() * scale), matrix, quality);
    }

    /** Decodes src, scales it to width x height, applies matrix (may be null) and writes dst as JPEG. */
    public static boolean compressImage(String src, String dst, int width, int height, Matrix matrix, int quality) {
        return compressImage(src, dst, width, height, matrix, quality, Bitmap.Config.ARGB_8888);
    }

    private static boolean compressImage(String src, String dst, int width, int height, Matrix matrix,
                                         int quality, Bitmap.Config config) {
        Rect size = getImageSize(src);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = config;
        o.inSampleSize = 1;
        // Doubles the sample size while one more halving still covers the target. For 4000x3000 to
        // 1280x960 it stops at 2 and decodes 2000x1500, since 4000/4 = 1000 is below 1280.
        // Decoding a smaller bitmap first saves memory before the exact scale.
        while (size.width() / (o.inSampleSize * 2) >= width && size.height() / (o.inSampleSize * 2) >= height) {
            o.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, o);
        // Null when the file is not a decodable image.
        if (bitmap == null) {
            return false;
        }
        Bitmap scaled = resize(bitmap, width, height);
        if (matrix != null) {
            // Returns a new, rotated bitmap, with filtering turned on to smooth it.
            scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        }
        return FileUtils.saveBitmap(scaled, dst, Bitmap.CompressFormat.JPEG, quality);
    }
}
