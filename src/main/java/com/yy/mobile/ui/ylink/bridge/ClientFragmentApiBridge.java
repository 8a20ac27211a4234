/*
 * Supplies the person-page fragment to the live module, wiring the given behavior in as its
 * callback.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.support.v4.app.Fragment;

import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveNewPersonPageComponentBehavior;
import com.yy.mobile.ui.profile.anchor.NewPersonPageFragment;
import com.yy.mobile.ylink.bridge.coreapi.IGetClientFragmentApi;

public class ClientFragmentApiBridge extends IGetClientFragmentApi {
    @Override
    public Fragment getNewPersonPageFragmentInstance(MobileLiveNewPersonPageComponentBehavior mobileLiveNewPersonPageCallBack) {
        NewPersonPageFragment newPersonPageFragment = new NewPersonPageFragment();

        // The callback is set before the fragment is returned, so it is in place before the caller
        // can attach the fragment.
        newPersonPageFragment.setMobileLiveNewPersonPageCallBack(mobileLiveNewPersonPageCallBack);

        return newPersonPageFragment;
    }
}
