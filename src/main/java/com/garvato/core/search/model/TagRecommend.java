package com.garvato.core.search.model;

import java.io.Serializable;

/**
 * 热门标签推荐
 * Hot Tag Recommend
 */
public class TagRecommend implements Serializable {

    /**
     * 标签名称
     */
    public String name;

    /**
     * 标签跳转链接
     */
    public String url;

    /**
     * type is a String while source is a long; nothing here parses either.
     */
    public String type;

    public long source;
}
