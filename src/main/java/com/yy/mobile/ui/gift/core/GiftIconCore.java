/*
 * Keeps gift-icon UI state in one core object and relays gift UI events to IGiftUIListener clients
 * by callback name. The stored state is only written and read back: the icon layout, its bounds
 * and gravity, and several visibility flags. Setting a flag sends no event, and sending a show or
 * hide event changes no flag, so callers must keep the two in step themselves. The bubble tips in
 * this package read the stored icon bounds to place themselves beside the icon.
 */
package com.yy.mobile.ui.gift.core;

import android.graphics.Rect;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;

import java.lang.ref.WeakReference;

public class GiftIconCore extends AbstractBaseCore implements GiftIconCoreApi {
    /**
     * Held weakly, so keeping the layout here does not stop it from being garbage collected.
     * getIconLayout then returns null, as it also does before any setIconLayout call.
     */
    WeakReference<RelativeLayout> iconLayoutRef;

    int iconGravity = Gravity.CENTER;
    boolean iconVisible = false;
    boolean giftComponentVisible = false;
    boolean giftBagVisible = false;
    boolean firstChargeVisible = false;
    boolean redhotEnabled = true;
    Rect iconBounds;

    @Override
    public RelativeLayout getIconLayout() {
        return iconLayoutRef != null ? iconLayoutRef.get() : null;
    }

    @Override
    public void setIconLayout(RelativeLayout iconLayout) {
        iconLayoutRef = new WeakReference<>(iconLayout);
    }

    @Override
    public void setIconVisible(boolean visible) {
        // Records the flag and logs it only; listeners hear about icon changes solely through
        // showGiftIcon and hideGiftIcon.
        iconVisible = visible;
        MLogger.info(this, "setGiftIconVisible visible=" + visible);
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    @Override
    public void showGiftIcon() {
        notifyClients(IGiftUIListener.class, "onShowGiftIcon");
    }

    @Override
    public void hideGiftIcon() {
        notifyClients(IGiftUIListener.class, "onHideGiftIcon");
    }

    @Override
    public void setIconBounds(Rect iconBounds) {
        // Copies the caller's Rect so later edits to that object do not move the stored bounds.
        this.iconBounds = new Rect(iconBounds);
    }

    @Override
    public Rect getIconBounds() {
        // Returns the stored instance itself, which is null before the first setIconBounds, so a
        // caller that mutates it changes what every later reader sees.
        return iconBounds;
    }

    @Override
    public void setGiftComponentVisible(boolean giftComponentVisible) {
        this.giftComponentVisible = giftComponentVisible;
    }

    @Override
    public boolean isGiftBagVisible() {
        return giftBagVisible;
    }

    @Override
    public void setGiftBagVisible(boolean giftBagVisible) {
        this.giftBagVisible = giftBagVisible;
    }

    @Override
    public void showGiftBag() {
        CoreManager.notifyClients(IGiftUIListener.class, "showGiftBag");
    }

    @Override
    public boolean isGiftComponentVisible() {
        return giftComponentVisible;
    }

    @Override
    public boolean isFirstChargeVisible() {
        return firstChargeVisible;
    }

    @Override
    public void setFirstChargeVisible(boolean firstChargeVisible) {
        this.firstChargeVisible = firstChargeVisible;
    }

    @Override
    public void showFirstChargeRedhot(int showIcon) {
        CoreManager.notifyClients(IGiftUIListener.class, "onShowFirstChargeRedhot", showIcon);
    }

    @Override
    public void hideFirstChargeRedhot(int hideIcon) {
        CoreManager.notifyClients(IGiftUIListener.class, "onHideFirstChargeRedhot", hideIcon);
    }

    @Override
    public void hideGiftComponent() {
        CoreManager.notifyClients(IGiftUIListener.class, "onHideGiftComponent");
    }

    @Override
    public void setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
    }

    @Override
    public int getIconGravity() {
        return iconGravity;
    }
}
