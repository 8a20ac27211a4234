/*
 * Callback interface that passes a TopicDetailFragment.TopicInfo to refreshTitle.
 */
package com.yy.mobile.ui.home;

import com.yy.mobile.ui.home.navto.TopicDetailFragment;

public interface TitleRefreshListener {
    void refreshTitle(TopicDetailFragment.TopicInfo info);
}
