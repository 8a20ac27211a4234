/*
 * Contract for sending an anchor authorization request, routing each result to a replaceable
 * handler and a listener, and releasing resources when done.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.auth;

import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.BaseAuthResultHandler;
import com.garvato.core.mobilelive.LiveRequestBuilder;

public interface AnchorAuthController {

    void requestAuth(LiveRequestBuilder liveRequestBuilder);

    void setAuthResultListener(AuthResultListener authResultListener);

    void setComponent(BaseAuthResultHandler component);

    BaseAuthResultHandler getComponent();

    void destroy();
}
