package com.yy.mobile.ui.audience.uicore;

import android.view.View;

import com.garvato.core.CoreMarker;

/**
 * The live room's audience and contribution list state that its components share: whether each
 * list shows, the online list's view handed to the component that hosts it, and the note that the
 * viewer is about to leave the channel.
 */
public interface AudienceUiContract extends CoreMarker {

    void enableOnlineShow();

    boolean isContributionListVisible();

    void setContributionListVisible(boolean visible);

    boolean isAudienceListVisible();

    void setAudienceListVisible(boolean visible);

    void addAudienceListView(View listView);

    void notifyPreLeaveChannel();
}
