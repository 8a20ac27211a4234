/*
 * Empty interface adding no members beyond those of ICoreClient.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

public interface IIm1v1MsgClient extends ICoreClient {
}
