/*
 * Parent of IMobileLiveClient, and it declares no methods beyond ICoreClient.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

public interface IMobileLiveLinkClient extends ICoreClient {
}
