/*
 * Holds the intent-extra keys and type codes that ChannelPrepareActivity reads in onCreate;
 * ARG_UID is read only for the live type.
 */
package com.yy.mobile.ui.ylink;

public class ChannelPrepareArguments {
    public static final String TAG = "ChannelPrepareActivity";
    public static final String ARG_CID = "argument_cid";
    public static final String ARG_SCID = "argument_scid";
    public static final String ARG_FROM= "argument_from";
    public static final String ARG_UID= "argument_uid";
    public static final String ARG_TYPE = "argument_type";
    public static final String ARG_EXTEND_INFO = "argument_extendInfo";

    /**
     * TYPE_CHANNEL and TYPE_LIVE equal the activity's TYPE_MOBILE and TYPE_GAME_VOICE switch
     * values.
     */
    public static final int TYPE_CHANNEL = 1;

    public static final int TYPE_LIVE = 2;

}
