/*
 * Empty interface that adds no members to ICoreClient.
 */
package com.garvato.core.livemusic;

import com.garvato.core.ICoreClient;

public interface IMobileLiveMusicDbClient extends ICoreClient {
}
