/*
 * Search callbacks, with a bare result code on research and v3 results carrying a version and a
 * model list.
 */
package com.garvato.core.search;

import com.garvato.core.ICoreClient;
import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.List;

public interface ISearchResultClient extends ICoreClient {
    void onResearch(int result);

    void onGetV3SearchResult(int result, String version, List<BaseSearchResultModel> data);
}
