/*
 * Hosts the side controllers of the multi-mic room: the full-service broadcast banner, the
 * rich-top contribution view, and the noble seat and activity medal controllers. onCreateView
 * builds them, first disposing of any earlier banner, noble seat and medal controllers so a
 * recreated view does not leave old ones alive. The rich-top access is built once and reused.
 * onPause and onDestroy pass lifecycle calls on to them, and onDestroy releases everything.
 */
package com.yy.mobile.ui.lianmai.mobilelive.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.live.module.actMedal.ActMedalModule;
import com.yy.live.module.treasure.TreasureModule;
import com.yy.mobile.ui.actmedal.ActMedalController;
import com.yy.mobile.ui.audience.uicore.AudienceUiContract;
import com.yy.mobile.ui.audience.uicore.IMicAudienceClient;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.fullservicebroadcast.BroadcastBannerController;
import com.yy.mobile.ui.nobleSeat.NobleSeatController;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.richtop.RichTopAccess;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;

public class MobileLiveMultiMicModulComponent extends Component {

    private View rootView;

    private BroadcastBannerController fullServiceBroadcastComponent;

    private RichTopAccess richTopAccess;
    private NobleSeatController nobleSeatComponent;
    private ActMedalController actMedalComponent;
    private TreasureModule treasureModule;
    private ActMedalModule actMedalModule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.component_multi_mic_modul, parent, false);

        if (fullServiceBroadcastComponent != null) {
            fullServiceBroadcastComponent.release();
        }
        fullServiceBroadcastComponent = new BroadcastBannerController(getContext(), (RelativeLayout) rootView.findViewById(R.id.fl_broad_cast_view));

        // Created only while null, so it survives view recreation. onDestroy sets it back to null
        // so the next creation builds a new one.
        if(richTopAccess == null){
            richTopAccess = new RichTopAccess(RichTopAccess.EnvType.MULTI_MIC_OPEN_LIVE);
            richTopAccess.attach(getActivity());
            richTopAccess.attachView(savedInstanceState,null);
        }

        // The contribution view is pushed into ProgramInfoView. The parent check in
        // onOnlineAudienceSuccessedNotify makes repeated calls harmless once the view is attached.
        if(CoreManager.getCore(AudienceUiContract.class).isContributionListVisible()){
            onOnlineAudienceSuccessedNotify();
        }

        onOnlineAudienceSuccessedNotify();

        if (nobleSeatComponent != null) {
            nobleSeatComponent.dispose();
        }
        nobleSeatComponent = new NobleSeatController();
        nobleSeatComponent.init(getActivity(), getFragmentManager());

        if (actMedalComponent != null) {
            actMedalComponent.unregisterEvents();
        }
        actMedalComponent = new ActMedalController();
        actMedalComponent.init(getActivity());
        
        return rootView;
    }

    @CoreEvent(clientClass = IMicAudienceClient.class)
    public void onOnlineAudienceSuccessedNotify() {
        // getView can return null, so the view is added only when present and not yet attached.
        View contributionView = richTopAccess.getView();
        // Android rejects adding a view that already has a parent, so this check keeps a second
        // notification from failing.
        if(contributionView != null && contributionView.getParent() == null){
            CoreManager.getCore(ProgramInfoView.class).addContributionListView(contributionView);
        }
    }


    @Override
    public void onPause() {

        super.onPause();

        // Only the banner gets a pause call. The other controllers get nothing until onDestroy.
        if (fullServiceBroadcastComponent != null) {
            fullServiceBroadcastComponent.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fullServiceBroadcastComponent != null) {
            fullServiceBroadcastComponent.release();
        }

        if (nobleSeatComponent != null) {
            nobleSeatComponent.dispose();
        }

        if (actMedalComponent != null) {
            actMedalComponent.unregisterEvents();
        }

        // Set to null after destroy so a later onCreateView builds a fresh instance instead of
        // reusing a destroyed one.
        if (richTopAccess != null) {
            richTopAccess.destroy();
            richTopAccess = null;
        }
    }
}
