/*
 * Abstract base holding one ClickCallback, set through setListener, that subclasses can invoke
 * with the clicked view and its item data.
 */
package com.yy.mobile.ui.profile.anchor;

import android.view.View;

/**
 * 点击事件处理类
 */
public abstract class AbsItemClickHandler {
    protected ClickCallback listener;

    public void setListener(final ClickCallback listener) {
        this.listener = listener;
    }

    public interface ClickCallback {
        public void onClick(final View clickedView, final Object itemData);
    }
}
