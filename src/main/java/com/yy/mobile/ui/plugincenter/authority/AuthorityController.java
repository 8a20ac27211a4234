/*
 * Shows a bottom-anchored dialog with two tabs, one for adding users (position 0) and one listing
 * users who already have authority (position 1). Once the view exists it asks AuthorityHelper for
 * the user list. Results come back as IPluginCenterClient events: the first success builds the
 * pager, and an error shows a reload prompt. The dialog talks to its page fragments only through
 * CoreManager.notifyClients calls by method name, sending goToAddUserTab, onCancelClick and
 * refreshUI and receiving setViewPagerIndex and setCancelViewState. Dismissing resets the static
 * flags and clears the PluginCenterCore cache.
 */
package com.yy.mobile.ui.plugincenter.authority;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.DisplayUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.plugincenter.AuthorityHelper;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.List;

public class AuthorityController extends PopupComponent {

    public static final String TAG = "AuthorityController";
    /**
     * Used only in portrait, where the window is this tall and anchored at the bottom; in
     * landscape the window fills the screen.
     */
    public static final float DIALOG_HEIGHT_DP = 334.0F;
    /**
     * Static, so it is shared by every instance; onDismiss sets it back to false.
     */
    public static boolean isShowing = false;
    /**
     * When false and the first tab is showing, the back button sends goToAddUserTab instead of
     * dismissing and then sets this back to true; onDismiss also resets it.
     */
    public static boolean backToListAllowed = true;
    /**
     * Chooses in onCreateDialog between a window dimmed to 0.55 and one with FLAG_DIM_BEHIND
     * cleared.
     */
    private boolean dimBehind = false;

    /**
     * Position of the authority list tab; AuthorityFragment subtracts one to reach the add-user
     * tab at 0.
     */
    public static final int DEFAULT_TAB_INDEX = 1;
    /**
     * Selected tab position, kept current by onPageSelected; it is the page shown when the pager
     * is first built and is checked by the back button.
     */
    private int index = 0;

    private LinearLayout loadingLayout;
    private PagerSlidingTabStrips tabStrips;
    private FixedTouchViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Makes sure the pager adapter is built only on the first successful list load; later reloads
     * after edits reuse the same pages.
     */
    private boolean needNavSetup = true;
    /**
     * The array length gives the page count, and the order must match the positions in
     * TabPagerAdapter.getItem.
     */
    private String[] tabTitles = new String[]{"可添加用户", "已有权限用户"};

