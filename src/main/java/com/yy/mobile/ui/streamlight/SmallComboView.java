/*
 * A self-contained countdown button. On creation it inflates its layout, starts a countdown from
 * 30 that drops by one every 100 ms on the main looper, and tells IGiftComboClient listeners it is
 * active. Each press, or a call to resetCountdown, puts the count back to 30 and restarts the loop
 * if it had ended. When the count reaches 0 the view tears itself down through onDestroy and
 * broadcasts onComboFinish, which SmallComboController uses to release held tips.
 */
package com.yy.mobile.ui.streamlight;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.SafeHandler;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftComboType;
import com.garvato.core.gift.IGiftComboClient;

/**
 * 礼物倒计时显示控制器
 */
public class SmallComboView extends RelativeLayout {

    private Context mContext;
    private View comboLayout;
    private TextView firstCountText;
    private TextView secondCountText;
    private Button pressButton;


    /**
     * Drops in steps of 100 ms, so a full run from 30 lasts about 3.1 s: the first tick runs at
     * 100 ms, the thirtieth brings it to 0 at 3000 ms, and the run at 3100 ms ends it.
     */
    private int countdown = 30;

    private SafeHandler handler;

    /**
     * False from the first startCountdown or reset until onDestroy; SmallComboController.isIdle
     * reads it.
     */
    public boolean idle = true;

    /**
     * Set once the countdown has started in initView and cleared by onDestroy when the view leaves
     * a parent; SmallComboController.show requires it.
     */
    public boolean initialized = false;


    private OnClickListener clickListener;


    public SmallComboView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SmallComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Bound to the main looper so countdown ticks run on the UI thread whichever thread builds
        // the view.
        handler = new SafeHandler(Looper.getMainLooper());
        LayoutParams rparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        comboLayout = LayoutInflater.from(mContext).inflate(R.layout.giftstreamlight_small_combo_layout, null);
        comboLayout.setLayoutParams(rparams);
        addView(comboLayout);

        firstCountText = (TextView)comboLayout.findViewById(R.id.timeCount1);
        secondCountText = (TextView)comboLayout.findViewById(R.id.timeCount2);
        pressButton = (Button)comboLayout.findViewById(R.id.small_combo_btn);
        pressButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A count at 0 means the loop has stopped, so it is restarted; while it still
                    // runs, only the number is reset and the pending tick carries on.
                    if(countdown <= 0) {
                        startCountdown();
                    }
                    resetCountdownViews();
                    pressButton.setBackgroundResource(R.drawable.smallcombo_press);
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    pressButton.setBackgroundResource(R.drawable.smallcombo_normal);
                }
                // Returning false leaves the event unconsumed, so the button still performs its
                // click and a listener from setClickListener fires.
                return false;
            }
        });

        startCountdown();

        initialized = true;
        //notify giftcombo component.
        CoreManager.notifyClients(IGiftComboClient.class,
                "onGiftComboTypeState", true, GiftComboType.SMALL);
    }

    /**
     * 允许外部重置combo状态
     */
    public void resetCountdown() {
        // Same rule as a press: restart only a stopped loop, then refill the count to 30.
        if(countdown <= 0) {
            startCountdown();
        }
        resetCountdownViews();
    }

    /**
     * 调整按钮监听事件
     */
    public void setClickListener(OnClickListener clickListener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if(pressButton == null || clickListener == null)
            return;
        this.clickListener = clickListener;
        pressButton.setOnClickListener(this.clickListener);
    }

    /**
     * 重新设置倒计时数字
     */
    private void resetCountdownViews() {
        countdown =30;
        firstCountText.setText(String.valueOf(countdown));
        secondCountText.setText(String.valueOf(countdown));
        idle = false;
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        idle = false;
        long delay = 100;//0.1sec delay time;
        // Removing first keeps a single tick chain, so calling this twice does not double the
        // countdown speed.
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, delay);
    }

    /**
     * 重置状态
     */
    public void onDestroy() {
        // Both pending runnables are stopped before hiding so no tick or text update runs on a
        // removed view.
        handler.removeCallbacks(countdownRunnable);
        removeCallbacks(refreshRunnable);
        pressButton.setEnabled(false);
        clickListener = null;
        idle = true;
        setVisibility(GONE);
        ViewGroup parentGroup = (ViewGroup)getParent();
        // The inactive notice and the initialized reset happen only when the view still had a
        // parent, so a second onDestroy sends nothing.
        if(parentGroup != null) {
            parentGroup.removeView(this);
            initialized = false;
            //notify giftcombo component.
            CoreManager.notifyClients(IGiftComboClient.class,
                    "onGiftComboTypeState", false, GiftComboType.SMALL);
        }

    }

    /**
     * 主线程更新UI
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted through the view's own queue after each tick, so the texts show the count as
            // it stands when this runs.
            firstCountText.setText(String.valueOf(countdown));
            secondCountText.setText(String.valueOf(countdown));
        }
    };

    /**
     * 倒计时需要用到的Runnable
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // At 0 the view destroys itself before broadcasting onComboFinish, so listeners find
            // it already detached.
            if (countdown > 0) {
                countdown--;
                post(refreshRunnable);
                handler.postDelayed(countdownRunnable, 100);//循环
            } else {
                onDestroy();
                CoreManager.notifyClients(IGiftComboClient.class, "onComboFinish");
            }
        }
    };

}
