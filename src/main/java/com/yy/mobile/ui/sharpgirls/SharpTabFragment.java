/*
 * Hosts the tabbed main page: a pager of WebViewFragments, one per NavTab of the NavConfig found
 * by id in tabInfos. The tab list comes from saved state, from the arguments, or from a core load
 * whose answer arrives through onSharpTabs, and every route ends in addTabs. Back presses go to
 * the current page's API channel when the page has claimed the back button. Otherwise they may
 * open a dialog suggesting a launcher shortcut, and only then fall through to the activity. A
 * lazily built popup "more" menu offers a message entry and shortcut creation, and a persisted
 * preference controls the red spots on it.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.sharpgirl.ISharpGirlCore;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.sharpgirl.SharpGirlCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 1931的找美女主页面
 */
public class SharpTabFragment extends BaseFragment implements SharpGirlsMainActivity.BackPressHandler {

    /**
     * Applied in addTabs, where it replaces the limit of 5 set in onCreateView once tabs exist.
     */
    private static final int TABS_OFFSCREEN_LIMIT = 2;
    private static final String SAVE_STATE_TAB_INDEX_KEY = "SAVESTATE_TABS_CURRENT_INDEX";
    /**
     * Persisted flag recording that the shortcut menu entry was used at least once; it hides both
     * red spots and suppresses the back-press recommendation dialog.
     */
    private static final String SHORTCUT_CLICK_PREF_KEY = "pref_1931_shortcut_click";

    /**
     * Full list of nav configs; it is written to the saved state and filled in place by
     * onSharpTabs, so it has to be a non-null list.
     */
    private ArrayList<NavConfig> tabInfos = new ArrayList<NavConfig>();
    /**
     * The config whose tabs feed the adapter; onPageSelected also reads the URL of each tab from
     * it.
     */
    private NavConfig tabsInfo;
    private TabPagerAdapter tabAdapter;
    private ImageView backButton;
    private ImageView moreButton;
    private ImageView moreRedSpot;
    private PopupWindow moreMenu;
    private PagerSlidingTabStrip tabStrip;
    private ControlTouchViewPager tabsPager;
    private int savedTabIndex;
    private boolean restoredFromState = false;
    /**
     * Page reselected by every addTabs call; onPageSelected updates it only for positions inside
     * the adapter's count.
     */
    private int selectedPage = 0;
    /**
     * Starts as an empty Bundle, so onCreateView can read the tab list from it even when no
     * arguments were given, getting null.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Set from server data in onIsRecommendShortCut; it is cleared by either dialog button, so the
     * dialog appears at most once per decision.
     */
    private boolean needRecommendShortcut = false;
    private String recommendDesc = "把1931图标添加到桌面，\r\n有空再来看我好吗？";
    /**
     * Passed with recommendDesc to the recommendation dialog in handleBack.
     */
    private String recommendPicPath = "";
    private boolean shortcutClicked = false;
    /**
     * 是否改变了返回按键的动作
     */
    private boolean customBackButton;


    public static SharpTabFragment newInstance() {
        return new SharpTabFragment();
    }

    /**
     * An argument bundle holding a "SAVESTATE_TABS_INFO" list lets onCreateView build tabs without
     * a core load.
     */
    public static SharpTabFragment newInstance(Bundle mBundle) {
        SharpTabFragment fragment = new SharpTabFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    /**
     * Returns true when handleBack consumed the press, so the activity does not go back.
     */
    @Override
    public boolean onBackPressed() {
        return handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mBundle = bundle;
        }
        // The clicked flag is read whether or not arguments were supplied.
        shortcutClicked = CommonPrefs.getInstance().getBoolean(SHORTCUT_CLICK_PREF_KEY, false);
    }

