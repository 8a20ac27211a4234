/*
 * Short-video hit stamped INT_TYPE_DUANPAI and filled from a JSON object. JSON key names differ
 * from the field names, so the mapping lives in doHandler.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelDuanpai extends BaseSearchResultModel {

	public String playurl;
	public String name;
	public String posterurl;
	public String resid;
	public String uid;   //短拍主的id ，主页使用格式化

	public String duration;    // 0:00:00
	public String owner_name; //	视频使用者名称
	public long publishtime;//		发布时间 30天以内，显示相对时间，如5天前；30天以外，显示绝对时间，
													// 如2014-08-12 用道字段为发布时间的时间戳 只显示年月日
	public long hot;                    //	视频被观看的次数
	public long watchCount;             //	观看次数



	public SearchResultModelDuanpai() {
		resultType = INT_TYPE_DUANPAI;
	}

	@Override
	public BaseSearchResultModel doHandler(JSONObject json) {
		// hot is read from "plays" and watchCount from "watchCount". resid and owneruid are read
		// as longs and then stringified, so a missing or non-numeric value becomes "0" rather than
		// "". publishtime keeps the raw "time" value.
		this.hot = json.optLong("plays");
		this.publishtime = json.optLong("time");
		this.name = json.optString("title");
		this.owner_name = json.optString("nickname");
		this.posterurl = json.optString("thumb");
		this.playurl = json.optString("url");
		this.resid = String.valueOf(json.optLong("resid"));
		this.uid = String.valueOf(json.optLong("owneruid"));
		this.watchCount = json.optLong("watchCount");
		return this;
	}
}
