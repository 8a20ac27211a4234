/*
 * Builds the hiido statistics Property that tags plugin center events with the current channel's
 * top sid and top mic id, and holds a stat app id and event code constants as strings.
 */
package com.garvato.core.plugincenter;

import com.yy.hiidostatis.defs.obj.Property;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;

public class PluginCenterStatistics {
    public static final String STAT_APP_ID = "51710";

    public static final String STAT_CODE_0001 = "0001";
    public static final String STAT_CODE_0002 = "0002";
    public static final String STAT_CODE_0006 = "0006";
    public static final String STAT_CODE_0010 = "0010";
    public static final String STAT_CODE_0011 = "0011";
    public static final String STAT_CODE_0012 = "0012";
    public static final String STAT_CODE_0013 = "0013";
    public static final String STAT_CODE_0014 = "0014";
    public static final String STAT_CODE_0015 = "0015";

    /**
     * key1 gets the current channel's topSid and key2 the current top mic id; each falls back to
     * "0" when the channel info or the controller is null.
     */
    public static Property buildStatProperty() {
        Property property = new Property();
        com.garvato.core.channel.ChannelInfo currentChannel = com.garvato.core.CoreManager.getChannelController().getCurrentChannelInfo();
        if (currentChannel == null) {
            property.putString("key1", "0");
        } else {
            property.putString("key1", String.valueOf(currentChannel.topSid));
        }
        ChannelController channelController = CoreManager.getChannelController();

        if (channelController != null) {
            property.putString("key2", "" + channelController.getCurrentTopMicId());
        } else {
            property.putString("key2", "0");
        }
        return property;
    }
}
