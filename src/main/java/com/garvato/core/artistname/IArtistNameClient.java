package com.garvato.core.artistname;

import java.util.Map;
import java.util.Vector;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IArtistNameClient extends ICoreClient {

    default void onSetUserArtistPropRsp(long resCode, Map<String, String> reserver) {
    }

    default void onQueryUserArtistNameInfo(long rescode, long anchorid, String artistName, long artistNameDate, int artistStyle, Vector<String> styleList, String guild, Map<String, String> extendData) {
    }
}
