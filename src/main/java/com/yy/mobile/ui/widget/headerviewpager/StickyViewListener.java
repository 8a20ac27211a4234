package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/** A page with a bar that stays at the bottom of the screen while its content scrolls. */
public interface StickyViewListener {

    View getStickyBottomView();
}
