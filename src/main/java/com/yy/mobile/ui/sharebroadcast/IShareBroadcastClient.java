/*
 * Marker callback interface for share broadcasts, declaring no methods of its own.
 */
package com.yy.mobile.ui.sharebroadcast;

import com.garvato.core.ICoreClient;

public interface IShareBroadcastClient extends ICoreClient {
}
