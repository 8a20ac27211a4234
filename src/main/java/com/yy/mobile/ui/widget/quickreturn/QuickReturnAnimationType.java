/*
 * Names the three translation animations a quick-return view may use.
 */
package com.yy.mobile.ui.widget.quickreturn;

/**
 * 动画效果
 *
 */
public enum QuickReturnAnimationType {
    TRANSLATION_SIMPLE,

    TRANSLATION_SNAP,
    
    TRANSLATION_ANTICIPATE_OVERSHOOT;
}
