/*
 * Decodes a raw JSON string into an ImgMsg, with its ImgInfo list, through JsonParser.
 */
package com.garvato.core.moment.msgParser.parser;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.Msg;

/**
 * image msg parser
 */
public class ImgMsgParser implements MsgParser {
    @Override
    public Msg parse(String msg) {
        return JsonParser.fromJson(msg, ImgMsg.class);
    }
}
