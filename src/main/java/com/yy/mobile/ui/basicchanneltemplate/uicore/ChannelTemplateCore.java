/*
 * Empty interface that only puts its implementers under CoreMarker.
 */
package com.yy.mobile.ui.basicchanneltemplate.uicore;

import com.garvato.core.CoreMarker;

public interface ChannelTemplateCore extends CoreMarker {

}
