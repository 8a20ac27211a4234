/*
 * String key constants holding the same seven values as ArtistKeys, declared again here rather
 * than inherited, plus IS_FANS_KEY for "isfans".
 */
package com.garvato.core.ent.artist;

public interface ArtistFansKeys {
    public static final String ID = "id";
    public static final String UID_KEY = "uid";
    public static final String QINMIDU_KEY = "qinmidu";
    public static final String NICK_KEY = "nick";
    public static final String LV_KEY = "lv";
    public static final String VOTE_KEY = "vote";
    public static final String PHOTO_URL_KEY = "photoUrl";
    public static final String IS_FANS_KEY = "isfans";
}
