/*
 * Empty interface that adds no members to what ICoreClient declares.
 */
package com.garvato.core.commonsubscribe;

import com.garvato.core.ICoreClient;

public interface ICommonsubscribeClient extends ICoreClient {
}
