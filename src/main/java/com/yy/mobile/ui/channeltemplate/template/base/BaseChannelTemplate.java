/*
 * Acts as a component root whose content is a single ChannelCommonComponentContainer fragment.
 * registerComponents keeps the session, builds a fresh container and hands it the session.
 * getContent and getIncludedComponents then read from that container, so they must follow a
 * registerComponents call or they throw a NullPointerException.
 */
package com.yy.mobile.ui.channeltemplate.template.base;

import android.support.v4.app.Fragment;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;
import com.yy.mobile.ui.channeltemplate.template.base.component.ChannelCommonComponentContainer;

import java.util.List;

public class BaseChannelTemplate implements ComponentRoot {
    ChannelCommonComponentContainer container;

    ChannelTemplateSession components;

    public BaseChannelTemplate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void registerComponents(ChannelTemplateSession components) {
        this.components = components;
        container = new ChannelCommonComponentContainer();
        container.registerComponents(components);
    }

    @Override
    public Fragment getContent() {
        return container;
    }

    @Override
    public List<ChannelComponent> getIncludedComponents() {
        return container.getIncludeComponents();
    }
}
