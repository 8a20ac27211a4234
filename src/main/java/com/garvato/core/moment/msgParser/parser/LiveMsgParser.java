/*
 * Decodes a raw JSON string into a LiveMsg through JsonParser and returns it as a Msg.
 */
package com.garvato.core.moment.msgParser.parser;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.Msg;

/**
 * live msg parser
 */
public class LiveMsgParser implements MsgParser {
    @Override
    public Msg parse(String msg) {
        return JsonParser.fromJson(msg, LiveMsg.class);
    }
}
