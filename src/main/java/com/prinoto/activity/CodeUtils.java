package com.prinoto.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scanner helpers: the layout a CaptureFragment shows, and reading a code from a saved picture.
 */
public class CodeUtils {

    public static final String LAYOUT_ID = "layout_id";

    /** What a scan or a picture analysis ends with. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    /** Makes the fragment show layoutId instead of its own scanner layout. */
    public static void setFragmentArgs(CaptureFragment fragment, int layoutId) {
        if (fragment == null || layoutId == -1) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
    }

    /** Decodes the code in the picture at path; the callback gets its text or a failure. */
    public static void analyzeBitmap(String path, AnalyzeCallback callback) {
        Bitmap bitmap = null;
        if (path != null) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        String text = bitmap == null ? null : decode(bitmap);
        if (text != null) {
            callback.onAnalyzeSuccess(bitmap, text);
        } else {
            callback.onAnalyzeFailed();
        }
    }

    static String decode(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
    }

    static String decode(BinaryBitmap image) {
        try {
            Result result = new MultiFormatReader().decode(image);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
