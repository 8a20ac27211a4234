/*
 * Shows the replay list of the user whose id comes from the launching intent and, when that id
 * belongs to the signed-in user, adds a title-bar control that moves the list fragment in and out
 * of delete mode. The activity and the fragment share one three-value delete state: the activity
 * sets it from its own title-bar clicks, and the fragment pushes changes back through updateState.
 * For the signed-in user it also queries the core for the live-record white-list and, when the
 * reply's UID matches that user, rebroadcasts the result to IReplayShowTipsClient listeners as
 * showReplayShowTips.
 */
package com.yy.mobile.ui.mobilelive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;

import java.util.Map;

/**
 * 个人回看列表
 */
public class MobileLivePersonalReplayActivity extends LiveBaseActivity implements MobileLivePersonalReplayFragment.DeleteStateListener {
    private long uid;
    private boolean isSelf;
    private SimpleTitleBar titleBar;
    private MobileLivePersonalReplayFragment replayFragment;
    /**
     * Last state applied to the title-bar views; it is assigned only when isSelf, so for other
     * users it stays null.
     */
    private State deleteState;

    /**
     * 删除按钮
     */
    private RecycleImageView deleteImage;
    private TextView deleteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_live_personal_replay);
        Intent intent = getIntent();
        // A missing extra yields 0, which counts as self only if getUserId() also returns 0.
        uid = intent.getLongExtra("mobile_live_personal_replay_uid", 0);
        isSelf = CoreManager.getAuthCore().getUserId() == uid;
        replayFragment = MobileLivePersonalReplayFragment.newInstance(uid);
        // The listener is set before the fragment is committed, so state changes reported by the
        // fragment always reach this activity.
        replayFragment.setmDeleteStateListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.mobile_live_personal_replay_list, replayFragment).commit();
        // 初始化头部
        initTitleBar();
        // This must run after initTitleBar, which assigns deleteImage and deleteText; for other
        // users those views stay null, and applyDeleteState then does nothing.
        applyDeleteState(State.HideState);
        if (isSelf) {
            MLogger.debug("yangnanqing", "activity query");
            CoreManager.getCore(MobileLiveCore.class).findLiveRecordWhite(uid, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * At most one control ends up visible: both are hidden first, then the icon is shown for
     * ShowDeleteState, the text for ShowCancelState, and neither for HideState.
     */
    private void applyDeleteState(State state) {
        if (isSelf) {
            deleteText.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
            switch (state) {
                case ShowDeleteState:
                    deleteImage.setVisibility(View.VISIBLE);
                    break;
                case ShowCancelState:
                    deleteText.setVisibility(View.VISIBLE);
                    break;
            }
            deleteState = state;
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(isSelf ? getString(R.string.my_live_replay) : getString(R.string.ta_live_replay));
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isSelf) {
            View rightView = getLayoutInflater().inflate(R.layout.xianchang_title_rightview, null);
            titleBar.setRightView(rightView);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click toggles between the two visible states; while in HideState nothing
                    // is shown and a click does nothing.
                    if (deleteState == State.ShowCancelState) {
                        replayFragment.cancelDelete();
                        applyDeleteState(State.ShowDeleteState);
                    } else if (deleteState == State.ShowDeleteState) {
                        replayFragment.startDelete();
                        applyDeleteState(State.ShowCancelState);
                    }
                }
            });
            deleteImage = (RecycleImageView) rightView.findViewById(R.id.title_rightView_imgdel);
            deleteText = (TextView) rightView.findViewById(R.id.title_rightView_textdel);
        }
    }

    @Override
    public void updateState(State state) {
        applyDeleteState(state);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetFindLiveRecordWhiteResp4MobileRsp(long sSid, long state, Map<String, String> resultBody) {
        MLogger.debug("yangnanqing", "activity received");
        MLogger.debug("yangnanqing", uid + "");
        long uidFromQuery = uid;
        // A UID in the reply overrides the activity's uid, and without one the activity's uid is
        // used; a non-numeric UID makes parseLong throw.
        if (resultBody != null && resultBody.containsKey("UID")) {
            uidFromQuery = Long.parseLong(resultBody.get("UID").trim());
        }
        if (uidFromQuery == CoreManager.getAuthCore().getUserId()) {
            MLogger.debug("yangnanqing", " notifyClients  userUid = " + uidFromQuery);
            // The state == 1 result is passed as ifNoPermission, and the fragment turns its tips
            // on only when this value is false.
            CoreManager.notifyClients(IReplayShowTipsClient.class, "showReplayShowTips", new Object[]{state == 1});
        }
    }
}
