/*
 * Declares open-platform login operations: credit login, app checking, forwarding an auth result,
 * and holding an auth token.
 */
package com.garvato.core.opensdklogin;

import com.garvato.core.CoreMarker;
import com.garvato.core.user.UserInfo;

public interface IOpenSdkLogin extends CoreMarker {

    void openCreditLogin(UserInfo userInfo, String packname, String openId, String plat);

    void checkApp(String packageName,String openid, String sign, String plat);

    void onNotifyAuthResult(String res);

    void setAuthToken(String authToken);

    String getAuthToken();

}
