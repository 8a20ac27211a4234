/*
 * Holds an action message decoded from JSON; getType returns the fixed tag, never the parsed type
 * field.
 */
package com.garvato.core.moment.msgParser.msg;

/**
 * action msg
 */
public class ActionMsg extends BaseMsg implements Msg {
    private static final String TYPE = "action";
    public String type;
    public String action;
    public String txt;

    @Override
    public String getType() {
        return TYPE;
    }
}
