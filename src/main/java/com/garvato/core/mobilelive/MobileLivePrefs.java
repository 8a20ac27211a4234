/*
 * Declares setters for one setting's enabled flag, value, name and index.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.CoreMarker;

public interface MobileLivePrefs extends CoreMarker {
    void setSettingEnabled(boolean enabled);

    void setSettingValue(String value);

    void setSettingName(String name);

    void setSettingIndex(int index);
}
