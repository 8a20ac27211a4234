/*
 * Shows a three-tab strip with share, comment and like counts for a moment's detail page and
 * tracks which tab is selected. newInstance puts the counts in the arguments, onCreateView copies
 * them into the static fields, and initView binds the three clickable areas, labels and underline
 * views with the comment tab highlighted. Clicks, direct calls and the IMomentClient tab event all
 * go through setTabPosition, which restyles the labels, shows one underline and reports the index
 * to the OnTabPositionListener. setTabData later rewrites the labels and resizes whichever
 * underline is showing; both methods need onCreateView to have run, since only initView sets the
 * view fields.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.moment.IMomentClient;

/**
 * Description: 详情页的tab
 */
public class MomentDetailTabFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Inflated layout that initView searches for every child view; it stays null until
     * onCreateView runs.
     */
    View rootView;
    /**
     * These counts are static; onCreateView loads them from the fragment's arguments just before
     * initView reads them.
     */
    static int shareCount = 0;
    static int commentCount = 0;
    static int likeCount = 0;
    TextView shareTextView;
    TextView commentTextView;
    TextView likeTextView;
    View shareView;
    View commentView;
    View likeView;

    /**
     * Optional; while null, tab changes are applied with no notification.
     */
    OnTabPositionListener tabPositionListener;

    public MomentDetailTabFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The counts are stored in arguments; onCreateView loads them so each view shows its own
     * counts.
     */
    public static MomentDetailTabFragment newInstance(int shareCount1, int commentCount1, int likeCount1) {
        // The static fields are written here too, so they keep the values from the most recent
        // newInstance call on any instance until onCreateView reloads them.
        shareCount = shareCount1;
        commentCount = commentCount1;
        likeCount = likeCount1;
        // Stores the counts under the same keys that onCreateView reads back.
        Bundle args = new Bundle();
        args.putInt("shareCount", shareCount1);
        args.putInt("commentCount", commentCount1);
        args.putInt("likeCount", likeCount1);
        MomentDetailTabFragment fragment = new MomentDetailTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the fragment manager adds the returned
        // view to container.
        rootView = inflater.inflate(R.layout.layout_moment_detail_tab, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Each lookup falls back to the current static value when its key is missing from the
            // arguments.
            shareCount = args.getInt("shareCount", shareCount);
            commentCount = args.getInt("commentCount", commentCount);
            likeCount = args.getInt("likeCount", likeCount);
        }
        initView();
        return rootView;
    }

    public void initView(){

        // All three areas share this fragment as click listener, and onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.ll_send_other_moment).setOnClickListener(this);
        rootView.findViewById(R.id.ll_comment_msg).setOnClickListener(this);
        rootView.findViewById(R.id.ll_like).setOnClickListener(this);

        shareTextView = (TextView) rootView.findViewById(R.id.tv_send_other_moment);
        commentTextView = (TextView) rootView.findViewById(R.id.tv_comment_msg);
        likeTextView = (TextView) rootView.findViewById(R.id.tv_like);

        shareView = rootView.findViewById(R.id.view_send_other_moment);
        commentView = rootView.findViewById(R.id.view_comment_msg);
        likeView = rootView.findViewById(R.id.view_like);

        // The comment tab starts selected: its underline is shown and its label styled below,
        // while the share and like underlines keep whatever visibility the layout gives them.
        commentView.setVisibility(View.VISIBLE);

        // A negative count shows the label alone, and zero or more is appended after a space: a
        // like count of 5 shows the like label, a space and 5, while -1 shows just the label.
        likeTextView.setText(likeCount >= 0 ? getString(R.string.moment_detail_tab_like) + " " + likeCount : getString(R.string.moment_detail_tab_like));
        commentTextView.setText(commentCount >= 0 ? getString(R.string.moment_detail_tab_comment) + " " + commentCount : getString(R.string.moment_detail_tab_comment));
        shareTextView.setText(shareCount >= 0 ? getString(R.string.moment_detail_tab_share) + " " + shareCount : getString(R.string.moment_detail_tab_share));

        // Styles the comment label as selected, with the 87 colour and fake bold, which matches
        // what setTabPosition(1) applies.
        commentTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_87));
        commentTextView.getPaint().setFakeBoldText(true);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
        // width, and the underline is made 16 px wider: a 100 px label gives a 116 px underline.
        commentTextView.measure(0, 0);
        commentView.getLayoutParams().width = commentTextView.getMeasuredWidth() + 16;


    }

    @Override
    public void onClick(View view) {
        // Maps the share, comment and like areas to tab indices 0, 1 and 2; any other id is
        // ignored.
        switch (view.getId()){

            case R.id.ll_send_other_moment:
                setTabPosition(0);
                break;
            case R.id.ll_comment_msg:
                setTabPosition(1);
                break;
            case R.id.ll_like:
                setTabPosition(2);
                break;

        }
    }

    /**
     * Handler for the IMomentClient tab-position event; momentId is not checked, so every such
     * event moves this fragment's tab.
     */
    @CoreEvent(aIv = IMomentClient.class)
    public void MomentBodyListTabPosition(int type,String momentId){
        setTabPosition(type);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setTabPositionChangedListener(OnTabPositionListener tabPositionListener){
        this.tabPositionListener = tabPositionListener;
    }

    /**
     * 0：转发  1：评论  2：赞
     */
    public void setTabPosition(int type) {

        // Each case returns early when its own underline is already visible, so reselecting the
        // current tab neither restyles nor notifies. Indices other than 0, 1 and 2 change nothing.
        switch (type) {
            case 0:

                if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
                    break;
                }
                // The selected label gets the 87 colour and bold, and the other two get the 54
                // colour and regular weight.
                shareTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_87));
                commentTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_54));
                likeTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_54));

                shareTextView.getPaint().setFakeBoldText(true);
                commentTextView.getPaint().setFakeBoldText(false);
                likeTextView.getPaint().setFakeBoldText(false);

                // The chosen underline is made visible and then sized to its label plus 16 px, and
                // the other two are set GONE so only one underline shows.
                shareView.setVisibility(View.VISIBLE);
                shareTextView.measure(0, 0);
                shareView.getLayoutParams().width = shareTextView.getMeasuredWidth() + 16;
                commentView.setVisibility(View.GONE);
                likeView.setVisibility(View.GONE);
                // The listener is told only after the views are updated, and it receives the same
                // index.
                if (tabPositionListener != null) {
                    tabPositionListener.onTabPositionChanged(0);
                }
                break;
            case 1:
                // Right after initView the comment underline is already visible, so
                // setTabPosition(1) at that point does nothing and the listener is not called.
                if (commentView != null && commentView.getVisibility() == View.VISIBLE) {
                    break;
                }
                shareTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_54));
                commentTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_87));
                likeTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_54));

                shareTextView.getPaint().setFakeBoldText(false);
                commentTextView.getPaint().setFakeBoldText(true);
                likeTextView.getPaint().setFakeBoldText(false);

                shareView.setVisibility(View.GONE);
                commentView.setVisibility(View.VISIBLE);
                commentTextView.measure(0, 0);
                commentView.getLayoutParams().width = commentTextView.getMeasuredWidth() + 16;

                likeView.setVisibility(View.GONE);
                if (tabPositionListener != null) {
                    tabPositionListener.onTabPositionChanged(1);
                }
                break;
            case 2:
                if (likeView != null && likeView.getVisibility() == View.VISIBLE) {
                    break;
                }
                shareTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_54));
                commentTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_54));
                likeTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_87));

                shareTextView.getPaint().setFakeBoldText(false);
                commentTextView.getPaint().setFakeBoldText(false);
                likeTextView.getPaint().setFakeBoldText(true);

                shareView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                likeView.setVisibility(View.VISIBLE);
                likeView.setVisibility(View.VISIBLE);
                likeTextView.measure(0, 0);
                likeView.getLayoutParams().width = likeTextView.getMeasuredWidth() + 16;

                if (tabPositionListener != null) {
                    tabPositionListener.onTabPositionChanged(2);
                }
                break;
        }
    }

    /**
     * Rewrites the three labels by the same rule as initView but leaves the static counts
     * unchanged. The TextViews are used directly, so initView must have run first.
     */
    public void setTabData(int shareCount1, int commentCount1, int likeCount1) {

        likeTextView.setText(likeCount1 >= 0 ? getString(R.string.moment_detail_tab_like) + " " + likeCount1 : getString(R.string.moment_detail_tab_like));
        commentTextView.setText(commentCount1 >= 0 ? getString(R.string.moment_detail_tab_comment) + " " + commentCount1 : getString(R.string.moment_detail_tab_comment));
        shareTextView.setText(shareCount1 >= 0 ? getString(R.string.moment_detail_tab_share) + " " + shareCount1 : getString(R.string.moment_detail_tab_share));

        // A new label can change width, so whichever underline is visible is re-measured and its
        // label re-styled as selected; hidden tabs keep their current styling.
        if (commentView != null && commentView.getVisibility() == View.VISIBLE) {
            commentTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_87));
            commentTextView.getPaint().setFakeBoldText(true);
            commentTextView.measure(0, 0);
            commentView.getLayoutParams().width = commentTextView.getMeasuredWidth() + 16;
        }
        if (likeView != null && likeView.getVisibility() == View.VISIBLE) {
            likeTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_87));
            likeTextView.getPaint().setFakeBoldText(true);
            likeTextView.measure(0, 0);
            likeView.getLayoutParams().width = likeTextView.getMeasuredWidth() + 16;
        }
        if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
            shareTextView.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_87));
            shareTextView.getPaint().setFakeBoldText(true);
            shareTextView.measure(0, 0);
            shareView.getLayoutParams().width = shareTextView.getMeasuredWidth() + 16;
        }
    }
}
