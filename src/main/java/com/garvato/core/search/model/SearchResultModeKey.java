package com.garvato.core.search.model;

public class SearchResultModeKey extends BaseSearchResultModel {
	
	
	/**
	 * No constructor, so resultType stays 0 unless a caller sets it.
	 */
	public long QTime;  //耗时(毫秒)
	public long status; // 0：略过拼写检查（没有投票信息），1：简单投票检查，2：简单投票检查并修改索引
	public String correctWord;	//	修正后的查询关键字
	public long correct; //是否拼写检查 0：否/ 1：是
}
