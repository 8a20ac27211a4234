package com.im.protomgr;

import android.content.Context;

import com.im.protobase.ProtoRequest;

/**
 * What a protocol module needs from the manager that owns it.
 */
public interface ProtoManager {
    void sendRequest(ProtoRequest req);

    Context getAppContext();

    byte[] getHeaderBytes();

    byte[] getFooterBytes();
}
