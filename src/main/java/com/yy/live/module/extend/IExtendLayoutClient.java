package com.yy.live.module.extend;

import com.garvato.core.ICoreClient;

/**
 * Receives ExtendLayoutCore's toggle: show or hide the room's extend layout.
 */
public interface IExtendLayoutClient extends ICoreClient {

    void onToggleExtendLayout(boolean show);
}
