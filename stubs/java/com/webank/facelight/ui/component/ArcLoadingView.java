/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): its progress arc, a plain view that ends its loading after the given time. */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ArcLoadingView extends View {
    public interface OnLoadingEndListener {
        void onLoadingEnd();
    }

    private float progress;

    public ArcLoadingView(Context context) {
        super(context);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void finishLoading(long durationMs, final OnLoadingEndListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onLoadingEnd();
            }
        }, durationMs);
    }
}
