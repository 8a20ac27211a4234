package com.yy.mobile.ui.widget.headerviewpager;

/** The list delegate under the name the personal pages use. */
public class AbsListViewScrollDelegate extends AbsListViewDelegate {
}
