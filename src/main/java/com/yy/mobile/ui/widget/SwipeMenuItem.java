/*
 * Holds the settings of one swipe menu button, for the menu view to read: its width, background,
 * icon, title, title size and title colour.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its width, background, and an icon and/or title.
 */
public class SwipeMenuItem {

    private final Context context;
    /**
     * Zero until setWidth is called.
     */
    private int width;
    /**
     * Gray until replaced through either setBackground overload.
     */
    private Drawable background = new ColorDrawable(Color.GRAY);
    /**
     * The icon and title both start null, and either, both or neither can be set.
     */
    private Drawable icon;
    private String title;
    /**
     * Defaults are a title size of 16 and a white title colour.
     */
    private int titleSize = 16;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * Resolves the resource through the context given to the constructor, at the time of this
     * call.
     */
    public void setBackground(int resId) {
        this.background = context.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
