/*
 * Marker callback interface for subscribe broadcasts, declaring no methods of its own.
 */
package com.yy.mobile.ui.subscribebroadcast;

import com.garvato.core.ICoreClient;

public interface ISubscribeBroadcastClient extends ICoreClient {
}
