/*
 * Holds a mention of a user id with its text, reported under the fixed "at" tag.
 */
package com.garvato.core.moment.msgParser.msg;

/**
 * at user action
 */
public class AtMsg extends BaseMsg implements Msg{
    private static final String TYPE = "at";
    public String type;
    public long uid;
    public String txt;

    @Override
    public String getType() {
        return TYPE;
    }
}
