/*
 * Declares the touch-aware behavior of a like component: showing and hiding, adding like counts,
 * registering callbacks for added likes, and reporting guest status.
 */
package com.yy.mobile.ui.basicchanneltemplate.behavior;

import com.yy.mobile.ui.touch.ITouchListener;

public interface LikeComponentBehavior extends ITouchListener {

    void show();

    void hide();

    void addLike(long count);

    void addCallback(LikeCallback callback);

    void removeCallback(LikeCallback callback);

    boolean isGuest();

    interface LikeCallback {
        void addLike(long count);
    }

}
