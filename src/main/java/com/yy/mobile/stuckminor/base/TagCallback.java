/*
 * Single-method callback that receives a string id.
 */
package com.yy.mobile.stuckminor.base;

public interface TagCallback {
    void onId(String id);
}
