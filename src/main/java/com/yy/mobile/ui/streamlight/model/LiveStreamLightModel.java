/*
 * Live-broadcast stream-light model that holds no gift data of its own. Every getter and mutator
 * fetches the IGiftCore from CoreManager on each call and works on its GiftContainer, so within
 * this class the inherited collections stay untouched and callers get the container's collections.
 * The combo map is the container's level-four items, and the other getters map to levels one to
 * three by name. Listener calls update both the inherited field and the container's callback.
 */
package com.yy.mobile.ui.streamlight.model;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.IGiftCore;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 直播的流光数据，由礼物容器提供
 */
public class LiveStreamLightModel extends StreamLightModel {
    public LiveStreamLightModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Nothing to release: this model registers no client and keeps no state beyond the inherited
     * fields.
     */
    @Override
    public void destory() {

    }

    @Override
    public LinkedHashMap<String, GiftContainer.GiftItem> getComboGiftMap() {
        return CoreManager.getCore(IGiftCore.class).getGiftContainer().getLevelFourItems();
    }

    @Override
    public LinkedHashMap<String, GiftContainer.GiftItem> getLevelTwoGiftMap() {
        return CoreManager.getCore(IGiftCore.class).getGiftContainer().getLevelTwoItems();
    }

    @Override
    public LinkedList<GiftContainer.GiftItem> getLevelThreeGifts() {
        return CoreManager.getCore(IGiftCore.class).getGiftContainer().getLevelThreeQueue();
    }

    @Override
    public LinkedList<GiftContainer.GiftItem> getLevelOneGifts() {
        return CoreManager.getCore(IGiftCore.class).getGiftContainer().getLevelOneQueue();
    }

    @Override
    public void updateGiftFlag(String key, boolean isLevelTwo, boolean flag) {
        CoreManager.getCore(IGiftCore.class).getGiftContainer().setItemFlag(key, isLevelTwo, flag);
    }

    @Override
    public void removeGift(String key, boolean isLevelTwo) {
        CoreManager.getCore(IGiftCore.class).getGiftContainer().removeItem(key, isLevelTwo);
    }

    /**
     * Only the live model offers this; it switches queueing on or off in the container itself.
     */
    public void setCacheEnabled(boolean isEnabled) {
        CoreManager.getCore(IGiftCore.class).getGiftContainer().setQueueingEnabled(isEnabled);
    }

    @Override
    public void resetFlashListener() {
        // Clears the local field first, then the container's callback, so neither side keeps
        // notifying.
        super.resetFlashListener();
        CoreManager.getCore(IGiftCore.class).getGiftContainer().clearFlashCallback();
    }

    @Override
    public void setFlashListener(GiftContainer.GiftFlashCallback flashListener) {
        super.setFlashListener(flashListener);
        // A null listener is stored locally but not pushed to the container, which then keeps its
        // previous callback; resetFlashListener is the way to clear it there.
        if (null != flashListener) {
            CoreManager.getCore(IGiftCore.class).getGiftContainer().setFlashCallback(flashListener);
        }
    }
}
