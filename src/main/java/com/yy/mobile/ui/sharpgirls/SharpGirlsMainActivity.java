/*
 * Picks which of two fragments fills the main container, based on a list of NavConfig entries.
 * onCreate reads the list from saved state on recreation, or from the intent on a fresh start. If
 * the first entry has special tabs, a SharpGirlsFirstFragment is shown with the first special
 * tab's URL and name; otherwise a SharpTabFragment gets the whole list. gotoSharpTabPage switches
 * to the tab fragment later. clearFirstPage empties the first entry's special tabs, and once that
 * state is saved a recreated activity opens straight to the tab fragment. Back presses go to the
 * current fragment first when it implements BackPressHandler.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.duowan.mobile.R;
import com.yy.mobile.UrgentRun;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.live.gson.NavConfig.NavTab;

import java.util.ArrayList;
import java.util.List;

public class SharpGirlsMainActivity extends BaseActivity {
    /**
     * The same key names the intent extra and the saved-state entry, and it also appears as a
     * literal key in the bundle given to SharpTabFragment.
     */
    public static final String SAVED_TABS_INFO_KEY = "SAVESTATE_TABS_INFO";

    public static final String FIRST_TAB_FRAGMENT_TAG = "TAB_FIRST_SHARP_GIRLS_FRAMENT";
    public static final String MAIN_TAB_FRAGMENT_TAG = "MAIN_TAB_SHARP_GIRLS_FRAMENT";

    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * This reference is refreshed from the fragment manager in both onCreate and gotoSharpTabPage.
     */
    private Fragment mainTabFragment;

    /**
     * Becomes null when read from an intent or bundle that has no list under the key; the size
     * checks below test for null first.
     */
    private ArrayList<NavConfig> tabsInfo = new ArrayList<NavConfig>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UrgentRun.ensureUrgentRun();
        setContentView(R.layout.layout_1931_main_activity);


        if (savedInstanceState != null) {
            tabsInfo = savedInstanceState.getParcelableArrayList(SAVED_TABS_INFO_KEY);
        }

        final Intent intent = getIntent();
        if (savedInstanceState == null && intent != null) {
            // The intent extra is read only on a fresh start, so a saved list is kept on
            // recreation. A missing extra yields null, which leads to the tab fragment.
            tabsInfo = intent.getParcelableArrayListExtra(SAVED_TABS_INFO_KEY);
        }

        mFragmentManager = getSupportFragmentManager();
        fragmentTransaction = mFragmentManager.beginTransaction();
        // After recreation the framework has already restored fragments under these tags; reusing
        // them avoids putting a second instance in the container.
        mainTabFragment = mFragmentManager.findFragmentByTag(MAIN_TAB_FRAGMENT_TAG);
        final Fragment firstTabFragment = mFragmentManager.findFragmentByTag(FIRST_TAB_FRAGMENT_TAG);
        final List<NavTab> firstSpecList;
        // For example, with tabsInfo = [A, B] and A.specTabs = [s1], the first-tab fragment opens
        // with s1's actionUrl and tabName. If A.specTabs is null or empty, the tab fragment gets
        // the full list.
        if (tabsInfo != null && tabsInfo.size() > 0) {
            firstSpecList = tabsInfo.get(0).specTabs;
        } else {
            firstSpecList = null;
        }

        final Bundle bundle;
        final Fragment fragmentToShow;
        final String tagToShow;
        if (firstSpecList != null && firstSpecList.size() > 0) {
            bundle = new Bundle();
            bundle.putString("first_url", firstSpecList.get(0).actionUrl);
            bundle.putString("first_name", firstSpecList.get(0).tabName);
            fragmentToShow = (firstTabFragment == null) ? SharpGirlsFirstFragment.newInstance(bundle) : firstTabFragment;
            tagToShow = FIRST_TAB_FRAGMENT_TAG;
        } else {
            bundle = new Bundle();
            bundle.putParcelableArrayList("SAVESTATE_TABS_INFO", tabsInfo);
            fragmentToShow = (mainTabFragment == null) ? SharpTabFragment.newInstance(bundle) : mainTabFragment;
            tagToShow = MAIN_TAB_FRAGMENT_TAG;
        }
        // replace removes whatever occupies the container. executePendingTransactions runs it at
        // once, so findFragmentById in onBackPressed sees the new fragment immediately.
        fragmentTransaction.replace(R.id.main_1931_fragment_container, fragmentToShow, tagToShow).commit();
        mFragmentManager.executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // A BackPressHandler fragment that returns true uses up the press. A false result, or a
        // fragment without the interface, falls through to the default back action.
        final Fragment currFragment = mFragmentManager.findFragmentById(R.id.main_1931_fragment_container);
        if (currFragment == null) {
            super.onBackPressed();
        } else {
            boolean shouldSuperBackPressed = true;
            if (currFragment instanceof BackPressHandler) {
                shouldSuperBackPressed = !((BackPressHandler) currFragment).onBackPressed();
            }
            if (shouldSuperBackPressed) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Switches the container to the tab fragment, reusing one already registered under its tag; a
     * reused fragment keeps the arguments it was first created with. The new bundle carries the
     * current tabsInfo.
     */
    public void gotoSharpTabPage() {
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("SAVESTATE_TABS_INFO", tabsInfo);

        mFragmentManager = getSupportFragmentManager();
        fragmentTransaction = mFragmentManager.beginTransaction();
        mainTabFragment = mFragmentManager.findFragmentByTag(MAIN_TAB_FRAGMENT_TAG);

        mainTabFragment = (mainTabFragment == null) ? SharpTabFragment.newInstance(bundle) : mainTabFragment;
        fragmentTransaction.replace(R.id.main_1931_fragment_container, mainTabFragment, MAIN_TAB_FRAGMENT_TAG).commit();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Changes the first entry's specTabs in place and does not switch the fragment on screen.
     * Because tabsInfo is saved in this state, a later recreation takes the tab-fragment branch.
     */
    public void clearFirstPage() {
        if (tabsInfo != null && tabsInfo.size() > 0) {
            if (tabsInfo.get(0).specTabs != null) {
                tabsInfo.get(0).specTabs.clear();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SAVED_TABS_INFO_KEY, tabsInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Container fragments implement this to get first say on the back key before onBackPressed
     * falls back to the default.
     */
    public interface BackPressHandler {
        /**
         * @return 已处理返回 true，否则返回 false 并执行默认的后退操作
         */
        boolean onBackPressed();
    }
}
