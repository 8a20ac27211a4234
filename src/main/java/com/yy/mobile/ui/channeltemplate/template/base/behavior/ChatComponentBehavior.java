/*
 * Declares the chat component's operations: taking a ChannelMessage, sending text, and switching
 * between watch and input modes.
 */
package com.yy.mobile.ui.channeltemplate.template.base.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;
import com.garvato.core.channel.ChannelMessage;

public interface ChatComponentBehavior extends ComponentBehavior {
    void receiveMsg(ChannelMessage msg);

    void sendText(String msg);

    void toWatchMode();

    void toInputMode();
}
