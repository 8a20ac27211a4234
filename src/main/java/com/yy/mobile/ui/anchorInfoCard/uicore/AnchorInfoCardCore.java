/*
 * Turns card requests into either client notifications or calls on a registered AnchorInfoCardApi.
 * The three id-only show methods share one timestamp, so a request through any of them blocks all
 * three for 500 ms. The FragmentManager overloads skip this throttle and delegate to the bridge
 * API when one is registered.
 */
package com.yy.mobile.ui.anchorInfoCard.uicore;

import android.support.v4.app.FragmentManager;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class AnchorInfoCardCore extends AbstractBaseCore implements IAnchorInfoCardCore {
    /**
     * Time in epoch milliseconds of the last request that passed the throttle; its start value of
     * zero lets the first request through.
     */
    private long interval = 0;

    public AnchorInfoCardCore() {
        CoreManager.addClient(this);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
    }

    @Override
    public void showCard(long anchorUid, boolean isAnchorContribution, String anchorAppId) {
        long currentTime = System.currentTimeMillis();
        // Example: a request passing at 1000 stores 1000, a call at 1400 (difference 400) is
        // dropped, and one at 1501 passes; dropped calls do not reset the timer.
        if (currentTime - interval > 500) {
            interval = currentTime;
            CoreManager.notifyClients(IAnchorInfoCardClient.class, "onShowCard", anchorUid, isAnchorContribution, anchorAppId);
        }
    }

    @Override
    public void showCardDimBehind(long uid, String appId, boolean isAnchorContribution) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - interval > 500) {
            interval = currentTime;
            CoreManager.notifyClients(IAnchorInfoCardClient.class, "onShowAnchorCardDimBehind", uid, appId,
                isAnchorContribution);
        }
    }

    @Override
    public void showPersonCard(long uid) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - interval > 500) {
            interval = currentTime;
            CoreManager.notifyClients(IAnchorInfoCardClient.class, "onShowPersonCard", uid);
        }
    }

    @Override
    public void showCard(FragmentManager fm, long anchorUid, boolean isTopCard) {
        // Does nothing when there is no manager instance or no AnchorInfoCardApi registered, so a
        // missing implementation fails silently.
        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(AnchorInfoCardApi.class) != null) {
            CoreApiManager.getInstance().getApi(AnchorInfoCardApi.class).showCard(fm, anchorUid, isTopCard);
        }
    }

    @Override
    public void showCardDimBehind(FragmentManager fm, long anchorUid, boolean isTopCard) {
        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(AnchorInfoCardApi.class) != null) {
            CoreApiManager.getInstance().getApi(AnchorInfoCardApi.class).showCardDimBehind(fm, anchorUid, isTopCard);
        }
    }
}
