/*
 * A ComponentBehavior that adds hiding and showing of the gift list, where showing takes a
 * half-room flag.
 */
package com.yy.mobile.ui.gift;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IGiftComponentBehavior extends ComponentBehavior {
    void hideGiftList();
    void showGiftList(boolean changeLiveRoomToHalf);

}
