/*
 * Shows a user profile card as a PersonalInfoPopupComponent dialog, with or without an extra
 * bottom button. The last popup shown is stored in a field so that dismiss can close it later.
 */
package com.yy.mobile.yyapi;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.user.UserDialogApi;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;

public class PersonalInfoLinkApiImpl extends UserDialogApi {
    /**
     * Always the most recently shown popup. Earlier popups can no longer be reached by dismiss.
     */
    private PersonalInfoPopupComponent popupComponent;

    public PersonalInfoLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void showUserCardWithAction(long uid, FragmentManager fragmentManager, String title, View.OnClickListener onClickListener) {
        // Creates a new popup on each call and replaces the stored one, then adds the button
        // before showing.
        popupComponent = PersonalInfoPopupComponent.newInstance(uid);
        popupComponent.addBottomBtn(title, onClickListener);
        popupComponent.show(fragmentManager, "Personal_Info_Popup_Fragment");
    }

    @Override
    public void showUserCard(long uid, FragmentManager fragmentManager) {
        popupComponent = PersonalInfoPopupComponent.newInstance(uid);
        // Shows the card without a bottom button.
        popupComponent.show(fragmentManager, "Personal_Info_Popup_Fragment");
    }

    @Override
    public void dismiss() {
        // Dismisses only while the popup is still attached to an activity and a fragment manager,
        // so a popup that has already closed or detached is left alone.
        boolean isLegal = null != popupComponent
                && null != popupComponent.getActivity()
                && null != popupComponent.getFragmentManager();
        if (isLegal) {
            // The state-loss variant avoids the IllegalStateException that a plain dismiss throws
            // after the host has saved its instance state.
            popupComponent.dismissAllowingStateLoss();
        }
    }


}
