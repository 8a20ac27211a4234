/*
 * Shows a bubble-shaped tip pinned to the parent's bottom-right corner that hides itself five
 * seconds after each show. onCreateView inflates the layout, and onViewCreated wires the close
 * click, finds the text view and applies the placement. showTip sets the text and then shows, so
 * it needs the view to be created first.
 */
package com.yy.mobile.ui.fullservicebroadcast;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;
import com.yy.mobile.util.ScreenUtils;

public class RedPacketBroadcastTip extends BaseViewFragment {
    private BubbleLayout bubbleLayout;
    public TextView tipText;

    @Nullable
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_red_packet_broadcast_tip, null);
        return view;
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bubbleLayout = (BubbleLayout) view;
        findViewById(R.id.vault_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tipText = (TextView) findViewById(R.id.vault_tip_txt);
        onOrientationChanged(isLandScape());
    }

    public void showTip(String text) {
        tipText.setText(text);
        show();
    }

    @Override
    public void show() {
        super.show();
        // Removing the pending hide first makes a repeated show restart the five-second countdown,
        // instead of letting an earlier countdown hide the new tip.
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 5 * 1000);
    }

    @Override
    protected void onOrientationChanged(boolean isLandScape) {
        // Placement is applied only once contentView has a parent. The same bottom-right
        // placement, 45 dp up and 10 dp in, is used in either orientation.
        if (contentView != null && contentView.getParent() != null) {
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.bottomMargin = (int) ScreenUtils.dpToPx(45f, getActivity());
            params.rightMargin = (int) ScreenUtils.dpToPx(10f, getActivity());
            contentView.setLayoutParams(params);
        }
    }

    /**
     * A single shared instance, so removeCallbacks in show can match and cancel the pending hide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

}
