package com.garvato.core.noble;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * The noble messages under the name the screens and the honour message use (the message classes
 * are NobleCoreHelper's), with the keys of their maps.
 */
public class NobleProtocol extends NobleCoreHelper {

    /** Keys of a noble purchase broadcast's nobleInfo. */
    public static class NobleIdentityKeys {
        public static final Uint32 KEY_UID = BuyNobleBc.KEY_UID;
        public static final Uint32 KEY_LEVEL = BuyNobleBc.KEY_LEVEL;
        public static final Uint32 KEY_NICK = BuyNobleBc.KEY_NICK;
    }

    /** Keys of one noble chat broadcast message. */
    public static class ChatBroadcastKeys {
        public static final Uint32 CONTENT = new Uint32(1);
        public static final Uint32 NICKNAME = new Uint32(2);
        public static final Uint32 EXTEND = new Uint32(3);
        public static final Uint32 COMMON_CHAT = NobleChatMsgBc.KEY_COMMON_CHAT;
    }

    /** Keys of one noble info entry (onNobleInfoRsp). */
    public static class NobleFields {
        public static final Uint32 uidField = NobleInfoRsp.KEY_UID;
        public static final Uint32 anchorLevelField = NobleInfoRsp.KEY_LEVEL;
        public static final Uint32 activityLevelField = NobleInfoRsp.KEY_ACT_NOBLE_TYPE;
    }

    /** Keys of a noble chat send result's map (nobleChatSendResult). */
    public static class SendResultKeys {
        public static final Uint32 REMAIN_COUNT = new Uint32(1);
    }
}
