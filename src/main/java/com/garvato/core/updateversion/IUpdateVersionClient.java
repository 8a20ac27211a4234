package com.garvato.core.updateversion;

import com.garvato.core.ent.EntError;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.EntError;

/**
 * Told when the update service says whether this version must be updated.
 */
public interface IUpdateVersionClient extends ICoreClient {

    void onUpdateVersionActive(int result, String currentVersion, boolean needUpdate);

    void onUpdateVersionError(EntError error);
}
