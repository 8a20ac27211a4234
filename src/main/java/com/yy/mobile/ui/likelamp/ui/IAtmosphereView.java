package com.yy.mobile.ui.likelamp.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewParent;

/**
 * View contract for lamp atmosphere effects: pause and resume, an alpha factor, a local pay
 * drawable and index, and lamp-adding overloads.
 */
public interface IAtmosphereView {

    void onPause();

    void onResume();

    void addLamp(String file,int lampType);
    void setLocalPayIndex();
    void setAlphaFactor(final float alpha);
    /**
     * The signature matches View.getParent(), so an Android View subclass implementing this
     * interface already satisfies it.
     */
    ViewParent getParent();
    void addLamp(Bitmap file);
    void addLamp(final boolean withLocalPay, final String file,final boolean isGif, final int... wholeImagesId);
    BitmapDrawable getLocalPay();
}
