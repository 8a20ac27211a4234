/*
 * Checks QrCodeEncoder.encodeBitmap by decoding its output with ZXing's QRCodeReader, covering
 * plain text, text outside the default character set and the transparency of unset modules.
 */
package com.prinoto.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeEncoderTest {

    /** Reads the code back: painted modules are dark, transparent pixels light. */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Only opaque black counts as dark; every other pixel, including transparent 0, becomes
        // opaque white, so the luminance source sees a black-on-white code.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == 0xff000000 ? 0xff000000 : 0xffffffff;
        }
        // decode throws when no code is found, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Test
    public void encodesTextThatReadsBack() throws Exception {
        Bitmap bitmap = QrCodeEncoder.encodeBitmap("https://example.org/room?id=42", 300);
        assertEquals(300, bitmap.getWidth());
        assertEquals("https://example.org/room?id=42", decode(bitmap));
    }

    @Test
    public void keepsCharactersOutsideTheDefaultSetAsUtf8() throws Exception {
        // Characters outside the QR default character set must come back unchanged after encoding
        // and decoding.
        assertEquals("直播间 42", decode(QrCodeEncoder.encodeBitmap("直播间 42", 300)));
    }

    @Test
    public void leavesUnsetModulesTransparent() throws Exception {
        Bitmap bitmap = QrCodeEncoder.encodeBitmap("x", 200);
        // The corner pixel is fully transparent 0, not white, and the bitmap carries an alpha
        // channel.
        assertEquals(0, bitmap.getPixel(0, 0));
        assertTrue(bitmap.hasAlpha());
    }
}
