package com.yy.mobile.ui.basicchanneltemplate;

/**
 * The room screen that hands the back key to its components; a template session reaches it
 * through {@link ChannelTemplateSession#getBackPressedDispatcher()}.
 */
public interface BackPressedDispatcher {

    /**
     * Puts the listener on top of the back-key stack.
     *
     * @return the token to give to {@link #cancel(int)}, -1 for a null listener
     */
    int careBackPressed(BackPressedListener listener);

    /** Takes the listener of this token off the top of the stack. */
    void cancel(int token);
}
