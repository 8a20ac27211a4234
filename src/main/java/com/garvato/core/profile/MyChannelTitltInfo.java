/*
 * MyChannelInfo with one extra display title string, which is set and read through setShowTitle
 * and getShowTitle.
 */
package com.garvato.core.profile;

import com.dodola.rocoo.Hack;

public class MyChannelTitltInfo extends MyChannelInfo{
    private String mShowTitle;
    public MyChannelTitltInfo(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    public void setShowTitle(String title){
        mShowTitle=title;
    }
    public String getShowTitle(){
        return mShowTitle;
    }
}
