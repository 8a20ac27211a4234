/*
 * Shows a one-time-per-day popup tip that invites the viewer to send a gift, and reports when the
 * tip is shown or clicked and when the gift goes out. scheduleTip stores the target uid, context
 * and parent, then posts a delayed check. When it fires, the once-a-day preference is tested
 * again, the flag is cleared and the tip window is shown near the bottom of the parent. The window
 * closes after five seconds or on click, and the click sends the gift. One SafeHandler carries
 * both the pending tip and the auto-dismiss, so destroy cancels both.
 */
package com.yy.mobile.ui.truelove;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.Date;

public class TreasureTipHelper {

    private View tipView;
    private Handler handler = new SafeHandler();
    private String uid;
    private Context context;
    private ViewGroup parentGroup;
    private PopupWindow tipWindow;

    /**
     * The daily flag is tested again when the delay ends, not at scheduling time, so a tip that
     * another path showed meanwhile is not shown twice.
     */
    private Runnable showTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (shouldShowTip(uid))
                showTip();
        }
    };

    public TreasureTipHelper() {

    }

    /**
     * The key joins the logged-in user id, the target uid and today's date, for example "42:7 :
     * 2024-01-05", so each pair gets at most one tip per calendar day; a missing key defaults to
     * true.
     */
    public static boolean shouldShowTip(String uid) {
        Date date = new Date();
        String today = DateFormatUtil.getDateFormat("yyyy-MM-dd").format(date);
        String key = CoreManager.getAuthCore().getUserId() + ":" + uid + " : " + today;
        return CommonPrefs.getInstance().getBoolean(key, true);
    }

    /**
     * Only the last call's uid, context and parent are kept, but each call posts its own runnable,
     * so this runs after destroy as well; destroy removes every pending one.
     */
    public void scheduleTip(String uid, Context context, ViewGroup parentGroup, long delay) {
        this.uid = uid;
        this.context = context;
        this.parentGroup = parentGroup;
        handler.postDelayed(showTipRunnable, delay);
    }

    private void showTip() {
        Date date = new Date();
        String today = DateFormatUtil.getDateFormat("yyyy-MM-dd").format(date);
        // The key must be built exactly as in shouldShowTip, including the " : " before the date,
        // or the flag written here would never be read back.
        String key = CoreManager.getAuthCore().getUserId() + ":" + uid + " : " + today;
        // The flag is cleared before the view is inflated, so the tip counts as shown for today
        // even if showing it then fails.
        CommonPrefs.getInstance().putBoolean(key, false);
        this.tipView = LayoutInflater.from(context).inflate(R.layout.layout_treasure_open_tip, parentGroup, false);
        showTipWindow();
    }

    private void showTipWindow() {
        tipView.findViewById(R.id.giftD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0004");
                sendGift();
            }
        });

        // Fixed 285 x 55 dp window; the auto-dismiss below closes it five seconds after it opens.
        tipWindow = new PopupWindow(tipView, (int) ScreenUtils.dpToPx(285, context), (int) ScreenUtils.dpToPx(55, context));
        showTipAtBottom(parentGroup);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        }, 5000);
    }

    private void showTipAtBottom(View parentView) {
        int xoff = 0, yoff = 0;
        int orientation = context.getResources().getConfiguration().orientation;
        // Orientations other than landscape or portrait keep zero offsets, so the tip sits in the
        // parent's bottom-left corner.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            xoff = (int) ScreenUtils.dpToPx(183, context);
            yoff = (int) ScreenUtils.dpToPx(10, context);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            xoff = (int) ScreenUtils.dpToPx(37, context);
            yoff = (int) ScreenUtils.dpToPx(44, context);
        }
        tipWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, xoff, yoff);
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0003");
    }

    public void destroy() {
        if (tipWindow != null)
            tipWindow.dismiss();

        // Clears the pending show runnable and the five-second dismiss, so neither runs after the
        // tip is closed early.
        handler.removeCallbacksAndMessages(null);
    }

    private void sendGift() {
        // Closing the tip first stops the pending auto-dismiss from running again after the gift
        // is sent.
        destroy();
        CoreManager.getCore(IGiftCore.class).onGiftBroadcast(1003, CoreManager.getChannelController().getCurrentTopMicId(), 1, 1);
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0005");
    }
}
