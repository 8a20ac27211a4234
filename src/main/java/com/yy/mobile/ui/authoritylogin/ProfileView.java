/*
 * Display callbacks for profile loading; ProfileLoaderImpl calls showAuthorizedProfileView with
 * cached user info.
 */
package com.yy.mobile.ui.authoritylogin;

import com.garvato.core.user.UserInfo;

public interface ProfileView {
    void showAuthorizedProfileView(UserInfo info);

    void showAuthorizingAppInfo();
}
