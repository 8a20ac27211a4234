/*
 * Holds a list of ImgInfo pictures decoded from JSON; the list starts empty rather than null.
 */
package com.garvato.core.moment.msgParser.msg;

import java.util.ArrayList;

/**
 * images msg
 */
public class ImgMsg extends BaseMsg implements Msg {
    private static final String TYPE = "images";
    public String type;
    /**
     * Initialised here, so it stays non-null when a constructor runs without filling it.
     */
    public ArrayList<ImgInfo> images = new ArrayList<>();

    @Override
    public String getType() {
        return TYPE;
    }
}
