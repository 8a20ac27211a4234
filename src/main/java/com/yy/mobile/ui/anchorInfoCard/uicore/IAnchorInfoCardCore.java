/*
 * Contract for requesting anchor or person cards, either by uid with app id and a contribution
 * flag, or through a FragmentManager with a top-card flag.
 */
package com.yy.mobile.ui.anchorInfoCard.uicore;

import android.support.v4.app.FragmentManager;

import com.garvato.core.CoreMarker;

public interface IAnchorInfoCardCore extends CoreMarker {
    void showCard(long anchorUid, boolean isAnchorContribution, String anchorAppId);

    void showCardDimBehind(long anchorUid, String anchorAppId, boolean isAnchorContribution);

    void showPersonCard(long uid);

    void showCard(FragmentManager fm, long anchorUid, boolean isTopCard);

    void showCardDimBehind(FragmentManager fm, long anchorUid, boolean isTopCard);
}
