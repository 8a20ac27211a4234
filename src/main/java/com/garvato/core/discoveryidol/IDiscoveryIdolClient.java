/*
 * Callbacks that DiscoveryIdolCore fires by name: no refresh needed, or a result code plus info.
 */
package com.garvato.core.discoveryidol;

import com.garvato.core.ICoreClient;
import com.garvato.core.discoveryidol.entity.DiscoveryIdolInfo;

public interface IDiscoveryIdolClient extends ICoreClient {
	void onNeedNoRefresh();

	void onGetDiscoveryIdolInfo(int result, DiscoveryIdolInfo info);
}
