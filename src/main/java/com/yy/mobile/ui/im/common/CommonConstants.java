package com.yy.mobile.ui.im.common;

/**
 * Common constant definition.
 *
 */
public class CommonConstants {

    /**
     *  ActivityTag
     */
    public static final String ACTIVITY_TAG = "MY_SAY_HELLO_ACTIVITY_TAG";
}
