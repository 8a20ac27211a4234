/*
 * Holds one byte payload for a multi-user kick; it is the argument type of onCurrentMultiKick and
 * of ChannelController.joinChannelByKickMulti.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;

public class MultiKickInfo extends ChannelBaseInfo {
    public byte[] payload;//待踢数据

    public MultiKickInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
