/*
 * Pairs one settings view with its level; the adapter sorts items by that level and matches them
 * by reference.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting;

import android.view.View;

import com.dodola.rocoo.Hack;

/**
 * setting设置项及其级别
 *
 */
public class MobileLiveSettingViewItem {

    public MobileLiveSettingViewLevelConfig level;

    public View view;

    public MobileLiveSettingViewItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
