/*
 * Shows a one-time gift bubble per user and channel id. show stores the sid, name and container,
 * then posts a delayed task. When that task runs, it checks a CommonPrefs flag keyed "userId:sid"
 * and, if the flag is still true, clears it and builds the PopupWindow, so the bubble appears at
 * most once per key. The popup is anchored at the container's bottom-left with offsets that depend
 * on orientation. It is torn down by destroy after 15 seconds, on a button click, or by an outside
 * call.
 */
package com.yy.mobile.ui.truelove;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.ITrueLoveClient;

/**
 * 赠送礼物气泡
 */
public class TreasureSendGiftPopup {
    private PopupWindow popupWindow;
    private View popupView;
    private long sid;
    private String name;

    /**
     * One handler carries both the delayed show task and the 15-second hide task, so destroy
     * cancels both.
     */
    private Handler handler = new SafeHandler();
    private ViewGroup parentContainer;

    // 判断是否需要显示气泡
    public boolean shouldShow(long sid) {
        // User 12345 with sid 678 gives key "12345:678"; the default true means the bubble has not
        // been shown yet.
        String key = CoreManager.getAuthCore().getUserId() + ":" + sid;
        return CommonPrefs.getInstance().getBoolean(key, true);
    }

    /**
     * If this is called twice before the delay ends, both tasks run, but the second one finds the
     * flag already cleared by the first and does nothing.
     */
    public void show(long sid, ViewGroup container, long delayMillis, String name) {
        this.sid = sid;
        this.name = name;
        this.parentContainer = container;

        // 延时后触发显示气泡
        handler.postDelayed(dismissTask, delayMillis);
    }

    /**
     * Runs after the show delay and checks the flag again before building the popup.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (shouldShow(sid)) {
                createPopup();
            }
        }
    };

    // 创建popup
    private void createPopup() {
        String key = CoreManager.getAuthCore().getUserId() + ":" + sid;
        // The flag is cleared before inflation, so the bubble counts as shown even if displaying
        // it later fails.
        CommonPrefs.getInstance().putBoolean(key, false);
        LayoutInflater inflater = LayoutInflater.from(AppConfig.getInstance().getAppContext());
        // Inflated against parentContainer only for layout params; it is not attached to it.
        popupView = inflater.inflate(R.layout.layout_treasure_send_gift, parentContainer, false);

        setupPopup();
    }

    // 设置popup内容、监听器等
    private void setupPopup() {
        popupView.findViewById(R.id.dianliang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点亮按钮点击事件处理逻辑
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0002");
                // Notifies ITrueLoveClient listeners with "openTreasure", then tears the popup
                // down.
                openTreasure();
            }
        });

        TextView mental = (TextView) popupView.findViewById(R.id.mental);
        mental.setText(name);

        // Fixed size of 285x55 dp.
        popupWindow = new PopupWindow(popupView,
                (int)ScreenUtils.dpToPx(285, AppConfig.getInstance().getAppContext()),
                (int)ScreenUtils.dpToPx(55, AppConfig.getInstance().getAppContext()));

        showPopupAt(parentContainer);

        // 15秒后隐藏气泡
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        }, 15000);
    }

    // 显示popup并设置初始位置
    private void showPopupAt(View anchorView) {
        // Only landscape and portrait set offsets; any other orientation leaves x and y at 0.
        int orientation = AppConfig.getInstance().getAppContext().getResources().getConfiguration().orientation;
        int x = 0;
        int y = 0;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏布局
            x = (int)ScreenUtils.dpToPx(183, AppConfig.getInstance().getAppContext());
            y = (int)ScreenUtils.dpToPx(10, AppConfig.getInstance().getAppContext());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏布局
            x = (int)ScreenUtils.dpToPx(37, AppConfig.getInstance().getAppContext());
            y = (int)ScreenUtils.dpToPx(44, AppConfig.getInstance().getAppContext());
        }

        try{

            // With BOTTOM|LEFT, x and y are measured from the bottom-left corner. The exposure
            // report below runs only if this call does not throw.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, x, y);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51704", "0001");

        }catch (Throwable e){
            // Any failure is only logged, and the popup stays unshown.
            MLogger.debug(this, "catch:"+e);
        }

    }

    // 回收资源
    public void destroy() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        handler.removeCallbacks(dismissTask);
        // Passing null clears every pending task on this handler, including the 15-second hide.
        handler.removeCallbacksAndMessages(null);
        parentContainer = null;
        popupView = null;
    }

    private void openTreasure() {
        CoreManager.notifyClients(ITrueLoveClient.class, "openTreasure");
        destroy();
    }

}
