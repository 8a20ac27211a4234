package com.garvato.core.search.model;

public class SearchResultGameMode  extends BaseSearchResultModel {

	
	
	/**
	 * No constructor sets resultType, so it stays 0 unless a caller assigns it.
	 */
	public String name;            // "name": "游戏名称",
	public String posterurl;      //	"posterurl": "图片url",
	public String users;         //	"users": "当前参与人数_最大容量",
	public long sid;            //	"sid": 3232,
	public long ssid;           //	"ssid": 323434,
	public String stageName;  //	"stageName": "阶段_阶段状态_阶段描述",
	public long tpl;          //	"tpl": 1(开放流水模式)
	public long uid;          //用户id
	public long subscribe;
}
