/*
 * Callback interface with one notification, for when live gifts open.
 */
package com.garvato.core.gift;

import com.garvato.core.ICoreClient;

public interface IGiftClient extends ICoreClient {

    public void onLiveGiftOpen();

}
