package com.garvato.core.anchorlunmaiauth;

import com.garvato.core.ICoreClient;

/**
 * Told by {@link AnchorLunMaiAuthCoreImpl} when an anchor's turn-mic authority is known: whether
 * the query succeeded (the anchor may go live), the authority (null on failure) and whether it is
 * the logged-in user's.
 */
public interface AnchorLunMaiAuthClient extends ICoreClient {

    void onAnchorLunMaiAuth(boolean success, AnchorLunMaiAuthInfo authInfo, boolean isLoginUser);
}
