package com.yy.mobile.ui.moment.detail.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.dodola.rocoo.Hack;

/**
 * Description: ListView measured with an AT_MOST height so that it lays out all of its items.
 */
public class ReMeasureListView extends ListView {

    public ReMeasureListView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ReMeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the size in its low 30 bits, so MAX_VALUE >> 2 is the largest height
        // that fits. With AT_MOST the list measures every item and reports its full height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
