package com.yy.mobile.ylink.pluginmanager;

import com.garvato.core.ICoreClient;

/** Clients of the plug-in manager: told of a message that the live room's UI hands to the plug-ins. */
public interface IPluginManagerClient extends ICoreClient {
    void onGetAnnotationMsg(String msg);
}
