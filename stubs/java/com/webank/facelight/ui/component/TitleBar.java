/*
 * Stand-in for the WeBank face verification SDK's title bar view (outside face SDK, not served):
 * a plain bar in the SDK's title colour.
 */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitleBar extends LinearLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(com.webank.facelight.R.color.wbcf_title_bar_bg));
    }
}
