/*
 * Bridge API that a registered implementation fulfils to show an anchor card, optionally dimming
 * behind it, in a FragmentManager.
 */
package com.yy.mobile.ui.anchorInfoCard.uicore;

import android.support.v4.app.FragmentManager;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class AnchorInfoCardApi extends BaseApi {
    public abstract void showCard(FragmentManager fm, long anchorUid, boolean isTopCard);

    public abstract void showCardDimBehind(FragmentManager fm, long anchorUid, boolean isTopCard);
}
