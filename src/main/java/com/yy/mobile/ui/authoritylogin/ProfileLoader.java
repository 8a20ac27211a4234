/*
 * Contract for obtaining the signed-in user's profile for display.
 */
package com.yy.mobile.ui.authoritylogin;

public interface ProfileLoader {
    void loadProfile();
}
