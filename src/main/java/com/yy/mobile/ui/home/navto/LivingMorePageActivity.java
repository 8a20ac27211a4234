/*
 * Hosts one page under a title bar. The fragment type in the intent picks either a sub-navigation
 * page or a module page. Either page is built from the intent's nav info and sub-nav info, plus a
 * module id for module pages, and placed in the content container. Tapping the title refreshes the
 * page when the fragment implements Refreshable. Back first pops the fragment back stack, then
 * removes a picker tagged choose_locate if one is found, and only then finishes the activity.
 */
package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.home.SubNavHomeFragment;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

public class LivingMorePageActivity extends BaseActivity {
    
    /**
     * Extras keys read in onCreate, which the starting intent must supply.
     */
    public static final String FRAGMENT_TYPE_KEY = "fragment_type";
    public static final String MODULE_ID_KEY = "live_module_id";
    public static final String SUB_NAV_INFO_KEY = "live_sub_nav_info";
    public static final String NAV_INFO_KEY = "live_nav_info";
    public static final String TAB_NAME_KEY = "live_tab_name";
    public static final int FRAGMENT_TYPE_SUB_NAV = 1;

    /**
     * Set only when the created fragment implements Refreshable. Otherwise, title taps do nothing.
     */
    public Refreshable refreshable;
    
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_living_other_page);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.living_other_page_bar);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshable != null)
                    refreshable.refreshData();
            }
        });
        // The intent must carry extras, since getExtras() is dereferenced directly. A missing type
        // reads as -1, which goes to the default branch.
        type = getIntent().getExtras().getInt(FRAGMENT_TYPE_KEY, -1);
        titleBar.setTitlte(getIntent().getExtras().getString(
                TAB_NAME_KEY, "其他"));
        PagerFragment fragment = null;
        switch (type) {
        case FRAGMENT_TYPE_SUB_NAV:
            fragment = SubNavHomeFragment.newInstance(
                    (LiveNavInfo) getIntent().getExtras().get(NAV_INFO_KEY),
                    (LiveNavSubItem) getIntent().getExtras().get(SUB_NAV_INFO_KEY));
            break;
        // Every type other than FRAGMENT_TYPE_SUB_NAV, including -1, builds the module page. A
        // missing module id reads as 0.
        default:
            fragment = LivingMorePageFragment.newInstance(
                    (LiveNavInfo) getIntent().getExtras().get(NAV_INFO_KEY),
                    (LiveNavSubItem) getIntent().getExtras().get(SUB_NAV_INFO_KEY),
                    getIntent().getExtras().getInt(MODULE_ID_KEY));
            break;
        }
        if (fragment != null) {
            if (fragment instanceof Refreshable) {
                refreshable = (Refreshable)fragment;
            }
            // replace removes any fragment already in that container. The transaction is not added
            // to the back stack, so back never pops this page.
            getSupportFragmentManager().beginTransaction().replace(R.id.living_other_page_content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Only back-key presses are handled here, and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                // If a back-stack entry was popped, handling stops there and the activity stays
                // open.
                boolean handled = getSupportFragmentManager().popBackStackImmediate();
                if (handled) {
                    return false;
                }
            } catch(IllegalStateException e) {
                MLogger.error(this, e.toString());
                return false;
            }
            // The picker is removed instead of closing the activity, so one back press closes only
            // the picker.
            ChooseLocateDialog chooseLocate = (ChooseLocateDialog) getSupportFragmentManager().findFragmentByTag("choose_locate");
            if (chooseLocate != null) {
                chooseLocate.dismissDialog();
                return false;
            } else {
                this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
