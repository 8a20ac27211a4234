/*
 * Search data item holding only a tab id.
 */
package com.yy.mobile.ui.search.model;

public class SearchTabData implements SearchDataModel {
    public int tabId;
}
