package com.garvato.core.discoveryidol;

import com.garvato.core.CoreMarker;

/**
 * Results are delivered to IDiscoveryIdolClient listeners, not returned.
 */
public interface IDiscoveryIdolCore extends CoreMarker {

	// load from local cache and refresh from network if it is necessary.
	void loadDiscoveryInfo();

	/**
	 * Obtain the discovery information. If the time between the time of last
	 * request and current time exceeds 10 minutes, the request of the network
	 * will be invoke.
	 */
	public void fetchDiscoveryInfo();

}
