/*
 * Shows a message and arms a main-thread timer on show that dismisses the dialog after
 * timeoutMillis. dismiss cancels the timer, so it never fires after a manual close.
 */
package com.yy.mobile.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.garvato.baseapi.R;

/**
 * A waiting dialog with a spinner and a message. It closes itself when the given time runs out,
 * so a request that never answers does not leave it up.
 */
public class LoadingDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long timeoutMillis;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };

    public LoadingDialog(Context context, String message, long timeoutMillis) {
        super(context);
        this.timeoutMillis = timeoutMillis;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.loading_message)).setText(message);
    }

    @Override
    public void show() {
        super.show();
        // Each show restarts the countdown instead of adding a second one; a timeout of 0 or less
        // leaves the dialog up until it is dismissed.
        handler.removeCallbacks(timeout);
        if (timeoutMillis > 0) {
            handler.postDelayed(timeout, timeoutMillis);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeout);
        // Guarded so that the timeout or repeated hide calls on a closed dialog do nothing more.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }
}
