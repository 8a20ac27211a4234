/*
 * Mutable data holder for one live-room function entry: what it is, whether it starts on, which
 * row and slot it occupies, and an optional click callback. toString shows the tag, name, row and
 * index.
 */
package com.yy.mobile.ui.basicfunction;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicfunction.data.ContentViewProvider;

/**
 * Function : 直播间功能条目
 */
public class FunctionAction {
    /** 默认选中 */
    public static final int STATE_ON = 1;
    /**
     * Paired with STATE_ON for the state field below, which defaults to on.
     */
    public static final int STATE_OFF = 0;
    /** 第一排*/
    public static final int POSITION_FIRST = 1;
    /** 第二排*/
    public static final int POSITION_SECOND = 2;

    public int actionType;
    public String actionName;
    public String actionTag;
    public boolean enable;
    public ContentViewProvider data;
    /** 默认选中与否 */
    public int state = STATE_ON;
    /** 第一排还是第二排 */
    public int position = POSITION_FIRST;
    public int index;

    /**
     * Left null unless assigned, so callers must check it before calling onClick.
     */
    public ActionClickListener clickListener;

    public FunctionAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public interface ActionClickListener {
        /**
         * Takes no arguments, so a handler has to capture the entry it belongs to.
         */
        void onClick();
    }

    @Override
    public String toString() {
        return "[actionTag=" + actionTag
                + " actionName=" + actionName
                + " position=" + position
                + " index=" +  index + "]";
    }
}
