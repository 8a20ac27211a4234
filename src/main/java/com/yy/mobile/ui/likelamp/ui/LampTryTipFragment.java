/*
 * Shows a bubble-shaped tip with a close button that dismisses it. The tip sits at the bottom-left
 * of its RelativeLayout parent, and its margins and arrow size, direction and position change with
 * orientation. onViewCreated wires up the close button and applies the layout for the current
 * orientation.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;
import com.yy.mobile.util.ScreenUtils;

public class LampTryTipFragment extends BaseViewFragment
{

    public LampTryTipFragment()
    {
        if (Boolean.FALSE)
            System.out.println(Hack.class);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_like_lamp_try_tip, null);
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // The layout's root must be a BubbleLayout, since the inflated view is cast to it
        // directly.
        bubbleLayout = (BubbleLayout)view;
        findViewById(R.id.tv_close).setOnClickListener(new android.view.View.OnClickListener() {

            {
                if (Boolean.FALSE)
                    System.out.println(Hack.class);
            }

            @Override
            public void onClick(View view)
            {
                dismiss();
            }

        }
);
        // Applies placement once the view exists, using the current orientation.
        onOrientationChanged(isLandScape());
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape)
    {
        if(contentView != null && contentView.getParent() != null)
        {
            // Fresh WRAP_CONTENT params each call, so margins and rules from the other orientation
            // never carry over.
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
            if(!isLandscape)
            {
                // Portrait: bottom-aligned, 46 dp up and 13 dp in, with a 12 × 6 dp arrow placed 8
                // dp along the bubble.
                layoutparams.addRule(12);
                layoutparams.bottomMargin = (int)ScreenUtils.dipToPx(46F, getActivity());
                layoutparams.leftMargin = (int)ScreenUtils.dipToPx(13F, getActivity());
                bubbleLayout.setArrowSize(ScreenUtils.dipToPx(12F, getActivity()), ScreenUtils.dipToPx(6F, getActivity()));
                bubbleLayout.setArrowDirection(3);
                bubbleLayout.setArrowPosition((int)ScreenUtils.dipToPx(8F, getActivity()));
            } else
            {
                // Landscape: raised to 143 dp and moved 45 dp in, with a 6 × 15 dp arrow placed at
                // 12 dp.
                layoutparams.addRule(12);
                layoutparams.bottomMargin = (int)ScreenUtils.dipToPx(143F, getActivity());
                layoutparams.leftMargin = (int)ScreenUtils.dipToPx(45F, getActivity());
                bubbleLayout.setArrowSize(ScreenUtils.dipToPx(6F, getActivity()), ScreenUtils.dipToPx(15F, getActivity()));
                bubbleLayout.setArrowDirection(0);
                bubbleLayout.setArrowPosition((int)ScreenUtils.dipToPx(12F, getActivity()));
            }
            contentView.setLayoutParams(layoutparams);
        }
    }

    private BubbleLayout bubbleLayout;
}
