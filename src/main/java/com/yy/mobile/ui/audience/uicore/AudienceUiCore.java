/*
 * Keeps two visibility flags that callers set and read back with no event sent, and turns three
 * other calls into IMicAudienceClient events through notifyClients, each naming the client method
 * as a string and passing one argument.
 */
package com.yy.mobile.ui.audience.uicore;

import android.view.View;

import com.garvato.core.AbstractBaseCore;

/**
 * Holds the audience UI state of the room and passes its events on to the IMicAudienceClient
 * clients.
 */
public class AudienceUiCore extends AbstractBaseCore implements AudienceUiContract {

    /**
     * Both start false and change only through their setters below.
     */
    private boolean contributionListVisible;
    private boolean audienceListVisible;

    @Override
    public void enableOnlineShow() {
        // The event is given by method name as a string, so renaming a client method needs the
        // same change here.
        notifyClients(IMicAudienceClient.class, "onOnlineShowState", true);
    }

    @Override
    public void setContributionListVisible(boolean visible) {
        contributionListVisible = visible;
    }

    @Override
    public boolean isContributionListVisible() {
        return contributionListVisible;
    }

    @Override
    public void setAudienceListVisible(boolean visible) {
        audienceListVisible = visible;
    }

    @Override
    public boolean isAudienceListVisible() {
        return audienceListVisible;
    }

    @Override
    public void addAudienceListView(View view) {
        notifyClients(IMicAudienceClient.class, "addAudienceListView", view);
    }

    @Override
    public void notifyPreLeaveChannel() {
        // onPreLeaveChannel takes an Object, and this call always passes Boolean.FALSE.
        notifyClients(IMicAudienceClient.class, "onPreLeaveChannel", Boolean.FALSE);
    }
}
