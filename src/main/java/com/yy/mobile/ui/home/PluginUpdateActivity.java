/*
 * Shows a waiting screen while a plugin update check runs, and closes it when the check finishes
 * or after three seconds, whichever comes first. onCreate marks the update check as pending, asks
 * the update core to check if it is ready, and starts the timer. onUpdateRequestCompleted and
 * onDestroy both cancel the timer, so it can only close an activity that is still waiting.
 */
package com.yy.mobile.ui.home;

import android.os.Bundle;

import com.duowan.mobile.R;
import com.yy.mobile.ui.setting.UpdateActivity;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.updateversion.UpdateCheckCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 在有插件需要更新时，启动的Activity
 */
public class PluginUpdateActivity extends UpdateActivity {
    private static final String TAG = "PluginUpdateActivity";
    private static final int TIMEOUT_SECONDS = 3;
    /**
     * Holds the running timer, or null before the first start.
     */
    private Disposable timeoutDisposable = null;

    private void cancelTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
    }

    private void startTimeout() {
        // Cancels any earlier timer first so at most one can fire finish.
        cancelTimeout();
        // The timer emits on a background scheduler, and observeOn moves the finish call onto the
        // main thread.
        timeoutDisposable = io.reactivex.Observable.timer(TIMEOUT_SECONDS, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(@NonNull Long along) {
                    MLogger.info(TAG, "time out to finish");
                    PluginUpdateActivity.this.finish();
                }
            });
    }

    @Override
    public void onUpdateRequestCompleted(boolean needFinish) {
        MLogger.info(TAG, "onUpdateRequestCompleted needFinish = " + needFinish);
        cancelTimeout();
        // With needFinish false the screen stays open with no timer left, so nothing closes it
        // automatically.
        if (needFinish) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreated");
        setContentView(R.layout.layout_for_plugin_update);
        CoreManager.getCore(UpdateCheckCore.class).setCheckPending(true);
        CoreManager.getCore(UpdateCheckCore.class).checkUpdateIfReady();
        startTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending timer from calling finish on an activity that is already
        // destroyed.
        cancelTimeout();
    }
}
