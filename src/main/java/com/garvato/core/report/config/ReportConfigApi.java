/*
 * Declares how report-type lists are refreshed and how the state is reset.
 */
package com.garvato.core.report.config;

import com.garvato.core.CoreMarker;

/**
 * <p>举报配置</p>
 *
 */
public interface ReportConfigApi extends CoreMarker {

    void refreshReportTypes(boolean isTypeHost);

    void reset();
}
