/*
 * Base data holder that the channel records in this package extend: an owner id, a top id kept in
 * mSid, and a reComeType string. Each is set through its setter, with no checks.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;

/**
 * 自定义的基础对象
 */
public class ChannelBaseInfo {
    protected long ownerSid;
    protected long mSid;
    /**
     * Starts empty, so getReComeType returns non-null unless a caller passes null to the setter.
     */
    protected String reComeType = "";

    public ChannelBaseInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setReComeType(String reComeType) {
        this.reComeType = reComeType;
    }

    public String getReComeType() {
        return reComeType;
    }

    /**
     * setTopSid and getTopSid both use mSid. Subclasses that declare their own topSid field keep
     * that value apart from this one.
     */
    public void setTopSid(long mSid) {
        this.mSid = mSid;
    }

    public long getTopSid() {
        return mSid;
    }

    public void setOwnerSid(long ownerSid) {
        this.ownerSid = ownerSid;
    }
}
