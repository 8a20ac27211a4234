/*
 * Declares the sign-in requests a caller can send; replies arrive later as ISignInClient events
 * rather than as return values.
 */
package com.garvato.core.signin;

import com.garvato.core.CoreMarker;

public interface SignInCore extends CoreMarker {
	public void requestSignIn(long uid, String signKey, String sign);

	public void requestCheckSigned(long uid);

	public void requestSignHistory(long uid);

	public void requestSignDetailsToday(long uid);
}
