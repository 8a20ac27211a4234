/*
 * Holds one BaseMobileLiveFragment reference with a plain getter and setter; the getter returns
 * null until setMainComponet has been called.
 */
package com.yy.mobile.ylink.pluginmanager.mobilelive;

import com.dodola.rocoo.Hack;

public class MobileLiveConfig {
    BaseMobileLiveFragment componet;

    public MobileLiveConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BaseMobileLiveFragment getMainComponet() {
        return componet;
    }

    public void setMainComponet(BaseMobileLiveFragment componet) {
        this.componet = componet;
    }
}