    private LinearLayout reloadLayout;
    private LinearLayout cancelLayout;
    /**
     * Records whether the cancel bar was showing when the user moved to tab 0, so it can be shown
     * again on return to tab 1.
     */
    private boolean cancelWasVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from a full-screen, title-less theme; onCreateDialog then sizes and positions the
        // window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // A tap outside dismisses the dialog, which runs the cleanup in onDismiss.
        dlg.setCanceledOnTouchOutside(true);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int heightPx = DisplayUtils.dip2px(getActivity(), DIALOG_HEIGHT_DP);
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        }
        // The dim amount only takes effect together with FLAG_DIM_BEHIND, so both are set here.
        if (dimBehind) {
            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            lp.dimAmount = 0.55f;
            dlg.getWindow().setAttributes(lp);
            dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dlg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Any failure while inflating or wiring the views is logged and null is returned, leaving
        // the dialog without content.
        try {
            View rootView = inflater.inflate(R.layout.interaction_authority_layout, container);
            rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses unless the first tab is showing and backToListAllowed is false; in
                    // that case the dialog stays open and the flag is re-armed.
                    if (backToListAllowed || index != 0) {
                        dismiss();
                    } else {
                        CoreManager.notifyClients(IPluginCenterClient.class, "goToAddUserTab");
                        backToListAllowed = true;
                    }
                }
            });

            cancelLayout = (LinearLayout) rootView.findViewById(R.id.authority_cancel);

            reloadLayout = (LinearLayout) rootView.findViewById(R.id.need_reload);
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
            // Stays hidden until onGetOwUserError reveals it.
            reloadLayout.setVisibility(View.INVISIBLE);

            rootView.findViewById(R.id.error_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the list request; the outcome arrives as getOwUserSuccess or
                    // onGetOwUserError, which hide the loading view or bring back this prompt.
                    AuthorityHelper.requestGetOwUserList();
                    reloadLayout.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });

            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AuthorityFragment handles onCancelClick by leaving selection mode.
                    cancelLayout.setVisibility(View.INVISIBLE);
                    CoreManager.notifyClients(IPluginCenterClient.class, "onCancelClick");
                }
            });
            initTabs(rootView);
            return rootView;
        } catch (Throwable e) {
            MLogger.error(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Only styles the tab strip; the adapter is attached later by setNavList, once data has
     * arrived.
     */
    private void initTabs(@NonNull View owner) {
        viewPager = (FixedTouchViewPager) owner.findViewById(R.id.authority_pager);

        tabStrips = (PagerSlidingTabStrips) owner.findViewById(R.id.top_tabs_authority);
        tabStrips.setTypeface(null, Typeface.NORMAL);
        tabStrips.setShouldExpand(true);
        tabStrips.setTabBackground(R.drawable.nav_white_bg);

        tabStrips.setUseFadeEffect(true);
        tabStrips.setFadeEnabled(true);
        tabStrips.setZoomMax(0.1f);
    }

    private void setNavList() {
        // Uses the child fragment manager so the page fragments are owned by this dialog.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrips.setViewPager(viewPager);
        // With only two pages, a limit of 1 keeps both page fragments alive, so each keeps
        // receiving events while off screen.
        viewPager.setOffscreenPageLimit(1);
        // Opens on the stored tab without a scroll animation.
        viewPager.setCurrentItem(index, false);
        tabStrips.setOnPageChangeListener(pageChangeListener);
    }

    private class TabPagerAdapter extends FixedFragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the add-user page and 1 the authority list; any other position gets an
            // empty Fragment, which is never reached while getCount is 2.
            switch (position) {
                case 0:
                    return AddUserFragment.newInstance();
                case 1:
                    return AuthorityFragment.newInstance();
                default:
                    return new Fragment();
            }
        }
        @Override
        public int getCount() {
            return tabTitles.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override
        public void onPageSelected(int position) {
            index = position;
            // the cancel bar is hidden on the first tab and restored when coming back
            if (index == 0) {
                if (cancelLayout.getVisibility() == View.VISIBLE) {
                    cancelLayout.setVisibility(View.INVISIBLE);
                    cancelWasVisible = true;
                } else {
                    cancelWasVisible = false;
                }

            }
            // Returning to the list tab shows the cancel bar again if moving to tab 0 had hidden
            // it, then reports a statistics action for the current user.
            if (index == 1) {
                if (cancelWasVisible) {
                    cancelLayout.setVisibility(View.VISIBLE);
                }
                //report
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51710", "0014");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetching starts only once the views exist, because the result handlers below touch
        // loadingLayout and reloadLayout.
        AuthorityHelper.requestGetOwUserList();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // Removes this fragment explicitly; commitAllowingStateLoss avoids a failure when
            // state has already been saved, and any exception is ignored so the reset below still
            // runs.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Throwable ignored) {
        }
        isShowing = false;
        backToListAllowed = true;
        CoreManager.getCore(PluginCenterCore.class).clearCache();
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetOwUserError(Object extraInfo) {
        // Swaps the loading view for the reload prompt so the user can retry through error_text.
        reloadLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        Toast.makeText(getActivity(), "获取权限列表失败", Toast.LENGTH_SHORT).show();
        MLogger.info("Authority", "onGetOwUserError");
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void getOwUserSuccess() {
        // Only the first success builds the pager and hides the loading view; later successes are
        // handled by AuthorityFragment rebuilding its list.
        if (needNavSetup) {
            needNavSetup = false;
            setNavList();
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }


    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onSetOwUsers(final int errorCode, final String errorMsg, final long u, final long r, final long m) {
        MLogger.info("Authority", "onSetOwUsers statusCode: %d  statusMsg: %s", errorCode, errorMsg);
        // Code 0 is treated as success and triggers a refetch, which AuthorityFragment receives as
        // getOwUserSuccess; any other code only shows a toast.
        if (errorCode == 0) {
            AuthorityHelper.requestGetOwUserList();
        } else {
            Toast.makeText(getActivity(), "变更权限失败", Toast.LENGTH_SHORT).show();
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onSetOwUsersError(Object extraInfo) {
        MLogger.info("Authority", "onSetOwUsersError");
        Toast.makeText(getActivity(), "添加权限失败", Toast.LENGTH_SHORT).show();
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfoList, boolean result, CoreError coreError,
                                       String reason) {

        // A missing list exits early, so no refreshUI is sent.
        if (uids == null || userInfoList == null) {
            return;
        }
        // uids and userInfoList are read by the same index, so they must be aligned. Entries
        // beyond the shorter list and users missing from the authority map are skipped.
        for (int i = 0; i < uids.size() && i < userInfoList.size(); i++) {
            PluginInfo.AuthorityInfo usr = CoreManager.getCore(PluginCenterCore.class).getAuthorityInfoMap().get(uids.get(i));
            if (usr != null) {
                usr.iconIndex = userInfoList.get(i).iconIndex;
                usr.iconUrl = userInfoList.get(i).iconUrl;
                usr.iconUrl_100_100 = userInfoList.get(i).iconUrl_100_100;
                // The nickname is filled only when the stored one is empty and the fetched one is
                // not.
                if (TextUtils.isEmpty(usr.nick)) {
                    if (!TextUtils.isEmpty(userInfoList.get(i).nickName))
                        usr.nick = userInfoList.get(i).nickName;
                }
                // Sex is filled only while it is still -1: Female maps to 2 and every other gender
                // to 1, so an unknown entry with a Female profile ends up as 2.
                if (usr.sex == -1) {
                    if (userInfoList.get(i).gender == UserInfo.Gender.Female) {
                        usr.sex = 2;
                    } else {
                        usr.sex = 1;
                    }
                }
            }
        }

        // AuthorityFragment handles refreshUI by calling notifyDataSetChanged, so rows redraw with
        // the new avatars and nicknames.
        CoreManager.notifyClients(IPluginCenterClient.class, "refreshUI");
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void setViewPagerIndex(int index) {
        // The event can arrive before onCreateView has run, so the pager may still be null.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void setCancelViewState(int visibility) {
        // Skips the call when the view already has that visibility; the null check covers events
        // that arrive before the view exists.
        if (cancelLayout != null && cancelLayout.getVisibility() != visibility)
            cancelLayout.setVisibility(visibility);
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onOwRightChange(long u, long r, long m, boolean roomOnly) {
        MLogger.info("Authority", "onOwRightChange");
        // A rights change refetches the list, so both tabs rebuild through getOwUserSuccess.
        AuthorityHelper.requestGetOwUserList();
    }

}
