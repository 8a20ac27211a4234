/*
 * Declares the push contract: a single entry point that takes a push delivered as an Android
 * Intent.
 */
package com.garvato.core.push;

import android.content.Intent;

import com.garvato.core.CoreMarker;

public interface PushCore extends CoreMarker {
    void handlePush(Intent intent);
}
