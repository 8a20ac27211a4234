/*
 * Contract for setting push status and user id, and for reading a do-not-disturb status.
 */
package com.garvato.core.setting;

import com.garvato.core.CoreMarker;

public interface SettingUserClient extends CoreMarker {

    void setPushStatus(int status);

    void setUserId(long userId);

    long getDontDisturbStatus();

}
