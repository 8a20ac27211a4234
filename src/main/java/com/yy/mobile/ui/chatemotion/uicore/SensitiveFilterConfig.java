package com.yy.mobile.ui.chatemotion.uicore;

import com.garvato.core.CoreMarker;

/**
 * Channel-side switches that the chat input, the werewolf entrance and the VR player ask: whether
 * the client filters sensitive words itself, which channels support the werewolf game, whether
 * this device is kept from VR live and whether its motion sensor works.
 */
public interface SensitiveFilterConfig extends CoreMarker {

    boolean isNeedLocalFilter();

    boolean isChannelSupported(long topSid, long subSid);

    boolean isVrLiveBlackList();

    void setSensorSupport(boolean support);

    boolean isSensorSupport();
}
