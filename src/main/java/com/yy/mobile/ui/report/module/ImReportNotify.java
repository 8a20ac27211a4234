/*
 * Marker callback interface for report notifications, adding nothing to ICoreClient.
 */
package com.yy.mobile.ui.report.module;

import com.garvato.core.ICoreClient;

public interface ImReportNotify extends ICoreClient {
}
