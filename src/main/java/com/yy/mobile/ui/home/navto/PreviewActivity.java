/*
 * Hosts a PreviewFragment for the expand id taken from the intent, under a title bar with a back
 * button and a fixed title. Unless the id is -100, the title bar also gets a button that opens or
 * closes a navigation popup. Tapping the centre of the title calls refreshData on the fragment.
 * The popup is rebuilt each time it opens from the live core's id list, four ids per inflated row,
 * with the current channel's entry disabled. Tapping another entry hides the popup and asks the
 * service to clear live items for that id.
 */
package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.HomeNavUtils;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {
    /**
     * Intent extra key for the expand id; onCreate uses -1 when it is missing.
     */
    public static final String EXPAND_ID = "expand_id";
    private View shadowView;
    private View navContentView;
    private LinearLayout navContainer;
    private Refreshable contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_living_other_page);
        navContentView = findViewById(R.id.living_other_page_nav_content);
        navContainer = (LinearLayout) findViewById(R.id.ll_nav_container);
        shadowView = findViewById(R.id.living_other_page_shadow);
        // The intent must carry extras, because getExtras is used without a null check.
        int expandId = getIntent().getExtras().getInt(EXPAND_ID, -1);
        final SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.living_other_page_bar);

        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // An expand id of -100 leaves the title bar without the popup button.
        if (expandId != -100) {
            titleBar.setRightBtnWithListener(R.drawable.preview_nav_selector,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opening rebuilds the popup through setPopupNavData; closing hides
                            // both the popup and its shadow.
                            if (navContentView != null) {
                                if (navContentView.getVisibility() != View.VISIBLE) {
                                    setPopupNavData();
                                } else {
                                    navContentView.setVisibility(View.GONE);
                                    shadowView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }

        titleBar.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentFragment != null) {
                    contentFragment.refreshData();
                }
            }
        });
        titleBar.setTitlte("预告");


        // The fragment is created with the same expand id.
        PreviewFragment fragment = PreviewFragment.newInstance(expandId);
        getSupportFragmentManager().beginTransaction().replace(R.id.living_other_page_content, fragment).commitAllowingStateLoss();
        // Only a Refreshable fragment is kept, because the title-centre tap needs refreshData.
        if (fragment instanceof Refreshable) {
            contentFragment = fragment;
        }
    }

    public void setPopupNavData() {
        if (navContainer == null) {
            return;
        }
        // Removing the old rows first keeps repeated openings from adding duplicate entries.
        navContainer.removeAllViews();
        navContentView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                navContentView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
        });
        ArrayList<String> ids = CoreManager.getCore(LiveCoreService.class).getLiveIds();
        if (!EmptyUtils.empty(ids)) {
            LinearLayout oneNavContainer = null;
            for (int index = 0; index < ids.size(); index++) {
                String id = ids.get(index);
                // bx is the slot within a row of four. For example, with 6 ids, indexes 0 and 4
                // start new rows, and ids 4 and 5 fill slots 1 and 2 of the second row.
                int bx = index % 4;
                if (bx == 0) {
                    oneNavContainer = (LinearLayout) LayoutInflater
                            .from(getContext())
                            .inflate(R.layout.fragment_preview_nav_pop_item,
                                    null);
                    navContainer.addView(oneNavContainer);
                }

                final TextView navOneItem;
                if (bx == 0) {
                    navOneItem = (TextView) oneNavContainer
                            .findViewById(R.id.living_preview_nav_1);
                } else if (bx == 1) {
                    navOneItem = (TextView) oneNavContainer
                            .findViewById(R.id.living_preview_nav_2);
                } else if (bx == 2) {
                    navOneItem = (TextView) oneNavContainer
                            .findViewById(R.id.living_preview_nav_3);
                } else {
                    navOneItem = (TextView) oneNavContainer
                            .findViewById(R.id.living_preview_nav_4);
                }

                final String navItem = id;
                navOneItem.setClickable(true);
                navOneItem.setVisibility(View.VISIBLE);

                // The id "All" gets a fixed label; every other id is shown by its biz name.
                if (navItem != null && navItem.equals("All")) {
                    navOneItem.setText("全部类型");
                } else {
                    navOneItem.setText(HomeNavUtils.getBizName(navItem));
                }

                String currentChannelId = CoreManager.getCore(LiveCoreService.class).getCurrentChannelId();
                // The entry matching the current channel gets the pressed background and is
                // disabled, so it has no click action.
                if (navItem != null && navItem.equals(currentChannelId)) {
                    navOneItem
                            .setBackgroundResource(com.ixnofen.R.drawable.bg_living_pop_up_item_pressed);
                    navOneItem.setEnabled(false);
                } else {
                    navOneItem
                            .setBackgroundResource(com.ixnofen.R.drawable.bg_preview_nav_pop_title);
                    navOneItem.setEnabled(true);
                    navOneItem
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Hides the popup before asking the service to clear the live
                                    // items for the chosen id.
                                    navContentView.setVisibility(View.GONE);
                                    shadowView.setVisibility(View.GONE);
                                    CoreManager.getCore(LiveCoreService.class).clearLiveItems(navItem);
                                }
                            });
                }
            }
        }
        // A statistics event with the user id is reported every time the popup is filled.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50012", "0002");
    }
}
