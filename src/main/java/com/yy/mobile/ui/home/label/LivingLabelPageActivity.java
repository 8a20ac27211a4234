/*
 * Shows a label page: a title bar set to the label extra, over a LivingLabelPageFragment built
 * from a nav tab held in LiveCoreService. onCreate and onNewIntent both read the label and from
 * extras, update the shared nav tab through initTabInfo and replace the content fragment. Tapping
 * the title centre asks the hosted fragment to refresh, while the back button and the back key
 * finish the activity.
 */
package com.yy.mobile.ui.home.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.common.ViewInitializer;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.live.livenav.LiveNavTab;

public class LivingLabelPageActivity extends BaseActivity implements ViewInitializer {

    /**
     * Extra keys read by init and onNewIntent, for the title label and the from value.
     */
    public static final String TAB_LABEL_EXTRA = "live_tab_label";
    public static final String TAB_FROM_EXTRA = "live_tab_from";

    private SimpleTitleBar titleBar;
    /**
     * Set only when the fragment implements Refreshable, so the title click checks it for null.
     */
    public Refreshable refreshable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_living_label_page);
        // injectView must run first, because init and setListener both use titleBar.
        injectView();
        init();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the existing activity is relaunched, this reads extras from the new intent directly
        // and swaps in a fresh fragment.
        super.onNewIntent(intent);
        MLogger.info(this, "[zy] LivingLabelPageActivity onNewIntent");
        if (intent != null) {
            String label = intent.getStringExtra(TAB_LABEL_EXTRA);
            String from = intent.getStringExtra(TAB_FROM_EXTRA);
            titleBar.setTitlte(label);
            LivingLabelPageFragment fragment = LivingLabelPageFragment.newInstance(initTabInfo(label,from));
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.living_label_page_content, fragment)
                    .commitAllowingStateLoss();
            if(fragment instanceof Refreshable) {
                refreshable = fragment;
            }
        }
    }

    @Override
    public void injectView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.living_label_page_bar);
    }

    @Override
    public void setListener() {
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(refreshable != null) {
                    refreshable.refreshData();
                }
            }
        });
    }

    @Override
    public void init() {
        String label = getIntent().getStringExtra(TAB_LABEL_EXTRA);
        String from = getIntent().getStringExtra(TAB_FROM_EXTRA);
        titleBar.setTitlte(label);
        LivingLabelPageFragment fragment = LivingLabelPageFragment.newInstance(initTabInfo(label,from));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.living_label_page_content, fragment)
                .commitAllowingStateLoss();
        if(fragment instanceof Refreshable) {
            refreshable = fragment;
        }
    }

    /**
     * Reuses the nav tab held by LiveCoreService, or creates one, then sets its label, tabName and
     * from. An existing nav info or sub item is kept only when from is "2" or "3"; any other value
     * replaces it with a blank object. The tab is stored back, and the value returned is read
     * again from the service.
     */
    public LiveNavTab initTabInfo(String label,String from){
        LiveNavTab navInfo = CoreManager.getCore(LiveCoreService.class).getNavInfo();
        if(navInfo == null) {
            navInfo = new LiveNavTab();
            navInfo.label = label;
            navInfo.tabName = label;
            navInfo.from = from;
            navInfo.liveNavInfo  = new LiveNavInfo();
            navInfo.subLiveNavItem = new LiveNavSubItem();
            CoreManager.getCore(LiveCoreService.class).setNavTab(navInfo);
        }else {
            navInfo.label = label;
            navInfo.tabName = label;
            navInfo.from = from;
            if(navInfo.liveNavInfo == null) {
                navInfo.liveNavInfo  = new LiveNavInfo();
            } else if (!navInfo.from.equals("2") && !navInfo.from.equals("3")){
                navInfo.liveNavInfo  = new LiveNavInfo();
            }
            if(navInfo.subLiveNavItem == null) {
                navInfo.subLiveNavItem = new LiveNavSubItem();
            } else if (!navInfo.from.equals("2") && !navInfo.from.equals("3")){
                navInfo.subLiveNavItem = new LiveNavSubItem();
            }
            CoreManager.getCore(LiveCoreService.class).setNavTab(navInfo);
        }
        return CoreManager.getCore(LiveCoreService.class).getNavInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
