package com.yy.mobile.ui.screencapture.toast;

import android.view.View;

/**
 * 这个{@code ToastBuilder}封闭了系统与非系统{@code Toast}机制差异。
 * <p/>
 * @see ToastProxy
 * @see SystemToast
 * @see WindowToast
 */
public interface ToastBuilder {
    /**
     * Setters return a builder so calls can be chained. The returned object may be a different
     * builder than the one called on.
     */
    ToastBuilder setGravity(int gravity, int xOffset, int yOffset);

    /**
     * 0 and 1 follow the Toast.LENGTH_SHORT and LENGTH_LONG convention. WindowToast also takes any
     * other value as milliseconds.
     */
    ToastBuilder setDuration(long duration);

    ToastBuilder setView(View view);

    ToastBuilder setMargin(float horizontalMargin, float verticalMargin);

    ToastBuilder setText(String s);

    void show();

    void cancel();
}
