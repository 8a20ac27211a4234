/*
 * Marker callback interface for the main activity, adding nothing to ICoreClient.
 */
package com.yy.mobile.ui.home;

import com.garvato.core.ICoreClient;

public interface IMainActivityClient extends ICoreClient {
}
