/*
 * Base for gift messages. It holds the type, sender and receiver uids and names, a count, a string
 * map of extra attributes, and a few shared map keys.
 */
package com.yy.mobile.liveapi.gift;

import java.util.HashMap;
import java.util.Map;

/**
 * 对接类基类
 */
public class GiftBaseMessage {
    public static final String KEY_FROM_NAME_COLOR = "KEY_FROM_NAME_COLOR";
    public static final String KEY_TO_NAME_COLOR = "KEY_TO_NAME_COLOR";
    public static final String SLOGAN_PREFIX = "slogan_prefix";
    public static final String SLOGAN_SUFFIX = "slogan_suffix";
    public static final String KEY_SEND_GIFTMSG = "KEY_SEND_GIFTMSG";


    public int type;
    public long fromUid;
    public long toUid;
    public int num;
    /**
     * Names default to empty strings rather than null.
     */
    public String fromName = "";
    public String toName = "";
    /**
     * Each instance gets its own HashMap, so subclass constructors can put entries into it.
     */
    public Map<String, String> extend = new HashMap<String, String>();
}
