package com.yy.live.helper;

import com.yy.mobile.ui.help.WebViewEventAdapter;

/**
 * The web view events of a live room page whose host only follows the height, in pixels, that
 * the page asks its layout to take; the other events do nothing.
 */
public abstract class HeightChangeListener extends WebViewEventAdapter {

    @Override
    public abstract void changeHeight(int height);
}
