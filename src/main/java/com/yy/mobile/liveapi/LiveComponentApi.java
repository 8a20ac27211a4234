package com.yy.mobile.liveapi;

import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

/**
 * Exposes components by fixed position, first through seventh, each through its own getter.
 */
public abstract class LiveComponentApi extends BaseApi {
    public abstract Component getFirstComponent();

    public abstract Component getSecondComponent();

    public abstract Component getThirdComponent();

    public abstract Component getFourthComponent();

    public abstract Component getFifthComponent();

    public abstract Component getSixthComponent();

    public abstract Component getSeventhComponent();
}
