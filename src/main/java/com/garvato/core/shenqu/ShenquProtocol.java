/*
 * Declares fixed Uint32 keys, numbered 1 through 29 with no gaps, under which the short-video
 * service stores entries of a video's extend map. The class holds no state or behaviour beyond
 * these shared static constants.
 */
package com.garvato.core.shenqu;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * The short-video (shenqu) service's message keys: the keys of a video's extend map that
 * ShenquDetailMarshall reads and writes.
 */
public class ShenquProtocol {

    /**
     * Each constant's number is what goes on the wire, so renumbering a key makes every reader and
     * writer use a different map entry. A new key needs a number not yet used here, such as 30.
     */
    public static class ExtendKey {
        /**
         * Each key is one static Uint32 instance, shared by all code that puts or looks up that
         * entry.
         */
        public static final Uint32 VIDEO_ONE_WORD = new Uint32(1);
        public static final Uint32 USER_ROLE = new Uint32(2);
        public static final Uint32 CUSTOM_USER_LOGO_URL = new Uint32(3);
        public static final Uint32 WECHAT_SNAPSHOT_URL = new Uint32(4);
        public static final Uint32 ORIGINAL_SNAPSHOT_URL = new Uint32(5);
        public static final Uint32 CUSTOM_USER_LOGO_INDEX = new Uint32(6);
        public static final Uint32 HEIGHT_RATIO = new Uint32(7);
        public static final Uint32 ACT_IDS = new Uint32(8);
        public static final Uint32 TODAY_RANK = new Uint32(9);
        public static final Uint32 YESTERDAY_RANK = new Uint32(10);
        public static final Uint32 BEST_HOT_RANK = new Uint32(11);
        public static final Uint32 BEST_HOT_RANK_LAST = new Uint32(12);
        public static final Uint32 SEQ_ID = new Uint32(13);
        public static final Uint32 RECOMMEND = new Uint32(14);
        public static final Uint32 RANK_CHANGE = new Uint32(15);
        public static final Uint32 HOT_DEGREE = new Uint32(16);
        public static final Uint32 LAST_RANK = new Uint32(17);
        public static final Uint32 CURR_RANK = new Uint32(18);
        public static final Uint32 VOTE_COUNT = new Uint32(19);
        public static final Uint32 WATCH_COUNT = new Uint32(20);
        public static final Uint32 LIKE_COUNT = new Uint32(21);
        public static final Uint32 SHARE_COUNT = new Uint32(22);
        public static final Uint32 FAVOR_COUNT = new Uint32(23);
        public static final Uint32 IS_I_LIKED = new Uint32(24);
        public static final Uint32 SOURCE_TYPE = new Uint32(25);
        public static final Uint32 ANCHOR_LOGO_URL = new Uint32(26);
        public static final Uint32 TAG_ID = new Uint32(27);
        public static final Uint32 TAG_NAME = new Uint32(28);
        public static final Uint32 VIDEO_TYPE = new Uint32(29);
    }
}
