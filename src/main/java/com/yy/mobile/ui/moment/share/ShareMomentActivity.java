/*
 * Hosts the share screen. It inflates its layout and, on first creation only, places a
 * ShareMomentFragment built from the MomentInfo carried in the launching intent's MOMENT_INFO
 * extra.
 */
package com.yy.mobile.ui.moment.share;

import android.os.Bundle;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.moment.MomentInfo;

public class ShareMomentActivity extends BaseActivity {

    public static final String MOMENT_INFO = "moment_info";

    public static final String MOMENT_ID = "moment_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_moment);
        // Saved state means the fragment manager is restoring the fragment already, so a new one
        // is only created on first launch. The post defers the commit until after onCreate has
        // returned.
        if (savedInstanceState == null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_refer_moment_fragment, ShareMomentFragment.newInstance((MomentInfo)getIntent().getSerializableExtra(MOMENT_INFO)), ShareMomentFragment.TAG).commitAllowingStateLoss();
                }
            });
        }
    }

}
