/*
 * Builds a horizontal title bar entirely in code: a left item preset with a fixed label, a larger
 * centered title, and a bold right item, laid out side by side. Callers fill in the title and
 * right text and attach click handling through the three getters, which return the live child
 * views.
 */
package com.yy.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.mob.tools.utils.R;

public class MyTitleLayout extends LinearLayout {
    private TextView mBtnBack;
    private TextView mTvTitle;
    private TextView mBtnRight;

    public MyTitleLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // The bar height is whatever R.dipToPx returns for 50 with this context, and the width
        // always matches the parent.
        int height = R.dipToPx(getContext(), 50);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

        mBtnBack = new TextView(context);
        mBtnBack.setTextSize(20f);
        mBtnBack.setText("取消");
        mBtnBack.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams paramsWC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each child first takes its wrapped width, then the leftover width is split 3:1:3. With
        // 70 spare pixels, each side item gains 30 and the title gains 10.
        paramsWC.weight = 3;
        addView(mBtnBack, paramsWC);

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(23f);
        mTvTitle.setGravity(Gravity.CENTER);
        paramsWC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsWC.weight = 1;
        addView(mTvTitle, paramsWC);


        mBtnRight = new TextView(context);
        mBtnRight.setTextSize(20f);
        mBtnRight.setGravity(Gravity.RIGHT);
        mBtnRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paramsWC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsWC.weight = 3;
        addView(mBtnRight, paramsWC);

        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TextView getBtnBack() {
        return mBtnBack;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getBtnRight() {
        return mBtnRight;
    }

}
