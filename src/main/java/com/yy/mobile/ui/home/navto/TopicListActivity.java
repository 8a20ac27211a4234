/*
 * Sets up a topic list screen. It inflates a page with a title bar and a content slot, and puts a
 * TopicListFragment into that slot. The bar's back button closes the screen, and tapping the bar's
 * centre reloads the list.
 */
package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class TopicListActivity extends BaseActivity {
    private Refreshable refreshTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_living_other_page);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.living_other_page_bar);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitlte("专题");
        // A centre tap is passed to the hosted fragment's refreshData. The null check skips taps
        // made before a fragment has been stored.
        titleBar.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != refreshTarget) {
                    refreshTarget.refreshData();
                }
            }
        });

        TopicListFragment fragment = TopicListFragment.newInstance();
        // The fragment is stored as the refresh target after the commit is requested, so centre
        // taps reach it from then on.
        getSupportFragmentManager().beginTransaction().replace(R.id.living_other_page_content, fragment).commitAllowingStateLoss();
        if (fragment instanceof Refreshable) {
            refreshTarget = fragment;
        }
    }
}
