/*
 * Contract shared by the parsers here: turn one raw message string into a Msg.
 */
package com.garvato.core.moment.msgParser.parser;

import com.garvato.core.moment.msgParser.msg.Msg;

public interface MsgParser {
    Msg parse(String msg);
}
