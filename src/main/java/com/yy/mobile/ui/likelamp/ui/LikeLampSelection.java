/*
 * Mutable value pair of two public ints, flag and pos.
 */
package com.yy.mobile.ui.likelamp.ui;

public class LikeLampSelection {
    public LikeLampSelection(int flag, int pos) {
        this.flag = flag;
        this.pos = pos;
    }

    public int flag;
    public int pos;
}
