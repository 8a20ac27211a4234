/*
 * Renders a string as a QR code bitmap using ZXing. encodeBitmap asks MultiFormatWriter for a
 * BitMatrix at the requested square size with UTF-8 text encoding, then copies the set modules
 * into an ARGB pixel array and a new Bitmap.
 */
package com.prinoto.encoding;

import android.graphics.Bitmap;

import com.dodola.rocoo.Hack;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class QrCodeEncoder {

    /**
     * Opaque black in ARGB_8888 order, with alpha in the top byte.
     */
    private  static final int BLACK = 0xff000000;

    public QrCodeEncoder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Throws WriterException when ZXing cannot encode the contents. The bitmap size is read from
     * the matrix rather than taken from the argument.
     */
    public static Bitmap encodeBitmap(String contents, int bitmapWidthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, String> hints=new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(
                contents, BarcodeFormat.QR_CODE, bitmapWidthAndHeight,
                bitmapWidthAndHeight, hints);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        // Only set modules are painted; the rest stays transparent
        for (int y = 0; y < height; y++) {
            // Row-major index: with width 200, module (5, 3) goes to 3*200+5 = 605, matching the
            // stride passed to setPixels below.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[offset + x] = BLACK;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
