package com.yy.mobile.ui.chatemotion.uicore;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.LiveChatFiltrationConfig;

/**
 * The switches of SensitiveFilterConfig, as the app's room configuration (LiveChatFiltrationConfig,
 * asked for when first read) gives them: local filtering is on until the config turns it off, the
 * werewolf channels are its lrsChannelList (a top channel with its sub channel, 0 for all of them),
 * and the VR black list is its switch.
 */
public class SensitiveFilterConfigCore extends AbstractBaseCore implements SensitiveFilterConfig {

    private boolean sensorSupport = true;

    private LiveChatFiltrationConfig.LiveChatFiltrationData roomConfig() {
        return CoreManager.getCore(ConfigService.class).obtainConfig(LiveChatFiltrationConfig.class).getLiveChatFiltrationData();
    }

    @Override
    public boolean isNeedLocalFilter() {
        return roomConfig().clientFilterEnabled;
    }

    @Override
    public boolean isChannelSupported(long topSid, long subSid) {
        Long gameSubSid = roomConfig().channelSidMap.get(topSid);
        return gameSubSid != null && (gameSubSid == 0L || gameSubSid == subSid);
    }

    @Override
    public boolean isVrLiveBlackList() {
        return roomConfig().vrLiveBlackListOn;
    }

    @Override
    public void setSensorSupport(boolean support) {
        sensorSupport = support;
    }

    @Override
    public boolean isSensorSupport() {
        return sensorSupport;
    }
}
