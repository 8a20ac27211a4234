/*
 * Has an empty body and inherits its contract wholly from ICoreClient.
 */
package com.garvato.core.splash;

import com.garvato.core.ICoreClient;

public interface ISplashClient extends ICoreClient {
}
