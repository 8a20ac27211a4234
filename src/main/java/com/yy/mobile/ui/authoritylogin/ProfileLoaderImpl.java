/*
 * Shows the signed-in user's profile on the given ProfileView when the user core already holds
 * info for the uid that the auth core reports. Otherwise it only requests detailed user info and
 * leaves the view untouched.
 */
package com.yy.mobile.ui.authoritylogin;

import android.os.Bundle;

import com.garvato.core.CoreManager;
import com.garvato.core.user.UserInfo;

public class ProfileLoaderImpl implements ProfileLoader {

    private ProfileView profileView;

    public ProfileLoaderImpl(Bundle bundle, ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public void loadProfile() {
        final UserInfo userInfo = CoreManager.getUserCore().getCurrentUserInfo();
        // A missing cached user, or one whose uid differs from the logged-in uid, leads to a fresh
        // detail request instead of a view update.
        if (userInfo == null || userInfo.userId != CoreManager.getAuthCore().getUserId()) {
            CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
        } else {
            profileView.showAuthorizedProfileView(userInfo);
        }
    }
}
