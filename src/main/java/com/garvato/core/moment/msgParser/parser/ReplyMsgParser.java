/*
 * Decodes a raw JSON string into a ReplyMsg through JsonParser and returns it as a Msg.
 */
package com.garvato.core.moment.msgParser.parser;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;

/**
 * reply msg parser
 */
public class ReplyMsgParser implements MsgParser {
    @Override
    public Msg parse(String msg) {
        return JsonParser.fromJson(msg, ReplyMsg.class);
    }
}
