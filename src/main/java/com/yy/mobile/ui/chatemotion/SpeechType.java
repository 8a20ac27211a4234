/*
 * Integer speech-list types. HotWordsView compares WordsMessageInfo.type against 0, 1 and 2.
 */
package com.yy.mobile.ui.chatemotion;

/**
 * 发言类型
 */
public class SpeechType {

    public static final int DEFAULT = -1;

    /**
     * 公有消息
     */
    public static final int TYPE_PUBLIC = 0;

    /**
     * 频道消息
     */
    public static final int TYPE_CHANNEL = 1;

    /**
     * 公麦消息
     */
    public static final int TYPE_MIC = 2;
}
