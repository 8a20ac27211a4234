/*
 * Hosts one of four child list fragments for a user id and lets the user pick which one through a
 * drop-down popup menu. The user id comes from the arguments in onCreate and may be replaced from
 * saved state in onCreateView, which then builds the popup and shows the new tab. Each menu entry
 * records its tab in index, lets the current child reset its top bar, swaps the child through
 * switchTab and closes the popup. switchTab keeps currentFragment pointing at the visible child,
 * and getDelegateView and isSlidingTop read that child's list for the outer scrolling header.
 */
package com.yy.mobile.ui.profile.anchor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.headerviewpager.AbsListViewScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

public class UserProductSelectFragment extends BaseFragment implements View.OnClickListener,UserMoreListentner,ScrollablePersonPageListener<AbsListView> {
    /**
     * Tags 0 to 3 pair with tab indexes 0 to 3 below, and switchTab looks up an existing child by
     * its tag before creating a new one.
     */
    public static final String TAG_INDEX0_FRAGMENT = "tag_index0_fragment";
    public static final String TAG_INDEX1_FRAGMENT = "tag_index1_fragment";
    public static final String TAG_INDEX2_FRAGMENT = "tag_index2_fragment";
    public static final int TAB_NEW_INDEX = 0;
    public static final int TAB_HOT_INDEX = 1;
    public static final String TAG_INDEX3_FRAGMENT = "tag_index3_fragment";
    public static final int TAB_SHENQU_INDEX = 2;
    public static final int TAB_DUANPAI_INDEX = 3;
    private View view;
    /**
     * Last tab picked in the popup; it starts at 0, matching the tab onCreateView shows, and is
     * read only to highlight the popup entry.
     */
    private int index;
    public static final String ANCHOR_UID_KEY = "bundle_anchor_uid";
    private long userId;
    /**
     * The child shown in the container, or null before the first switchTab; the dismiss listener
     * and getDelegateView cast it, so every child type must be a UserBaseFragment and a
     * ScrollableListener.
     */
    private Fragment currentFragment;
    private AbsListViewScrollDelegate headerDelegate = new AbsListViewScrollDelegate();
    private View moreMenuView;
    private PopupWindow popupWindow;

