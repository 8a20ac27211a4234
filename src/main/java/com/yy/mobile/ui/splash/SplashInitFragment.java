/*
 * Shows a loading screen whose progress rises from 0 to 100 while the app initializes, then tells
 * a listener when it is done. After a 300 ms delay, a runnable on the main-thread handler raises
 * progress by one every 50 ms and updates the bar and the label. At 99 it goes on only if the
 * listener's canEndLoading returns true; otherwise the owner must call isLoadingEnded to jump
 * straight to 100. Reaching 100 in updateProgress is what fires onLoadingFinished.
 */
package com.yy.mobile.ui.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.util.log.MLogger;

public class SplashInitFragment extends Fragment {

    private static final String TAG = "SplashInitFragment";

    private static final int MAX_PROGRESS = 100;

    protected ProgressBar progressBar;
    protected TextView loadingText;

    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Runnable loadingRunnable;
    protected LoadingListener loadingListener;
    /**
     * Current percentage from 0 to 100. It also marks whether loading has started, since onResume
     * starts loading only while it is still 0.
     */
    protected int progress = 0;

    public static SplashInitFragment newInstance() {
        SplashInitFragment fragment = new SplashInitFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_app_loading, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_app_loading);
        loadingText = (TextView) view.findViewById(R.id.tv_app_loading);
        progressBar.setMax(MAX_PROGRESS);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progress == 0) {
            startLoading();
        }
    }

    private void startLoading() {
        MLogger.info(TAG, "start loading");
        updateProgress(0);

        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                scheduleProgress(this);
            }
        };
        // Each run k fires at 300 + 50k ms and shows k, so with no waiting the bar shows 99 at
        // about 5250 ms.
        handler.postDelayed(loadingRunnable, 300);
    }

    public boolean isLoadingEnded() {
        // Returns true when the fragment is detached or hidden, and loading is then treated as
        // already over. Otherwise it cancels the ticking, forces progress to 100, which fires
        // onLoadingFinished, and returns false.
        boolean isLoadingEnded = (!isAdded()) || isHidden();
        MLogger.info(TAG, "end loading, is hidden: %b", isLoadingEnded);

        if (!isLoadingEnded) {
            handler.removeCallbacks(loadingRunnable);
            updateProgress(MAX_PROGRESS);
        }

        return isLoadingEnded;
    }

    private void updateProgress(int progress) {
        this.progress = progress;

        // The stored value changes even when the fragment is detached, but views and string
        // resources are touched only while it is attached.
        if (isAdded()) {
            if (null != progressBar) {
                progressBar.setProgress(progress);
            }
            if (null != loadingText) {
                loadingText.setText(getString(R.string.splash_init_loading_format, progress));
            }
        }

        // Fires on every call with 100, whether the value was reached by ticking or forced by
        // isLoadingEnded.
        if (progress == 100) {
            MLogger.info(TAG, "end loading with max process");
            if (loadingListener != null) {
                loadingListener.onLoadingFinished();
            }
        }
    }

    private void scheduleProgress(Runnable runnable) {
        // Shows the current value before incrementing, so each run displays the number reached by
        // the previous one.
        updateProgress(this.progress);

        switch (this.progress) {
            // At 99 the runnable is rescheduled only if the listener allows ending. With no
            // listener or a false answer, progress stays at 99 until isLoadingEnded is called.
            case MAX_PROGRESS - 1:
                if (loadingListener != null && loadingListener.canEndLoading()) {
                    MLogger.info(TAG, "can to end");
                    this.progress++;
                    handler.postDelayed(runnable, 50);
                } else {
                    MLogger.info(TAG, "waiting");
                }
                break;
            // Once 100 has been shown, nothing more is scheduled.
            case MAX_PROGRESS:
                break;
            default:
                // Every value below 99 advances by one and schedules the next run 50 ms later.
                this.progress++;
                handler.postDelayed(runnable, 50);
        }
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable does not run after the fragment is destroyed.
        handler.removeCallbacks(loadingRunnable);
    }

    interface LoadingListener {
        /**
         * 大闪LOADING结束回调
         */
        public void onLoadingFinished();

        /**
         * 是否能够满足条件，结束LOADING
         */
        public boolean canEndLoading();
    }
}
