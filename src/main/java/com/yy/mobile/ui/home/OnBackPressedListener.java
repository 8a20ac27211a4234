/*
 * Callback run when the back key press reaches a listener.
 */
package com.yy.mobile.ui.home;

public interface OnBackPressedListener {
    void onBackPressed();
}
