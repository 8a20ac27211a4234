/*
 * Shows the fans list for the uid passed in the intent, titled as the signed-in user's own fans or
 * another user's, with UserFansListFragment hosted under a fixed tag.
 */
package com.yy.mobile.ui.profile.user;

import android.os.Bundle;
import android.view.View;

import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.CoreManager;
import com.ixnofen.R;

/**
 * The fans list of a user (NavigationUtils.toUserCareOrFans with dataCode 1): a title bar over
 * UserFansListFragment for the "uid" extra.
 */
public class MyFansActivity extends BaseActivity {
    public static final String EXTRA_UID = "uid";
    static final String FANS_FRAGMENT_TAG = "tag_user_fans_fragment";

    private long mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        if (getIntent() != null) {
            mUid = getIntent().getLongExtra(EXTRA_UID, 0);
        }

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        // A missing extra leaves mUid at 0, which gets the other-user title unless getUserId also
        // returns 0.
        if (mUid == CoreManager.getAuthCore().getUserId()) {
            titleBar.setTitlte(getString(R.string.str_my_fans));
        } else {
            titleBar.setTitlte(getString(R.string.str_ta_fans));
        }
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reusing the fragment found by tag keeps one restored by the FragmentManager after
        // recreation instead of building a second list.
        UserFansListFragment fragment = (UserFansListFragment) getSupportFragmentManager().findFragmentByTag(FANS_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = UserFansListFragment.instance(mUid);
        }
        // commitAllowingStateLoss lets the commit run even after state is saved, at the cost of
        // this transaction being lost if that saved state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FANS_FRAGMENT_TAG).commitAllowingStateLoss();
    }
}
