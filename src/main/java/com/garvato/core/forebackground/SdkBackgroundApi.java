/*
 * Contract for switching SDK state between foreground and background.
 */
package com.garvato.core.forebackground;

import com.garvato.core.CoreMarker;

public interface SdkBackgroundApi extends CoreMarker {
    void changeToForeground();
    void changeToBackground();
}
