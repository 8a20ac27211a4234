package com.prinoto.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.WriterException;
import com.prinoto.encoding.QrCodeEncoder;

/**
 * Scanner helpers of the newer form: the layout a CaptureFragment shows, its scan callback, and
 * QR codes drawn for showing.
 */
public class CaptureHelper {

    /** Gets each scan's picture and text. */
    public interface CaptureCallback {
        void onScanResult(Bitmap bitmap, String result);

        /** A scan that ends without a result (the partner QR screen closes then). */
        default void onScanCancelled() {
        }
    }

    public static void bindLayout(CaptureFragment fragment, int layoutId) {
        CodeUtils.setFragmentArgs(fragment, layoutId);
    }

    /**
     * The text as a QR code of width x height on white, with logo (if any) in its centre at a
     * fifth of the width; null when the text cannot be encoded.
     */
    public static Bitmap createQrCodeBitmap(String text, int width, int height, Bitmap logo) {
        if (text == null || text.length() == 0) {
            return null;
        }
        Bitmap code;
        try {
            code = QrCodeEncoder.encodeBitmap(text, Math.min(width, height));
        } catch (WriterException e) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, (width - code.getWidth()) / 2f, (height - code.getHeight()) / 2f, null);
        if (logo != null) {
            int size = width / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
            canvas.drawBitmap(scaled, (width - size) / 2f, (height - size) / 2f, null);
        }
        return out;
    }
}
