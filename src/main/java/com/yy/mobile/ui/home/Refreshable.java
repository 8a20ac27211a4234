/*
 * Single-method interface; implementations decide what refreshData does.
 */
package com.yy.mobile.ui.home;

public interface Refreshable {
    void refreshData();
}
