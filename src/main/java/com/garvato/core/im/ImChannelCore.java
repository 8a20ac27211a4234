/*
 * Declares a single call that updates the user's own channel details.
 */
package com.garvato.core.im;

import com.garvato.core.CoreMarker;

public interface ImChannelCore extends CoreMarker{
	void updateMyChannelInfo(long expireTime, String userName, String avatarUrl, String channelName);
}
