package com.yy.mobile.ui.basicchanneltemplate;

/**
 * Told of the back key by the room screen (a {@link BackPressedDispatcher}) while it is registered
 * there. The screen gives the press to the listener on top of its stack only.
 */
public interface BackPressedListener {

    /**
     * @return true when the press was handled; the listener then leaves the stack unless
     * {@link #persist()} says it stays.
     */
    boolean onBackPressed();

    /** Whether the listener stays registered after it handled a press. */
    boolean persist();
}
