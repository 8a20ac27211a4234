/*
 * Callbacks for the upload outcome, where success carries one string and failure carries nothing.
 */
package com.garvato.core.report;

import com.garvato.core.ICoreClient;

public interface IReportUploadClient extends ICoreClient {

    void onUploadSuccess(String string);

    void onUploadFail();
}
