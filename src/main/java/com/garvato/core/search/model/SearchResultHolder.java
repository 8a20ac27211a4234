/*
 * Groups search hits by category. Each list starts empty, so callers can add items without a null
 * check.
 */
package com.garvato.core.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果携带的数据结构
 */
public class SearchResultHolder {
    /** 频道的搜索结果 */
    public List<LiveSearchResult> channelList = new ArrayList<LiveSearchResult>();
    /** 深趣视频结果 */
    public List<ShenquSearchData> shenquList = new ArrayList<ShenquSearchData>();

    public List<ChannelSearchResult> anchorList = new ArrayList<ChannelSearchResult>();

    public List<DuanpaiSearchResult> liveList = new ArrayList<DuanpaiSearchResult>();

    public List<TopicSearchData> topicList = new ArrayList<TopicSearchData>();
}
