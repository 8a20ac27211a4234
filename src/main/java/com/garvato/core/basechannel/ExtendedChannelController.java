package com.garvato.core.basechannel;

/**
 * Adds sid-level switches to ChannelController, with flags passed as long values.
 */
public interface ExtendedChannelController extends ChannelController {

    void changeForbidStatus(long sid, long enable, long flag);

    void changeChildChannelType(long sid, long mobile, long tv);

    void setNoHorn(long sid, long enable);
}