    /**
     * Only SET_LEFT_BTN and RESHOW_BACK_BUTTON change state, turning the custom back mode on or
     * off; any other type is logged and ignored.
     */
    private void handleSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(this, "alex, info = " + info);
        if (info.type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            applyCustomBackButton(true);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            applyCustomBackButton(false);
        } else {
            MLogger.warn(this, "alex, no type match, info = " + info);
        }
    }

    private void applyCustomBackButton(boolean customBackBtn) {
        MLogger.debug("JORDAN", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + customBackBtn);
        this.customBackButton = customBackBtn;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_sharp_tab, viewGroup, false);
        backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the fragment does not consume the tap, it behaves like the system back key
                // on the activity.
                if (!handleBack()) {
                    getActivity().onBackPressed();
                }
            }
        });
        moreButton = (ImageView) view.findViewById(R.id.message_more_btn);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });
        moreRedSpot = (ImageView) view.findViewById(R.id.message_more_redspot);
        // The toolbar red spot stays visible until the shortcut entry has been used once, in this
        // or an earlier session.
        if (!shortcutClicked) {
            moreRedSpot.setVisibility(View.VISIBLE);
        }
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.top_tabs);
        tabsPager = (ControlTouchViewPager) view.findViewById(R.id.tabs_pager);
        tabsPager.setOffscreenPageLimit(5);
        tabInfos.clear();
        if (savedInstanceState != null) {
            // Saved state wins over arguments; selectedPage takes the saved index so addTabs
            // reopens that page.
            tabInfos = savedInstanceState.getParcelableArrayList("SAVESTATE_TABS_INFO");
            tabsInfo = SharpGirlCore.findTabById(1000001, tabInfos);
            savedTabIndex = savedInstanceState.getInt(SAVE_STATE_TAB_INDEX_KEY, 0);
            selectedPage = savedTabIndex;
            restoredFromState = true;
        } else {
            tabInfos = mBundle.getParcelableArrayList("SAVESTATE_TABS_INFO");
        }
        // With tabs already known, the pager is built immediately. Otherwise a core load is
        // requested, and tabs appear only if onSharpTabs later delivers a non-empty list.
        if (tabInfos != null && !tabInfos.isEmpty()) {
            addTabs();
        } else {
            if (tabInfos == null) {
                // onSharpTabs calls clear and addAll on this list, so a null from the bundle is
                // replaced by an empty list.
                tabInfos = new ArrayList<NavConfig>();
            }
            CoreManager.getCore(ISharpGirlCore.class).loadPhotos();
        }
        return view;
    }

    /**
     * 处理返回按钮返回
     *
     * @return true 表示已处理，不返回上级
     */
    private boolean handleBack() {
        MLogger.debug(this, "SharpTabFragment : back onClick()");
        // Nothing is consumed before the adapter and pager exist, or when the current page has no
        // fragment cached since the last clearFragments.
        if (tabAdapter != null && tabsPager != null) {
            WebViewFragment fragment = tabAdapter.getFragment(tabsPager.getCurrentItem());
            if (fragment != null) {
                // In custom mode every back press goes to the web page through its API channel and
                // never leaves the screen.
                if (customBackButton) {
                    fragment.getApiChanel().notifyLeftBackClicked();
                    return true;
                } else {
                    // The dialog is offered only when the server asked for it and the user has
                    // never used the shortcut entry. Both buttons clear needRecommendShortcut and
                    // rerun this method, which then returns false unless custom back mode is on.
                    if (needRecommendShortcut && (true != shortcutClicked)) {
                        getDialogManager().showOkCancelDialog(recommendDesc, "好哒", "残忍拒绝", false, dialogCallback, recommendPicPath);
                        return true;
                    }
                    /**
                     * 如果没配置拦截返回键，当不能回退时，调用activity回退，由外面的activity处理
                     */

                }
            }
        }
        return false;
    }

    /**
     * 推荐用户创建桌面快捷方式的回调。
     */
    private DialogHelper.OkCancelCallback dialogCallback = new DialogHelper.OkCancelCallback() {

        @Override
        public void onCancel() {
            // Cleared before calling handleBack again; otherwise handleBack would reopen this same
            // dialog instead of going back.
            needRecommendShortcut = false;
            if (!handleBack()) {
                getActivity().onBackPressed();
            }
            //上报点击取消
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "", "10003");
        }

        @Override
        public void onOk() {
            // The shortcut is requested before navigating back, so its toast comes from this
            // fragment's activity.
            addShortcut();
            needRecommendShortcut = false;
            if (!handleBack()) {
                getActivity().onBackPressed();
            }
            //上报点击创建按钮
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "", "10002");
        }
    };

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState currentState) {
        super.onConnectivityChange(oldState, currentState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the whole pager from tabInfos. It returns early, leaving the current pager
     * untouched, when the list is empty or the chosen config has no tabs.
     */
    public void addTabs() {
        MLogger.verbose(this, "sam, addTabs begin-----");
        if (EmptyUtils.empty(tabInfos)) {
            MLogger.error(this, "alex, addTabs mInfos should not be NULL");
            return;
        }
        tabsInfo = SharpGirlCore.findTabById(1000001, tabInfos);
        if (tabsInfo == null || EmptyUtils.empty(tabsInfo.tabs)) {
            MLogger.error(this, "alex, addTabs info = " + tabsInfo);
            return;
        }
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTabBackground(com.ixnofen.R.drawable.nav_white_bg);
        int color = Color.parseColor("#FF659D");
        tabStrip.setPressTextColor(color);
        tabStrip.setIndicatorColor(color);
        if (tabAdapter != null) {
            // Empties the old adapter's fragment cache before it is replaced.
            tabAdapter.clearFragments();
        }
        // The adapter copies the tab list, so later changes to tabsInfo.tabs do not change the
        // page count until addTabs runs again.
        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), tabsInfo.tabs);
        tabsPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(tabsPager);
        // The listener is registered through the tab strip rather than directly on the pager.
        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabsPager.setOffscreenPageLimit(TABS_OFFSCREEN_LIMIT);
        // Reselects the last page chosen in this instance, without animation; on the first build
        // this is page 0, or the saved index after recreation.
        tabsPager.setCurrentItem(selectedPage, false);
        MLogger.verbose(this, "sam, addTabs end-----");
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            MLogger.verbose(this, "sam, onPageSelected position:" + position);
            if (tabInfos != null) {
                // The bound check keeps selectedPage a valid index for the next addTabs call.
                if (position < tabAdapter.getCount()) {
                    selectedPage = position;
                }
            }
            // Fetches the page's fragment through the adapter, so the URL is set on the same
            // instance the pager shows.
            WebViewFragment webViewFragment = (WebViewFragment) tabAdapter.instantiateItem(tabsPager, position);
            webViewFragment.setUrl(tabsInfo.tabs.get(position).actionUrl);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onSharpTabs(int tags, List<NavConfig> data) {
        MLogger.info(this, "alex, onTabsInfo data = " + data);
        if (data != null) {
            if (data.size() > 0) {
                tabInfos.clear();
                tabInfos.addAll(data);
                addTabs();
            }
        }
    }

    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onSharpInfos(Object info) {
        if (info == null) {
            MLogger.warn(this, "alex, data is NULL");
            return;
        }
        MLogger.verbose(this, "alex, info = " + info);

        if (info instanceof ApiChannel.SharpGirlsInfo) {
            onSharpGirlsInfo((ApiChannel.SharpGirlsInfo) info);
        }
    }

    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onQueryUnReadMessageCount(int count) {
    }

    /**
     * 接收是否需要拉起快捷方式和相关信息
     *
     * @param data
     */
    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onIsRecommendShortCut(Object data) {
        // Reads "desc", "pic" and "recommend" in that order. An empty desc keeps the current text,
        // and any recommend value other than 0 enables the dialog. For
        // {"desc":"","pic":"p","recommend":2} the text is unchanged, the picture is "p" and the
        // dialog is enabled. A missing key throws a JSONException that is only logged; fields read
        // before it keep their new values, so a missing "pic" updates desc but leaves the flag
        // unchanged.
        JSONObject jobj = (JSONObject) data;
        try {
            recommendDesc = jobj.getString("desc").equals("") ? recommendDesc : jobj.getString("desc");
            recommendPicPath = jobj.getString("pic");
            needRecommendShortcut = jobj.getInt("recommend") == 0 ? false : true;
            MLogger.debug(this, "desc:" + recommendDesc + "---picpath:" + recommendPicPath + "-----isNeedRecommendShortCut:" + needRecommendShortcut);
        } catch (Exception e) {
            MLogger.debug(this, "convert failed,check json data");
        }
    }

    /**
     * Public entry that onSharpInfos also uses; it rejects null before the type dispatch.
     */
    public void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo data) {
        if (data == null) {
            MLogger.warn(this, "alex, data is NULL");
            return;
        }
        MLogger.verbose(this, "alex, info = " + data);
        handleSharpGirlsInfo(data);
    }

    private void requestTabsRefresh() {
        CoreManager.getCore(ISharpGirlCore.class).loadAlbums();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("SAVESTATE_TABS_INFO", tabInfos);
        // The current item is saved so onCreateView can restore the same page through
        // selectedPage.
        outState.putInt(SAVE_STATE_TAB_INDEX_KEY, tabsPager.getCurrentItem());
    }

    /**
     * Builds one WebViewFragment per NavTab and remembers the last fragment built for each
     * position, so handleBack can reach the visible page's API channel.
     */
    public static class TabPagerAdapter extends FixedFragmentStatePagerAdapter {
        private ArrayList<NavConfig.NavTab> tabInfos = new ArrayList<NavConfig.NavTab>();
        private Map<Integer, WebViewFragment> fragmentCache = new HashMap<Integer, WebViewFragment>();

        public TabPagerAdapter(FragmentManager fragmentManager, List<NavConfig.NavTab> tabs) {
            super(fragmentManager);
            if (tabs != null) {
                tabInfos.addAll(tabs);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The bundle carries the tab's URL, a flag marking this screen and the page position
            // as the fragment's arguments.
            Bundle bundle = new Bundle();
            bundle.putString("load_url", tabInfos.get(position).actionUrl);
            bundle.putBoolean("load_sharpGirls", true);
            bundle.putInt("load_position", position);
            WebViewFragment fragment = WebViewFragment.newInstance(bundle);
            // A rebuilt position overwrites its cache entry, so getFragment returns the most
            // recent instance for that position.
            fragmentCache.put(position, fragment);
            return fragment;
        }

        public WebViewFragment getFragment(int position) {
            return fragmentCache.get(position);
        }

        /**
         * Clears only this lookup map; fragments already held by the fragment manager are not
         * touched.
         */
        public void clearFragments() {
            fragmentCache.clear();
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        public ArrayList<NavConfig.NavTab> getTabs() {
            return tabInfos;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabInfos.get(position).tabName;
        }
    }


    /**
     * 处理从native view触发的内容滑动，禁止翻页
     */
    public void onWebViewContentMoveStart() {
        MLogger.verbose(this, "onWebViewContentMoveStart setPagingEnabled to false");
        // Stops page swipes while native-triggered content movement is in progress, so the drag
        // does not turn the page.
        tabsPager.setCanScroll(false);
    }

    /**
     * remove shortcut
     */

    private void removeShortcut() {
        // Uses the same name, target intent and icon as addShortcut, so the broadcast describes
        // the shortcut that addShortcut creates.
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(
                "android.intent.extra.shortcut.NAME", "1931");
        Intent intent = new Intent();
        intent.setClass(getActivity(), SharpGirlsMainActivity.class);
        intent.setAction("com.yy.mobile.sharpgirl.main");
        intent.addCategory("android.intent.category.DEFAULT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        shortcutIntent
                .putExtra(
                        "android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource.fromContext(getActivity(),
                                R.drawable.icon_launch_1931));
        getActivity().sendBroadcast(shortcutIntent);
    }

    /**
     * check shortcut
     *
     * @return false : no shortcut in uesr's launcher next time you can create agin
     * true  : has shortcut ignore create
     */
    private boolean hasShortcut() {

        // Finds a launcher settings provider by scanning every installed package's providers. The
        // last provider whose read or write permission is the launcher READ_SETTINGS permission
        // wins, with a default authority as fallback. It then queries the favorites table for an
        // entry titled "1931". A null package list or any exception during the query gives false.
        boolean isInstallShortcut = false;
        final ContentResolver cr = getActivity().getContentResolver();
        String autorityRead = null;
        List<PackageInfo> packageInfos = getActivity().getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packageInfos != null) {
            for (PackageInfo info : packageInfos) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        // && binds tighter than ||, so a match on either the read permission or
                        // the write permission selects the provider.
                        if (provider.readPermission != null && "com.android.launcher.permission.READ_SETTINGS".equals(provider.readPermission) || provider.writePermission != null && "com.android.launcher.permission.READ_SETTINGS".equals(provider.writePermission)) {
                            autorityRead = provider.authority;
                        }
                    }
                }
            }
            if (autorityRead == null) {
                autorityRead = "com.android.launcher.settings";
            }
            final Uri CONTENT_URI = Uri.parse("content://"
                    + autorityRead + "/favorites?notify=true");
            Cursor c = null;
            try {
                c = cr.query(CONTENT_URI, new String[]{"title",
                        "iconResource"}, "title=?",
                        new String[]{"1931"}, null);
                // Any matching row counts as installed, so duplicates are not distinguished from a
                // single shortcut.
                if (c != null && c.getCount() > 0) {
                    isInstallShortcut = true;
                    c.close();
                    return true;
                }
                if (c != null) {
                    c.close();
                }
                isInstallShortcut = false;
            } catch (Exception e) {
                // ignore
            }
        }
        return isInstallShortcut;
    }

    /**
     * create  shortcut
     */

    private void addShortcut() {
        // The success toast is shown as soon as the install broadcast is sent, not when the
        // launcher confirms it. The "duplicate" extra set to false is sent along with the
        // shortcut.
        if (hasShortcut()) {
            //快捷方式已存在
            Toast.makeText(getActivity(), "快捷方式已存在", Toast.LENGTH_SHORT).show();
        } else {
            Intent addShortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            Intent shortcutIntent = new Intent();
            shortcutIntent.setAction("com.yy.mobile.sharpgirl.main");
            shortcutIntent.addCategory("android.intent.category.DEFAULT");
            shortcutIntent.setClass(getActivity(),
                    SharpGirlsMainActivity.class);
            addShortcutIntent.putExtra(
                    "android.intent.extra.shortcut.INTENT",
                    shortcutIntent);
            addShortcutIntent.putExtra(
                    "android.intent.extra.shortcut.NAME", "1931");
            addShortcutIntent
                    .putExtra(
                            "android.intent.extra.shortcut.ICON_RESOURCE",
                            Intent.ShortcutIconResource.fromContext(getActivity(),
                                    R.drawable.icon_launch_1931));
            addShortcutIntent.putExtra("duplicate", false);
            getActivity().sendBroadcast(addShortcutIntent);
            //桌面快捷方式添加成功
            Toast.makeText(getActivity(), "1931桌面快捷方式添加成功", Toast.LENGTH_SHORT).show();
        }
    }


    private void showMoreMenu() {
        // The popup and its listeners are built once and reused on later taps, so the shortcut red
        // spot inside it reflects shortcutClicked only at first build and is later hidden by the
        // click handler.
        if (moreMenu == null) {
            final View moreMenuView = getActivity().getLayoutInflater().inflate(R.layout.layout_sharp_girl_title_more_layout, null);
            moreMenuView.findViewById(R.id.sharpgirl_more_message_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-in users go to the message page; others get the login dialog. The
                    // menu is dismissed in both cases.
                    if (CoreManager.getAuthCore().isLogined()) {
                        NavigationUtils.toSharpGirls(getActivity(), UrlConfig.BbsMobileUrl);
                    } else {
                        showLoginDialog();
                    }
                    moreMenu.dismiss();
                }
            });
            moreMenuView.findViewById(R.id.sharpgirl_more_shortcut_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreMenu.dismiss();
                    addShortcut();
                    // Only the first use persists the flag and hides both red spots; every use
                    // still attempts the shortcut and reports its action code.
                    if (!shortcutClicked) {
                        shortcutClicked = true;
                        CommonPrefs.getInstance().putBoolean(SHORTCUT_CLICK_PREF_KEY, true);
                        moreRedSpot.setVisibility(View.GONE);
                        if (null != moreMenuView) {
                            moreMenu.getContentView().findViewById(R.id.sharpgirl_more_shortcut_redspot_iv).setVisibility(View.GONE);
                        }
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "", "10001");
                }
            });
            moreMenu = new PopupWindow(getActivity());
            moreMenu.setContentView(moreMenuView);
            // A background drawable and outside-touchable are set together so a tap outside
            // dismisses the popup.
            moreMenu.setBackgroundDrawable(new BitmapDrawable());
            moreMenu.setOutsideTouchable(true);
            moreMenu.setFocusable(true);
            moreMenu.setWidth(DisplayUtils.dip2px(getActivity(), 167));
            moreMenu.setHeight(DisplayUtils.dip2px(getActivity(), 120));
            if (true != shortcutClicked) {
                ((ImageView) moreMenu.getContentView().findViewById(R.id.sharpgirl_more_shortcut_redspot_iv)).setVisibility(View.VISIBLE);
            }
        }
        // The popup is anchored at the button's left edge plus x, so its right edge sits 12dp
        // inside the button's right edge. For example, with a 48px button, a 167dp menu at density
        // 2 (334px) and 12dp = 24px, x = 48 - 334 - 24 = -310.
        int x = moreButton.getWidth() - moreMenu.getWidth() - DisplayUtils.dip2px(getActivity(), 12);
        final int y = ((View) moreButton.getParent()).getHeight() - moreButton.getHeight();
        // The vertical offset is half the space below the button in its parent plus 6dp. With a
        // 100px parent, a 48px button and density 2, y = 52 and fix = 26 + 12 = 38px below the
        // button.
        int fix = y / 2 + DisplayUtils.dip2px(getActivity(), 6);
        moreMenu.showAsDropDown(moreButton, x, fix);
    }
}
