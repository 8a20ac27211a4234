/*
 * Decides whether the treasure panel shows its profile page or its introduce page, and keeps that
 * choice current. After the activity is created, init() picks a tab from two checks: whether the
 * user is the top-mic anchor, and whether the top-mic anchor is true-love. showTab() then shows,
 * attaches or adds that child fragment in treasure_container. Later, a group-info event or the
 * panel being unhidden calls refreshContent(), which repeats both checks, swaps the child with a
 * replace when the choice has changed, and keeps mTag in step. Tapping the full-screen view hides
 * the panel.
 */
package com.yy.live.module.treasure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.CoreManager;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;

/**
 * 宝藏首页弹窗
 */
public class TreasureGuideFragment extends Component {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.treasure_fragment_guide, container, false);

        rootView.findViewById(R.id.screen_all_truelove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.debug(this, "all screen click @@@");
                hideSelf();
            }
        });
        return rootView;
    }

    /**
     * parentContainer is static, so each call overwrites it for every instance; the profile child
     * always gets the container that was set last.
     */
    public static TreasureGuideFragment instance(ViewGroup parentContainer) {
        TreasureGuideFragment fragment = new TreasureGuideFragment();
        TreasureGuideFragment.parentContainer = parentContainer;
        return fragment;
    }

    private static ViewGroup parentContainer;

    private ChannelController channelInfo;
    View rootView;
    static final String INTRODUCE_TAG = "tag_introduce";
    static final String PROFILE_TAG = "tag_profile";
    /**
     * Tag of the child currently chosen, either INTRODUCE_TAG or PROFILE_TAG; refreshContent()
     * compares against it to decide whether a swap is needed.
     */
    String mTag;

    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryTreasureGroupInfo(TrueLoveData.GroupMedalInfo info) {
        MLogger.debug(this, "onQueryTreasureGroupInfo");
        refreshContent();
    }

    /**
     * 点击屏幕自动关闭
     */
    @Override
    public void hideSelf() {
        super.hideSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because init(), called from onActivityCreated(), and refreshContent() both read
        // the top-mic id through it.
        channelInfo = CoreManager.getChannelController();
    }

    /**
     * 根据公会是否加入，是否权限，决定显示
     */
    private void init() {
        // The top-mic anchor always gets the profile tab; anyone else gets it only when the
        // top-mic id is true-love.
        boolean flag = TrueLoveData.isMyselfTopMicAndAnchor();
        if (flag) {
            showTab(PROFILE_TAG);
        } else {
            if (TrueLoveData.AutoFlowerUtils.isTrueLove(new Uint32(channelInfo.getCurrentTopMicId()))) {
                showTab(PROFILE_TAG);
            } else {
                showTab(INTRODUCE_TAG);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void showTab(String tag) {
        // Records the tab chosen here; the replace calls in refreshContent() update it as well.
        mTag = tag;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment f = fragmentManager.findFragmentByTag(tag);
        // An existing child with this tag is reused and shown. Otherwise a new one is created for
        // a known tag; an unknown tag leaves f null, so nothing is committed.
        if(f != null) {
            ft.show(f);
        } else {
            if (INTRODUCE_TAG.equals(tag)) {
                f = TreasureIntroduceFragment.instance();
            } else if (PROFILE_TAG.equals(tag)) {
                MLogger.debug(this, "[showContent],parent---" + parentContainer);
                f = TreasureProfileFragment.instance(parentContainer);
            }
        }

        if (f != null) {
            // A detached child is re-attached. A new one is added under its tag so that later
            // findFragmentByTag() and replace calls can find it. A child that is already added
            // needs only the show.
            if (f.isDetached()) {
                ft.attach(f);
            } else {
                if (!f.isAdded()) {
                    ft.add(getView().findViewById(R.id.treasure_container).getId(), f, tag);
                }
            }
            ft.commitAllowingStateLoss();

            if(INTRODUCE_TAG.equals(tag)) {
            }else if(PROFILE_TAG.equals(tag)) {

            }
        }
    }

    /**
     * 刷新内容
     */
    private void refreshContent() {
        // Without a view, for example before onCreateView() or after the view is destroyed, there
        // is no container to replace into.
        if (getView() == null) {
            return;
        }
        boolean isTrueLove = TrueLoveData.AutoFlowerUtils.isTrueLove(new Uint32(channelInfo.getCurrentTopMicId()));
        boolean isMyselfTopMicAndAnchor = TrueLoveData.isMyselfTopMicAndAnchor();
        MLogger.debug(this, "updateContent tag=%s,topMicId=%d,isTrueLove=%b,isMyselfTopMicAndAnchor=%b",
                mTag, channelInfo.getCurrentTopMicId(), isTrueLove, isMyselfTopMicAndAnchor);
        // Transitions: for the top-mic anchor, introduce always becomes profile. For anyone else,
        // introduce becomes profile when true-love turns on, and profile becomes introduce when it
        // turns off. Every other case leaves the child in place.
        if (isMyselfTopMicAndAnchor) {
            if (INTRODUCE_TAG.equals(mTag)) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(getView().findViewById(R.id.treasure_container).getId(), TreasureProfileFragment.instance(parentContainer), PROFILE_TAG)
                        .commitAllowingStateLoss();
                mTag = PROFILE_TAG;
            } else if (PROFILE_TAG.equals(mTag)) {

            }
        } else {
            if (INTRODUCE_TAG.equals(mTag)) {
                if (isTrueLove) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(getView().findViewById(R.id.treasure_container).getId(), TreasureProfileFragment.instance(parentContainer), PROFILE_TAG)
                            .commitAllowingStateLoss();
                    mTag = PROFILE_TAG;
                }
            } else if (PROFILE_TAG.equals(mTag)) {
                if (!isTrueLove) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(getView().findViewById(R.id.treasure_container).getId(), TreasureIntroduceFragment.instance(), INTRODUCE_TAG)
                            .commitAllowingStateLoss();
                    mTag = INTRODUCE_TAG;
                } else {

                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Checks again on becoming visible, because the top-mic anchor or its true-love state may
        // have changed while the panel was hidden.
        if (!hidden) {
            refreshContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
