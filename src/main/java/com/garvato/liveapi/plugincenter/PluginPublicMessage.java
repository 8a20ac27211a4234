package com.garvato.liveapi.plugincenter;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class PluginPublicMessage extends ChannelMessage {


    public PluginPublicMessage() {

    }

    /**
     * Starts empty rather than null. The copy constructor below copies it from msg.
     */
    public String pluginId="";


    public PluginPublicMessage(PluginPublicMessage msg) {
        super(msg);
        pluginId = msg.pluginId;
    }


}
