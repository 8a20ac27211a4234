/*
 * Callback pair announcing when an animation begins and when it ends.
 */
package com.yy.mobile.ui.basicgunview.newgunpower;

public interface AnimationListener {

    void onAnimationStart();

    void onAnimationEnd();
}
