package com.yy.mobile.ui.profile.uicore;

import android.support.v4.app.Fragment;

/**
 * Told when a personal page tab creates its fragment, before the fragment is shown.
 */
public interface FragmentCallback {
    void onFragmentCreated(Fragment fragment);
}
