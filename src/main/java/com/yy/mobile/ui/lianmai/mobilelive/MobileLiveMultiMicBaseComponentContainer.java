package com.yy.mobile.ui.lianmai.mobilelive;

import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponentContainer;

/**
 * The link-mic live screen's component container: it places the template's components and the ones
 * the live plug-ins add by class name, and hears each component as it loads (onBaseComponenLoad).
 */
public abstract class MobileLiveMultiMicBaseComponentContainer extends ChannelComponentContainer {
}
