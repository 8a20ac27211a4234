/*
 * Reacts to a channel logo change by passing the logo URL to requestNoCacheChatConfig, so each
 * change fetches the chat switches without the two-minute throttle.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;

public class ChannelChatConfigCore extends AbstractBaseCore implements ChannelLogoListener{

    public ChannelChatConfigCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onChannelLogoChanged(String channelLogoUrl) {
        ChannelChatConfig.getInstance().requestNoCacheChatConfig(channelLogoUrl);
    }
}
