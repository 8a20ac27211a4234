/*
 * A single lazily created shared instance holding five mutable public string fields, all starting
 * empty, plus three key-name constants. Callers read and write the fields directly, with no
 * locking around them.
 */
package com.garvato.core.otherAPPjoinYY;

public class OtherAppJoinInfo {
    public static final String UID_MARK_KEY = "key_uid_mark";
    public static final String GAME_FORM_KEY = "key_game_form";
    public static final String EVENT_TOKEN_KEY = "key_event_token";

    private OtherAppJoinInfo() {
    }

    private static volatile OtherAppJoinInfo instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check stops two racing threads from creating two.
     */
    public static OtherAppJoinInfo getInstance() {
        if (instance == null) {
            synchronized (OtherAppJoinInfo.class) {
                if (instance == null) {
                    instance = new OtherAppJoinInfo();
                }
            }
        }
        return instance;
    }

    public String uidMark = "";
    public String gameForm = "";
    public String eventToken = "";
    public String token = "";
    /** What the other app opened the channel for (e.g. "gamelive", "lolgame"). */
    public String flag = "";

}
