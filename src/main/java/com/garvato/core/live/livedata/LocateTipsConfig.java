/*
 * Tip settings whose four default texts all start as the same literal, with tips turned off.
 * locateTips and noliveTips start as null.
 */
package com.garvato.core.live.livedata;

import com.dodola.rocoo.Hack;

public class LocateTipsConfig {
    public String defaultTextOne;
    public String defaultTextTwo;
    public String defaultTextThree;
    public String defaultTextFour;
    /**
     * Starts as false here, whatever the tip texts hold.
     */
    public boolean tipsEnabled;
    public String locateTips;
    public String noliveTips;

    public LocateTipsConfig(){
        defaultTextOne = "附近";
        defaultTextTwo = "附近";
        defaultTextThree = "附近";
        defaultTextFour = "附近";
        tipsEnabled = false;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
