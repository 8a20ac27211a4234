/*
 * MVP view for program info, generic over its host type T, that exposes its root view and current
 * uid and takes anchor display updates.
 */
package com.yy.mobile.ui.programinfo.mvp;

import android.view.View;

public interface IProgramInfoView<T> {
    View getRootView();
    void onProfileAnchor(long anchorUid);
    void onUpdateFollowState();
    void onUpdateOnlineCount(String onlineCount);
    void onLoadFace(String face, int length);
    void onLoadAuthV(int v);
    void onSetNickName(String nick);
    long getCurrentUid();
    T getIViewHost();
}
