/*
 * Channel hit stamped INT_TYPE_CHANNEL whose fields are all strings, filled from a JSON object by
 * doHandler.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelChannel extends BaseSearchResultModel {

	public String entCid;
	public String entScid;
	public String iconUrl;
	public String name;
	public String ssid;
	public String tpl;// 频频道编号 tpl:602(手游频道)

	public SearchResultModelChannel() {
		resultType = INT_TYPE_CHANNEL;
	}

	@Override
	public SearchResultModelChannel doHandler(JSONObject json) {
		// optString returns "" for a missing key, so after this call no field is null; a null json
		// argument throws NullPointerException.
		this.entCid = json.optString("entCid");
		this.entScid = json.optString("entScid");
		this.iconUrl = json.optString("iconUrl");
		this.name = json.optString("name");
		this.ssid = json.optString("ssid");
		this.tpl = json.optString("tpl");
		return this;
	}
}
