package com.garvato.core.search.model;

/**
 * 搜索主播ID得到结果集
 *
 */
public class SearchResultModeAnchorTag extends BaseSearchResultModel {
	
	
	/**
	 * No constructor sets resultType here, so it stays 0 until assigned. users is a String, so
	 * parse it before doing any arithmetic.
	 */
	public String name;            // "name": "昵称",
	public String posterurl;      //	"posterurl": "图片url",
	public String users;         //	"users": "当前在线人数",
	public long sid;            //	"sid": 3232,
	public long ssid;           //	"ssid": 323434,
	public String stageName;  //	"stageName": "阶段_阶段状态_阶段描述",
	public long tpl;
	public long uid;

	public long subscribe; //用户的订阅数
	public long auth_state;//0: 标识普通主播；1：标识官方认证的主播
	public long liveOn;
}
