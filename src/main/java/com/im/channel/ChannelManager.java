/*
 * Sets up the channel module by passing the proto manager to the base module and installing a
 * ChannelModule as its event listener.
 */
package com.im.channel;

import com.dodola.rocoo.Hack;
import com.im.base.ImModuleImpl;
import com.im.protomgr.ProtoManagerImpl;

public class ChannelManager extends ImModuleImpl
{
    public ChannelManager(ProtoManagerImpl protoManager)
    {
        super(protoManager);
        eventListener = new ChannelModule(this);
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
