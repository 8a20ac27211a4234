/*
 * Reports a share of the current channel to the server, given a target code and a link.
 */
package com.yy.mobile.ui.sharebroadcast;

import com.garvato.core.CoreMarker;

public interface ShareBroadcastApi extends CoreMarker {
    void sendShareFeedback(String shareTo, String shareUrl);
}
