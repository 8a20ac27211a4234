/*
 * Decodes a raw JSON string into a LivingMsg through JsonParser and returns it as a Msg.
 */
package com.garvato.core.moment.msgParser.parser;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.moment.msgParser.msg.LivingMsg;
import com.garvato.core.moment.msgParser.msg.Msg;

/**
 * living video parser
 */
public class LivingMsgParser implements MsgParser {
    @Override
    public Msg parse(String msg) {
        return JsonParser.fromJson(msg, LivingMsg.class);
    }
}
