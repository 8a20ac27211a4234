package com.yy.mobile.ui.home;

/**
 * A registry that allow you to register or unregister a {@link OnBackPressedListener}.
 */

public interface BackPressedRegistry {
    void pushBackPressedListener(OnBackPressedListener backPressedListener);
    /**
     * Removes a listener by its position in the registry, not by instance.
     */
    void popBackPressedListener(int onBackPressedListenerPosition);
}
