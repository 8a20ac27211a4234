/*
 * Turns a raw JSON string into an ActionMsg through the shared JsonParser helper, returned as a
 * Msg.
 */
package com.garvato.core.moment.msgParser.parser;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.moment.msgParser.msg.ActionMsg;
import com.garvato.core.moment.msgParser.msg.Msg;

/**
 * action msg parser
 */
public class ActionMsgParser implements MsgParser {
    @Override
    public Msg parse(String msg) {
        return JsonParser.fromJson(msg, ActionMsg.class);
    }
}
