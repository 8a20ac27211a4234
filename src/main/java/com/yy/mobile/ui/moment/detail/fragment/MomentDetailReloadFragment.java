/*
 * Shows a load-failure screen sized to fill the space left between the top header, the tab bar and
 * the bottom bar of the moment detail page. A tap first checks that the activity is still alive.
 * It then either reports that no network is available or passes the click to the loadListener
 * supplied to this status fragment.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.common.AbsStatusFragment;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.NetworkUtils;
import com.ixnofen.R;

/**
 * 加载失败
 */
public class MomentDetailReloadFragment extends AbsStatusFragment {

    /**
     * Clicks are ignored once the activity is gone or finishing. With no network,
     * onNetworkUnavailable runs instead of the retry listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkActivityValid()) {
                boolean isNetworkAvaliable = NetworkUtils.isNetworkAvailable(getActivity());
                if (!isNetworkAvaliable) {
                    onNetworkUnavailable();
                } else {
                    if (loadListener != null) {
                        loadListener.onClick(v);
                    }
                }
            }
        }
    };

    public static MomentDetailReloadFragment newInstance() {
        MomentDetailReloadFragment fragment = new MomentDetailReloadFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).    inflate(R.layout.fragment_reload,
                container, false);
        Rect frame = new Rect();
        // Uses the activity's decor view to read the visible display frame.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The params exist only because the layout was inflated against a non-null container. With
        // attachToRoot false, inflate still sets layout params taken from that parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: a visible frame from 0 to 1920, with a bottom bar of 150, a header of 144 and a
        // tab bar of 120, gives a height of 1506 px.
        params.height = (int) (frame.bottom - frame.top - getResources().getDimension(com.duowan.mobile.R.dimen.moment_detail_bottom_layout_height)
                - getResources().getDimension(R.dimen.top_header_height) - getResources().getDimension(com.duowan.mobile.R.dimen.moment_detail_tab_heigth));
        view.setLayoutParams(params);
        view.setOnClickListener(clickListener);

        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean checkActivityValid() {
        if (getActivity() == null) {
            MLogger.warn(this, "Fragment " + this + " not attached to Activity");
        } else if (getActivity().isFinishing()) {
            MLogger.warn(this, "activity is finishing");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            MLogger.warn(this, "activity is isDestroyed");
        } else {
            return true;
        }
        return false;
    }

}
