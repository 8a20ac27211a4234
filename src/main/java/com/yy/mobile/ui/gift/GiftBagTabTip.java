/*
 * Shows a bubble tip above the bag tab. In portrait it is centred on a caller-supplied anchorX; in
 * landscape it is pinned bottom-right. Closing it stores tabBagTipKey as true in the current
 * user's preferences before dismissing. Positioning runs from onViewCreated and on each
 * orientation change, inside a posted runnable so measured widths are available. setAnchorX
 * therefore has to be called before the view is created to take effect on first show.
 */
package com.yy.mobile.ui.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreManager;

public class GiftBagTabTip extends BaseViewFragment {

    /**
     * Preference key written under the user's id when the tip is closed.
     */
    public static final String tabBagTipKey = "tab_bag_tip";
    private BubbleLayout bubbleLayout;
    /**
     * Horizontal centre of the bubble in portrait, in pixels. It can be overwritten with half of
     * screenHeight when it is too small.
     */
    int anchorX;
    /**
     * Set when the view is created: the screen height in landscape, the screen width in portrait.
     */
    int screenHeight;

    public GiftBagTabTip() {
    }

    @Override protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_gift_bag_tab_tip, null);
    }

    @Override protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bubbleLayout = (BubbleLayout) view;
        if (isLandScape()) {
            screenHeight = ScreenUtils.getScreenHeight(getActivity());
        } else {
            screenHeight = ScreenUtils.getScreenWidth(getActivity());
        }
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UidPref.forUid(CoreManager.getAuthCore().getUserId()).putBoolean(tabBagTipKey, true);
                // The flag is saved before dismiss, so it is stored even if dismissing tears the
                // view down.
                dismiss();
            }
        });

        onOrientationChanged(isLandScape());
    }

    public void setAnchorX(int anchorX) {
        this.anchorX = anchorX;
    }

    @Override protected void onOrientationChanged(final boolean landscape) {
        if (contentView == null || contentView.getParent() == null) {
            return;
        }
        // post位置计算出正确的布局位置和定位好箭头的位置
        if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // The params are built inside the post so that contentView and bubbleLayout already
            // have measured widths.
            getHandler().post(new Runnable() {
                @Override public void run() {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (!landscape) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.bottomMargin = (int) ScreenUtils.dip2px(40, getActivity());
                        // If centring on anchorX would push the left edge below zero, the bubble
                        // is centred on half of screenHeight instead. Example: width 300 and
                        // anchorX 100 gives 100 < 150, so with screenHeight 1080 anchorX becomes
                        // 540 and leftMargin becomes 540 - 150 = 390. The replaced anchorX
                        // persists for later calls.
                        if (anchorX < (contentView.getMeasuredWidth() / 2)) {
                            anchorX = screenHeight / 2;
                        }
                        params.leftMargin = anchorX - (contentView.getMeasuredWidth() / 2);
                        contentView.setLayoutParams(params);
                        // The arrow sits 6dp left of the bubble's horizontal middle.
                        bubbleLayout.setArrowPosition((bubbleLayout.getMeasuredWidth() / 2) - (int) ScreenUtils
                                .dip2px(6, getActivity()));
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.bottomMargin = (int) ScreenUtils.dip2px(40, getActivity());
                        params.rightMargin = (int) ScreenUtils.dip2px(20, getActivity());
                        contentView.setLayoutParams(params);

                        // The arrow is placed (60 + 20 + 6)dp = 86dp from the bubble's right edge.
                        // At density 2 with a 400px wide bubble that is 400 - 172 = 228px.
                        int rightMargin = (int) ScreenUtils.dip2px(60 + 20 + 6, getActivity());
                        bubbleLayout.setArrowPosition(bubbleLayout.getMeasuredWidth() - rightMargin);
                    }
                }
            });
        }
    }
}
