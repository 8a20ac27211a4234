/*
 * Danmu manager factory that provides no component.
 */
package com.yy.mobile.ui.ylink.bridge;

import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ylink.bridge.coreapi.IMobileLiveDanmuManagerApi;

public class DanmuManagerApiBridge extends IMobileLiveDanmuManagerApi {
    @Override
    public ShowableComponent createDanmumManager() {
        // Callers get null and must handle a missing manager.
        return null;
    }
}
