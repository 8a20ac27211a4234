/*
 * Extends the settings contract with sending location data and requesting a QR code for a channel
 * id.
 */
package com.garvato.core.setting;

import com.garvato.core.mobilelive.LiveRequestBuilder;

public interface SettingLocationClient extends SettingClient {
    void sendLocationInfo(LiveRequestBuilder builder);

    void requestQrCode(long sid);
}
