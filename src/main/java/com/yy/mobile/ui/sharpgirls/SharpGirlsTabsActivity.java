/*
 * Shows a row of tab labels above a ViewPager of WebViewFragments, with one page for each NavTab.
 * onCreate takes the tab list from the intent, or the saved list on recreation. addTabs builds the
 * label row, the separators and a new TabsPagerAdapter, and opens the tab marked defaultOpen.
 * Tapping a label moves the pager, and a page change updates which label is checked, so the two
 * stay matched by position. Back handling follows the same steps as the home page but acts on the
 * fragment for the current page, taken from the adapter's cache. Core events switch whether the
 * page's own left button receives back presses.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.live.gson.NavConfig.NavTab;
import com.garvato.core.sharpgirl.ISharpTabsClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class SharpGirlsTabsActivity extends BaseActivity {

    /**
     * Intent extra that holds the list of NavTab entries.
     */
    public static final String TABS_EXTRA_KEY = "SHARP_TABS";
    private static final String SAVED_TABS_INFO_KEY = "SAVESTATE_TABS_INFO";

    private LinearLayout titleTabs;
    private FixedTouchViewPager tabsPager;

    /**
     * Kept in the same order as the labels and the pager pages, so a tab's index here is also its
     * page position.
     */
    private ArrayList<NavTab> tabInfos = new ArrayList<NavTab>();
    private TabsPagerAdapter pagerAdapter;
    private View backButton;
    private boolean customBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sharp_gitl_tabs);
        titleTabs = (LinearLayout) findViewById(R.id.title_tabs);
        final ArrayList<NavTab> tabs = getIntent().getParcelableArrayListExtra(TABS_EXTRA_KEY);

        if (tabs != null) {
            tabInfos.addAll(tabs);
        }

        tabsPager = (FixedTouchViewPager) findViewById(R.id.tabs_pager);
        // Keeps up to five pages on each side of the current one alive. With six tabs or fewer,
        // every tab's fragment stays in memory while switching.
        tabsPager.setOffscreenPageLimit(5);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        if (savedInstanceState != null) {
            // The saved list replaces the one that was copied from the intent.
            tabInfos = savedInstanceState.getParcelableArrayList(SAVED_TABS_INFO_KEY);
            addTabs();
        }

        addTabs();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * The checks run in the same order as on the home page. The fragment comes from the adapter's
     * cache for the current item; if getItem never built that page, the cache returns null and the
     * activity finishes.
     */
    private void handleBack() {
        MLogger.debug(this, "mBack : onClick");
        if (pagerAdapter == null || tabsPager == null) {
            finish();
        } else {
            final WebViewFragment fragment = pagerAdapter.getFragment(tabsPager.getCurrentItem());
            if (fragment == null) {
                finish();
            } else {
                if (customBackButton) {
                    fragment.getApiChanel().notifyLeftBackClicked();
                } else if (fragment.getRecvError()) {
                    finish();
                } else if (!fragment.getInserJs()) {
                    closeActivity();
                } else {
                    fragment.handleBackAction(backActionCallback);
                }
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * A Boolean false means the page did not use the back press, so the activity closes; true
     * keeps it open; other types are only logged.
     */
    private WebViewFragment.AppearanceCallback backActionCallback = new WebViewFragment.AppearanceCallback(this) {
        @Override
        protected void handleBackResult(final Object data) {
            MLogger.verbose(this, "jdoe, handleBackAction data = " + data);
            if (data instanceof Boolean) {
                final Boolean handled = (Boolean) data;
                if (!handled) {
                    closeActivity();
                }
            } else {
                MLogger.warn(this, "jdoe, handleBackAction data is not boolean");
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void changeHeight(int height) {

        }
    };

    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onSharpGirlsInfo(final ApiChannel.SharpGirlsInfo data) {
        if (data == null) {
            MLogger.warn(this, "jdoe, data is NULL");
        } else {
            MLogger.verbose(this, "jdoe, info = " + data);
            handleInfoType(data);
        }
    }

    private void handleInfoType(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(this, "jdoe, info = " + info);
        final ApiChannel.SharpGirlsInfo.Type type = info.type;
        if (type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackBtn(true);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackBtn(false);
        } else {
            MLogger.warn(this, "jdoe, no type match, info = " + info);
        }
    }

    private void setCustomBackBtn(boolean customBackBtn) {
        MLogger.debug("ASMITH", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + customBackBtn);
        customBackButton = customBackBtn;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the label row and the pager from tabInfos. It can be called again, because it
     * clears the old views and replaces the adapter.
     */
    public void addTabs() {
        // With an empty list nothing is built and the current row and adapter stay as they are.
        if (CollectionUtils.empty(tabInfos)) {
            MLogger.error(this, "jdoe, addTabs mInfos should not be NULL");
            return;
        }
        titleTabs.removeAllViews();

        final int screenWidth = ScreenUtils.getScreenWidth(this);
        final float dpPaddingLeftAndRight = ScreenUtils.dip2px(20f, this);
        // Label width is the screen width minus 20dp padding on each side, divided by three, minus
        // 10px. For example, at 1080px wide and density 3 the padding is 60px each, so (1080 -
        // 120) / 3 - 10 = 310px, and three labels fit across.
        final int p = (int) ((screenWidth - 2 * dpPaddingLeftAndRight) / 3) - 10;
        int defautShowIndex = 0;
        boolean hasDefaultTab = false;
        for (int index = 0; index < tabInfos.size(); index++) {
            final NavTab info = tabInfos.get(index);
            LinearLayout.LayoutParams lp;
            final CheckedTextView textView = new CheckedTextView(this);
            lp = new LinearLayout.LayoutParams(p, LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(info);
            textView.setOnClickListener(tabClickListener);
            textView.setText(info.tabName);
            textView.setPadding(0, 10, 0, 10);
            // Each label gets its own parsed color state list. If parsing fails, only a stack
            // trace is printed and the label keeps its default text color; the parser is closed in
            // every case.
            final XmlResourceParser parser = getResources().getXml(R.xml.xml_color_sharp_tabs_text);
            try {
                textView.setTextColor(ColorStateList.createFromXml(getResources(), parser));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                parser.close();
            }
            // When more than one tab is defaultOpen, the index of the last one becomes the
            // starting page.
            if (info.defaultOpen) {
                textView.setChecked(true);
                defautShowIndex = index;
                hasDefaultTab = true;
            } else {
                textView.setChecked(false);
            }

            // A 3px white separator follows the first label and each middle label, with none after
            // the last. The first and last labels get the left and right rounded backgrounds. A
            // single tab takes the first branch.
            View seperatorView = null;
            if (index == 0) {
                seperatorView = new View(SharpGirlsTabsActivity.this);
                final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT);
                seperatorView.setLayoutParams(lp2);
                seperatorView.setBackgroundColor(getResources().getColor(com.ixnofen.R.color.color_white));
                textView.setBackgroundResource(R.drawable.sharp_tabs_item_left_corner_bg_selector);
            } else if (index == tabInfos.size() - 1) {
                textView.setBackgroundResource(R.drawable.sharp_tabs_item_right_corner_bg_selector);
            } else {
                seperatorView = new View(SharpGirlsTabsActivity.this);
                final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT);
                seperatorView.setLayoutParams(lp2);
                seperatorView.setBackgroundColor(getResources().getColor(com.ixnofen.R.color.color_white));
                textView.setBackgroundResource(R.drawable.sharp_tabs_item_center_corner_bg_selector);
            }
            titleTabs.addView(textView);

            if (seperatorView != null) {
                titleTabs.addView(seperatorView);
            }
        }
        // Empties the old adapter's cache before a new adapter replaces it.
        if (pagerAdapter != null) {
            pagerAdapter.clearCache();
        }
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabInfos);
        tabsPager.setAdapter(pagerAdapter);
        // Jumps without animation. The listener is attached afterwards, so this first jump does
        // not run onPageSelected, and the checked labels come from the loop above.
        tabsPager.setCurrentItem(defautShowIndex, false);
        tabsPager.setOnPageChangeListener(pageChangeListener);

        // With no defaultOpen tab the pager starts at page 0, so the first label is checked to
        // match.
        if (!hasDefaultTab) {
            if (titleTabs.getChildAt(0) != null && (titleTabs.getChildAt(0) instanceof CheckedTextView)) {
                ((CheckedTextView) titleTabs.getChildAt(0)).setChecked(true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SAVED_TABS_INFO_KEY, tabInfos);
    }

    /**
     * Builds one WebViewFragment from each NavTab's actionUrl and remembers it by position, so
     * handleBack can reach the fragment for the current page. It keeps its own copy of the tab
     * list.
     */
    public static class TabsPagerAdapter extends FixedFragmentStatePagerAdapter {

        private ArrayList<NavTab> tabInfos = new ArrayList<NavTab>();
        private Map<Integer, WebViewFragment> fragmentCache = new HashMap<Integer, WebViewFragment>();

        public TabsPagerAdapter(FragmentManager fm, List<NavTab> infos) {
            super(fm);
            if (infos != null) {
                tabInfos.addAll(infos);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each call makes a new fragment and overwrites the cache entry for that position.
            final WebViewFragment fragment = WebViewFragment.newInstance(tabInfos.get(position).actionUrl);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        /**
         * Returns null for any position that getItem has not built.
         */
        public WebViewFragment getFragment(int position) {
            return fragmentCache.get(position);
        }

        public void clearCache() {
            fragmentCache.clear();
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        public ArrayList<NavTab> getTabInfos() {
            return tabInfos;
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Labels and separators share the row, so only CheckedTextView children are counted, and
        // the n-th label matches page n. For example, with children [L0, sep, L1, sep, L2],
        // position 1 checks L1, which is child index 2, and unchecks the others.
        @Override
        public void onPageSelected(int position) {
            if (titleTabs != null) {
                int childCount = 0;
                for (int index = 0; index < titleTabs.getChildCount(); index++) {
                    final View childView = titleTabs.getChildAt(index);
                    if (childView instanceof CheckedTextView) {
                        if (position == childCount) {
                            ((CheckedTextView) childView).setChecked(true);
                        } else {
                            ((CheckedTextView) childView).setChecked(false);
                        }
                        childCount++;
                    }
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Finds the tapped label's NavTab, taken from its tag, in tabInfos and jumps to that page
     * without animation. A tag that is not in the list leaves the pager where it is.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof NavTab) {
                if (CollectionUtils.empty(tabInfos)) {
                    MLogger.error(this, "jdoe, addTabs info = " + tabInfos);
                } else {
                    final NavTab info = (NavTab) v.getTag();
                    final int indexOf = tabInfos.indexOf(info);
                    if (indexOf >= 0) {
                        tabsPager.setCurrentItem(indexOf, false);
                    }
                }
            } else {
                MLogger.error(this, "jdoe, mTabListener view tag = " + v.getTag());
            }
        }
    };
}
