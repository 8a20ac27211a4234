/*
 * Holds a share message whose nested msgs stay an undecoded JSONArray; its TYPE is public.
 */
package com.garvato.core.moment.msgParser.msg;

import org.json.JSONArray;

/**
 * share msg
 */
public class ShareMsg extends BaseMsg implements Msg {
    public static final String TYPE = "share";
    public String type;
    public JSONArray msgs;

    @Override
    public String getType() {
        return TYPE;
    }
}
