/*
 * A RelativeLayout used as an effect layer in the turntable UI; it keeps its context and drops it
 * in onDestroy, and its init hook adds nothing.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EffectLayer extends RelativeLayout {

    private Context mContext;

    public EffectLayer(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }
    public EffectLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }


    private void initView() {

    }

    public void onDestroy(){
        // Only the stored context reference is cleared; children and the view itself are
        // unchanged.
        mContext = null;
    }

}
