package com.yy.mobile.ui.basicchanneltemplate.component;

import com.yy.mobile.util.DontProguardClass;

/**
 * One component of a template configuration: the component and the id of the place it takes
 * (such as "basic_live_chat_component").
 */
@DontProguardClass
public class ComponetConfig {
    public String componentId;
    public ChannelComponent component;

    @Override
    public String toString() {
        return "ComponetConfig{componentId=" + componentId + ", component=" + component + "}";
    }
}
