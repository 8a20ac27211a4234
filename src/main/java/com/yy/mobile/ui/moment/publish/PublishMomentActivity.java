/*
 * Activity that hosts PublishMomentFragment in publish_area. It first looks the fragment up by
 * tag, so after a recreation the restored instance is reused instead of a second one being added.
 */
package com.yy.mobile.ui.moment.publish;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;

public class PublishMomentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_publish);

        PublishMomentFragment fragment =
                (PublishMomentFragment) getSupportFragmentManager().findFragmentByTag("PublishMomentFragment");
        if (fragment == null) {
            fragment = PublishMomentFragment.newInstance();
            // commitAllowingStateLoss lets the commit go through even after state is saved, at the
            // risk of losing this transaction on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.publish_area, fragment,
                    "PublishMomentFragment").commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
