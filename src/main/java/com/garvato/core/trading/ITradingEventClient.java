/*
 * Empty body, so every member it has comes from ICoreClient.
 */
package com.garvato.core.trading;

import com.garvato.core.ICoreClient;

public interface ITradingEventClient extends ICoreClient {

}
