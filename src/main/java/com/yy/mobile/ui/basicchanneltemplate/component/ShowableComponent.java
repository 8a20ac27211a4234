/*
 * Channel component that is given a parent FragmentManager, is shown with a Bundle, can be hidden
 * and reports whether it is showing.
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * 控制显示和隐藏的组件
 */

public interface ShowableComponent extends ChannelComponent {

    void setParentFragmentManager(FragmentManager fragmentManager);

    void show(Bundle bundle);

    void hide();

    boolean isShowing();
}
