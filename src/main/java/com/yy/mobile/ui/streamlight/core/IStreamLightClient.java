/*
 * Core client callback that receives one gift item whose stream-light effect should be played.
 */
package com.yy.mobile.ui.streamlight.core;

import com.garvato.core.ICoreClient;
import com.garvato.core.gift.GiftContainer;

public interface IStreamLightClient extends ICoreClient {
    void playStreamLightInfo(GiftContainer.GiftItem giftItem);
}
