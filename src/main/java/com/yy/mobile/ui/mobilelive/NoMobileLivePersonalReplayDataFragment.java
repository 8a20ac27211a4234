/*
 * Empty-state screen for a user's replay list. It reads the uid and noSaveRecord flag from its
 * arguments and compares the uid with the logged-in user to pick the message. The own user also
 * gets a start-live button, which reports two statistics and opens the camera preview. Tapping
 * anywhere retries through loadListener, or shows a network error when offline.
 */
package com.yy.mobile.ui.mobilelive;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yy.mobile.ui.common.AbsStatusFragment;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.baseapi.R;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;

public class NoMobileLivePersonalReplayDataFragment extends AbsStatusFragment {
    private TextView emptyText;
    private long userId;

    private static final String UID_KEY = "UID";
    private static final String DRAWABLE_PARAM_KEY = "DRAWABLE_PARAP";
    private static final String NO_SAVE_RECORD_KEY = "NO_SAVE_RECORD";

    private int dataType;
    private boolean noSaveRecord;
    private boolean isSelf;

    public NoMobileLivePersonalReplayDataFragment() {
    }

    public static NoMobileLivePersonalReplayDataFragment newInstance(long uid, boolean noSaveRecord) {
        NoMobileLivePersonalReplayDataFragment fragment = new NoMobileLivePersonalReplayDataFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(UID_KEY, uid);
        bundle.putBoolean(NO_SAVE_RECORD_KEY, noSaveRecord);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_mobile_live_personal_replay_data, container, false);

        // Arguments are set only by newInstance; a fragment built through the empty constructor
        // has none here.
        Bundle bundle = getArguments();
        userId = bundle.getLong(UID_KEY);
        noSaveRecord = bundle.getBoolean(NO_SAVE_RECORD_KEY);
        view.setOnClickListener(rootClickListener);

        emptyText = (TextView) view.findViewById(R.id.text_mobile_live_personal_replay_no_data);

        isSelf = CoreManager.getAuthCore().getUserId() == userId;
        emptyText.setText("你这么有才气，快来开个直播吧");
        Button btn = (Button) view.findViewById(R.id.btn_mobile_live_personal_replay_no_data);
        btn.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // The start-live button is hidden while already broadcasting, even on the user's own page.
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            btn.setVisibility(View.GONE);
        }
        // Later texts override earlier ones: others get this text, and the user's own page with
        // noSaveRecord gets the share hint below.
        if (!isSelf) {
            emptyText.setText("TA还没有直播回放哦");
        }
        if (true == noSaveRecord && true == isSelf) {
            emptyText.setText("直播时分享即可保存回放");
            emptyText.setGravity(Gravity.CENTER);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "50207", "0009");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "52503", "0004");
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                        .toCameraPerviewActivity(getActivity(),
                                "live_entrance",
                                "6");
            }
        });
        return view;
    }


    /**
     * With the network up, the tap is forwarded to loadListener if one is set; otherwise nothing
     * happens.
     */
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showNetworkError();
            } else if (loadListener != null) {
                loadListener.onClick(v);
            }
        }
    };
}
