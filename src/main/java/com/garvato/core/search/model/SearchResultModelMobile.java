/*
 * Mobile live hit stamped INT_TYPE_MOBILE, filled from a JSON object. Its ids are kept as strings.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelMobile extends BaseSearchResultModel {

	public String uid;
	public String sid;
	public String ssid;
	public String posterurl;     //	封面(背景图)   同“浮动图层”中的背景图片
	public String name;
	public long watchCount;
	public String owner_name;
	public String cid;
	public long hot;
	public long publishtime;          //	发布时间 30天以内，显示相对时间，如5天前；30天以外，显示绝对时间，如2014-08-12
	public int source;


	public SearchResultModelMobile() {
		resultType = INT_TYPE_MOBILE;
	}

	@Override
	public BaseSearchResultModel doHandler(JSONObject json) {
		// uid comes from "liveId", and uid, sid and ssid are read as longs then stringified, so
		// absent values read "0". watchCount comes from "plays"; hot and publishtime are left
		// untouched.
		this.name = json.optString("title");
		this.owner_name = json.optString("nickname");
		this.posterurl = json.optString("thumb");
		this.uid = String.valueOf(json.optLong("liveId"));
		this.sid = String.valueOf(json.optLong("sid"));
		this.ssid = String.valueOf(json.optLong("ssid"));
		this.watchCount = json.optLong("plays");
		this.cid = json.optString("cid");
		this.source = json.optInt("source");

		return this;
	}
}
