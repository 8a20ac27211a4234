/*
 * Hosts the repost screen by placing a ReferMomentFragment, built from the launching intent, into
 * the layout's fragment container under the fragment's tag. On recreation the fragment manager
 * already holds a fragment with that tag, so no second one is created or added.
 */
package com.yy.mobile.ui.moment.refer;

import android.os.Bundle;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.moment.MomentInfo;

public class ReferMomentActivity extends BaseActivity {

    public static final String MOMENT_ID_EXTRA = "moment_id";
    public static final String MOMENT_INFO_EXTRA = "moment_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_moment);
        ReferMomentFragment fragment = (ReferMomentFragment) getSupportFragmentManager().findFragmentByTag(
                ReferMomentFragment.TAG);
        if (fragment == null) {
            // When both extras are present the serialized MomentInfo wins; the id extra is read
            // with a default of 0.
            if (getIntent().hasExtra(MOMENT_INFO_EXTRA)) {
                fragment = ReferMomentFragment.newInstance((MomentInfo) getIntent().getSerializableExtra(MOMENT_INFO_EXTRA));
            } else if (getIntent().hasExtra(MOMENT_ID_EXTRA)) {
                fragment = ReferMomentFragment.newInstance(getIntent().getLongExtra(MOMENT_ID_EXTRA, 0));
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_refer_moment_fragment, fragment, ReferMomentFragment.TAG).commitAllowingStateLoss();
        }
    }
}
