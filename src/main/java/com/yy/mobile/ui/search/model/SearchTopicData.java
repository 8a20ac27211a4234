/*
 * Plain holder for one topic search result, with every field a String.
 */
package com.yy.mobile.ui.search.model;

public class SearchTopicData implements SearchDataModel {
    public String id;
    public String name;
    public String topicCover;
    public String hotValue;
    public String description;
    public String mobileurl;
    public String topic_icon;
}
