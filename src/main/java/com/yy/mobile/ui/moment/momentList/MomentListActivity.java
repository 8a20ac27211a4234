/*
 * Hosts a MomentListFragment in the moment_area container, chosen from the launching intent's
 * extras. readIntentParams reads userId, reqUid and listType, with defaults of -1, -1 and 0. A
 * listType of 0 shows a list for userId alone, 1 shows a list for userId and reqUid, and any other
 * value adds no fragment. onNewIntent stores the new intent first, so the same steps rebuild the
 * list for it.
 */
package com.yy.mobile.ui.moment.momentList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;

public class MomentListActivity extends BaseActivity {
    private long userId;
    private long requestUid;
    private int listType;

    public MomentListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_list);
        readIntentParams();
        // commitAllowingStateLoss lets the replace go through even after state has been saved;
        // such a change is not restored if the activity is recreated.
        switch (listType){
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id.moment_area,
                        MomentListFragment.newInstance(userId, 0)).commitAllowingStateLoss();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.moment_area,
                        MomentListFragment.newInstance(userId, requestUid, 1, false)).commitAllowingStateLoss();
                break;
        }

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because readIntentParams reads getIntent(), which would
        // otherwise still return the old intent.
        setIntent(intent);
        readIntentParams();
        switch (listType){
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id.moment_area,
                        MomentListFragment.newInstance(userId, 0)).commitAllowingStateLoss();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.moment_area,
                        MomentListFragment.newInstance(userId, requestUid, 1, false)).commitAllowingStateLoss();
                break;
        }
    }

    private void readIntentParams() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // An intent without extras still resets all three fields to their defaults, through an
            // empty bundle.
            if (bundle == null) {
                bundle = new Bundle();
            }
            userId = bundle.getLong("userId", -1);
            requestUid = bundle.getLong("reqUid", -1);
            listType = bundle.getInt("listType", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
