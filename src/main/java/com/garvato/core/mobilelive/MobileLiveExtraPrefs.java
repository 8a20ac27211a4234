/*
 * Adds a keyed boolean setting to the inherited preference setters.
 */
package com.garvato.core.mobilelive;

public interface MobileLiveExtraPrefs extends MobileLivePrefs {
    void setExtraSetting(String key, boolean enabled);
}
