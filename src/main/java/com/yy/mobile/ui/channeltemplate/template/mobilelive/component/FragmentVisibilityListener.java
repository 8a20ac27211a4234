/*
 * Callback that tells a listener whether a fragment is currently visible to the user.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

/**
 * fragment visibility Listener
 */
public interface FragmentVisibilityListener {
    public void onFragmentVisiable(boolean isVisibleToUser);
}
