/*
 * Song-video hit stamped INT_TYPE_SHENQU, filled from a JSON object. Its source field is
 * package-private, unlike the rest.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelShenqu extends BaseSearchResultModel {

	public String playurl;
	public String name;
	public String posterurl;
	public String resid;
	public String uid;
	public String owner_name;//	视频使用者名称
	public long hot;                    //	视频被观看的次数
	public long watchCount;             //	观看次数
	public long publishtime;//		发布时间 30天以内，显示相对时间，如5天前；30天以外，显示绝对时间，如2014-08-12
	int source;


	public SearchResultModelShenqu() {
		resultType = INT_TYPE_SHENQU;
	}

	@Override
	public BaseSearchResultModel doHandler(JSONObject json) {
		// hot comes from "hot" and watchCount from "plays". resid uses String.valueOf on opt, so a
		// missing key yields the text "null" and a number such as 42 yields "42".
		this.hot = json.optLong("hot");
		this.publishtime = json.optLong("time");
		this.name = json.optString("title");
		this.owner_name = json.optString("nickname");
		this.posterurl = json.optString("thumb");
		this.playurl = json.optString("url");
		this.resid = String.valueOf(json.opt("resid"));
		this.watchCount = json.optLong("plays");
		this.source = json.optInt("source");
		return this;
	}
}
