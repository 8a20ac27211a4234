package com.garvato.core.update;

import com.garvato.core.ICoreClient;

/**
 * Told how an update check, download or install goes.
 */
public interface IUpdateClient extends ICoreClient {

    void onUpdateResult(UpdateResult result, boolean isForceUpdate);

    void onUpdateProgress(long progress, long total);
}
