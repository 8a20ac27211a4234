/*
 * Hosts the relay, comment and like tabs of a moment detail page as child fragments in one
 * container view, reusing a single instance of each, found by tag. The selected position is stored
 * in MomentService, read back in initView and changed through the MomentBodyListTabPosition event,
 * which the comment tab also sends from its onCreate. Each switch hides the other existing tabs
 * and then attaches, adds or shows the chosen one in one transaction, which runs at once.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.yy.mobile.util.valid.ValidUtils;

public class MomentDetailFragmentContainer extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MomentDetailFragmentContainer";
    public static final String COMMENT_TAG = "COMMENT_MSG_FRAGMENT_TAG";
    public static final String RELAY_TAG = "RELAY_MSG_FRAGMENT_TAG";
    public static final String LIKE_TAG = "LIKE_MSG_FRAGMENT_TAG";
    View rootView;
    private MomentInfo momentInfo;
    MomentDetailSendOtherMomentMsgFragment relayFragment;
    MomentDetailCommentMsgFragment commentFragment;
    int tabPosition = 1; // 0-relay 1-comment 2-like

    public static MomentDetailFragmentContainer newInstance(MomentInfo myMomentInfo) {
        MomentDetailFragmentContainer f = new MomentDetailFragmentContainer();

        Bundle args = new Bundle();
        // Each tab fragment is later created with this same Bundle, so all three read the moment
        // from this key.
        args.putSerializable("bundle_data_moment_info", myMomentInfo);
        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moment_detail_fragment_container, container, false);

        try {
            Rect frame = new Rect();
            // The minimum height is the visible window height less the bottom bar, top header and
            // tab strip. Any exception, for example getCurrentFocus() returning null, is swallowed
            // and the height is left unset.
            getActivity().getCurrentFocus().getWindowVisibleDisplayFrame(frame);
            rootView.setMinimumHeight((int) (frame.bottom - frame.top - getResources().getDimension(R.dimen.moment_detail_bottom_layout_height) - getResources().getDimension(com.ixnofen.R.dimen.top_header_height) - getResources().getDimension(R.dimen.moment_detail_tab_heigth)));
        } catch (Exception exc) {
        }
        initView();
        return rootView;
    }

    public void initView() {
        // Restores the tab last stored in MomentService, so a recreated container reopens the same
        // tab.
        tabPosition = CoreManager.getCore(MomentService.class).getTabPosition();
        selectTab(tabPosition);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A blank mid applies to any moment; otherwise only events for this container's moment change
     * the stored and shown tab.
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void MomentBodyListTabPosition(int position, String mid) {
        //moment detail tab position
        if (ValidUtils.isBlank(mid) || mid.equals(momentInfo.mid)) {
            CoreManager.getCore(MomentService.class).setTabPosition(position);
            selectTab(position);
        }
    }

    private void selectTab(int position) {
        // Positions outside 0 to 2 fall through and change nothing.
        switch (position) {
            case 0:
                onTabChange(RELAY_TAG, position);
                break;
            case 1:
                onTabChange(COMMENT_TAG, position);
                break;
            case 2:
                onTabChange(LIKE_TAG, position);
                break;
        }
    }

    public void onTabChange(String tabStr, int selectTab) {
        FragmentManager fm = getChildFragmentManager();
        Fragment myFragment = null;
        // Looking the tabs up by tag lets existing instances be reused instead of recreated on
        // each switch.
        Fragment commentFrag = fm.findFragmentByTag(COMMENT_TAG);
        Fragment relayFrag = fm.findFragmentByTag(RELAY_TAG);
        Fragment likeFrag = fm.findFragmentByTag(LIKE_TAG);
        switch (selectTab) {
            case 0:
                if (relayFrag == null) {
                    // New tabs get the container's own arguments, so they read the same moment.
                    myFragment = MomentDetailRelayMsgFragment.getInstance(getArguments());

                } else {
                    myFragment = relayFrag;
                }
                break;
            case 1:
                if (commentFrag == null) {
                    myFragment = MomentDetailCommentMsgFragment.getInstance(getArguments());
                } else {
                    myFragment = commentFrag;
                }
                break;
            case 2:
                if (likeFrag == null) {
                    myFragment = MomentDetailLikeMsgFragment.getInstance(getArguments());
                } else {
                    myFragment = likeFrag;
                }
                break;
        }

        if (myFragment != null) {
            // Reordered, the tab is added before its onCreate, which announces the tab back to this
            // container; the library's ordered run would create it first and have it added twice.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction().setReorderingAllowed(true);
            // Other existing tabs are hidden, not removed, so their loaded lists survive switching
            // back.
            if (myFragment != commentFrag && commentFrag != null) {
                ft.hide(commentFrag);
            }
            if (myFragment != relayFrag && relayFrag != null) {
                ft.hide(relayFrag);
            }
            if (myFragment != likeFrag && likeFrag != null) {
                ft.hide(likeFrag);
            }

            // A detached tab is attached again, a new one is added under its tag so that later
            // lookups find it, and an added but hidden one is shown.
            if (myFragment.isDetached()) {
                ft.attach(myFragment);
            } else {
                if (!myFragment.isAdded()) {
                    ft.add(R.id.fl_moment_detail_tab_fragment_container, myFragment, tabStr);
                } else {
                    if (myFragment.isHidden()) {
                        ft.show(myFragment);
                    }
                }
            }
            // No back-stack entry is added, so commit returns a negative id and the pending
            // transaction runs at once, letting a following tab change find the fragment by its
            // tag.
            if (ft.commitAllowingStateLoss() < 0) {
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }
}
