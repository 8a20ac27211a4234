/*
 * Callback that receives the non-null authorization results the controller forwards.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.auth;

import com.garvato.core.mobilelive.AnchorAuthResult;

public interface AuthResultListener {
    void onAuthResult(AnchorAuthResult authResult);
}
