/*
 * Abstract bridge API whose seven getters each return a Component for one live-room feature,
 * leaving creation and reuse to the implementation.
 */
package com.yy.mobile.liveapi;

import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class LiveComponentApi extends BaseApi {
    public abstract Component getNobleSeatComponent();

    public abstract Component getGiftStreamComponent();

    public abstract Component getGiftNotifyAllComponent();

    public abstract Component getNoFaceComponent();

    public abstract Component getNobleEffectComponent();

    public abstract Component getRichTopAccessComponent();

    public abstract Component getActWebViewComponent();
}
