/*
 * Adds a tip popup to the program info panel for when the media layer reports that the current
 * user's own published stream is losing data. The media event shows the popup under the anchor
 * info view and queues one delayed dismissal on the fragment's handler, so repeated events push
 * the dismissal back instead of stacking tasks. The popup is built once and reused, and only the
 * first three qualifying events per fragment instance can show it. onDestroy cancels the pending
 * dismissal and closes the popup before the base teardown runs.
 */
package com.yy.mobile.ui.lianmai.mobilelive.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.programinfo.ProgramInfoFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.statistic.StatisticApi;

public class MobileLiveMultiMicProgramInfoFragment extends ProgramInfoFragment {
    private PopupWindow publishLossPopup;
    /**
     * Counts qualifying calls made while under the limit of three; it goes up even when the popup
     * is already visible, so an event that only extends a tip still on screen also uses up one of
     * the three.
     */
    private int publishLossTipsShown = 0;
    private static final long publishLossDelayMs = 3 * 1000;
    /**
     * A single shared instance, so removeCallbacks in dismissPublishLossTips and onDestroy can
     * find and cancel a pending post.
     */
    private Runnable dismissTipsTask = new Runnable() {
        @Override
        public void run() {
            if (null != publishLossPopup && publishLossPopup.isShowing()) {
                publishLossPopup.dismiss();
            }
        }
    };

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMobileLivePublishLossNotify(long uid, boolean isPublishLoss) {
        // Only loss reports about the logged-in user act; a report with isPublishLoss false does
        // not hide the popup early, which is left to the timer.
        if (uid == CoreManager.getAuthCore().getUserId() && isPublishLoss) {
            showPublishLossTips();
            // The dismissal is rescheduled even after the limit is reached; the task only
            // dismisses when the popup is showing.
            dismissPublishLossTips(publishLossDelayMs);
        }
    }

    private void showPublishLossTips() {
        if (publishLossTipsShown < 3) {
            if (null == publishLossPopup) {
                // Inflated with a null parent, so the popup's size comes from the WRAP_CONTENT
                // values passed to PopupWindow below.
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mobilie_live_publish_loss_tips, null);
                publishLossPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                publishLossPopup.setTouchable(true);
                publishLossPopup.setOutsideTouchable(true);
                publishLossPopup.setFocusable(true);
                // Tapping the tip itself closes it ahead of the timer.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishLossPopup.dismiss();
                    }
                });
            }

            // Statistics are reported only when the popup is newly shown; an event arriving while
            // it is visible just extends its time on screen.
            if (!publishLossPopup.isShowing()) {
                publishLossPopup.showAsDropDown(getRootView().findViewById(R.id.rl_noble_grade_anchor_info));
                reportLossNotify();
            }
            publishLossTipsShown++;
        }
    }

    private void dismissPublishLossTips(long delayMs) {
        // Removing before posting keeps at most one pending dismissal, so the 3 s window restarts
        // from the latest event.
        getHandler().removeCallbacks(dismissTipsTask);
        getHandler().postDelayed(dismissTipsTask, delayMs);
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so the task cannot run against a destroyed fragment,
        // and the popup is dismissed so its window does not outlive the view.
        getHandler().removeCallbacks(dismissTipsTask);
        if (null != publishLossPopup && publishLossPopup.isShowing()) {
            publishLossPopup.dismiss();
        }
        super.onDestroy();
    }

    private void reportLossNotify() {
        StatisticApi statisticModel = CoreManager.getCore(StatisticApi.class);
        statisticModel.reportLiveAction(CoreManager.getAuthCore().getUserId(), "51803", "0001");
    }
}
