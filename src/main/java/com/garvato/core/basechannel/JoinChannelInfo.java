/*
 * Target top channel and join password; this is the argument type of
 * ChannelController.sendOneChat.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;

public class JoinChannelInfo extends ChannelBaseInfo {
    public JoinChannelInfo(long topSid, String joinPassword) {
        this.topSid = topSid;
        this.joinPassword = joinPassword;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Its own field, apart from the inherited mSid behind getTopSid; the constructor fills only
     * this one.
     */
    public long topSid;
    public String joinPassword;
}
