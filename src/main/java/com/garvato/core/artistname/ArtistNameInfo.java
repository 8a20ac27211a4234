/*
 * Holds one user's artist-name record and lets a string map patch it in place. ArtistNameCore
 * builds it from a query response and later feeds set-property responses into setArtistNameInfo.
 */
package com.garvato.core.artistname;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

public class ArtistNameInfo implements Serializable {
    /**
     * setArtistNameInfo reads these keys as literals, so changing a constant here does not change
     * what that method reads.
     */
    public static final String KEY_ARTIST_NAME = "artistName";
    public static final String KEY_ARTIST_NAME_DATE = "artistNameDate";
    public static final String KEY_ARTIST_STYLE = "artistStyle";
    public static final String KEY_ARTIST_GUILD = "guild";
    public static final String KEY_UID = "uid";
    /**
     * Only the query response's "bArtistStyleEditable" entry changes this field; setArtistNameInfo
     * never touches it or styleList.
     */
    public boolean bArtistStyleEditable = true;
    public String artistName = "";
    public Uint32 artistNameDate = new Uint32(0);
    public String artistStyle = "";
    public Vector<String> styleList = new Vector<>();
    public long uid;
    public String guild = "";

    public ArtistNameInfo() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setArtistNameInfo(Map<String, String> map) {
        if ((map != null) && (map.size() > 0))
            try {
                // The map must give this record's uid in exact decimal form: uid 42 needs "42",
                // while "042" leaves every field unchanged.
                if ((map.containsKey("uid")) && (map.get("uid").equals(String.valueOf(this.uid)))) {
                    // A key that is present overwrites its field even when the value stored under
                    // it is null.
                    if (map.containsKey("artistName"))
                        this.artistName = map.get("artistName");
                    if (map.containsKey("artistStyle"))
                        this.artistStyle = map.get("artistStyle");
                    if (map.containsKey("guild"))
                        this.guild = map.get("guild");
                    if (map.containsKey("artistNameDate")) {
                        // A non-numeric date throws after name, style and guild were already
                        // assigned, so the update can be partial. The throwable is only logged.
                        this.artistNameDate = Uint32.toUInt(Long.parseLong(map.get("artistNameDate")));
                        return;
                    }
                }
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
    }
}
