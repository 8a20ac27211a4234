package com.yy.mobile.ui.moment.detail.fragment;

/**
 * Description: notified when the selected detail tab changes.
 */
public interface OnTabPositionListener {
    /**
     * 0 is share, 1 is comment, 2 is like; called only when the selection changes.
     */
    void onTabPositionChanged(int tabPosition);
}
