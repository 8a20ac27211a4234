package com.yy.mobile.ui.widget;

/**
 * Blank room of a given width, in pixels, in place of its text (e.g. a placeholder tag at the
 * start of a chat line): the public chat's name for a {@link FixedWidthSpan}.
 */
public class SpaceSpan extends FixedWidthSpan {

    public SpaceSpan(float width) {
        super(width);
    }
}
