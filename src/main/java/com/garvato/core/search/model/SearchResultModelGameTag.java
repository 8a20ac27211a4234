/*
 * Game-tag entry stamped INT_TYPE_GAME_TAG whose fields are set by callers.
 */
package com.garvato.core.search.model;

public class SearchResultModelGameTag extends BaseSearchResultModel {

	public String word;
	public String img;
	public String category;
	public int type;
	public String filteWord;
	public long numFound;

	public SearchResultModelGameTag() {
		resultType = INT_TYPE_GAME_TAG;
	}
}
