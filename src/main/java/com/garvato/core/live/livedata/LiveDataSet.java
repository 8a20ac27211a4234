/*
 * Groups three HomeItemInfo holders, top, middle and bottom, each created with the object so none
 * starts null.
 */
package com.garvato.core.live.livedata;

import com.dodola.rocoo.Hack;

public class LiveDataSet {
    public HomeItemInfo topList = new HomeItemInfo();
    public HomeItemInfo middleList = new HomeItemInfo();
    public HomeItemInfo bottomList = new HomeItemInfo();
    public LiveDataSet() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
