/*
 * Hosts a SubscribeFragment for the user id passed in the EXTRA_UID intent extra. onCreate reads
 * the id, looks up a fragment under a fixed tag so that a restored one is reused, creates one with
 * SubscribeFragment.instance otherwise, and places it in R.id.container. commitAllowingStateLoss
 * lets the transaction run even after the activity's state has been saved.
 */
package com.yy.mobile.ui.profile.subscribe;

import android.content.Intent;
import android.os.Bundle;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.log.MLogger;

public class SubscribeActivity extends BaseActivity {
    static final String SUBSCRIBE_FRAGMENT_TAG = "tag_subscribe_fragment";
    public static final String EXTRA_UID = "extra_uid";
    
    private long mUid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 0 when the extra is missing.
            mUid = intent.getLongExtra(EXTRA_UID, 0);
        }
        
        MLogger.debug(this, "[devA] SubscribeActivity onCreate");
        
        SubscribeFragment fragment  = (SubscribeFragment) getSupportFragmentManager().findFragmentByTag(SUBSCRIBE_FRAGMENT_TAG);
        if (null == fragment) {
            fragment = SubscribeFragment.instance(mUid, 0);
        }
        
        // Uses the same tag as the lookup above, so a later recreation finds this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,  fragment, SUBSCRIBE_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    
    
}
