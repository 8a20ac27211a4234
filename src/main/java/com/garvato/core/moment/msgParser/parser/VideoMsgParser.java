/*
 * Decodes a raw JSON string into a VideoMsg through JsonParser and returns it as a Msg.
 */
package com.garvato.core.moment.msgParser.parser;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;

/**
 * video msg parser
 */
public class VideoMsgParser implements MsgParser {
    @Override
    public Msg parse(String msg) {
        return JsonParser.fromJson(msg, VideoMsg.class);
    }
}
