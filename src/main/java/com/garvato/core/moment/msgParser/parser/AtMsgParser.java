/*
 * Decodes a raw JSON string into an AtMsg through JsonParser and returns it as a Msg.
 */
package com.garvato.core.moment.msgParser.parser;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.Msg;

/**
 * at msg parser
 */
public class AtMsgParser implements MsgParser {
    @Override
    public Msg parse(String msg) {
        return JsonParser.fromJson(msg, AtMsg.class);
    }
}
