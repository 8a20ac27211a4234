/*
 * Abstract BaseApi whose subclasses must say, through isAvailable, whether they can be used.
 */
package com.garvato.core.plugincenter;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class PluginApi extends BaseApi {

    public abstract boolean isAvailable();
}
