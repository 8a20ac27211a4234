/*
 * Holds a video message with action, video URL and snapshot, tagged with the constant "video"
 * type.
 */
package com.garvato.core.moment.msgParser.msg;

/**
 * video msg
 */
public class VideoMsg extends BaseMsg implements Msg {
    private static final String TYPE = "video";
    public String type;
    public String action;
    public String videoUrl;
    public String snapshot;

    @Override
    public String getType() {
        return TYPE;
    }
}
