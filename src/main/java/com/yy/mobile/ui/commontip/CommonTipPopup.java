/*
 * Shows a tip bubble anchored at the bottom, fed by ICommonTipClient broadcasts.
 * onCommonTipBroadcast copies the tip's text, link and web-popup flag into fields, styles the
 * text, and calls show, which schedules hide after 8 seconds. Tapping the text when a link is
 * present hides the bubble and opens a CommonWebPopupComponent sized by computeSize; the close
 * icon only hides the bubble. Orientation changes re-anchor the bubble, using a larger bottom
 * margin in landscape. A JS close event dismisses the web popup found by its tag.
 */
package com.yy.mobile.ui.commontip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.commontip.core.CommonTipData;
import com.yy.mobile.ui.commontip.core.ICommonTipClient;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.CommonWebPopupComponent;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreEvent;

/**
 * 显示在底部的通用提示气泡，显示8秒后自动隐藏。
 */
public class CommonTipPopup extends BaseViewFragment {

    /**
     * Used for the fragment manager, resources and dp conversion, so it must be set before any
     * click or broadcast arrives.
     */
    FragmentActivity activity;
    private TextView tipText;
    private String url;
    private boolean webPopupEnabled;
    /**
     * show and findFragmentByTag in onJsCallCloseWeb both use this one tag, so the close event
     * only finds the popup opened here.
     */
    private final String WEB_POPUP_TAG = "COMMON_TIP_WEB_POPUP_TAG";
    private RecycleImageView closeButton;
    int tipMode;

    /**
     * Holds a size as pixel values or MATCH_PARENT, passed straight to the web popup builder.
     */
    static class PopupSize {
        int width;
        int height;
    }

    /**
     * Posted on the fragment's handler. show removes any earlier copy before posting again, so
     * only the latest timer fires.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public CommonTipPopup(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        super.onCreatePrepare(savedInstanceState);
        initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_common_tip, container, false);
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        tipText = (TextView) findViewById(R.id.tv_tip_info);
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the current tip has no link. CommonTipData defaults url
                // to "", not null.
                if (!StringUtils.isNullOrEmpty(url)) {
                    hide();
                    // The web-popup flag is read at tap time, so it comes from the latest
                    // broadcast.
                    PopupSize size = computeSize(webPopupEnabled);
                    CommonWebPopupComponent component = new CommonWebPopupComponent();
                    component.setUrl(url).setWidth(size.width).setHeight(size.height).show(activity.getSupportFragmentManager(), WEB_POPUP_TAG);
                }
            }

        });
        closeButton = (RecycleImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Applies the bottom margin once the view exists. onOrientationChanged does nothing while
        // contentView has no parent.
        onOrientationChanged(isLandScape());
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        super.onOrientationChanged(landscape);
        if (contentView != null && contentView.getParent() != null) {
            // The cast assumes the bubble sits inside a RelativeLayout. The two rules pin it to
            // the bottom centre before the margin is chosen.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (landscape) {
                // At a density of 2.0, 75 dp becomes 150 px in landscape, and 44 dp below becomes
                // 88 px in portrait.
                params.bottomMargin = DensityUtils.dip2px(activity, 75.0F);
            } else {
                params.bottomMargin = DensityUtils.dip2px(activity, 44.0F);
            }
            contentView.setLayoutParams(params);
        }
    }

    @Override
    public void show() {
        super.show();

        // 持续8秒钟就消失.
        getHandler().removeCallbacks(hideRunnable);
        // Clearing the old callback first means repeated tips restart the 8000 ms window instead
        // of stacking timers. A tip at 0 s followed by one at 5 s stays visible until 13 s.
        getHandler().postDelayed(hideRunnable, 8000);
    }

    @CoreEvent(clientClass = ICommonTipClient.class)
    public void onCommonTipBroadcast(CommonTipData tipData) {
        // The fields are set before show, so a tap reads this tip's link. tipText is used here, so
        // the view must already be created when a broadcast arrives.
        this.url = tipData.url;
        this.webPopupEnabled = tipData.webView;
        if (!StringUtils.isNullOrEmpty(tipData.url)) {
            // When a link is present, the appended ">" and the yellow colour mark the text as
            // tappable.
            tipText.setText(tipData.txt + ">");
            tipText.setTextColor(Color.parseColor("#fac200"));
        } else {
            tipText.setText(tipData.txt);
            tipText.setTextColor(activity.getResources().getColor(R.color.white));
        }
        show();
    }

    private boolean
    isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A web popup fills the screen. Otherwise the size is full width × 301 dp in portrait, or 375
     * dp × 302 dp in landscape.
     */
    private PopupSize computeSize(boolean webPopup) {
        PopupSize size = new PopupSize();

        if (webPopup) {
            size.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            size.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            if (isScreenPortrait(activity)) {
                size.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                size.height = DensityUtils.dip2px(activity, 301.0F);
            } else {
                size.width = DensityUtils.dip2px(activity, 375.0F);
                size.height = DensityUtils.dip2px(activity, 302.0F);
            }
            return size;
        }

        return size;
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onJsCallCloseWeb() {
        // The cast assumes that any fragment under this tag is a CommonWebPopupComponent. When
        // none is showing, the lookup gives null and nothing happens.
        CommonWebPopupComponent webPopupComponent = (CommonWebPopupComponent) activity.getSupportFragmentManager().findFragmentByTag(WEB_POPUP_TAG);
        if (webPopupComponent != null) {
            webPopupComponent.dismissAllowingStateLoss();
        }
    }
}
