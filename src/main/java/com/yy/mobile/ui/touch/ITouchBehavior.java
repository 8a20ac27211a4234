package com.yy.mobile.ui.touch;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

/**
 * @See TouchComponent
**/
public interface ITouchBehavior extends ComponentBehavior {

    /**
     * 设置单击事件回调
     *
     * @param listener
     */
    void setTouchListener(ITouchListener listener);

    /**
     * 设置是否可以单击
     *
     * @param clickable
     */
    void setTouchClickable(boolean clickable);

}
