/*
 * Shows a small red-dot image and places it in a RelativeLayout parent, offset from either the
 * gift icon bounds or a fixed corner, depending on type. onViewCreated loads the drawable and runs
 * the placement once, and later orientation changes rerun it. Placement sizes the dot to 7dp
 * square, derives margins from a 45-degree offset formula and swaps the left and right alignment
 * rules between portrait and landscape.
 */
package com.yy.mobile.ui.firstrecharge;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

public class FirstRechargeDotFragment extends BaseViewFragment {
    /**
     * TYPE_MORE uses fixed corner offsets and TYPE_FIRST_CHARGE offsets from GiftIconCoreApi icon
     * bounds. Any other value only resizes the dot.
     */
    public static final int TYPE_MORE = 0;
    public static final int TYPE_FIRST_CHARGE = 1;
    private int type;

    public FirstRechargeDotFragment(int type) {
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Changing type does not move the dot until onOrientationChanged runs again.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new RecycleImageView(getActivity());
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof RecycleImageView) {
            ImageLoader.getInstance().loadImage(R.drawable.discovery_red_dot, (RecycleImageView) view, DecodeOptions.getDefaultOptions());
        }
        onOrientationChanged(isLandScape());
    }

    @Override
    protected void onOrientationChanged(boolean isLandScape) {
        // Skips until the activity and content view are ready, since pixel conversion and layout
        // params need both.
        if (!checkActivityValid() || getActivity() == null || contentView == null) {
            return;
        }
        if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            lp.width = lp.height = dipToPx(7);
            if (type == TYPE_FIRST_CHARGE) {
                final int deltaX = 18;
                final double v = Math.PI / 4;
                // Requires the core to return non-null bounds; rect is dereferenced directly.
                Rect rect = CoreManager.getCore(GiftIconCoreApi.class).getIconBounds();
                // 18 + 18·sin(45°) − 1.5 ≈ 18 + 12.73 − 1.5 = 29.23 dp, then converted to pixels.
                double d = deltaX + deltaX * Math.sin(v) - 1.5;
                int px = dipToPxDouble(d);
                MLogger.debug(this, "d=" + d);
                if (!isLandScape) {
                    lp.leftMargin = rect.left + px;
                    lp.bottomMargin = rect.bottom + px;
                    // Setting ALIGN_PARENT_RIGHT to 0 removes the rule a previous landscape pass
                    // may have added, so the dot is not anchored to both edges.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                } else {
                    // 18 + 12.73 + 5.5 ≈ 36.23 dp, so centerX = 36 − 36.23 ≈ −0.23 dp, and the
                    // right margin ends just under rect.right.
                    double constantRight = deltaX + deltaX * Math.sin(v) + 5.5;
                    double centerX = 36 - constantRight;
                    lp.rightMargin = rect.right + dipToPxDouble(centerX);
                    lp.bottomMargin = rect.bottom + px;
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                }
            } else if (type == TYPE_MORE) {
                // 18 + 12.73 − 3.5 ≈ 27.23 dp from the corner offset.
                int px = dipToPxDouble(18 + 18 * Math.sin(Math.PI / 4) - 3.5);
                if (!isLandScape) {
                    lp.leftMargin = dipToPx(8) + px;
                    lp.bottomMargin = dipToPx(8) + px;
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                } else {
                    lp.leftMargin = dipToPx(8) + px;
                    // Landscape lifts the dot 146dp from the bottom instead of 8dp; the horizontal
                    // offset is unchanged.
                    lp.bottomMargin = dipToPx(146) + px;
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                }
            }
            contentView.requestLayout();
        }
    }

    /**
     * Returns 0 when the activity is not usable, so margins fall back to 0 rather than failing.
     */
    private int dipToPx(int dip) {
        if (!checkActivityValid() || getActivity() == null) {
            return 0;
        }
        return DensityUtils.dip2px(getActivity(), dip);
    }

    /**
     * Same as dipToPx but keeps fractional dp until the float conversion.
     */
    private int dipToPxDouble(double dp) {
        if (!checkActivityValid() || getActivity() == null) {
            return 0;
        }
        return DensityUtils.dip2px(getActivity(), (float) dp);
    }
}
