/*
 * Hosts two replay lists as child fragments and lets the user switch between them from a drop-down
 * popup opened by clickMoreListentner. Picking an entry records the chosen index, calls
 * setTopBarOnClick on the current child, swaps the visible child in showTabFragment and closes the
 * popup. currentFragment is the state shared by the popup callbacks, getDelegateView and
 * isSlidingTop, so scroll queries always go to whichever child is showing. The viewed user's id
 * comes from the arguments and is passed to each child created here.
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

import com.yy.mobile.ui.LiveBaseFragment;
import com.yy.mobile.ui.widget.headerviewpager.AbsListViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

public class UserReplaySelectFragment extends LiveBaseFragment implements View.OnClickListener, UserMoreListentner, ScrollablePersonPageListener<AbsListView>{
    public static final String TAG_INDEX0_FRAGMENT = "tag_index0_fragment";
    public static final String TAG_INDEX1_FRAGMENT = "tag_index1_fragment";
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final String ARG_ANCHOR_UID = "bundle_anchor_uid";
    private Fragment currentFragment;
    /**
     * Tab picked in the popup, 0 or 1; clickMoreListentner uses it to color the entries.
     */
    private int index = 0;
    private PopupWindow popupWindow;
    private long userId;
    private AbsListViewDelegate scrollDelegate = new AbsListViewDelegate();
    private View popupView;
    private View view;

    public static UserReplaySelectFragment newInstance(long anchorUid) {
        final UserReplaySelectFragment replaySelectFragment = new UserReplaySelectFragment();

        final Bundle bundle = new Bundle();
        bundle.putLong(ARG_ANCHOR_UID, anchorUid);
        replaySelectFragment.setArguments(bundle);
        return replaySelectFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the argument, but onCreate reads the id only from the
        // arguments.
        outState.putLong(ARG_ANCHOR_UID, userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong(ARG_ANCHOR_UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_anchor_info_replay_selector, container, false);
        initPopupWindow();
        // Tab 0 is shown on every view creation; showTabFragment reuses a child already registered
        // under its tag.
        showTabFragment(0);
        return view;
    }

    private void initPopupWindow() {
        popupView = View.inflate(getActivity(), R.layout.user_product_more_popwindow, null);
        // Full width and 52 dp tall; the last argument makes the popup focusable.
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, com.mob.tools.utils.R.dipToPx(getActivity(), 52), true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The cast assumes every child shown here is a UserBaseFragment.
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
            }
        });
        popupView.findViewById(R.id.selete_product_new).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                index = 0;
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
                showTabFragment(index);
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.selete_product_hot).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reports a different statistic pair depending on whether the viewed user is the
                // signed-in user.
                if (userId == CoreManager.getAuthCore().getUserId()) {//我的
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0010");
                } else {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52503", "0002");
                }
                index = 1;
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
                showTabFragment(index);
                popupWindow.dismiss();
            }
        });

        // INVISIBLE keeps the space of the two unused entries in the popup layout.
        popupView.findViewById(R.id.selete_product_shenqu).setVisibility(View.INVISIBLE);
        popupView.findViewById(R.id.selete_product_duanpai).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public ScrollDelegate<AbsListView> getViewDelegate() {
        return scrollDelegate;
    }

    @Override
    public AbsListView getDelegateView() {
        // Null until a child is shown; otherwise the child must implement ScrollableListener for
        // this cast to succeed.
        return null == currentFragment ? null : ((ScrollableListener<AbsListView>) currentFragment).getDelegateView();
    }

    private void updateTabTextColor(int index) {
        // Swaps the two colors so the entry matching index gets the first; any index other than 0
        // or 1 leaves both colors unchanged.
        TextView view1 = (TextView) popupView.findViewById(R.id.selete_product_new);
        TextView view2 = (TextView) popupView.findViewById(R.id.selete_product_hot);
        switch (index) {
            case 0:
                view1.setTextColor(0xFFFAC200);
                view2.setTextColor(0xFF333333);
                break;
            case 1:
                view1.setTextColor(0xFF333333);
                view2.setTextColor(0xFFFAC200);
                break;
            default:
                break;
        }

    }

    private void showTabFragment(final int tab) {
        FragmentManager fm = this.getChildFragmentManager();
        Fragment show = null;
        // currentFragment is cleared first, so show always comes from the child tagged for the tab
        // or a new UserReplayFragment, with second argument 1 for tab 0 and 0 for tab 1.
        currentFragment = null;
        String tag = null;
        final Fragment fragment0 = fm.findFragmentByTag(TAG_INDEX0_FRAGMENT);
        final Fragment fragment1 = fm.findFragmentByTag(TAG_INDEX1_FRAGMENT);

        if (tab == INDEX_0) {
            show = null == currentFragment ? (fragment0 == null ? UserReplayFragment.newInstance(userId, 1) : fragment0) : currentFragment;
            tag = TAG_INDEX0_FRAGMENT;
        } else if (tab == INDEX_1) {
            show = null == currentFragment ? (fragment1 == null ? UserReplayFragment.newInstance(userId, 0) : fragment1) : currentFragment;
            tag = TAG_INDEX1_FRAGMENT;

        }
        if (currentFragment == null) {
            currentFragment = show;
        }
        if (show == null) {
            return;
        }
        FragmentTransaction tran = this.getChildFragmentManager().beginTransaction();
        // Hides whichever tagged child is not being shown. refreshData goes to the other tagged
        // child, which is then the one being shown again; a newly created child is never refreshed
        // here.
        if (show != fragment0 && fragment0 != null) {
            if (fragment1 != null) {
                ((UserReplayFragment) fragment1).refreshData();
            }
            tran.hide(fragment0);
        }
        if (show != fragment1 && fragment1 != null) {
            if (fragment0 != null) {
                ((UserReplayFragment) fragment0).refreshData();
            }
            tran.hide(fragment1);
        }

        // A detached child is reattached, a new one is added into new_pager under its tag, and a
        // hidden one is shown again.
        if (show.isDetached()) {
            tran.attach(show);
        } else if (!show.isAdded()) {
            tran.add(R.id.new_pager, show, tag);
        } else if (show.isHidden()) {
            tran.show(show);
        }
        // No back-stack entry is added, so the returned id is negative and the pending transaction
        // is executed at once.
        if (tran.commitAllowingStateLoss() < 0)
            this.getChildFragmentManager().executePendingTransactions();

    }

    @Override
    public boolean isSlidingTop() {
        boolean top = false;
        // True only when a list exists and its first visible row is position 0; with no current
        // child it returns false.
        if (getDelegateView() != null) {
            MLogger.debug(this, "getDelegateView position = " + getDelegateView().getFirstVisiblePosition());
            if (getDelegateView().getFirstVisiblePosition() == 0) {
                top = true;
            }
        }
        return top;
    }


    @Override
    public void clickMoreListentner(View view) {
        MLogger.info(this, "index="+index);
        // Before onCreateView builds the popup, the click is only logged.
        if (popupWindow == null) {
            MLogger.info(this, "popupWindow=null");
        } else {
            // Drops down under the clicked view, then highlights the entry for the current index.
            popupWindow.showAsDropDown(view, 0, 0);
            updateTabTextColor(index);

        }
    }
}
