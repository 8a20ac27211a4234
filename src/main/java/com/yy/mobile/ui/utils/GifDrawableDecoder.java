/*
 * Decodes byte data into a GifDrawable, optionally starting playback at once. Null input and any
 * failure, including Errors caught through Throwable, are logged and replaced by a white
 * ColorDrawable, so decode returns a non-null drawable.
 */
package com.yy.mobile.ui.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.yy.mobile.image.DrawableDecoder;
import com.yy.mobile.util.log.MLogger;

import pl.droidsonroids.gif.GifDrawable;

public class GifDrawableDecoder implements DrawableDecoder {
    private boolean autoStart;

    public GifDrawableDecoder(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public Drawable decode(byte[] bytes) {
        Drawable ret;

        try {
            if (bytes != null) {
                ret = new GifDrawable(bytes);
                if (autoStart) {
                    ((GifDrawable) ret).start();
                }
            } else {
                MLogger.error(this, "Gif parse error, data is null.");
                ret = new ColorDrawable(Color.WHITE);
            }
        } catch (Exception e) {
            MLogger.errorWithStack(this, "Gif parse exception.", e);
            ret = new ColorDrawable(Color.WHITE);
        } catch (Throwable t) {
            MLogger.errorWithStack(this, "Gif parse error.", t);
            ret = new ColorDrawable(Color.WHITE);
        }

        return ret;
    }
}
