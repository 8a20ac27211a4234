/*
 * Forum-thread hit stamped INT_TYPE_TIEZI whose fields are set by callers.
 */
package com.garvato.core.search.model;

public class SearchResultModelTiezi extends BaseSearchResultModel {

	public long tiebaId; // 帖吧ID
	public String tiebaName; // 帖吧名称
	public String threadName; // 帖子名称
	public String threadId; // 帖子动态id
	public String url; // 跳转地址
	public long createTime; //发帖时间
	public long likeReplyCount; //回复数

	public SearchResultModelTiezi() {
		resultType = INT_TYPE_TIEZI;
	}

}
