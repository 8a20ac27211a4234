/*
 * Declares a private chat component that takes its target from a ChannelOneChat0neMessage and can
 * be shown or hidden.
 */
package com.yy.mobile.ui.channeltemplate.template.base.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;
import com.garvato.core.channel.ChannelOneChat0neMessage;

public interface PrivateChatComponentBehavior extends ComponentBehavior {
    void setChatTarget(ChannelOneChat0neMessage msg);

    void show();
    void hide();
}
