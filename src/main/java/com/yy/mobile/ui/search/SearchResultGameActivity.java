/*
 * Opens a game search-result list: reads the result type and title from the launching intent, sets
 * the title bar with a back button that finishes the activity, and places a new
 * SearchResultGameFragment set to that type into the container.
 */
package com.yy.mobile.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.search.fragment.SearchResultGameFragment;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class SearchResultGameActivity extends BaseActivity {

    public static final String TITLE_TAG_KEY = "TAG_SEARCH_RESULT_TITLE";
    public static final String RESULT_TAG_KEY = "TAG_SEARCH_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_game_activity);
        Intent intent = getIntent();
        // The type is -1 when the intent has no RESULT_TAG_KEY extra, and the title is null when
        // TITLE_TAG_KEY is absent.
        int type = intent.getIntExtra(RESULT_TAG_KEY, -1);
        String title = intent.getStringExtra(TITLE_TAG_KEY);
        initTitleBar(title);
        SearchResultGameFragment gameFragment = SearchResultGameFragment.newInstance();
        // setType is called before the commit, so the instance the transaction adds already
        // carries the type.
        gameFragment.setType(type);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment_game_container, gameFragment, "SEARCH_RESULT_GAME").commitAllowingStateLoss();
    }

    private void initTitleBar(String title) {
        SimpleTitleBar searchGameTitleBar =(SimpleTitleBar) findViewById(R.id.search_fragment_game_titlebar);
        searchGameTitleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchGameTitleBar.setTitlte(title);
    }
}
