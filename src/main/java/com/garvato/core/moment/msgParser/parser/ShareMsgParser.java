/*
 * Decodes a raw JSON string into a ShareMsg, leaving msgs as a JSONArray, through JsonParser.
 */
package com.garvato.core.moment.msgParser.parser;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ShareMsg;

/**
 * share msg parser
 */
public class ShareMsgParser implements MsgParser {
    @Override
    public Msg parse(String msg) {
        return JsonParser.fromJson(msg, ShareMsg.class);
    }
}
