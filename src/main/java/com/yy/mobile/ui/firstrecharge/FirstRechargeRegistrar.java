/*
 * Registers itself as a CoreManager client when attached and keeps the component's activity.
 * onDestroy unregisters it, so attach must be paired with onDestroy or the registration outlives
 * the component.
 */
package com.yy.mobile.ui.firstrecharge;

import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.garvato.core.CoreManager;

public class FirstRechargeRegistrar{
    private FragmentActivity activity;
    public FirstRechargeRegistrar() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void attach(Component component, RelativeLayout applicationLayout) {
        CoreManager.addClient(this);
        activity = component.getActivity();
    }

    public void onDestroy() {
        CoreManager.removeClient(this);
    }
}
