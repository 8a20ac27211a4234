/*
 * Holds a plain text message, reported under the fixed "txt" type tag.
 */
package com.garvato.core.moment.msgParser.msg;

/**
 * text msg
 */
public class TxtMsg extends BaseMsg implements Msg {
    private static final String TYPE = "txt";
    public String type;
    public String txt;

    @Override
    public String getType() {
        return TYPE;
    }
}
