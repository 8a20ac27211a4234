/*
 * Holds a reply aimed at the user id toUid, with its text, tagged "reply".
 */
package com.garvato.core.moment.msgParser.msg;

/**
 * reply msg
 */
public class ReplyMsg extends BaseMsg implements Msg {
    private static final String TYPE = "reply";
    public String type;
    public long toUid;
    public String txt;

    @Override
    public String getType() {
        return TYPE;
    }
}
