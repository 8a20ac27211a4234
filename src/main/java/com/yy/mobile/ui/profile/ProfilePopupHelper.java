/*
 * Opens profile popups: each static method builds the popup fragment for a uid and shows it
 * through the given fragment manager under a fixed tag.
 */
package com.yy.mobile.ui.profile;

import android.support.v4.app.FragmentManager;

import com.yy.mobile.ui.anchortag.AnchorImpressionComponent;

/**
 * 关于用户信息弹出框的帮助类
 */
public class ProfilePopupHelper {
    /**
     * 打开用户信息的弹出框
     * @param uid 用户id
     */
    public static void showPersonalInfoPopup(long uid, FragmentManager fragmentManager) {
        PersonalInfoPopupComponent fragment = PersonalInfoPopupComponent.newInstance(uid);

        if(fragment != null){
            // Both personal info methods show under this same tag, so popups from either share one
            // name in the manager.
            fragment.show(fragmentManager, "Personal_Info_Popup_Fragment");
        }
    }

    /**
     * 打开用户信息的弹出框
     * @param uid 用户id
     */
    public static void showPersonalInfoPopupWithFlag(boolean isSubscribed, long uid, FragmentManager fragmentManager) {
        // Passes the subscription flag into the popup along with the uid.
        PersonalInfoPopupComponent fragment = PersonalInfoPopupComponent.newInstance(uid, isSubscribed);
        if(fragment != null){
            fragment.show(fragmentManager, "Personal_Info_Popup_Fragment");
        }
    }

    public static void showAnchorImpression(long uid, FragmentManager manager){
        AnchorImpressionComponent fragment = AnchorImpressionComponent.newInstance(uid);
        if(fragment != null){
            // Shown under the component's public TAG constant rather than a literal string.
            fragment.show(manager, AnchorImpressionComponent.TAG);
        }
    }
}
