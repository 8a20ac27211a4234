/*
 * Declares no callbacks and adds only a distinct type over ICoreClient.
 */
package com.garvato.core.opensdklogin;

import com.garvato.core.ICoreClient;

public interface IAuthorizeLoginClient extends ICoreClient {
}
