/*
 * Shows a bubble tip beside the gift icon that hides itself after 3000 ms or when its close view
 * is tapped. Each orientation change rebuilds the tip's bottom-right RelativeLayout params and the
 * bubble's arrow. These come from the icon bounds in GiftIconCoreApi and the bubble's measured
 * size, so setIconBounds must have run before the tip is laid out.
 */
package com.yy.mobile.ui.gift.guid;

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
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreManager;

public class GiftGuidTip extends BaseViewFragment {
    private BubbleLayout bubbleLayout;
    /**
     * A single shared instance, so that removeCallbacks can cancel exactly the hide that was
     * posted earlier.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied;
        // onOrientationChanged assigns the real ones.
        return inflater.inflate(R.layout.layout_gift_guid_tip, null);
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bubbleLayout = (BubbleLayout) view;
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        onOrientationChanged(isLandScape());
        getHandler().postDelayed(hideRunnable, 3000);
    }

    @Override
    protected void onOrientationChanged(final boolean landscape) {
        if (contentView != null && contentView.getParent() != null) {
            // Runs later on the handler, after the current call returns, and reads the bubble's
            // measured size at that point.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        GiftIconCoreApi api = CoreManager.getCore(GiftIconCoreApi.class);
                        Rect iconBounds = api.getIconBounds();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (landscape) {
                            // Landscape places the bubble 36dp left of the icon's right bound, and
                            // subtracting half of (height - 6dp) lowers it so its middle meets the
                            // 64dp-plus-icon-bottom line. For example, with 6dp = 12px and a
                            // measured height of 100px, bottomMargin = 128 + bottom - 44.
                            layoutParams.rightMargin = DensityUtils.dip2px(getActivity(), 36) + iconBounds.right;
                            int bottomHeight = (int) ScreenUtils.dpToPx(64f, getActivity());
                            layoutParams.bottomMargin = bottomHeight + iconBounds.bottom -
                                    (bubbleLayout.getMeasuredHeight() - DensityUtils.dip2px(getActivity(), 6)) / 2;
                            bubbleLayout.setArrowSize(DensityUtils.dip2px(getActivity(), 6), DensityUtils.dip2px(getActivity(), 12));
                            bubbleLayout.setArrowDirection(1);
                            // The arrow offset is that same half height less 6dp, here 44 - 12 =
                            // 32px, which keeps the arrow near the bubble's middle.
                            bubbleLayout.setArrowPosition(
                                    (bubbleLayout.getMeasuredHeight() - DensityUtils.dip2px(getActivity(), 6))
                                            / 2 - DensityUtils.dip2px(getActivity(), 6));
                        } else {
                            layoutParams.rightMargin = iconBounds.right;
                            layoutParams.bottomMargin = (int) (ScreenUtils.dpToPx(46f, getActivity()));
                            bubbleLayout.setArrowSize(
                                    DensityUtils.dip2px(getActivity(), 12), DensityUtils.dip2px(getActivity(), 6));
                            bubbleLayout.setArrowDirection(3);
                            // The arrow offset is the measured width less 70dp; for example, a
                            // bubble 300px wide at 1dp = 2px gives 300 - 12 - 128 = 160px.
                            bubbleLayout.setArrowPosition(
                                    bubbleLayout.getMeasuredWidth() - DensityUtils.dip2px(getActivity(), 6)
                                            - DensityUtils.dip2px(getActivity(), 64));
                        }
                        // Fresh params replace the old ones rather than editing them, so rules and
                        // margins from an earlier orientation never carry over.
                        contentView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // Removing first leaves a single pending hide after each show, so every show restarts the
        // full 3000 ms.
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 3000);
    }
}
