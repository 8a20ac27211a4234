package com.yy.mobile.ui.widget.quickreturn;

/**
 * 
 * 快速回应界面的类型。
 *
 */
public enum QuickReturnViewType {
    /**
     * Scrolls header type.
     */
    HEADER,
    /**
     * Scrolls footer type.
     */
    FOOTER,
    /**
     * Scrolls header and footer type.
     */
    BOTH,
    /**
     * Google plus type.
     */
    GOOGLE_PLUS,
    /**
     * Twitter type.
     */
    TWITTER;
}
