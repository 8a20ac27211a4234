/*
 * Declares three view setup steps: binding views, initialising, and attaching listeners.
 */
package com.yy.mobile.ui.common;

public interface ViewInitializer {

    void injectView();

    void init();

    void setListener();

}
