/*
 * Request descriptor passed to ChannelController.sendChannelRequest. The constructor fills the
 * code, the two ids, the flags and the name. It does not extend ChannelBaseInfo, so it has no
 * reComeType or owner id.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;

public class ChannelRequestInfo {

    public ChannelRequestInfo(int requestCode, long topSid, long mSubSid, int flags, String
            requestName) {
        this.requestCode = requestCode;
        this.topSid = topSid;
        this.mSubSid = mSubSid;
        this.flags = flags;
        this.requestName = requestName;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int requestCode;
    public long topSid;
    public long mSubSid;
    public int flags;
    public String requestName;

    //options
    public byte[] data;
    /**
     * data and signature are not set by the constructor and stay null until assigned.
     */
    public byte[] signature;
}
