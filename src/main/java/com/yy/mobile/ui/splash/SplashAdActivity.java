/*
 * Shows a full-screen splash ad with a five-second countdown; the image path, link URL and ad
 * label come from intent extras. The countdown runs on the activity's handler only while the
 * activity is resumed. When it reaches zero or the user taps skip, logged-in users go to the
 * camera preview and everyone else goes to the main activity. Tapping the ad image, which is
 * clickable only when a link was supplied, opens that link instead. Both taps report a statistic
 * with the ad label, and Back presses are swallowed.
 */
package com.yy.mobile.ui.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.AppLaunchTimecost;
import com.garvato.core.statistic.StatisticApi;

public class SplashAdActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_IMG_PATH = "EXTRA_IMG_PATH";
    public static final String EXTRA_LINK_URL = "EXTRA_LINK_URL";
    public static final String EXTRA_AD_LABEL = "EXTRA_AD_LABEL";


    public static final int DEFAULT_COUNT_DOWN = 5;
    /**
     * Seconds left on the countdown; startCountDown resets it to DEFAULT_COUNT_DOWN on every
     * resume.
     */
    private int count = DEFAULT_COUNT_DOWN;
    private TextView countDownText;
    private View countDownLayout;
    private RecycleImageView adImageView;
    private String linkUrl;
    private String adLabel;

    /**
     * Runs once per second, showing 4, 3, 2, 1 and then 0 when starting from 5. On reaching 0
     * after five ticks it stops rescheduling and leaves the splash.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            count--;
            countDownText.setText(String.valueOf(count));
            if (count > 0) {
                getHandler().postDelayed(countDownRunnable, 1000);
            } else {
                enterMainOrLogin();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        initViews();
        setListener();
        init();
    }

    private void initViews() {
        countDownText = (TextView) findViewById(R.id.tv_splash_ad_count_down);
        countDownLayout = findViewById(R.id.layout_splash_ad_count);
        adImageView = (RecycleImageView) findViewById(R.id.iv_splash_ad_bg);
    }

    private void setListener() {
        if (countDownLayout != null) {
            countDownLayout.setOnClickListener(this);
        }
    }

    private void init() {
        String imgPath = getIntent().getStringExtra(EXTRA_IMG_PATH);
        adLabel = getIntent().getStringExtra(EXTRA_AD_LABEL);
        linkUrl = getIntent().getStringExtra(EXTRA_LINK_URL);

        if (!StringUtils.isEmpty(imgPath)) {
            // The transparent drawable is used as the placeholder while the image loads.
            ImageLoader.getInstance().loadImage(imgPath, adImageView, DecodeOptions.getFullSizeRgb565Options(), com.ixnofen.R.drawable.transparent);
        }

        // The image is clickable only when a link exists, though onClick checks again for an empty
        // link before opening it.
        if (!StringUtils.isEmpty(linkUrl) && adImageView != null) {
            adImageView.setOnClickListener(this);

        }
    }

    private void startCountDown() {
        count = DEFAULT_COUNT_DOWN;
        getHandler().postDelayed(countDownRunnable, 1000);
    }

    private void enterMainOrLogin() {
        // Any exception while choosing or starting the next screen is only logged, and finish in
        // the finally block still closes the splash on every path.
        try {
            if (CoreManager.getAuthCore().isLogined()) {
                NavigationUtils.toCameraPerviewActivity(SplashAdActivity.this);
            } else {
                NavigationUtils.toMainActivity(SplashAdActivity.this);
            }
        } catch (Exception e) {
            MLogger.error(SplashAdActivity.this, "startMainTask error:" + e);
        } finally {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the countdown from the full value rather than continuing from where
        // it paused.
        countDownText.setText(String.valueOf(DEFAULT_COUNT_DOWN));
        countDownLayout.setVisibility(View.VISIBLE);
        startCountDown();

        // Ends the app-launch timing task once the ad is on screen.
        StatTaskScheduler.getInstance().get(AppLaunchTimecost.class).end();
    }

    @Override
    protected void onPause() {
        super.onPause();
        countDownText.setText(String.valueOf(DEFAULT_COUNT_DOWN));
        countDownLayout.setVisibility(View.GONE);
        // Removing the pending tick freezes the countdown while paused, so the app does not
        // navigate away in the background.
        getHandler().removeCallbacks(countDownRunnable);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the ad is shown.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_splash_ad_count :
                // Cancels the pending tick first, so the countdown cannot call enterMainOrLogin a
                // second time after a skip.
                getHandler().removeCallbacks(countDownRunnable);
                // Skip taps are reported as action 1303 and image taps as 1302, each with the
                // current user id and the ad label.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "1303", adLabel);
                enterMainOrLogin();
                break;
            case R.id.iv_splash_ad_bg :
                getHandler().removeCallbacks(countDownRunnable);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "1302", adLabel);

                if (com.garvato.core.utils.StringUtils.isEmpty(linkUrl)) {
                    enterMainOrLogin();
                } else {
                    MLogger.info(SplashAdActivity.this, "[dev][Splashad]linkUrl=" + linkUrl);
                    // Opening the link replaces the normal next screen, and the activity finishes
                    // without going through enterMainOrLogin.
                    NavigationUtils.openLink(SplashAdActivity.this, linkUrl);
                    finish();
                }
                break;
        }
    }
}
