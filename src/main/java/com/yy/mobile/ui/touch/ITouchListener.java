/*
 * Receives the clicks and long presses that the touch component forwards from its swipe view.
 */
package com.yy.mobile.ui.touch;

import android.view.MotionEvent;
import android.view.View;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

/**
 * @See TouchComponent
**/
public interface ITouchListener extends ComponentBehavior {

    /**
     * 点击TouchView
     *
     * @param swipeDetectorView 被点击view
     */
    void componentOnClick(View swipeDetectorView);

    /**
     * The result becomes onLongClick's return value, so returning true marks the long click as
     * consumed.
     */
    boolean componentOnLongClick(View swipeDetectorView);

    void componentOnLongClick(MotionEvent event);

}
