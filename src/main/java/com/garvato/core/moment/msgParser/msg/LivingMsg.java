/*
 * Holds a living message with the same fields as LiveMsg, but its getType returns "living".
 */
package com.garvato.core.moment.msgParser.msg;

/**
 * living message
 */
public class LivingMsg extends BaseMsg implements Msg {
    private static final String TYPE = "living";
    public String type;
    public String action;
    public String pid;
    public String snapshot;

    @Override
    public String getType() {
        return TYPE;
    }
}
