package com.yy.live.helper;

/**
 * Told the height, in pixels, that a web page in the live room asks its host layout to take.
 */
public interface HeightChangeListener {

    void changeHeight(int height);
}
