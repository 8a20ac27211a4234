/*
 * Callback receiving a channel logo string through onChannelLogoChanged.
 */
package com.garvato.core.channel;

import com.garvato.core.CoreMarker;

public interface ChannelLogoListener extends CoreMarker {
    void onChannelLogoChanged(String channelLogo);
}
