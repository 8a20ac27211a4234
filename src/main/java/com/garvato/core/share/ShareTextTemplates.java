/*
 * Built-in share strings for live, song and short-video sharing, each in an own-work set and an
 * others'-work set. Templates embed the placeholders ${objectTitle}, ${anchorName} and
 * ${shareWord} for callers to replace. Every field is static but not final and is built when the
 * class initialises, so reassigning a placeholder or a base text later does not change any string
 * already built from it.
 */
package com.garvato.core.share;

public class ShareTextTemplates {
    //模板
    public static String TITLE_PLACEHOLDER = "${objectTitle}";
    /**
     * The anchor name appears only in the others'-work title formats.
     */
    public static String ANCHOR_PLACEHOLDER = "${anchorName}";
    public static String WORD_PLACEHOLDER = "${shareWord}";

    //直播-自己的作品----begin----
    public static String LIVE_NAME = "YY直播";
    /**
     * This word is only the share-word placeholder, so the whole field becomes whatever text is
     * put in its place.
     */
    public static String LIVE_WORD = WORD_PLACEHOLDER;
    public static String LIVE_SHARE_TEXT = "我行我直播，你行你也来！我正在YY直播，快来点赞围观呀";
    /**
     * The title is wrapped in 【】 and followed by the share word, so the full value is
     * "我正在YY直播【${objectTitle}】${shareWord}".
     */
    public static String LIVE_TITLE_FORMAT = "我正在YY直播【" + TITLE_PLACEHOLDER + "】" + WORD_PLACEHOLDER;
    public static String LIVE_DESC_TEXT = "我行我直播，你行你也来！";
    public static String LIVE_TOPIC = "#YY直播#";
    //直播-自己的作品----end----

    //直播----别人的作品----begin----
    public static String LIVE_NAME_THEIRS = "YY直播";
    public static String LIVE_WORD_THEIRS = WORD_PLACEHOLDER;
    public static String LIVE_SHARE_TEXT_THEIRS = "这个YY直播有点意思！明明有才华，偏要靠颜值！";
    /**
     * If the placeholders are replaced with anchor A, title T and word W, the result reads
     * "A带你走进Ta的直播【T】W".
     */
    public static String LIVE_TITLE_FORMAT_THEIRS = ANCHOR_PLACEHOLDER + "带你走进Ta的直播【" + TITLE_PLACEHOLDER + "】" + WORD_PLACEHOLDER;
    public static String LIVE_DESC_TEXT_THEIRS = "明明有才华，偏要靠颜值！";
    public static String LIVE_TOPIC_THEIRS = "#YY直播#";
    //直播----别人的作品----end----

    //唱神曲----自己的作品----begin----
    public static String SING_NAME = "YY神曲";
    /**
     * Song templates wrap the title in 《》 instead of 【】.
     */
    public static String SING_WORD = "《" + TITLE_PLACEHOLDER + "》" + WORD_PLACEHOLDER;
    public static String SING_SHARE_TEXT = "我的歌声，就是这个世界最动人的情话！YY神曲，最赞的音乐试听盛宴！";
    public static String SING_TITLE_FORMAT = "我正在YY唱神曲《" + TITLE_PLACEHOLDER + "》" + WORD_PLACEHOLDER;
    public static String SING_DESC_TEXT = "YY神曲，最赞的音乐试听盛宴！";
    public static String SING_TOPIC = "#YY神曲#";
    //唱神曲----自己的作品----end----

    //唱神曲----别人的作品----begin----
    public static String SING_NAME_THEIRS = "YY神曲";
    public static String SING_WORD_THEIRS = "《" + TITLE_PLACEHOLDER + "》" + WORD_PLACEHOLDER;
    public static String SING_SHARE_TEXT_THEIRS = "这首YY神曲听得耳朵都要怀孕了！YY神曲，最赞的音乐试听盛宴！";
    public static String SING_TITLE_FORMAT_THEIRS = ANCHOR_PLACEHOLDER + "正在唱神曲《" + TITLE_PLACEHOLDER + "》" + WORD_PLACEHOLDER;
    public static String SING_DESC_TEXT_THEIRS = "YY神曲，最赞的音乐试听盛宴！";
    public static String SING_TOPIC_THEIRS = "#YY神曲#";
    /**
     * The texts ShareContentBuilder picks for sharing someone else's song (direct 1): the share
     * text, the description, the word and the title of the others'-work set above.
     */
    public static String SING_SHARE_TEXT_ALT = SING_SHARE_TEXT_THEIRS;
    /**
     * These aliases copy the others'-work values when the class initialises, so later changes to
     * the THEIRS fields do not reach them.
     */
    public static String SING_SHARE_TEXT_ALT2 = SING_DESC_TEXT_THEIRS;
    /**
     * Holds the word template "《${objectTitle}》${shareWord}", not a title format.
     */
    public static String SING_TITLE_FORMAT_ALT = SING_WORD_THEIRS;
    public static String SING_TITLE_FORMAT_ALT2 = SING_TITLE_FORMAT_THEIRS;
    //唱神曲----别人的作品----end----

    // YY短拍----自己的作品----begin----
    public static String VIDEO_NAME = "YY短拍";
    public static String VIDEO_WORD = WORD_PLACEHOLDER;
    public static String VIDEO_SHARE_TEXT = "我在YY发了个短拍！路人一秒转粉，快来帮我点赞！YY直播20秒拍出生活好戏";
    public static String VIDEO_TITLE_FORMAT = "我正在YY短拍【" + TITLE_PLACEHOLDER + "】" + WORD_PLACEHOLDER;
    public static String VIDEO_DESC_TEXT = "YY直播20秒拍出生活好戏！";
    /**
     * The short-video sets use the topic #手机YY# rather than a topic named after the product.
     */
    public static String VIDEO_TOPIC = "#手机YY#";
    //  YY短拍----自己的作品----end----

    //  YY短拍-----别人的作品----begin----
    public static String VIDEO_NAME_THEIRS = "YY短拍";
    public static String VIDEO_WORD_THEIRS = WORD_PLACEHOLDER;
    public static String VIDEO_SHARE_TEXT_THEIRS = "这个YY短拍太好玩了！赶紧来围观！YY直播20秒拍出生活好戏！";
    public static String VIDEO_TITLE_FORMAT_THEIRS = ANCHOR_PLACEHOLDER + "正在短拍【" + TITLE_PLACEHOLDER + "】" + WORD_PLACEHOLDER;
    public static String VIDEO_DESC_TEXT_THEIRS = "YY直播20秒拍出生活好戏！";
    public static String VIDEO_TOPIC_THEIRS = "#手机YY#";
    //  YY短拍-----别人的作品----end----
}
