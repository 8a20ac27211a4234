/*
 * String constants for the id, uid, qinmidu, nick, lv, vote and photoUrl keys; ArtistFansKeys
 * repeats these and adds isfans.
 */
package com.garvato.core.ent.artist;

public interface ArtistKeys {
    public static final String ID = "id";
    public static final String UID_KEY = "uid";
    public static final String QINMIDU_KEY = "qinmidu";
    public static final String NICK_KEY = "nick";
    public static final String LV_KEY = "lv";
    public static final String VOTE_KEY = "vote";
    public static final String PHOTO_URL_KEY = "photoUrl";
}
