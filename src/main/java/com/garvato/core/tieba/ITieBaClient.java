/*
 * A bare ICoreClient extension that declares no additional methods.
 */
package com.garvato.core.tieba;

import com.garvato.core.ICoreClient;

public interface ITieBaClient extends ICoreClient {
}
