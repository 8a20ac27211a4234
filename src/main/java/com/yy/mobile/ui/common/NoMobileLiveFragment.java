/*
 * Shows a single empty-state picture as a fragment where a tap anywhere retries. onCreateView
 * picks the picture id from saved state, then arguments, then a default, and makes the whole root
 * view clickable. The retry listener first checks the network and either shows the network error
 * or forwards the click to the inherited statusClickListener.
 */
package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.baseapi.R;

public class NoMobileLiveFragment extends AbsStatusFragment {

    private static final String DRAWABLE_PARAM_KEY = "DRAWABLE_PARAM";

    private int drawableId;

    public NoMobileLiveFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sets no arguments, so onCreateView finds no bundle and uses the default picture.
     */
    public static NoMobileLiveFragment newInstance() {
        NoMobileLiveFragment nowifiFragment = new NoMobileLiveFragment();
        return nowifiFragment;
    }

    /**
     * Without network it calls showNetworkErr and stops; otherwise the click goes to
     * statusClickListener if one is set, so with a null listener the tap does nothing.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showNetworkErr();
                return;
            }

            if (statusClickListener != null) {
                statusClickListener.onClick(v);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nomobile_data, container, false);
        // Binding the retry listener to the root makes a tap anywhere on the view a retry.
        root.setOnClickListener(retryListener);

        // This class does not write DRAWABLE_PARAM_KEY in onSaveInstanceState, so unless a
        // superclass does, this read returns the default.
        if (savedInstanceState != null) {
            drawableId = savedInstanceState.getInt(DRAWABLE_PARAM_KEY, R.drawable.icon_no_mobilelive_data);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                drawableId = bundle.getInt(DRAWABLE_PARAM_KEY, R.drawable.icon_no_mobilelive_data);
            } else {
                drawableId = R.drawable.icon_no_mobilelive_data;
            }
        }

        if (drawableId <= 0) {
            drawableId = R.drawable.icon_no_mobilelive_data;
        }
        // There is no null check here: the layout must contain no_data_icon.
        RecycleImageView imageView = (RecycleImageView) root.findViewById(R.id.no_data_icon);
        ImageLoader.getInstance().loadResource(drawableId, imageView, DecodeOptions.getFullSizeRgb565Options());
        imageView.setImageDrawable(getResources().getDrawable(drawableId));

        return root;
    }
}
