/*
 * Mobile replay hit stamped INT_TYPE_MOBILEREPLAY and filled from a JSON object. Its resource id
 * comes from the record id.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelMobileReplay extends BaseSearchResultModel {

	public String playurl;
	public String name;
	public String resid;
	public String owner_name;//	视频使用者名称
	public String posterurl;//图标、封面
	public String uid;
	public String cid;
	public long publishtime;//		发布时间 30天以内，显示相对时间，如5天前；30天以外，显示绝对时间，
													// 如2014-08-12 用道字段为发布时间的时间戳 只显示年月日
	public long hot;                    //	视频被观看的次数
	public long watchCount;             //	观看次数
	public int source;


	public SearchResultModelMobileReplay() {
		resultType = INT_TYPE_MOBILEREPLAY;
	}

	@Override
	public BaseSearchResultModel doHandler(JSONObject json) {
		// hot is taken from "plays" while watchCount has its own key. resid is the raw "recordId"
		// string, and uid is "liveId" stringified, giving "0" when absent; cid is not filled.
		this.hot = json.optLong("plays");
		this.publishtime = json.optLong("time");
		this.name = json.optString("title");
		this.owner_name = json.optString("nickname");
		this.posterurl = json.optString("thumb");
		this.resid = json.optString("recordId");
		this.playurl = json.optString("url");
		this.uid = String.valueOf(json.optLong("liveId"));
		this.watchCount = json.optLong("watchCount");
		this.source = json.optInt("source");

		return this;
	}
}
