/*
 * Callback interface receiving a float offset with an int module position.
 */
package com.yy.mobile.ui.home;

public interface OffsetListener {
    void onOffsetChanged(float offset, int modulePosition);
}
