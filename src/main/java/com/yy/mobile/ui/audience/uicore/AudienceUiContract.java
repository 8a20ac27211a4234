package com.yy.mobile.ui.audience.uicore;

import android.view.View;

import com.garvato.core.CoreMarker;

/**
 * The room's audience UI state shared by its components: whether the contribution and audience
 * lists show, and the audience list view handed to whoever shows it (IMicAudienceClient).
 */
public interface AudienceUiContract extends CoreMarker {

    /** Tells the clients that the online list shows again. */
    void enableOnlineShow();

    void setContributionListVisible(boolean visible);

    boolean isContributionListVisible();

    void setAudienceListVisible(boolean visible);

    boolean isAudienceListVisible();

    /** Hands the audience list view to the clients that place it. */
    void addAudienceListView(View view);

    /** The exit button was pressed: the clients ask to leave (false: no mic confirmation asked by the caller). */
    void notifyPreLeaveChannel();
}
