/*
 * Holds a live video message with action, pid and snapshot, tagged with the constant "live" type.
 */
package com.garvato.core.moment.msgParser.msg;

/**
 * live video
 */
public class LiveMsg extends BaseMsg implements Msg {
    private static final String TYPE = "live";
    public String type;
    public String action;
    public String pid;
    public String snapshot;

    @Override
    public String getType() {
        return TYPE;
    }
}
