/*
 * Implements the UserInfoApi bridge. It supplies a YLUserInfoFragment, reusing one already
 * attached to the host activity when found, and maps a noble level to a small icon resource id
 * through NobleResUtils.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.NobleResUtils;
import com.yy.mobile.ui.ylink.component.YLUserInfoFragment;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.UserInfoApi;

public class UserInfoApiImpl extends UserInfoApi {
    /**
     * Tag under which the fragment is looked up. getFragment repeats the same string literal
     * instead of this constant, so changing one without the other stops an existing fragment from
     * being reused.
     */
    public static final String USERINFO_FRAGMENT_TAG = "FRAGMENT_USERINFO";

    public UserInfoApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Fragment getFragment(FragmentActivity activity) {
        // The activity tracked by CoreApiManager takes priority when it is a FragmentActivity; the
        // argument is used only otherwise. The instanceof test already fails for null.
        Activity currentActivity = CoreApiManager.getInstance().getActivity();
        FragmentActivity hostActivity = null;
        if (currentActivity != null && currentActivity instanceof FragmentActivity) {
            hostActivity = (FragmentActivity)currentActivity;
        } else {
            hostActivity = activity;
        }

        // Reuses a fragment already registered under the tag. Otherwise a new one is created but
        // not added to any FragmentManager, so the caller must add it, under the same tag if later
        // calls should find it. A fragment of another class under this tag makes the cast throw
        // ClassCastException.
        YLUserInfoFragment fragment = (YLUserInfoFragment)hostActivity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_USERINFO");
        if (fragment == null) {
            fragment = YLUserInfoFragment.newInstance();
        }

        return fragment;
    }

    @Override
    public int getNobleIconResourId(int level) {
        return NobleResUtils.getNobleIconSmall(level);
    }
}
