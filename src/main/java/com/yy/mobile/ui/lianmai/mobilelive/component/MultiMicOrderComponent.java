/*
 * Mic-order panel for the multi-mic room: it plugs MultiMicAdapter into the shared mic-order base
 * component and feeds mic data to the lianmai manager. After the view is created, and on each
 * channel mic-queue update, the current mic list or queue is copied into the manager, but only
 * while a lianmai connection is up. Base hooks for lianmai state and permission are answered from
 * the manager, and the invitee-response event redraws the list.
 */
package com.yy.mobile.ui.lianmai.mobilelive.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.mic.AbstractMicOrderComponent;
import com.yy.mobile.ui.mic.MicListAdapter;
import com.yy.mobile.ui.mic.uicore.IMicBehavior;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.utils.IConnectivityCore;

import java.util.List;

public class MultiMicOrderComponent extends AbstractMicOrderComponent implements IMicBehavior {

    public static MultiMicOrderComponent newInstance() {
        MultiMicOrderComponent multiMicOrderComponent = new MultiMicOrderComponent();
        return multiMicOrderComponent;
    }

    @Override
    public MicListAdapter getAdapter() {
        // Passes this component as the popup component, so toasts raised by adapter rows are shown
        // through this fragment.
        return new MultiMicAdapter(getChildFragmentManager(), getActivity(), this);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLianMaiState() {
        // Returns the same apply number that the adapter reads as request state (0, 1, 2).
        return CoreManager.getCore(ILianMaiManager.class).getApplyNumber();
    }

    @Override
    protected boolean hasLianMaiAuth() {
        // Permission to lianmai is taken to be the manager's mic-on flag.
        return CoreManager.getCore(ILianMaiManager.class).isMicOn();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<MicInfo> mic = CoreManager.getCore(MicInfoCore.class).getMicInfoList();
        // Only a non-empty list is pushed, so an empty or missing list leaves the manager's
        // previous mic list as it was.
        if (CoreManager.getCore(ILianMaiManager.class).isLianMaiConnected() && mic != null && mic.size() > 0) {
            CoreManager.getCore(ILianMaiManager.class).setMicInfoList(mic);
        }
    }

    @Override
    public Fragment getComponent() {
        return this;
    }

    @Override
    public View getHeaderView(LayoutInflater mInflater) {
        return null;
    }

    @Override
    protected void cancelLianMai() {
        MLogger.info(this, "cancelLianMaiByInviter");
        // Cancelling is done by starting the manager's invite timer rather than by a direct cancel
        // call.
        CoreManager.getCore(ILianMaiManager.class).startInviteTimer();
    }

    @Override
    public void onRefreshListener() {

    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    @Override
    public void updateCurrentChannelMicQueue(List<Long> micQueue, long topSid, long subSid, boolean isLock) {
        // The base component processes the queue first; the manager is updated afterwards.
        super.updateCurrentChannelMicQueue(micQueue, topSid, subSid, isLock);
        long currentUid = CoreManager.getAuthCore().getUserId();
        if (CoreManager.getCore(ILianMaiManager.class).isLianMaiConnected() && CoreManager.getAuthCore().isLogined()) {
            // A null or empty queue is skipped, so the manager keeps its earlier uid list.
            if (micQueue != null && micQueue.size() > 0) {
                CoreManager.getCore(ILianMaiManager.class).setLianMaiUids(micQueue);
            }
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeRespondLianMai(long uid, long topSid, long subSid, long inviter, long inviteeUid, String desc) {
        // micOrderAdapter comes from the base component; a full refresh lets rows pick up the new
        // invite state.
        micOrderAdapter.notifyDataSetChanged();
    }
}
