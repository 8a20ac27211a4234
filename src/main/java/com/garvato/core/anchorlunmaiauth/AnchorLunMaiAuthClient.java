package com.garvato.core.anchorlunmaiauth;

import com.garvato.core.ICoreClient;

/**
 * Answer of AnchorLunMaiAuthService.requestAnchorLunMaiAuth: whether the anchor may open link mic,
 * the auth info (null when the request failed) and whether the answer came after a retry.
 */
public interface AnchorLunMaiAuthClient extends ICoreClient {

    void onAnchorLunMaiAuth(boolean success, AnchorLunMaiAuthInfo authInfo, boolean isRetryed);
}
