/*
 * Empty interface that declares nothing beyond what ICoreClient declares.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

public interface IImDbReadyClient extends ICoreClient {
}
