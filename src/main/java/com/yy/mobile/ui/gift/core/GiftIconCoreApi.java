/*
 * Declares the gift-icon contract that GiftIconCore fulfils and that the bubble tips look up to
 * read the icon bounds. The visibility getters report stored flags and do not reflect whether a
 * show or hide event was sent.
 */
package com.yy.mobile.ui.gift.core;

import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.garvato.core.CoreMarker;

/**
 * Contract for the gift icon core, obtained through CoreManager.getCore. Setters store state, and
 * the show/hide calls notify listeners.
 */
public interface GiftIconCoreApi extends CoreMarker {
    public RelativeLayout getIconLayout() ;

    public void setIconLayout(RelativeLayout iconLayout) ;

    public boolean isIconVisible() ;

    public void showGiftIcon() ;

    public void hideGiftIcon() ;

    public void setIconVisible(boolean visible) ;

    public void setGiftComponentVisible(boolean giftComponentVisible) ;

    public void setIconBounds(Rect iconBounds) ;

    public Rect getIconBounds() ;

    public boolean isGiftBagVisible() ;

    public void setGiftBagVisible(boolean giftBagVisible) ;

    public void showGiftBag() ;

    public boolean isGiftComponentVisible() ;

    public boolean isFirstChargeVisible() ;

    public void setFirstChargeVisible(boolean firstChargeVisible) ;

    /**
     * The int is forwarded unchanged to the listener callback, and any meaning it has is decided
     * by the listeners.
     */
    public void showFirstChargeRedhot(int showIcon) ;

    public void hideFirstChargeRedhot(int hideIcon) ;

    public void hideGiftComponent() ;

    public void setIconGravity(int iconGravity) ;

    public int getIconGravity() ;
}
