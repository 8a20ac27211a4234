/*
 * Marker callback interface for the basic profile, adding nothing to ICoreClient.
 */
package com.yy.mobile.ui.profile.uicore;

import com.garvato.core.ICoreClient;

public interface IProfileBasicClient extends ICoreClient {
}
