/*
 * Contract for two legacy account copy steps: the last login and the saved account list.
 */
package com.garvato.core.override;

import com.garvato.core.CoreMarker;

public interface LegacyAccountUpdater extends CoreMarker{
    void updateLastLoginInfo();
    void updateAccountList();
}
