/*
 * Reads the requested result tab from the launching intent into the static currentTab, then
 * inflates the search layout and puts the SearchFragment instance into its container.
 */
package com.yy.mobile.ui.search;

import android.content.Intent;
import android.os.Bundle;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.search.fragment.SearchFragment;

public class SearchActivity extends BaseActivity {

    public final static String TAB_KEY = "TAB_SEARCH_RESULT";
    /**
     * Shared across the process and overwritten on each onCreate; 1 is used when the intent
     * carries no TAB_KEY extra.
     */
    public static int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent baseIntent = this.getIntent();
        currentTab = baseIntent.getIntExtra(TAB_KEY, 1);
        setContentView(R.layout.activity_search);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.search_fragment_container, SearchFragment.getInstance(),
                        "SEARCH_FRAGMENT_TAG").commitAllowingStateLoss();

    }
}
