package com.garvato.core.verification;

import android.graphics.Bitmap;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IVerificationClient extends ICoreClient {

    /** dialogType 0, 2 or 4 by the verification step; verityImg is the code picture, or null. */
    void showVerityDialog(int dialogType, Bitmap verityImg);

    void dismissDialog();
}
