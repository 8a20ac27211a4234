/*
 * Base stream-light model holding gift items by flash level: FIFO lists for levels three and one,
 * and maps keyed by sender uid and gift id for level four (combo) and level two, plus one flash
 * callback. The getters return the fields themselves, so callers share the same collections.
 * Subclasses either fill these fields, as the replay model does, or override the getters to read
 * another store, as the live model does. Flag, remove and teardown behaviour is left to each
 * subclass.
 */
package com.yy.mobile.ui.streamlight.model;

import com.dodola.rocoo.Hack;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.LimitPutLinkHashMap;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 流光业务对象，保存流光数据，处理流光业务
 */
public abstract class StreamLightModel {

    /**等级3的礼物队列*/
    protected LinkedList<GiftContainer.GiftItem> levelThreeGifts = new LinkedList<GiftContainer.GiftItem>();
    /**
     * Level-one queue, appended at the tail like the level-three queue.
     */
    protected LinkedList<GiftContainer.GiftItem> levelOneGifts = new LinkedList<GiftContainer.GiftItem>();

    /**等级4的礼物，Map<uid+"_"+礼物id, GiftItem>*/
    protected LimitPutLinkHashMap<String, GiftContainer.GiftItem> comboGiftMap = new LimitPutLinkHashMap<String, GiftContainer.GiftItem>(100L);
    /**等级2的礼物，Map<uid+"_"+礼物id, GiftItem>*/
    protected LinkedHashMap<String, GiftContainer.GiftItem> levelTwoGiftMap = new LinkedHashMap<String, GiftContainer.GiftItem>();

    /**
     * May be null; every notification site checks it before calling.
     */
    protected GiftContainer.GiftFlashCallback flashListener;

    public StreamLightModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Flags or removes the entry under key in the level-two map when isLevelTwo is true, otherwise
     * in the combo map.
     */
    public abstract void updateGiftFlag(String key, boolean isLevelTwo, boolean flag);
    public abstract void destory();
    public abstract void removeGift(String key, boolean isLevelTwo);

    public LinkedHashMap<String, GiftContainer.GiftItem> getLevelTwoGiftMap() {
        return levelTwoGiftMap;
    }

    public LinkedHashMap<String, GiftContainer.GiftItem> getComboGiftMap() {
        return comboGiftMap;
    }

    public LinkedList<GiftContainer.GiftItem> getLevelOneGifts() {
        return levelOneGifts;
    }

    public LinkedList<GiftContainer.GiftItem> getLevelThreeGifts() {
        return levelThreeGifts;
    }

    public void setFlashListener(GiftContainer.GiftFlashCallback flashListener) {
        this.flashListener = flashListener;
    }

    public void resetFlashListener(){
        flashListener = null;
    }
}
