/*
 * Declares the artist-name core's contract: two requests whose answers come back as
 * IArtistNameClient events, plus synchronous access to the per-uid cache those answers fill.
 */
package com.garvato.core.artistname;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreMarker;

import java.util.Map;

public abstract interface IArtistNameCore extends CoreMarker {
    public abstract void queryUserArtistNameInfo(Map<String, String> extendInfo);

    public abstract void setUserArtistProp(Map<Uint32, String> artistProps, Map<String, String> extendInfo);

    public abstract ArtistNameInfo getArtistNameInfo(Long uid);

    public abstract void updateArtistNameInfo(Long uid, Map<String, String> extendInfo);
}
