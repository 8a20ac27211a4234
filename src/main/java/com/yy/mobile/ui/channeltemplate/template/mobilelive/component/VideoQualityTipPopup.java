/*
 * Shows a video-quality message as a popup inflated from tips_layout, with a transparent
 * background, wrapped size and dismissal on outside touches. The content is measured in the
 * constructor so that getMeasuredHeight can be used to place the popup before it is shown.
 * showAtLocation measures again and may shift the down arrow so it stays under the text near the
 * right screen edge. Call setQualityText and showArrowDown before showAtLocation, because the
 * shift depends on the text width and on whether the arrow is visible.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;

public class VideoQualityTipPopup extends PopupWindow {
    private View rootView;

    public VideoQualityTipPopup(Context context) {
        super(context);

        rootView = LayoutInflater.from(context).inflate(R.layout.tips_layout, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED gives the natural content size without a parent, which
        // getMeasuredHeight returns.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        this.setContentView(rootView);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public int getMeasuredHeight() {
        return rootView.getMeasuredHeight();
    }

    public void setQualityText(CharSequence str) {
        ((TextView) rootView.findViewById(R.id.tv_mobile_live_video_quality_notify)).setText(str);
    }

    /**
     * Switches to the arrow image and hides the arrow text, but only when both views exist.
     * Passing false changes nothing, so this cannot switch back.
     */
    public void showArrowDown(boolean needShow) {
        if (needShow && rootView != null
                && rootView.findViewById(R.id.iv_arrow_down) != null
                && rootView.findViewById(R.id.tv_mobile_live_video_quality_notify_arrows) != null) {
            rootView.findViewById(R.id.iv_arrow_down).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_mobile_live_video_quality_notify_arrows).setVisibility(View.GONE);
        }
    }

    /**
     * Re-measures because the text may have changed since construction. If the text would pass
     * the right screen edge while the down arrow is visible, the arrow's left margin becomes the
     * overflow: x=600, text width 200, screen 720 gives 80.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        MLogger.info(this, "showAtLocation screenWidth:" + ScreenUtils.getScreenWidth(rootView.getContext())
                + "(x + mRootView.getMeasuredWidth()):" + (x + rootView.findViewById(R.id.tv_mobile_live_video_quality_notify).getMeasuredWidth())
                + "offset:" + (ScreenUtils.getScreenWidth(rootView.getContext()) - (x + rootView.findViewById(R.id.tv_mobile_live_video_quality_notify).getMeasuredWidth())));
        if (rootView.findViewById(R.id.tv_mobile_live_video_quality_notify).getMeasuredWidth() + x > ScreenUtils.getScreenWidth(rootView.getContext())
                && rootView.findViewById(R.id.iv_arrow_down).getVisibility() == View.VISIBLE) {
            // The cast requires the arrow's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.iv_arrow_down).getLayoutParams();
            layoutParams.leftMargin = x + rootView.findViewById(R.id.tv_mobile_live_video_quality_notify).getMeasuredWidth()
                    - ScreenUtils.getScreenWidth(rootView.getContext());
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
