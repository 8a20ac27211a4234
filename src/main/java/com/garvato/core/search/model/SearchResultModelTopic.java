/*
 * Topic hit stamped INT_TYPE_TOPIC. doHandler builds a display string of names from a JSON array.
 */
package com.garvato.core.search.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultModelTopic extends BaseSearchResultModel {

	public String id;
	public String name;
	public String description;
	public String topic_icon;
	public String mobileurl; //	移动推顶直播的自定义封面地址
	public String titles = "";
	public long work_count;
	public long watchCount;             //	观看次数



	public SearchResultModelTopic() {
		resultType = INT_TYPE_TOPIC;
	}

	@Override
	public SearchResultModelTopic doHandler(JSONArray array) throws JSONException {
		// Appends three spaces plus each element's name, so [{"name":"a"},{"name":"b"}] gives "
		// a   b". titles is never reset, so a second call appends again, and a non-object element
		// makes getJSONObject throw.
		for(int i = 0; i <array.length();i++){
			JSONObject obj = array.getJSONObject(i);
			titles +="   " + obj.optString("name", "");
		}
		return this;
	}
}
