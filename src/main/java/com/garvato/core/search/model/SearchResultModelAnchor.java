/*
 * Anchor hit with numeric ids and 0/1 status flags, stamped INT_TYPE_ANCHOR. It has no parsing
 * override, so the code that creates it assigns every field.
 */
package com.garvato.core.search.model;

public class SearchResultModelAnchor extends BaseSearchResultModel {

	public long uid;
	public long subscribe;
	public long cid;
	public long tpl;
	public long entLiveSid;
	public long entLiveSsid;
	public String headurl; //主播头像
	public String name; //主播的名称
	public int liveOn;//主播是否在直播状态  : 0标识不在；1标识直播状态
	public int auth_state;//0: 标识普通主播；1：标识官方认证的主播
	public int siteLiveOn;//1:公会主播正在直播中；0:非公会的主播。
	public String starAnchor;
	public String url;

	public SearchResultModelAnchor() {
		resultType = INT_TYPE_ANCHOR;
	}


}
