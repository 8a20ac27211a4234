/*
 * Core interface for the two template queries that ChannelTemplateCore answers from
 * TemplateConfigHolder.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import com.garvato.core.CoreMarker;

public interface ChannelTemplateCoreApi extends CoreMarker {
    boolean isTemplateReady();

    String getBusinessId();
}
