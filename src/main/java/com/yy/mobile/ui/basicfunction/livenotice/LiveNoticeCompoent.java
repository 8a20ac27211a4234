/*
 * Hosts the live notice banner inside a channel template component and turns incoming push
 * notifications into queued subscription entries. onCreateView inflates the container and hands it
 * to a LiveNoticeController, which owns the banner. Lifecycle calls are forwarded to that
 * controller: orientation changes, pause and destroy. The component registers with CoreManager in
 * onCreate and unregisters in onDestroy, so it receives core events only between these two calls.
 */
package com.yy.mobile.ui.basicfunction.livenotice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LivePushCore;

public class LiveNoticeCompoent extends Component {

    View rootView;

    private RelativeLayout noticeContainer;

    /**
     * Created in onCreateView, so it is null before the view exists; every lifecycle forward
     * checks for that.
     */
    private LiveNoticeController noticeController;

    public static LiveNoticeCompoent newInstance() {
        return new LiveNoticeCompoent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager.addClient(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_notice_stream, container, false);
        noticeContainer = (RelativeLayout) rootView.findViewById(R.id.rl_live_notice_stream);
        // The controller casts this context to an Activity to read display metrics, so the
        // component must be attached to an Activity here.
        noticeController = new LiveNoticeController(getContext(), noticeContainer);
        return rootView;
    }

    @Override
    public void onOrientationChanged(boolean isLandScape) {
        super.onOrientationChanged(isLandScape);
        if (noticeController != null){
            // Lets the banner switch between portrait and landscape margins.
            noticeController.onOrientationChanges(isLandScape);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (noticeController != null){
            // Pausing drops every queued notice, so notices that arrive while the screen is hidden
            // are not replayed later.
            noticeController.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(noticeController != null){
            // The controller is torn down before this component unregisters from CoreManager.
            noticeController.deInit();
        }
        CoreManager.removeClient(this);
    }

    @CoreEvent(coreClientClass = ILivePushClient.class)
    public void onNotify(SubscriptionInfo info) {

    }

    @Override
    public void onNotify(NotifyInfo pushInfo) {
        super.onNotify(pushInfo);
        if (pushInfo != null){
            MLogger.info("LiveNoticeCompoent ", " push info " + pushInfo);
            // Only type 0 notifications that are not empty are queued, and only while the user is
            // logged in; all others are logged and ignored.
            if (pushInfo.type == 0 && !ValidUtils.isEmpty(pushInfo) && CoreManager.getAuthCore().isLogined()){
                MLogger.info("LiveNoticeCompoent", "push photourl:" + pushInfo.photourl + " anchornick:" + pushInfo.anchornick);
                if (pushInfo != null){
                    // Marks a notice as showing in LivePushCore before the entry is queued.
                    CoreManager.getCore(LivePushCore.class).setNoticeShowing(true);
                    SpannableStringBuilder msg = new SpannableStringBuilder(pushInfo.anchornick != null ? pushInfo.anchornick : "");
                    if (pushInfo != null) {
                        try {
                            if (pushInfo.anchornick != null) {
                                msg.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_color_1)), 0, pushInfo.anchornick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Exception e) {
                            MLogger.error(this, e);
                        }
                    }
                    // Copies only the anchor id, nickname and channel ids. Every other
                    // SubscriptionInfo field stays at its default, so the banner falls back to
                    // liveName for the name.
                    SubscriptionInfo info = new SubscriptionInfo();
                    info.liveId = pushInfo.anchorid;
                    info.liveName = pushInfo.anchornick;
                    info.sid = pushInfo.topchid;
                    info.ssid = pushInfo.subchid;
                    // Queuing goes through LivePushCore, which can call back into the controller's
                    // refresh callback to play it.
                    CoreManager.getCore(LivePushCore.class).addSubscription(info);
                }
            }
        }
    }
}
