/*
 * Converts a message of one Msg subtype into a ParseResult, a marker interface.
 */
package com.garvato.core.moment.msgParser;

import com.garvato.core.moment.msgParser.msg.Msg;

public interface MsgConverter<T extends Msg> {

    public ParseResult convert(T msg);

}
