/*
 * Declares one operation, getLRSStatus, implemented by WereWolfCoreImpl.
 */
package com.garvato.core.werewolf;

import com.garvato.core.CoreMarker;

public interface WereWolfCore extends CoreMarker {

    void getLRSStatus();
}
