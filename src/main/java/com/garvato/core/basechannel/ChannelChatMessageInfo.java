/*
 * Channel chat message record that is the argument type of
 * IChannelLinkClient.updateCurrentChannelMessage, with CHAT_TYPE constants 1 to 8. Sender,
 * sub-channel and text are public fields filled by whoever builds it.
 */
package com.garvato.core.basechannel;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;

public class ChannelChatMessageInfo extends ChannelBaseInfo {
    public static final int CHAT_TYPE_TEXT = 1;
    public static final int CHAT_TYPE_IMAGE = 2;
    public static final int CHAT_TYPE_VOICE = 3;
    public static final int CHAT_TYPE_GIFT = 4;
    public static final int CHAT_TYPE_SYSTEM = 5;
    public static final int CHAT_TYPE_NOBLE = 6;
    public static final int CHAT_TYPE_FLOWER = 7;
    public static final int CHAT_TYPE_ANNOUNCE = 8;

    public static final String EMPTY_TEXT = "";

    public long subSid; //子频道id
    public long uid; //发消息者uid
    public String nickname; //发消息者昵称
    /**
     * Null until assigned; nothing here sets it to EMPTY_TEXT.
     */
    public String text; //文本消息
    /**
     * Created empty for each instance, unlike text and nickname, which start null.
     */
    public SparseArray<byte[]> extras = new SparseArray<>(); //备用扩展数据

    public ChannelChatMessageInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
