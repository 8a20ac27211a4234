/*
 * Adds no methods beyond ICoreClient and only names a distinct client type.
 */
package com.garvato.core.media;

import com.garvato.core.ICoreClient;

public interface ILiveClient extends ICoreClient{
}
