/*
 * Declares a session that can be started, ended, queried, enabled and given an Android Context.
 */
package com.garvato.core.mobilelive;

import android.content.Context;

import com.garvato.core.CoreMarker;

public interface MobileLiveSession extends CoreMarker {
    void startSession();

    void endSession();

    boolean isSessionActive();

    void setSessionEnabled(boolean enabled);

    void setContext(Context context);
}
