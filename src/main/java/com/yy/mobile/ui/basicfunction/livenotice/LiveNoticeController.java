/*
 * Connects the LivePushCore notice queue to a single LiveNoticeStreamView placed in the host
 * container. At construction the controller registers as a core client, installs refreshCallback
 * as the core's animation listener and adds the stream view. Each call to playNextNotice, whether
 * from that callback or from handleNoticeEvent, takes one entry from the queue, resets the view
 * and shows the entry. onPause clears the queue. deInit clears it, removes the listener and
 * unregisters, and nothing should be played after that.
 */
package com.yy.mobile.ui.basicfunction.livenotice;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.livenotice.uicore.NoticeCallback;
import com.yy.mobile.ui.basicfunction.livenotice.uicore.NoticeEventListener;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.livepush.LivePushCore;

public class LiveNoticeController implements NoticeEventListener {

    private static final String TAG = "LiveNoticeController";

    private Context context;

    private Display display;

    private DisplayMetrics displayMetrics;

    private LiveNoticeStreamView streamView;

    private boolean islandScape = false;

    private int bottom = 0;

    private int right = 0;

    private ViewGroup container = null;


    /**
     * The hook LivePushCore uses to ask for the next notice; it is installed in the constructor
     * and removed in deInit.
     */
    private NoticeCallback refreshCallback = new NoticeCallback() {
        @Override
        public void handleNoticeAction() {
            playNextNotice();
        }
    };
    public LiveNoticeController(Context context,RelativeLayout rootView) {

        this.context = context;
        CoreManager.addClient(this);
        CoreManager.getCore(LivePushCore.class).setAnimationListener(refreshCallback);
        container = rootView;
        // Requires an Activity context; any other Context fails on this cast.
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Without a container no stream view is created.
        if (container != null) {
            addStreamView();
        }
    }

    public void onOrientationChanges(boolean isLandSacpe) {
        MLogger.debug(this, "onOrientationChanges islandScape=%b", isLandSacpe);
        islandScape = isLandSacpe;
        if (streamView != null){
            streamView.setIslandScape(isLandSacpe);
        }
    }

    private void addStreamView() {
        streamView = new LiveNoticeStreamView(context);
        streamView.setLiveNoticeingListener(this);
        streamView.initListener();
        // getRootView returns the stream view's inflated item layout, so that layout, not the View
        // subclass, is what gets attached.
        container.addView(streamView.getRootView(), createLayoutParams());
    }

    /**
     * Synchronized so that two triggers cannot take from the queue at the same moment. An empty or
     * null queue makes this a no-op.
     */
    public synchronized void playNextNotice() {
        MLogger.debug("LiveNoticeController ", "traversalLiveNoticeData receive data ");
        if(CoreManager.getCore(LivePushCore.class).getSubscriptionQueue() != null && CoreManager.getCore(LivePushCore.class).getSubscriptionQueue().size() > 0){
            // pollLast removes the entry at the tail of the queue; any other queued entries wait
            // for later calls.
            SubscriptionInfo info= CoreManager.getCore(LivePushCore.class).getSubscriptionQueue().pollLast();
            // Resetting first cancels a pending fade-out and hides the previous notice, so the new
            // one starts from a clean, fully opaque state.
            streamView.reset();
            playAnimator(info);
        }

    }

    private void playAnimator(SubscriptionInfo info) {
        if (info != null) {
            streamView.showSubscriptionInfo(info);
        }else {
            MLogger.info("LiveNoticeController", "playAnimator\'s info is null");
        }
    }

    public void onPause() {
        // Queued entries are dropped, but a notice already on screen is left to finish.
        CoreManager.getCore(LivePushCore.class).clearSubscriptions();
    }

    public void deInit(){
        // Dropping the view reference here comes before clearing the core's queue and listener.
        streamView = null;
        CoreManager.getCore(LivePushCore.class).clearSubscriptions();
        CoreManager.getCore(LivePushCore.class).clearAnimationListener();
        CoreManager.removeClient(this);
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        // Only pins the banner to the top of the container; the stream view sets its own margins
        // and height when it shows.
        RelativeLayout.LayoutParams aboveNoticelayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aboveNoticelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return aboveNoticelayoutParams;
    }

    @Override
    public void handleNoticeEvent() {
        MLogger.debug(this,"endAnimation");
        // Called through NoticeEventListener by the stream view this controller registered with,
        // and advances the queue to the next entry.
        playNextNotice();
    }

    @CoreEvent(coreClientClass = ILikeLampClient.class)
    public void onLikeLampNewUpdate(String topSid){
        // A like-lamp update hides the current notice at once, without advancing the queue.
        if(streamView!=null){
            streamView.reset();
        }
    }
}
