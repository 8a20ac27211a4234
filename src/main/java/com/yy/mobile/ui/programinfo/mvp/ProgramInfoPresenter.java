/*
 * Declares the program-info presenter: the MvpPresenter lifecycle plus callbacks keyed by anchor
 * uid for anchor loading, follow changes, anchor switches and profile show and hide.
 */
package com.yy.mobile.ui.programinfo.mvp;

import com.yy.mobile.ui.common.mvp.MvpPresenter;

public interface ProgramInfoPresenter extends MvpPresenter {

    void onLoadAnchorInfo(long anchorUid);

    void onFollowStateChanged(long anchorUid);

    void onProfileClicked();

    void onAnchorChanged(long anchorUid);

    void onShowProfile(long anchorUid);

    void onHideProfile(long anchorUid);
}
