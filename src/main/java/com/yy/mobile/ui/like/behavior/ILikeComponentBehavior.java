/*
 * Contract for a like component, covering visibility, adding likes, guest status and listeners
 * told of each added count. It also receives touch events through ITouchListener.
 */
package com.yy.mobile.ui.like.behavior;

import com.yy.mobile.ui.touch.ITouchListener;

/**
 * 点赞组件统一接口
 *
 */
public interface ILikeComponentBehavior extends ITouchListener {
    void show();
    void hide();
    void addLike(long count);
    boolean isGuest();

    void addCallback(LikeCallback callback);
    void removeCallback(LikeCallback callback);

    interface LikeCallback {
        void addLike(long count);
    }
}
