/*
 * Hosts a song-choosing seat view that is supplied through Small actions. When the view is
 * created, it inflates a container and asks Small to start the SONG_CHOOSE_SEAT_VIEW_LIVE action
 * inside it. Orientation changes and destruction are later forwarded as further intents on the
 * same action, each naming the lifecycle call under VIEW_LIFE_FUNCTION_NAME_KET. Every intent
 * carries the stored type under SONG_CHOOSE_SEAT_LIVE_TYPE inside a VIEW_LIFE_FUNCTION_PARAMS
 * bundle, so the receiver can tell the instances apart.
 */
package com.yy.mobile.ui.songchoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.android.small.Small;
import com.yy.mobile.ui.utils.BaseViewFragment;

public class SongChooseFragment extends BaseViewFragment {
    public static final String ACTION_SEAT_VIEW = "SONG_CHOOSE_SEAT_VIEW_LIVE";
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    /**
     * Set only by the constructor and sent unchanged with every intent, so the started view and
     * its later lifecycle calls carry the same type.
     */
    private int mType = 0;

    public SongChooseFragment(int type) {
        mType = type;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The layout is inflated into viewGroup, and the result is passed on as the container the
        // seat view is started in.
        ViewGroup rootView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mobile_live_song_choose, viewGroup);
        startSeatAction(ACTION_SEAT_VIEW, getActivity(), savedInstanceState, rootView, mType);
        return rootView;
    }

    @Override
    public void notifyOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // Forwards the new orientation to the started view as an onOrientationChanged call
        // carrying the landscape flag.
        sendOrientationChanged(ACTION_SEAT_VIEW, isLandscape, mType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notifyDestroy(ACTION_SEAT_VIEW, mType);
    }

    /**
     * Nothing is started while the fragment has no Activity. Saved state is forwarded under
     * SAVED_INSTANCE_STATE only when it exists.
     */
    private void startSeatAction(String action, Activity activity, Bundle bundle, ViewGroup container, int type) {
        if (activity != null) {
            Intent intent = new Intent(action);
            if (bundle != null) {
                intent.putExtra("SAVED_INSTANCE_STATE", bundle);
            }
            Bundle functionParamsBundle = new Bundle();
            functionParamsBundle.putInt("SONG_CHOOSE_SEAT_LIVE_TYPE", type);
            intent.putExtra("VIEW_LIFE_FUNCTION_PARAMS", functionParamsBundle);
            Small.startAction(intent, activity, container);
        }
    }

    private void notifyDestroy(String action, int type) {
        Intent intent = new Intent(action);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onDestroy");
        Bundle bundle = new Bundle();
        bundle.putInt("SONG_CHOOSE_SEAT_LIVE_TYPE", type);
        intent.putExtra("VIEW_LIFE_FUNCTION_PARAMS", bundle);
        // Passes no Activity or container, since this intent only notifies the view that was
        // already started.
        Small.startAction(intent, null);
    }

    private void sendOrientationChanged(String action, boolean isLandscape, int type) {
        Intent intent = new Intent(action);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onOrientationChanged");
        Bundle bundle = new Bundle();
        bundle.putBoolean("ON_ORIENTATION_CHANGED_PARAMS_BOOLEAN", isLandscape);
        bundle.putInt("SONG_CHOOSE_SEAT_LIVE_TYPE", type);
        intent.putExtra("VIEW_LIFE_FUNCTION_PARAMS", bundle);
        Small.startAction(intent, null);
    }

}
