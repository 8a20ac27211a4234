/*
 * Two callbacks extending ICoreClient: raw byte payloads with a return code, and an int channel
 * state.
 */
package com.garvato.core.ent;

import com.garvato.core.ICoreClient;

public interface ISvcDataClient extends ICoreClient {
    public void onSvcDataNotify(int retCode, byte[] bytes);

    public void onSvcChannelState(int state);
}
