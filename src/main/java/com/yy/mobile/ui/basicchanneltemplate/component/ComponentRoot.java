/*
 * Entry point of a channel template: registerComponents takes the template session, getContent
 * gives the fragment to load and getIncludedComponents the components it holds.
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.support.v4.app.Fragment;

import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;

import java.util.List;

public interface ComponentRoot {

    /**
     * 获取当前的fragment，用于装载
     * @return 当前的fragment
     */
    Fragment getContent();

    void registerComponents(ChannelTemplateSession sparseArray);

    List<ChannelComponent> getIncludedComponents();

}
