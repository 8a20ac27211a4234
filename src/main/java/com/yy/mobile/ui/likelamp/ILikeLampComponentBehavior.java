/*
 * An ITouchListener for the like-lamp component that can also add a lamp.
 */
package com.yy.mobile.ui.likelamp;

import com.yy.mobile.ui.touch.ITouchListener;

public interface ILikeLampComponentBehavior extends ITouchListener {

    void addLamp();
}
