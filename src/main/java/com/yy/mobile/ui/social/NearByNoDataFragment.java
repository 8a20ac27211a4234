/*
 * A placeholder screen that shows optional tip text, an icon and a button, each chosen by resource
 * ID. The IDs come from newInstance arguments or from saved state and are saved again on every
 * save. A tap anywhere on the view first checks the network: with no network it shows the
 * no-network status, otherwise it forwards to the inherited status click listener.
 */
package com.yy.mobile.ui.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.common.AbsStatusFragment;
import com.yy.mobile.util.NetworkUtils;

/**
 * 附近页面没有数据时使用的界面
 */
public class NearByNoDataFragment extends AbsStatusFragment {

    /**
     * Resource IDs where 0 means not supplied; each is used only when positive.
     */
    private int tipResId, drawableResId, btnResId;
    public static final String TIP_PARAM_KEY = "TIP_PARAM";
    public static final String DRAWABLE_PARAM_KEY = "DRAWABLE_PARAM";
    public static final String BTN_PARAM_KEY = "BTN_PARAM";
    /**
     * The network check comes first, so statusClickListener is never called while offline.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showNoNetwork();
                return;
            }

            if (statusClickListener != null) {
                statusClickListener.onClick(v);
            }
        }
    };
    /**
     * Parameter order is drawable, tip, button, which differs from the order the keys are written
     * in.
     */
    public static NearByNoDataFragment newInstance(int drawableRes, int tipRes, int btnRes) {
        Bundle bundle = new Bundle();
        bundle.putInt(TIP_PARAM_KEY, tipRes);
        bundle.putInt(DRAWABLE_PARAM_KEY, drawableRes);
        bundle.putInt(BTN_PARAM_KEY, btnRes);
        NearByNoDataFragment nearByNoDataFragment = new NearByNoDataFragment();
        nearByNoDataFragment.setArguments(bundle);
        return nearByNoDataFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_no_data_near_by, container, false);
        // The listener is on the root view, so a tap anywhere on the screen triggers it.
        view.setOnClickListener(clickListener);

        // Saved state wins over the arguments; any missing key defaults to 0 and its element is
        // skipped below.
        if (savedInstanceState != null) {
            tipResId = savedInstanceState.getInt(TIP_PARAM_KEY, 0);
            drawableResId = savedInstanceState.getInt(DRAWABLE_PARAM_KEY, 0);
            btnResId = savedInstanceState.getInt(BTN_PARAM_KEY, 0);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                tipResId = bundle.getInt(TIP_PARAM_KEY, 0);
                drawableResId = bundle.getInt(DRAWABLE_PARAM_KEY, 0);
                btnResId = bundle.getInt(BTN_PARAM_KEY, 0);
            }
        }

        if (tipResId > 0) {
            TextView nearByNoDataTxtTv = (TextView) view.findViewById(R.id.near_by_no_data_txt);
            if (nearByNoDataTxtTv != null) {
                nearByNoDataTxtTv.setText(getResources().getString(tipResId));
            }
        }

        // The image is both loaded through ImageLoader and set straight from resources.
        if (drawableResId > 0) {
            RecycleImageView nearByNoDataRiv = (RecycleImageView) view.findViewById(R.id.near_by_no_data_icon);
            if (nearByNoDataRiv != null) {
                ImageLoader.getInstance().loadImage(drawableResId, nearByNoDataRiv, DecodeOptions.getFullSizeRgb565Options());
                nearByNoDataRiv.setImageDrawable(getResources().getDrawable(drawableResId));
            }
        }

        // With btnRes 0 the button is set to GONE instead of showing empty text.
        TextView nearByNoDataBtnTv = (TextView) view.findViewById(R.id.near_by_no_data_btn);
        if (nearByNoDataBtnTv != null) {
            if (btnResId > 0) {
                nearByNoDataBtnTv.setText(getResources().getString(btnResId));
            } else {
                nearByNoDataBtnTv.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TIP_PARAM_KEY, tipResId);
        outState.putInt(DRAWABLE_PARAM_KEY, drawableResId);
        outState.putInt(BTN_PARAM_KEY, btnResId);
    }
}
