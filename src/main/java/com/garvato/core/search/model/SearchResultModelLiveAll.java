/*
 * Live entry filled from a JSON object. Its constructor stamps no code, so resultType stays 0
 * unless a caller sets it.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelLiveAll extends BaseSearchResultModel {

	public String sid;
	public String ssid;
	public String cid;
	public String uid;
	public String posterurl;     //	封面(背景图)   同“浮动图层”中的背景图片
	public String playurl;
	public long watchCount;
	public int source;
	private int type;
	public int heat;
	public String tpl; //频频道编号 tpl:602(手游频道)
	/**
	 * 主播名
	 */
	public String owner_name;
	
	/**
	 * 直播间所在频道名称
	 */
	public String channelName;
	public String resid;
	public long publishtime;          //	发布时间 30天以内，显示相对时间，如5天前；30天以外，显示绝对时间，如2014-08-12


	public SearchResultModelLiveAll() {
	}

	@Override
	public BaseSearchResultModel doHandler(JSONObject json) {
		// uid goes through optLong, so a missing or non-numeric value becomes "0", while sid,
		// ssid, resid and the other string keys become "" when missing. cid, playurl and
		// publishtime are not read here and keep their previous values.
		this.sid = json.optString("sid");
		this.owner_name = json.optString("owner_name");

		this.posterurl = json.optString("posterurl");
		this.resid = json.optString("resid");
		this.uid = String.valueOf(json.optLong("uid"));
		this.ssid = json.optString("ssid");
		this.watchCount = json.optLong("watchCount");

		this.channelName = json.optString("channelName");
		this.heat = json.optInt("heat");
		this.tpl = json.optString("tpl");
		this.source = json.optInt("source");
		return this;
	}


}
