/*
 * Extends ChannelController with three setters for sub-channel state, role and a channel flag,
 * each taking only long arguments.
 */
package com.garvato.core.basechannel;

public interface ExtendedChannelController extends ChannelController {

    void updateSubChannelState(long sid, long enable, long flag);

    void updateSubChannelRole(long sid, long mobile, long tv);

    void setChannelFlag(long sid, long enable);
}
