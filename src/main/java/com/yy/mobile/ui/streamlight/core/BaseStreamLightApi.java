/*
 * Abstract bridge API, built on BaseApi, whose subclasses must turn a given gift level into
 * another integer level.
 */
package com.yy.mobile.ui.streamlight.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class BaseStreamLightApi extends BaseApi{
    public BaseStreamLightApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract int mapGiftLevel(int level);
}
