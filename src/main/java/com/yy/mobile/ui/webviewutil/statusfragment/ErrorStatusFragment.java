/*
 * Shows a network-error view whose whole surface is clickable. A tap while offline shows a toast,
 * limited to one per CLICK_INTERVAL_MS. A tap while online is passed to the listener given to
 * setRetryListener. With no listener set, an online tap does nothing.
 */
package com.yy.mobile.ui.webviewutil.statusfragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.NetworkUtils;
import com.ixnofen.R;

public class ErrorStatusFragment extends Fragment {

    protected View.OnClickListener retryListener;
    private long lastClickTime;
    private long clickTime;
    private static final long CLICK_INTERVAL_MS = 2000;


    public static ErrorStatusFragment newInstance() {
        return new ErrorStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting on every view creation makes the first offline tap on a fresh view show the
        // toast, because the current time is far more than 2000 ms past zero.
        lastClickTime = 0;
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_network_error, container, false);
        rootView.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                // While offline, show the toast at most once per interval
                clickTime = System.currentTimeMillis();
                // The check is strictly greater-than. After a toast at t=1000, a tap at 3000 (2000
                // ms later) is suppressed and a tap at 3100 shows one, which moves lastClickTime
                // to 3100.
                if (clickTime - lastClickTime > CLICK_INTERVAL_MS) {
                    showNetworkUnavailableToast();
                    lastClickTime = clickTime;
                }
            } else {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        }
    };

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showNetworkUnavailableToast(){
        // The application context is used, so the toast does not depend on getActivity() still
        // returning an activity.
        Toast.makeText(AppConfig.getInstance().getAppContext(), "网络不可用", Toast.LENGTH_SHORT).show();
    }
}
