package com.garvato.core.search.model;

public class SearchResultModelTieba extends BaseSearchResultModel {

	public String tiebaName; // 帖吧吧名
	public long threadCount; // 帖子量
	public long fansCount; // 关注人数
	public String url; // 帖吧地址
	public String tiebaId; //帖吧id
	public long lastThreadTime; // 最新帖子时间
	/**
	 * state is a String, so compare it against "0"/"1" rather than ints.
	 */
	public String state; // 状态 0: 正常 1:不存在

	public SearchResultModelTieba() {
		resultType = INT_TYPE_TIEBA;
	}

}
