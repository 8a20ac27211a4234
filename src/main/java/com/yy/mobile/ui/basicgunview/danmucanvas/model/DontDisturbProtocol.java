package com.yy.mobile.ui.basicgunview.danmucanvas.model;

/**
 * State counters shared by every danmaku of one view: raising visibleState hides all items shown
 * before, raising layoutState marks their layout as stale.
 */
public class DontDisturbProtocol {
    public int visibleState;
    public int layoutState;
}
