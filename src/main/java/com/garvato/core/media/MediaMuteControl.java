/*
 * A CoreMarker contract with a single method that switches media muting on or off.
 */
package com.garvato.core.media;

import com.garvato.core.CoreMarker;

public interface MediaMuteControl extends CoreMarker {
    void setMuted(boolean muted);
}
