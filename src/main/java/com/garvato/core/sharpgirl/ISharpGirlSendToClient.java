/*
 * Delivers successful responses for the 1931 channel, namely an artist list and a subscription
 * list, each passed as a parsed protocol object.
 */
package com.garvato.core.sharpgirl;

import com.garvato.core.ICoreClient;
import com.garvato.core.jsonp.protocols.channel1931.RespArtistList;
import com.garvato.core.jsonp.protocols.channel1931.RespSubscriptionList;

public interface ISharpGirlSendToClient extends ICoreClient {
    /**
     * 后续的重复的item会去掉
     * @param protocol
     */
    void onQuery1931ArtistSuccess(RespArtistList protocol);

    void onQueryMySubsriptionSuccess(RespSubscriptionList protocol);
}
