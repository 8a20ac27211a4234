/*
 * Shows a list of related-topic channels: sets the title bar text from the related_topics string
 * with a back button that finishes the activity, then adds a SearchResultTopicFragment to the list
 * container.
 */
package com.yy.mobile.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.search.fragment.SearchResultTopicFragment;
import com.yy.mobile.ui.widget.SimpleTitleBar;

/**
 * 相关活动频道列表页面
 */
public class SearchResultTopicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channellist);
        final Intent intent = getIntent();
        if (intent != null) {
        }
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        // Title bar setup is skipped when the layout has no view with this id.
        if (titleBar != null) {
            titleBar.setTitlte(getResources().getString(com.ixnofen.R.string.related_topics));
            titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        SearchResultTopicFragment searchTopicFragment = SearchResultTopicFragment.newInstance();
        // Adding only on a fresh start lets the fragment manager restore the existing fragment
        // after recreation, instead of stacking a second copy.
        if (searchTopicFragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.channelList_layout, searchTopicFragment).commit();
        }
    }
}
