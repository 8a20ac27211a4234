/*
 * Reports a result code together with the string key-value map that was reported.
 */
package com.garvato.core.report;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IReportClient extends ICoreClient {

    void onReport(int result, Map<String, String> reportMap);

}
