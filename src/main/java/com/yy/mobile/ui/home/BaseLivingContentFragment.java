/*
 * Lets pager fragments reach the fragment registered in the same FragmentManager under the tag
 * "TAG_LIVING_FRAGMENT" and ask it to show either its popup navigation data or its grid navigation
 * layout. Both calls act only when that fragment exists and is a LivingPagerFragment; otherwise
 * they do nothing.
 */
package com.yy.mobile.ui.home;

import android.support.v4.app.Fragment;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.pager.PagerFragment;

public class BaseLivingContentFragment extends PagerFragment {

    public BaseLivingContentFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void showPopNavList() {
        Fragment fragment = getFragmentManager().findFragmentByTag("TAG_LIVING_FRAGMENT");
        if (fragment != null && fragment instanceof LivingPagerFragment) {
            LivingPagerFragment livingMainFrag = (LivingPagerFragment) fragment;
            livingMainFrag.setPopupNavData();
        }
    }

    public void showGridNavLayout() {
        Fragment fragment = getFragmentManager().findFragmentByTag("TAG_LIVING_FRAGMENT");
        if (fragment != null && fragment instanceof LivingPagerFragment) {
            LivingPagerFragment livingMainFrag = (LivingPagerFragment) fragment;
            livingMainFrag.showNavLayout();
        }
    }
}
