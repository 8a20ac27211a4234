/*
 * ListView subclass that differs from ListView only in createAccessibilityNodeInfo: any Throwable
 * thrown while building the accessibility node is printed and swallowed.
 */
package com.yy.mobile.ui.search.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

public class SearchListView extends ListView {

    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo() {
        // Stays null when the superclass call throws, so callers then receive null instead of an
        // exception.
        AccessibilityNodeInfo info = null;
        try {
            info = super.createAccessibilityNodeInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return info;
    }
}
