package com.yy.mobile.ui.widget.indexablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The country list: a list whose fast scroller shows the sections of an adapter that is a
 * SectionIndexer (setFastScrollEnabled).
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
