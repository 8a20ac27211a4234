/*
 * Shows a bubble tip near the gift area, with a close control that dismisses it. Each orientation
 * change rebuilds the bubble's RelativeLayout position. It then posts a runnable that moves the
 * arrow: to the gift icon's left bound in portrait, or a fixed distance from the bubble's right
 * edge in landscape. onViewCreated runs the same positioning once when the view is created.
 */
package com.yy.mobile.ui.gift;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreManager;

public class GiftBagMovedTip extends BaseViewFragment {

    private BubbleLayout bubbleLayout;

    public GiftBagMovedTip() {
    }

    @Override protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_gift_bag_moved_tip, null);
    }

    @Override protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The inflated root is the BubbleLayout itself, so this cast depends on the layout's root
        // element type.
        bubbleLayout = (BubbleLayout) view;
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        onOrientationChanged(isLandScape());
    }

    /**
     * Returns early until the view is attached, because rules and margins only take effect inside
     * a parent.
     */
    @Override protected void onOrientationChanged(final boolean landscape) {
        if (contentView == null || contentView.getParent() == null) {
            return;
        }
        if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // A new params object is built each time rather than editing the old one, so an
            // ALIGN_PARENT_RIGHT rule from landscape does not carry over into portrait.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (landscape) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.bottomMargin = (int) ScreenUtils.dip2px(46, getActivity());
                params.rightMargin = (int) ScreenUtils.dip2px(10, getActivity());
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = (int) ScreenUtils.dip2px(46, getActivity());
                params.leftMargin = (int) ScreenUtils.dip2px(13, getActivity());
            }

            contentView.setLayoutParams(params);
        }

        // post位置计算出正确的布局位置和定位好箭头的位置
        getHandler().post(new Runnable() {
            // Runs after the next layout pass, so getMeasuredWidth reflects the new params. The
            // post happens even when the parent is not a RelativeLayout.
            @Override public void run() {
                if (!landscape) {
                    // In portrait the arrow x comes straight from the gift icon's left bound
                    // reported by GiftIconCoreApi.
                    Rect bounds = CoreManager.getCore(GiftIconCoreApi.class).getIconBounds();
                    int x = bounds.left;
                    bubbleLayout.setArrowPosition(x);
                } else {
                    // Example: a bubble measured at 200px at density 2 puts the arrow at 200 - 42
                    // = 158px.
                    bubbleLayout.setArrowPosition(bubbleLayout.getMeasuredWidth() - (int) ScreenUtils
                            .dip2px(21, getActivity()));
                }
            }
        });
    }
}
