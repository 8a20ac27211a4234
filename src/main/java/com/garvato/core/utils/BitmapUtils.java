/*
 * Resizes and recompresses bitmaps by round-tripping them through in-memory JPEG data.
 * decodeSampledBitmap shrinks the image by an integer sample factor at decode time. compressToSize
 * lowers JPEG quality until a size limit is met. compressForUpload scales both dimensions through
 * zoomImage so the encoded size lands near a fixed target.
 */
package com.garvato.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dodola.rocoo.Hack;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

    public BitmapUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void recycleBitmap(final Bitmap bmp) {
        // Intentionally does nothing.
    }

    public static Bitmap decodeSampledBitmap(Bitmap src, int width, int height) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);    //input the src carry out to jpeg data

        // Raw height and width of image
        int outWidth;
        int outHeight;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode returns no pixels and only fills options.outWidth and outHeight.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                baos.toByteArray().length, options);
        outWidth = options.outWidth;
        outHeight = options.outHeight;

        // Each ratio is rounded up and the larger one wins, so both sides fit the request: a
        // 1000x600 source asked for 300x300 gives scaleW 4 and scaleH 2, so inSampleSize becomes
        // 4.
        int scaleW = (int) Math.ceil((float) outWidth / width);
        int scaleH = (int) Math.ceil((float) outHeight / height);
        if (scaleW > 1 || scaleH > 1) {   // e.g.   if scale=8,then take  one pixel of 64(8*8) pixels
            if (scaleW > scaleH) {
                options.inSampleSize = scaleW;   // settingout put to 1/options.inSampleSize
            } else {
                options.inSampleSize = scaleH;
            }
        }

        // The second decode reuses the same options with the bounds-only flag off, so it applies
        // inSampleSize; when neither ratio exceeds 1, inSampleSize stays unset and the image
        // decodes at full size.
        options.inJustDecodeBounds = false;
        Bitmap result = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                baos.toByteArray().length, options);

        recycleBitmap(bitmap);

        return result;
    }


    public static Bitmap compressToSize(Bitmap src, int kb) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        boolean isCompressed = false;
        int quality = 100;
        // Integer division floors the size, so 50.9 KB counts as 50. Quality drops by 10 on each
        // pass, from 90 down to 0, and the loop ends at 0 even if the data is still too large.
        while (baos.toByteArray().length / 1024 > kb && quality > 0) {
            quality = quality - 10;
            baos.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            isCompressed = true;
        }

        // When the first full-quality encoding already fits, src itself is returned and no new
        // bitmap is decoded.
        if (isCompressed) {
            byte[] array = baos.toByteArray();
            Bitmap bmpCompressed = BitmapFactory.decodeByteArray(array,
                    0, array.length);

            recycleBitmap(src);
            return bmpCompressed;
        }

        return src;
    }

    public static Bitmap compressForUpload(Bitmap src) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double scaleRatio;
        double targetSize = 100;    // K  width and height too large

        // The division is done in integers before conversion to double, so the size is in whole
        // kilobytes.
        double originSize = baos.toByteArray().length / 1024;
        if (originSize > targetSize) {
            // Dividing each side by the square root of the ratio scales the pixel count by the
            // ratio: 400 KB against the 100 KB target gives a ratio of 4, so width and height are
            // halved.
            scaleRatio = originSize / targetSize;
            Bitmap zoomedBitmap = zoomImage(src, src.getWidth() / Math.sqrt(scaleRatio), src.getHeight() / Math.sqrt(scaleRatio));
            zoomedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            recycleBitmap(src);
            return zoomedBitmap;

        }

        return src;
    }


    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,

                                   double newHeight) {
        // get origin Width and height
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // create matrix object to zoom image
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);

        // Separate factors per axis allow non-uniform scaling, and the true filter flag passed to
        // createBitmap smooths the resampled pixels.
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }
}
