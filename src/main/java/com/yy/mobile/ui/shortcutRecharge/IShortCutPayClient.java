/*
 * Marker callback interface for shortcut payment, adding nothing to ICoreClient.
 */
package com.yy.mobile.ui.shortcutRecharge;

import com.garvato.core.ICoreClient;

public interface IShortCutPayClient extends ICoreClient {
}
