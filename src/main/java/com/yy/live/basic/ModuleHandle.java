package com.yy.live.basic;

import android.os.Bundle;

import com.garvato.core.utils.IConnectivityCore;

/**
 * What a live room component holds of a module it created by name: the component passes its own
 * lifecycle on through these calls.
 */
public interface ModuleHandle {

    void init(ELModuleContext context, String args);

    void onResume();

    void onPause();

    void onOrientationChanges(boolean isLandscape);

    void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState);

    void onSaveInstanceState(Bundle outState);

    void dispose();
}
