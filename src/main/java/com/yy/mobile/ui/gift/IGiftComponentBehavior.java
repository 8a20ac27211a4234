package com.yy.mobile.ui.gift;

import com.yy.mobile.ui.basicchanneltemplate.component.b;

/**
 * Adds only showing and hiding of the gift list to the inherited behavior.
 */
public interface IGiftComponentBehavior extends b {
    void hideGiftList();
    void showGiftList(boolean changeLiveRoomToHalf);

}
