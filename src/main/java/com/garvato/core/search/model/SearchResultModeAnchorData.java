/*
 * Tag-style anchor entry stamped with INT_TYPE_ANCHOR_TAG (124). It has no parsing override, so
 * callers fill its fields.
 */
package com.garvato.core.search.model;

public class SearchResultModeAnchorData extends BaseSearchResultModel {

	public String word;
	public String img;
	public String category;
	public int type;
	public long numFound;

	public int tagType=0;//0表示主播类型，1是表示公会类型


	public SearchResultModeAnchorData() {

		resultType = INT_TYPE_ANCHOR_TAG;
	}
}
