/*
 * Live-room hit stamped INT_TYPE_LIVING and filled from JSON keys that are renamed onto
 * differently named fields.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelLiving extends BaseSearchResultModel {

	public String headurl;
	public String name;
	public String nickname;//		主播昵称
	public long tpl;//主播等级
	public long entLiveSid; //	直播间sid
	public long entLiveSsid;// 直播间ssid
	public long plays; //	直播间观看人数
	public long liveId; //	主播用户id
	public long hot;
	public int source;


	public SearchResultModelLiving() {
		resultType = INT_TYPE_LIVING;
	}

	@Override
	public BaseSearchResultModel doHandler(JSONObject json) {
		// "sid" and "ssid" fill entLiveSid and entLiveSsid, "thumb" fills headurl and "title"
		// fills name. Missing numeric keys give 0 and missing text keys give "".
		this.tpl = json.optLong("tpl");
		this.entLiveSid = json.optLong("sid");
		this.entLiveSsid = json.optLong("ssid");
		this.hot = json.optLong("hot");
		this.plays = json.optLong("plays");
		this.liveId = json.optLong("liveId");
		this.headurl = json.optString("thumb");
		this.name = json.optString("title");
		this.nickname = json.optString("nickname");
		this.source = json.optInt("source");
		return this;
	}
}
