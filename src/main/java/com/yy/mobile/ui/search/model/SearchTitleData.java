/*
 * Section title data; hasMore and expanded both start false.
 */
package com.yy.mobile.ui.search.model;

public class SearchTitleData implements SearchDataModel {
    public String title;
    public boolean hasMore = false;
    public Boolean expanded = false;
}
