/*
 * Adapts the gift service API to the core gift layer. Calls pass inward to GiftConfigParser,
 * IGiftCore or the notification bus. Core events flow back out as GiftEvent posts on EventCenter,
 * delivered through the two @CoreEvent methods. The constructor registers the instance with
 * CoreManager, and those event methods depend on that registration. Read methods copy core config
 * items into new External*GiftConfig objects, so callers never get the core's own items.
 */
package com.yy.mobile.yyapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.EventCenter;
import com.yy.mobile.liveapi.gift.ExternalFreeGiftConfig;
import com.yy.mobile.liveapi.gift.ExternalGiftConfig;
import com.yy.mobile.liveapi.gift.ExternalPaidGiftConfig;
import com.yy.mobile.liveapi.gift.GiftAvailability;
import com.yy.mobile.liveapi.gift.GiftEvent;
import com.yy.mobile.liveapi.gift.GiftProtoBuilder;
import com.yy.mobile.liveapi.gift.IGiftServiceApi;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;

import java.util.ArrayList;
import java.util.List;

public class GiftLinkApiImpl extends IGiftServiceApi {


    /**
     * Registers this object with CoreManager; without this step onGiftConfigGet and
     * onGiftConfigUpdate would not be called.
     */
    public GiftLinkApiImpl() {
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Returns null for null input. Otherwise it builds a new external config from the item's type
     * and copies the display, count-down, price, availability, order and freeze fields. The
     * business value is converted through Business.get rather than copied.
     */
    private ExternalFreeGiftConfig toExternalFreeGiftConfig(GiftConfigParser.FreeGiftConfigItem freeGiftConfigItem) {
        if (null == freeGiftConfigItem)
            return null;
        ExternalFreeGiftConfig tmp = new ExternalFreeGiftConfig(freeGiftConfigItem.getType());

        tmp.type = freeGiftConfigItem.type;
        tmp.name = freeGiftConfigItem.name;
        tmp.iconPath = freeGiftConfigItem.iconPath;
        tmp.gifPath = freeGiftConfigItem.gifPath;
        tmp.grade = freeGiftConfigItem.grade;
        tmp.description = freeGiftConfigItem.description;
        tmp.num = freeGiftConfigItem.num;
        tmp.countDown = freeGiftConfigItem.countDown;
        tmp.isCountDown = freeGiftConfigItem.isCountDown;
        tmp.price = freeGiftConfigItem.price;
        tmp.isAvaliable = freeGiftConfigItem.isAvaliable;

        tmp.business = GiftConfigParser.FreeGiftConfigItem.Business.get(freeGiftConfigItem.business);
        tmp.orderId = freeGiftConfigItem.orderId;
        tmp.freezeMsg = freeGiftConfigItem.freezeMsg;

        return tmp;
    }

    @Override
    public void setExternalGiftConfigs(List<? extends ExternalGiftConfig> giftConfigList) {
        // Hands the list straight to the GiftConfigParser singleton without copying or checking
        // it.
        GiftConfigParser.getInstance().addItems(giftConfigList);
    }

    @Override
    public void setGiftProtoBuilders(List<? extends GiftProtoBuilder> protoBuilders) {
        // A null or empty list is a no-op.
        if (protoBuilders == null || protoBuilders.isEmpty()) {
            return;
        }
        for (GiftProtoBuilder protoBuilder : protoBuilders) {
            // Each built proto is delivered to IEntClient listeners through onReceive, the same
            // way as a received packet. Builders that return null are skipped, and the rest are
            // delivered in list order.
            ProtoHeaderBase proto = protoBuilder.buildProto();
            if (proto != null) {
                CoreManager.notifyClients(IEntClient.class, "onReceive", proto);
            }
        }
    }

    @Override
    public void setGiftAvailability(GiftAvailability giftAvailability) {
        // Forwards the availability to IGiftCore through onGiftReceived.
        CoreManager.getCore(IGiftCore.class).onGiftReceived(giftAvailability);
    }

    @Override
    public void refreshGifts() {
        // Refreshing shows the gift panel through IGiftCore.
        CoreManager.getCore(IGiftCore.class).showGiftPanel();
    }

    /**
     * Always returns a new list and never null. The list is empty when the container has no sorted
     * free gifts, and otherwise keeps the container's sort order.
     */
    @Override
    public List<ExternalFreeGiftConfig> getFreeGiftConfigs() {
        List<ExternalFreeGiftConfig> giftConfigs = new ArrayList<>();
        List<GiftConfigParser.FreeGiftConfigItem> giftsTmp =
                CoreManager.getCore(IGiftCore.class).getGiftContainer().getSortedFreeGifts();
        if (giftsTmp != null && !giftsTmp.isEmpty()) {
            for (GiftConfigParser.FreeGiftConfigItem giftTmp : giftsTmp) {
                ExternalFreeGiftConfig giftConfig = toExternalFreeGiftConfig(giftTmp);
                if (giftConfig != null)
                    giftConfigs.add(giftConfig);
            }
        }
        return giftConfigs;
    }

    @Override
    public List<ExternalPaidGiftConfig> getPaidGiftConfigs() {
        // Reads the paid list from the parser singleton rather than from IGiftCore. Each item
        // becomes a new ExternalPaidGiftConfig with eight copied fields, in the parser's order.
        List<GiftConfigParser.PaidGiftConfigItem> paidGiftList = GiftConfigParser.getInstance().getPaidGiftList();
        List<ExternalPaidGiftConfig> paidGiftConfigs = new ArrayList<>();
        for (GiftConfigParser.PaidGiftConfigItem item : paidGiftList) {
            ExternalPaidGiftConfig config = new ExternalPaidGiftConfig();
            config.isBig = item.isBig;
            config.price = item.price;
            config.gifPath = item.gifPath;
            config.grade = item.grade;
            config.description = item.description;
            config.iconPath = item.iconPath;
            config.name = item.name;
            config.type = item.type;
            paidGiftConfigs.add(config);
        }
        return paidGiftConfigs;
    }

    @Override
    public void releaseGifts() {
        // Releasing means hiding the gift panel through IGiftCore.
        CoreManager.getCore(IGiftCore.class).hideGiftPanel();
    }

    @Override
    public void setGiftIconState(GiftIconState giftIconState) {
        // Broadcasts the new icon state to every IGiftUIListener.
        CoreManager.notifyClients(IGiftUIListener.class, "onChangeGiftIconState",
                giftIconState);
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onGiftConfigGet() {
        MLogger.info(this, "onGiftConfigGet()");
        // Code 0 marks the first config load, as opposed to code 1, which onGiftConfigUpdate
        // posts.
        GiftEvent e = new GiftEvent(0);
        EventCenter.getDefault().post(e);
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onGiftConfigUpdate() {
        MLogger.info(this, "onGiftConfigUpdate()");
        // Code 1 lets EventCenter subscribers tell an update apart from the first load, which uses
        // code 0.
        GiftEvent e = new GiftEvent(1);
        EventCenter.getDefault().post(e);
    }
}
