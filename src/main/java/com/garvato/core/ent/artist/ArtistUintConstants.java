/*
 * Shared Uint32 constants for 1, 2, 5 and 6, each a single instance referenced by every user.
 */
package com.garvato.core.ent.artist;

import com.yy.mobile.yyprotocol.core.Uint32;

public interface ArtistUintConstants {
    public static final Uint32 VALUE_1 = new Uint32(1);
    public static final Uint32 VALUE_2 = new Uint32(2);
    public static final Uint32 VALUE_5 = new Uint32(5);
    public static final Uint32 VALUE_6 = new Uint32(6);
}
