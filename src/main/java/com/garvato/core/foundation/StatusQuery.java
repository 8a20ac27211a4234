/*
 * Contract for checking whether location is ready and permitted.
 */
package com.garvato.core.foundation;

import com.garvato.core.CoreMarker;

/**
 * 查询当前的状态
 */
public interface StatusQuery extends CoreMarker {
    boolean isLocationReady();

    boolean isLocationPermitted();
}