    /**
     * 静态构造器，构造此Fragment
     */
    public static UserProductSelectFragment newInstance(long uid) {
        // The uid goes into the arguments so it survives recreation and is read back in onCreate.
        UserProductSelectFragment fragment = new UserProductSelectFragment();
        Bundle args = new Bundle();
        args.putLong(ANCHOR_UID_KEY, uid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // userId is also written to the saved state, and onCreateView prefers that copy over the
        // argument value.
        outState.putLong(ANCHOR_UID_KEY, userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(this, "alexsmith" + this.hashCode());
        if (getArguments() != null) {
            userId = getArguments().getLong(ANCHOR_UID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_anchor_info_product_selector, container, false);
        // The popup is built before userId may be replaced from saved state, so its entry
        // visibility uses the value read in onCreate; the first tab is shown afterwards.
        initPopupWindow();
        if (savedInstanceState != null) {
            // Passing the current userId as the default keeps the argument value when the key is
            // absent.
            userId = savedInstanceState.getLong(ANCHOR_UID_KEY, userId);
        }
        switchTab(TAB_NEW_INDEX);

        return view;
    }

    private void initPopupWindow() {


        moreMenuView = View.inflate(getActivity(), com.ixnofen.R.layout.user_product_more_popwindow, null);
        // The popup spans the full width and is 52 dp tall, converted to pixels for this device;
        // the final true makes it focusable so it takes touches while shown.
        popupWindow = new PopupWindow(moreMenuView, ViewGroup.LayoutParams.MATCH_PARENT, com.mob.tools.utils.R.dipToPx(getActivity(), 52), true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs whenever the popup closes, whether from a menu choice or a touch outside, so the
        // shown child gets setTopBarOnClick after every selection as well as from the explicit
        // call in each handler.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override // android.widget.PopupWindow.OnDismissListener
            public void onDismiss() {
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }


            }
        });
        moreMenuView.findViewById(com.ixnofen.R.id.selete_product_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler keeps the same order: record the tab, reset the old child's top
                // bar, swap children, then dismiss, which fires the dismiss listener for the newly
                // shown child.
                index = TAB_NEW_INDEX;
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
                switchTab(index);
                popupWindow.dismiss();
            }
        });
        moreMenuView.findViewById(com.ixnofen.R.id.selete_product_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hot entry reports one code pair when the page belongs to the signed-in user
                // and another otherwise; the shenqu and duanpai entries report only for the owner,
                // and the new entry reports nothing.
                if (userId == com.garvato.core.CoreManager.getAuthCore().getUserId()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0012");
                } else {
                    com.garvato.core.CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52504", "0002");
                }
                index = TAB_HOT_INDEX;
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
                switchTab(index);
                popupWindow.dismiss();

            }
        });
        moreMenuView.findViewById(com.ixnofen.R.id.selete_product_shenqu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId == com.garvato.core.CoreManager.getAuthCore().getUserId()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0013");
                }
                index = TAB_SHENQU_INDEX;
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
                switchTab(index);
                popupWindow.dismiss();

            }
        });
        moreMenuView.findViewById(com.ixnofen.R.id.selete_product_duanpai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId == com.garvato.core.CoreManager.getAuthCore().getUserId()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0014");
                }
                index = TAB_DUANPAI_INDEX;
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
                switchTab(index);
                popupWindow.dismiss();

            }
        });

        // Only the owner sees the shenqu and duanpai entries
        if (userId != com.garvato.core.CoreManager.getAuthCore().getUserId()) {
            // INVISIBLE keeps the space of the hidden entries in the layout, so the remaining
            // entries do not shift.
            moreMenuView.findViewById(com.ixnofen.R.id.selete_product_shenqu).setVisibility(View.INVISIBLE);
            moreMenuView.findViewById(com.ixnofen.R.id.selete_product_duanpai).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Required by View.OnClickListener; clicks routed here do nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public ScrollDelegate<AbsListView> getViewDelegate() {
        return headerDelegate;
    }

    @Override
    public AbsListView getDelegateView() {
        // Returns null when no child is shown; otherwise the child's own delegate view, cast to
        // AbsListView.
        return currentFragment == null ? null : (AbsListView) ((ScrollableListener) currentFragment).getDelegateView();
    }

    private void updateTabTextColors(int index) {
        TextView newTextView = (TextView) moreMenuView.findViewById(com.ixnofen.R.id.selete_product_new);
        TextView hotTextView = (TextView) moreMenuView.findViewById(com.ixnofen.R.id.selete_product_hot);
        TextView shenqueTextView = (TextView) moreMenuView.findViewById(com.ixnofen.R.id.selete_product_shenqu);
        TextView duanPaiTextView = (TextView) moreMenuView.findViewById(com.ixnofen.R.id.selete_product_duanpai);
        // The chosen entry gets the highlight color and the other three the default one; an index
        // outside 0 to 3 leaves all colors unchanged.
        switch (index) {
            case TAB_NEW_INDEX:
                newTextView.setTextColor(0xFFFAC200);
                hotTextView.setTextColor(0xFF333333);
                shenqueTextView.setTextColor(0xFF333333);
                duanPaiTextView.setTextColor(0xFF333333);
                break;
            case TAB_HOT_INDEX:
                newTextView.setTextColor(0xFF333333);
                hotTextView.setTextColor(0xFFFAC200);
                shenqueTextView.setTextColor(0xFF333333);
                duanPaiTextView.setTextColor(0xFF333333);
                break;
            case TAB_SHENQU_INDEX:
                newTextView.setTextColor(0xFF333333);
                hotTextView.setTextColor(0xFF333333);
                shenqueTextView.setTextColor(0xFFFAC200);
                duanPaiTextView.setTextColor(0xFF333333);
                break;
            case TAB_DUANPAI_INDEX:
                newTextView.setTextColor(0xFF333333);
                hotTextView.setTextColor(0xFF333333);
                shenqueTextView.setTextColor(0xFF333333);
                duanPaiTextView.setTextColor(0xFFFAC200);
                break;
        }
    }

    private void switchTab(int index) {
        FragmentManager fragmentManager = getChildFragmentManager();
        String tag = null;
        // Cleared first so that an index outside 0 to 3 leaves currentFragment null and no
        // transaction runs.
        currentFragment = null;
        Fragment indexFragment0 = fragmentManager.findFragmentByTag(TAG_INDEX0_FRAGMENT);
        Fragment indexFragment1 = fragmentManager.findFragmentByTag(TAG_INDEX1_FRAGMENT);
        Fragment indexFragment2 = fragmentManager.findFragmentByTag(TAG_INDEX2_FRAGMENT);
        Fragment indexFragment3 = fragmentManager.findFragmentByTag(TAG_INDEX3_FRAGMENT);
        if (index == TAB_NEW_INDEX) {
            // A child the child manager already holds, for example after recreation, is reused;
            // otherwise a new one is made. The new tab passes 1 and the hot tab passes 0 to
            // UserProductFragment.
            currentFragment = indexFragment0 != null ? indexFragment0 : UserProductFragment.newInstance(userId, 1);
            tag = TAG_INDEX0_FRAGMENT;
        } else if (index == TAB_HOT_INDEX) {
            currentFragment = indexFragment1 != null ? indexFragment1 : UserProductFragment.newInstance(userId, 0);
            tag = TAG_INDEX1_FRAGMENT;
        } else if (index == TAB_SHENQU_INDEX) {
            currentFragment = indexFragment2 != null ? indexFragment2 : UserShenquFragment.newInstance(userId);
            tag = TAG_INDEX2_FRAGMENT;
        } else if (index == TAB_DUANPAI_INDEX) {
            currentFragment = indexFragment3 != null ? indexFragment3 : UserDuanpaiFragment.newInstance(userId);
            tag = TAG_INDEX3_FRAGMENT;
        }

        if (currentFragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // Every other existing child is hidden rather than removed, so its state is kept for
            // when the user switches back.
            if (currentFragment != indexFragment0 && indexFragment0 != null) {
                fragmentTransaction.hide(indexFragment0);
            }

            if (currentFragment != indexFragment1 && indexFragment1 != null) {
                fragmentTransaction.hide(indexFragment1);
            }

            if (currentFragment != indexFragment2 && indexFragment2 != null) {
                fragmentTransaction.hide(indexFragment2);
            }

            if (currentFragment != indexFragment3 && indexFragment3 != null) {
                fragmentTransaction.hide(indexFragment3);
            }

            // A detached child is reattached, a never-added one is added under its tag so later
            // lookups find it, and a hidden one is shown; a child that is already visible needs
            // nothing.
            if (currentFragment.isDetached()) {
                fragmentTransaction.attach(currentFragment);
            } else if (!currentFragment.isAdded()) {
                fragmentTransaction.add(com.ixnofen.R.id.new_pager, currentFragment, tag);
            } else if (currentFragment.isHidden()) {
                fragmentTransaction.show(currentFragment);
            }

            // With no back stack entry the commit returns a negative id, so pending transactions
            // run at once and the new child is in place before getDelegateView is next called;
            // allowing state loss avoids the exception a plain commit throws after
            // onSaveInstanceState.
            if (fragmentTransaction.commitAllowingStateLoss() < 0) {
                getChildFragmentManager().executePendingTransactions();
            }
        }

    }

    @Override
    public boolean isSlidingTop() {
        // True only when a child list exists and its first visible item is position 0; with no
        // child it reports false. For example, a first visible position of 3 gives false.
        boolean slidingTop = false;
        if (getDelegateView() != null) {
            MLogger.debug(this, "getDelegateView position  = " + getDelegateView().getFirstVisiblePosition());
            if (getDelegateView().getFirstVisiblePosition() == 0) {
                slidingTop = true;
            }
        }
        return slidingTop;
    }

    @Override
    public void clickMoreListentner(View rightV) {
        MLogger.info(this,"index="+index);
        // The popup is created in onCreateView, so it is null only if this runs before the view
        // exists; in that case only a log line is written.
        if (popupWindow==null){
            MLogger.info(this,"popupWindow=null");
        }else {
            popupWindow.showAsDropDown(rightV, 0, 0);
            // Colors are set after showing, from the last tab picked in the menu, so the entry for
            // the shown child is highlighted.
            updateTabTextColors(index);
        }
    }



}
