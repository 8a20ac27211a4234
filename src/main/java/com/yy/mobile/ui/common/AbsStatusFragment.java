package com.yy.mobile.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * A status page (loading, reload, no data, network error...) that a screen puts into its
 * R.id.status_layout container. A tap on the page goes to the click listener the screen handed in,
 * under whichever setter name the screen uses.
 */
public abstract class AbsStatusFragment extends Fragment implements ButtonClickListenerSetter {

    protected View.OnClickListener statusClickListener;
    protected View.OnClickListener loadListener;

    @Override
    public void setOnButtonClickListener(View.OnClickListener listener) {
        statusClickListener = listener;
        loadListener = listener;
    }

    public void setListener(View.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }

    public void setLoadListener(View.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }

    public void setNoMobileLiveDataListener(View.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }

    /**
     * Puts the network error page in this page's place, in the same container and under the same
     * tag, with the same click listener.
     */
    public void showNetworkErr() {
        FragmentManager manager = getFragmentManager();
        if (manager == null || getView() == null || !(getView().getParent() instanceof View)) {
            return;
        }
        NetworkErrorFragment errorFragment = NetworkErrorFragment.newInstance();
        errorFragment.setOnButtonClickListener(statusClickListener);
        manager.beginTransaction().replace(((View) getView().getParent()).getId(), errorFragment, getTag())
                .commitAllowingStateLoss();
    }

    public void showNetworkError() {
        showNetworkErr();
    }

    public void showNoNetwork() {
        showNetworkErr();
    }

    public void onNetworkUnavailable() {
        showNetworkErr();
    }
}
