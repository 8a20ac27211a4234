/*
 * Holds five public values passed together to the constructor: top and sub channel ids, a user id,
 * a disabled flag and an integer type.
 */
package com.yy.mobile.ui.chatemotion.data;

import com.dodola.rocoo.Hack;

public class ForbiddenTextInfo {
    public long mTopSid;
    public long mSubSid;
    public long mUid;
    public boolean mDisabled;
    public int mType;

    /**
     * Copies each argument into the matching field as given; no value is checked or changed.
     */
    public ForbiddenTextInfo(long topSid, long subSid, long uid, boolean disable, int type){
        mTopSid = topSid;
        mSubSid = subSid;
        mUid = uid;
        mDisabled = disable;
        mType = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "[ForbbiddenTextInfo]={mTopSid=" + mTopSid
                +", mSubSid=" + mSubSid
                + ", mUid=" + mUid
                +", mDisable=" + mDisabled
                +", mType" + mType
                +"+}";
    }
}
