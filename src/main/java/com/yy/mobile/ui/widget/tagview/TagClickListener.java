package com.yy.mobile.ui.widget.tagview;

/**
 * Told which tag of a TagView was tapped, and its position.
 */
public interface TagClickListener {
    void onTagClick(TagItem tagItem, int position);
}
