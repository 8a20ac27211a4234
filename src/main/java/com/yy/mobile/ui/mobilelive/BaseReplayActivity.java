/*
 * Base activity for the replay screen: it logs its creation, runs the LiveBaseActivity setup and
 * then sets the replay component layout as its content view.
 */
package com.yy.mobile.ui.mobilelive;

import android.os.Bundle;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.util.log.MLogger;

public class BaseReplayActivity extends LiveBaseActivity {

    private String TAG = "BaseReplayActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MLogger.info(TAG,"dev BaseReplayActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_replay_component_structure);
    }

}
