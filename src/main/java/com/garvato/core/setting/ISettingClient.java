/*
 * Empty interface that inherits only what ICoreClient declares.
 */
package com.garvato.core.setting;

import com.garvato.core.ICoreClient;

public interface ISettingClient extends ICoreClient {
}
