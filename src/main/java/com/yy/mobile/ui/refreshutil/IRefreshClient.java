/*
 * Marker callback interface for refresh events, declaring nothing beyond ICoreClient.
 */
package com.yy.mobile.ui.refreshutil;

import com.garvato.core.ICoreClient;

public interface IRefreshClient extends ICoreClient {
}
