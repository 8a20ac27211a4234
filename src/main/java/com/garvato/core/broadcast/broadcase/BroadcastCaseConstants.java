/*
 * Shared constants for broadcast cases: six string keys and five Uint32 values, 1 through 5, plus
 * case names that alias those values.
 */
package com.garvato.core.broadcast.broadcase;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * broadcast case service,  constants;
 */
public class BroadcastCaseConstants {

    public static final String ACTIONURL = "actionUrl";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String ANCHOR_UID = "anchorUid";
    public static final String TOP_SID = "topsid";
    public static final String SUB_SID = "subsid";

    /**
     * Each TYPE_n wraps the number n as a Uint32. The CASE_ aliases below reuse these same
     * instances, so CASE_CLEAR_CACHE and TYPE_5 are one object holding 5.
     */
    public static final Uint32 TYPE_1 = new Uint32(1);
    public static final Uint32 TYPE_2 = new Uint32(2);
    public static final Uint32 TYPE_3 = new Uint32(3);
    public static final Uint32 TYPE_4 = new Uint32(4);
    public static final Uint32 TYPE_5 = new Uint32(5);

    /** The broadcast case keys, in the order of the types above. */
    public static final Uint32 CASE_NO_ACTION = TYPE_1;
    public static final Uint32 CASE_SHOW_DIALOG = TYPE_2;
    public static final Uint32 CASE_UPDATE_CHANNEL_CONFIG = TYPE_3;
    public static final Uint32 CASE_IGNORED = TYPE_4;
    public static final Uint32 CASE_CLEAR_CACHE = TYPE_5;
}
