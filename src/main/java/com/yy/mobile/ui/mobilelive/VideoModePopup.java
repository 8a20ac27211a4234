/*
 * Shows a small popup of three rate options, low, normal and high, addressed by modes 1, 2 and 3.
 * The caller marks the current mode with setSelected, greys out options with setRateEnabled and
 * learns of taps through ClickListener, which receives the tapped view to tell the options apart.
 */
package com.yy.mobile.ui.mobilelive;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.duowan.mobile.entlive.R;

public class VideoModePopup extends PopupWindow implements View.OnClickListener {
    private ClickListener clickListener;
    private Context mContext;
    private View lowRateView;
    private View normalRateView;
    private View highRateView;
    public VideoModePopup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Measuring with UNSPECIFIED specs sizes the content before it is first shown; the transparent
     * background, with the outside-touchable and focusable settings, lets a tap outside close the
     * popup.
     */
    private void init() {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_mobile_live_video_mode_select_popup, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams
                .WRAP_CONTENT));
        // 计算弹出的View的宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lowRateView = contentView.findViewById(R.id.tv_code_rate_low);
        normalRateView = contentView.findViewById(R.id.tv_code_rate_normal);
        highRateView = contentView.findViewById(R.id.tv_code_rate_high);

        lowRateView.setOnClickListener(this);
        normalRateView.setOnClickListener(this);
        highRateView.setOnClickListener(this);
        setContentView(contentView);

        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Selects exactly one of the three views; any mode other than 1, 2 or 3 leaves all selection
     * states unchanged.
     */
    public void setSelected(int mode){
        switch (mode) {
            case 1:
                lowRateView.setSelected(true);
                normalRateView.setSelected(false);
                highRateView.setSelected(false);
                break;
            case 2:
                lowRateView.setSelected(false);
                normalRateView.setSelected(true);
                highRateView.setSelected(false);
                break;
            case 3:
                lowRateView.setSelected(false);
                normalRateView.setSelected(false);
                highRateView.setSelected(true);
                break;
        }
    }

    /**
     * Changes only the chosen option's enabled state; other modes are ignored.
     */
    public void setRateEnabled(int mode,boolean enable){
        switch (mode) {
            case 1:
                lowRateView.setEnabled(enable);
                break;
            case 2:
                normalRateView.setEnabled(enable);
                break;
            case 3:
                highRateView.setEnabled(enable);
                break;
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Passes the tapped view itself, so the listener compares it or its id to find the chosen
     * rate.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public interface ClickListener {
        void onClick(View v);
    }
}
