/*
 * Feedback record for a sent chat, and the argument type of
 * IChannelLinkClient.onCurrentChatSendMessageFeedbackTips. It holds a reason code, two ids, a uid
 * and byte payloads keyed by int, alongside FEEDBACK_TYPE, TIP_LEVEL and RESULT constants.
 */
package com.garvato.core.basechannel;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;

public class ChatSendFeedbackInfo extends ChannelBaseInfo {
    public static final int FEEDBACK_TYPE_4 = 4;
    public static final int FEEDBACK_TYPE_5 = 5;
    public static final int FEEDBACK_TYPE_6 = 6;
    public static final int FEEDBACK_TYPE_7 = 7;
    public static final int FEEDBACK_TYPE_8 = 8;
    public static final int FEEDBACK_TYPE_9 = 9;
    public static final int FEEDBACK_TYPE_10 = 10;
    public static final int FEEDBACK_TYPE_11 = 11;
    public static final int FEEDBACK_TYPE_12 = 12;
    public static final int FEEDBACK_TYPE_13 = 13;
    public static final int FEEDBACK_TYPE_14 = 14;
    public static final int FEEDBACK_TYPE_15 = 15;
    public static final int FEEDBACK_TYPE_16 = 16;
    public static final int FEEDBACK_TYPE_17 = 17;
    public static final int FEEDBACK_TYPE_18 = 18;
    public static final int FEEDBACK_TYPE_19 = 19;
    public static final int FEEDBACK_TYPE_20 = 20;
    public static final int FEEDBACK_TYPE_21 = 21;
    /**
     * No FEEDBACK_TYPE_22 is defined; the numbered types run 4 to 21, then 23 and 24.
     */
    public static final int FEEDBACK_TYPE_23 = 23;
    public static final int FEEDBACK_TYPE_24 = 24;
    public static final String EMPTY_VALUE = "";
    public static final int TIP_LEVEL_1 = 1;
    public static final int TIP_LEVEL_2 = 2;
    public static final int TIP_LEVEL_3 = 3;
    public static final int TIP_LEVEL_4 = 4;
    /**
     * RESULT_OK is 0, and the other result codes run 1 to 3.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_RETRY = 2;
    public static final int RESULT_DENIED = 3;

    public int reason;
    public long sid;
    /**
     * Declared here, separate from the inherited mSid that getTopSid returns; setting one leaves
     * the other unchanged.
     */
    public long topSid;
    public long uid;
    /**
     * Not created by the constructor, unlike the maps in ChannelChatAuthInfo and
     * ChannelChatMessageInfo, so it stays null until assigned.
     */
    public SparseArray<byte[]> feedbackData;

    public ChatSendFeedbackInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
