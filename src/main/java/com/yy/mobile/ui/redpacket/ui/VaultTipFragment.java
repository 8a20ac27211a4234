/*
 * Shows a small bubble tip that dismisses itself when tapped. Its text view is public so callers
 * can set the wording. Placement is set through onOrientationChanged, first from onViewCreated,
 * and it is the same in both orientations: pinned to the parent's top with 30dp top and 10dp left
 * margins.
 */
package com.yy.mobile.ui.redpacket.ui;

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

public class VaultTipFragment extends BaseViewFragment {


    private BubbleLayout bubbleLayout;

    public TextView vaultTipText;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so its layout params come from onOrientationChanged.
        return inflater.inflate(R.layout.layout_red_packet_vault_tip, null);
    }

    @Override
    protected void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        // The inflated root is expected to be a BubbleLayout; the cast fails otherwise.
        bubbleLayout = (BubbleLayout) contentView;
        findViewById(R.id.vault_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        vaultTipText = (TextView) findViewById(R.id.vault_tip_txt);
        onOrientationChanged(isLandScape());
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        // Nothing happens until the view has a parent; the landscape flag is not read.
        if (contentView != null && contentView.getParent() != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = (int) ScreenUtils.convertDpToPixel(30, getActivity());
            params.leftMargin = (int) ScreenUtils.convertDpToPixel(10, getActivity());
            contentView.setLayoutParams(params);
        }
    }
}
