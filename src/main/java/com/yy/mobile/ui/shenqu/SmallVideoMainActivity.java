/*
 * Hosts SmallVideoFragment in R.id.container under fragmentTag. onCreate picks up an instance the
 * fragment manager already holds; otherwise onResume adds a new one with the intent extras as
 * arguments.
 */
package com.yy.mobile.ui.shenqu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;

public class SmallVideoMainActivity extends BaseActivity {

    final public String fragmentTag = "fragment_small_video";

    SmallVideoFragment smallVideoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_small_video);
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated the manager may still hold the earlier fragment under
        // this tag. On first launch this is null.
        smallVideoFragment = (SmallVideoFragment)fm.findFragmentByTag(fragmentTag);
    }

    @Override
    protected void onResume() {
        super.onResume();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The fragment is created and added once. Later resumes only show it.
        if (smallVideoFragment == null) {
            smallVideoFragment = SmallVideoFragment.newInstance();
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (smallVideoFragment != null) {
                    // Replaces the empty bundle from newInstance with the intent extras, which may
                    // be null.
                    smallVideoFragment.setArguments(bundle);
                }
            }
            ft.add(R.id.container, smallVideoFragment, fragmentTag);
        }
        ft.show(smallVideoFragment);
        // Commits even if state has already been saved, accepting that the transaction may be lost
        // on restore.
        ft.commitAllowingStateLoss();
    }
}
