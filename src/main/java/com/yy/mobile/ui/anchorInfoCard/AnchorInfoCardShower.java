/*
 * Implements AnchorInfoCardApi by showing one of two dialog components on the given
 * FragmentManager: an anchor info card keyed by topSid, or a personal info popup keyed by uid,
 * each under its own fragment tag.
 */
package com.yy.mobile.ui.anchorInfoCard;

import android.support.v4.app.FragmentManager;

import com.yy.mobile.ui.anchorInfoCard.uicore.AnchorInfoCardApi;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;

public class AnchorInfoCardShower extends AnchorInfoCardApi {
    @Override
    public void showCard(FragmentManager fm, long topSid, boolean mIsAnchor) {
        // Second argument is passed as null; if either factory returns null, nothing is shown.
        AnchorInfoCardPopupComponent anchorInfoCardDialog = AnchorInfoCardPopupComponent.newInstance(topSid, null, mIsAnchor);
        if (anchorInfoCardDialog != null) {
            anchorInfoCardDialog.show(fm, "ANCHORINFOCARD_COMPENENT");
        }
    }


    @Override
    public void showCardDimBehind(FragmentManager fm, long uid, boolean mIsAnchor) {

        PersonalInfoPopupComponent personalInfoDialog = PersonalInfoPopupComponent.newInstance(uid, mIsAnchor);
        if (personalInfoDialog != null) {
            personalInfoDialog.show(fm, "Personal_Info_Popup_Fragment");
        }
    }
}
