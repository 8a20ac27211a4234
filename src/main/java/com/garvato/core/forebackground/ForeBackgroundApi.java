/*
 * Contract for reporting foreground state and supplying activity lifecycle callbacks.
 */
package com.garvato.core.forebackground;

import android.app.Application;

import com.garvato.core.CoreMarker;

public interface ForeBackgroundApi extends CoreMarker {
    boolean isForeground();

    Application.ActivityLifecycleCallbacks getLifecycleCallbacks();
}
