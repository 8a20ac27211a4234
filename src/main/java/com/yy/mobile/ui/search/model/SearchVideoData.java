/*
 * Plain holder for one video search result. isFollowed is boxed and starts false.
 */
package com.yy.mobile.ui.search.model;

public class SearchVideoData implements SearchDataModel {
    public long resId;
    public String title;
    public String subtitle;
    public String snapshoturl;
    public String url;
    public String publishDate;

    public Boolean isFollowed = false;
}
