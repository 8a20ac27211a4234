package com.garvato.core.community;

import com.garvato.core.ICoreClient;

/**
 * tell to @see DiscoveryRedDotCore if the LOGO_DISCOVERY has some operation/features<br/>
 * for the RedDot LOGO on 发现 's 2nd pulse view，remind somthing is GOOD/NEW<br/>
 */
public interface IDiscoveryRedDotClient extends ICoreClient {
}
