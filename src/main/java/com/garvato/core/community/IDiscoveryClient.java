package com.garvato.core.community;

import com.garvato.core.ICoreClient;

/**
 * the notify after the request of server to tell if show the LOGO_DISCOVERY(Y/N)。<br/>
 * for the show of 发现 module on Bar，to follow up the subsequent methods are on fire<br/>
 */
public interface IDiscoveryClient extends ICoreClient {

	/**
	 * When isNeedLogo is true, the discovery logo should be shown.
	 */
	public void onCallToDiscovery(boolean isNeedLogo);
}
