/*
 * Listener contract for the program-info UI. ProgramInfoCore broadcasts anchor views, nickname,
 * auth badge, visibility flags and next-broadcast schedules to registered implementations.
 * Arguments reach these methods in the order notifyClients passes them, so a signature change must
 * match the call that fires it.
 */
package com.yy.mobile.ui.programinfo.uicore;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.yy.mobile.ui.programinfo.data.NextLiveInfo;
import com.garvato.core.ICoreClient;

/**
 * Callbacks that ProgramInfoCore fires through CoreManager.notifyClients by method name string,
 * so a method here and its name string there must be renamed together.
 */
public interface IProgramInfoClient extends ICoreClient {

	void onFollowResult(long userId, String anchorUid, boolean hasAttention, boolean success);

    void onAddContributionListView(View view);

    void onRemoveContributionListView();

    void onAddNobleGradeView(View view);

    void onRemoveNobleGradeView();

    void onAddRealLoveView(View view);

    void onRemoveRealLoveView();

    void onSetNickName(String nickName);

	void onSetNickNameIconHidden(boolean hidde);

	void onSetNickNameIcon(Bitmap bitmap);

	void onSetAuthVImgHidden(boolean hide);

    void onSetAuthV(Bitmap bitmap);

    /**
     * ProgramInfoCore passes the value it stored as profileLayoutHidden.
     */
    void onSetProfileLayoutHidden(boolean visible);

	void onSetAuthVListener();

	/**
	 * Receives a new NextLiveInfo built for each matching schedule packet; the sender keeps no
	 * reference to it.
	 */
	void onScheduleNextLiveBroadcast(NextLiveInfo nextLiveInfo);

	void onSetFansCountHidden(boolean visible);

	void onProgramInfoCreated();

	void onRequestUserNickNameByIM(long imAccount, String userNickName);

	void onSetAuthVBackground(Drawable background);

	void setFansCount(int count);

	void onSetChannelIDHidden(boolean visible);

	void onSetProgramUid(long uid);

	void onSetNickNameIconBackground(Drawable drawable);

	void onSetProgramInfoClickable(boolean hidde);

	void setAnchorHeadIconUrl(String url);

	void onAdNamingImageHidden(boolean hidden);


}
