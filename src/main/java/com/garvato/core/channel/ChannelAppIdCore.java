/*
 * Reacts to a channel name change by handing the new name to the shared ChannelAppIds instance,
 * which submits it as the URL of its appId config request.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;

public class ChannelAppIdCore extends AbstractBaseCore implements ChannelNameListener {

    public ChannelAppIdCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onChannelNameChanged(String channelName) {
        ChannelAppIds.getInstance().requestAppIdConfig(channelName);
    }
}
