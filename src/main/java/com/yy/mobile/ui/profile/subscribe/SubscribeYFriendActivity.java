/*
 * Hosts SubscribeYFriendFragment for the uid in EXTRA_UID, or 0 when there is none. After
 * recreation it reuses the fragment found by tag, otherwise it builds a new one, then places it in
 * the container with a commit that allows state loss.
 */
package com.yy.mobile.ui.profile.subscribe;

import android.content.Intent;
import android.os.Bundle;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;

public class SubscribeYFriendActivity extends BaseActivity {

    static final String TAG_FRAGMENT = "tag_subscribe_yfriend_fragment";

    public static final String EXTRA_UID = "extra_uid";

    private long mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe_yfriend);

        Intent intent = getIntent();
        if (intent != null) {
            mUid = intent.getLongExtra(EXTRA_UID, 0);
        }

        SubscribeYFriendFragment fragment = (SubscribeYFriendFragment) getSupportFragmentManager()
                                        .findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = SubscribeYFriendFragment.instance(mUid);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, TAG_FRAGMENT)
                .commitAllowingStateLoss();
    }
}
