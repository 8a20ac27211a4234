/*
 * Keeps a retry count per key and either reschedules the given runnable after 6 s or, once a key
 * has been retried 5 times, posts a final event to the YYHandler. The final event depends on
 * network state and on the request and error codes. Finished results are relayed to the listener
 * by posting onto mHandler's thread. setYYHandler must be called before any key reaches the
 * give-up path, because sendMessage dereferences yyHandler.
 */
package com.garvato.core.logupload;

import android.os.Handler;
import android.os.Message;

import com.duowan.mobile.YYApp;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class UploadRetryManager implements UploadRetryPolicy {

    private static final String TAG = UploadRetryManager.class.getSimpleName();
    /**
     * Counts only grow here and are never cleared, so a key that gave up gives up again on every
     * later call; getRetryCounts exposes this same map.
     */
    private Map<String, Integer> retryCounts = new HashMap<>();
    private final int MAX_RETRY = 5;
    private final int RETRY_DELAY_MS = 6000;
    private YYHandler yyHandler;
    private UploadCallback listener;
    private Handler mHandler;

    public UploadRetryManager(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setYYHandler(YYHandler yyHandler) {
        this.yyHandler = yyHandler;
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public Map<String, Integer> getRetryCounts() {
        return retryCounts;
    }

    public boolean sendMessage(int event, Object... obj) {
        if (yyHandler.canHandleMessage(event)) {
            Message msg = yyHandler.obtainMessage();
            msg.what = event;
            msg.obj = obj;
            yyHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    @Override
    public void retryUpload(int requestCode, int errorCode, String message, boolean isFeedBack, String retryKey, Runnable mRetryRunnable) {
        int count;
        // A key with no entry counts as zero retries so far.
        if (retryCounts.get(retryKey) == null) {
            count = 0;
        } else {
            count = retryCounts.get(retryKey);
        }
        // Stored counts 0 to 4 schedule a retry and become 1 to 5; at a stored 5 the next call
        // gives up, so each key's runnable is scheduled at most 5 times.
        if (count < MAX_RETRY) {
            count++;
            retryCounts.put(retryKey, count);
            ScheduledTaskExecutor.getInstance().postDelayed(mRetryRunnable, RETRY_DELAY_MS);
        } else {
            // When the network is unavailable, error code -12 replaces the caller's code in the -6
            // event.
            if (!NetworkUtils.isNetworkAvailable(YYApp.context)) {
                sendMessage(-6, requestCode, -12, message, isFeedBack);
            } else {
                // Request code 12 with 400 or 507, or 10 with 400, ends with event 6 and no
                // arguments; every other failure sends -6 with the details.
                if (requestCode == 12 && (errorCode == 400 || errorCode == 507)) {
                    sendMessage(6);
                } else if (requestCode == 10 && errorCode == 400) {
                    sendMessage(6);
                } else {
                    sendMessage(-6, requestCode, errorCode, message, isFeedBack);
                }
            }
        }
    }

    @Override
    public void notifyResult(final UploadResponseResult result) {
        // The listener is cast to UploadTask.UploadFinishListener and called on mHandler's thread,
        // so the result arrives asynchronously after this returns.
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((UploadTask.UploadFinishListener) listener).onUploadFinished(result);
                }
            });
        }
    }
}
