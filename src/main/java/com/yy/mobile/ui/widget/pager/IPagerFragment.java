package com.yy.mobile.ui.widget.pager;

import com.yy.mobile.ui.BaseLinkFragment;

/**
 * A page of a {@link SelectedViewPager}. The pager tells the page when it becomes the shown one,
 * when another page replaces it, and when a swipe has settled on a page.
 */
public class IPagerFragment extends BaseLinkFragment {

    public void onSelected(int position) {
    }

    public void onUnSelected(int position) {
    }

    public void onPageScrollComplete(int position) {
    }
}
