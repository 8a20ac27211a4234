/*
 * Single callback that hands a push-related Android Intent to implementers.
 */
package com.garvato.core.push;

import android.content.Intent;

import com.garvato.core.ICoreClient;

public interface IPushClient extends ICoreClient {

    void onHandlePush(Intent intent);
}
