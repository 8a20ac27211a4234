/*
 * Chat authorization result that is the argument type of
 * IChannelLinkClient.onCurrentChannelChatAuth. It holds a reason code, a sequence number and byte
 * payloads keyed by int, with AUTH_TYPE constants numbered 0 to 8.
 */
package com.garvato.core.basechannel;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;

public class ChannelChatAuthInfo extends ChannelBaseInfo {
    public static final int AUTH_TYPE_NONE = 0;
    public static final int AUTH_TYPE_TEXT = 1;
    public static final int AUTH_TYPE_MIC = 2;
    public static final int AUTH_TYPE_VIDEO = 3;
    public static final int AUTH_TYPE_GUEST = 4;
    public static final int AUTH_TYPE_ADMIN = 5;
    public static final int AUTH_TYPE_KICK = 6;
    public static final int AUTH_TYPE_BAN = 7;
    public static final int AUTH_TYPE_ALL = 8;
    /**
     * Same value as AUTH_TYPE_TEXT, so comparing a value against 1 cannot tell the two apart.
     */
    public static final int AUTH_TYPE_DEFAULT = 1;

    public int reason;
    public long authSeq;
    /**
     * Created empty for each instance, so it is non-null until reassigned.
     */
    public SparseArray<byte[]> authData = new SparseArray<>();

    public ChannelChatAuthInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
