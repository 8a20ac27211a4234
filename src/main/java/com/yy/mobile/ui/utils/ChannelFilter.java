/*
 * Supplies the current channel id and tests ids for validity.
 */
package com.yy.mobile.ui.utils;

public interface ChannelFilter {
    long getCurrentChannelId();
    boolean isChannelValid(long cid);
}
