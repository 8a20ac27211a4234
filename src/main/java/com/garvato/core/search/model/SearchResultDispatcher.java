/*
 * Routes a parsed search response by type. The game types -23 and -25 go to the game parser and
 * every other type goes to handleV3Rsp; keywordJson is passed on only along the v3 route.
 */
package com.garvato.core.search.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据type分发到各自的管理类
 *
 */
public class SearchResultDispatcher {

    /** 根据搜索类型分发到具体的解析类里面 */
    public static List<BaseSearchResultModel> dispatchRspData(String rspStr, int searchType, JSONObject allJson, JSONObject keywordJson) throws JSONException {
        if (searchType != -23 && searchType != -25) {
            return SearchResultModelManager.handleV3Rsp(rspStr, searchType, allJson, keywordJson);
        } else {
            return SearchResultGameModelManager.handleGameRspData(rspStr, searchType, allJson);
        }
    }

}
