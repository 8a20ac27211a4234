/*
 * Lets callers attach a View under a string id and later detach it by that id.
 */
package com.garvato.core.fpsstat;

import android.view.View;

import com.garvato.core.CoreMarker;

public interface IFpsStatCore extends CoreMarker {

    void bindFpsView(String id, View textView);

    void unbindFpsView(String id);
}
