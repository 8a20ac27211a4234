/*
 * Empty interface that adds nothing beyond what ICoreClient declares.
 */
package com.garvato.core.channel.favor;

import com.garvato.core.ICoreClient;

public interface IFavorChannelClient extends ICoreClient {
}
