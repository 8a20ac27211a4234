package com.yy.mobile.ui.basicfunction.listener;

/**
 * 控制侧边功能组件显示和隐藏的回调接口
 */

public interface SlideFunctionListener {

    /**
     * 显示侧边栏
     */
    void showSlideFunctionComponent();

    /**
     * 隐藏侧边栏
     */

    void hideSlideFunctionComponent();
}
