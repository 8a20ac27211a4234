package com.yy.mobile.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that knows whether the memory cache still holds it (BitmapMemoryCache sets it
 * on put and on eviction).
 */
public class CacheAwareBitmapDrawable extends BitmapDrawable implements ImageStateCallback {
    private boolean cached;
    private boolean displayed;

    public CacheAwareBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void setIsCached(boolean isCached) {
        cached = isCached;
    }

    @Override
    public void setIsDisplayed(boolean isDisplayed) {
        displayed = isDisplayed;
    }

    public boolean isCached() {
        return cached;
    }
}
