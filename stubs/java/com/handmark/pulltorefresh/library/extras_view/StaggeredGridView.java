// Stand-in for the pull-to-refresh library's staggered grid com.handmark.pulltorefresh.library.extras_view
// (not served by any registry): a two-column grid; the app sizes each cell's height itself from getColumnWidth().
package com.handmark.pulltorefresh.library.extras_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StaggeredGridView extends GridView {

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
    }
}
