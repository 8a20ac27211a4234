package com.yy.mobile.ui.widget;

/**
 * launched on item changed.
 */
public interface ItemObserver {
    /**
     * Receives the whole container whose items changed, not the single item.
     */
    void onItemChanged(ItemContainer container);
}
