/*
 * ICoreClient callbacks for the gift UI: button clicks, gift icon creation, visibility and
 * level-up animation, orientation changes, send enablement, combo hiding, panel creation, show and
 * hide, flower sending, gift bag display and noble purchase animation.
 */
package com.yy.mobile.ui.gift;

import android.view.View;
import android.widget.RelativeLayout;

import com.garvato.core.ICoreClient;

public interface IGiftUIListener extends ICoreClient {
    void onGiftButtonClick(View view);

    void onHideImmediately();

    void onGiftIconCreated();

    void onHideGiftIcon();

    void onShowGiftIcon();

    void onOrientationChanges(boolean isLandscape);

    void onSend(boolean isEnable);

    void onSetComboHidden(boolean isHidden);

    void onGiftUIShow();

    void onGiftUIHide();

    /**礼物列表*/
    void onGiftUICreated(RelativeLayout giftIconRoot);

    void onSendFlower();

    void showGiftBag();

    void onGiftBuyNobleAnimStart();

    void onGiftIconLevelUpAnimStart();

}
