package com.yy.mobile.ui.utils;

import android.view.View;

/**
 * Something on screen that its owner shows and hides as a whole, through the view it wraps.
 */
public interface Visibility {

    View getView();

    void show();

    void hide();
}
