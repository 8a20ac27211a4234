// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView
// (not served by any registry): the image cell of the staggered grid, whose height the app sets in its layout params.
package com.handmark.pulltorefresh.library.extras_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
