/*
 * Contract that ProgramInfoCore implements: setters for display state, getters for the flags read
 * back, relays for adding and removing views, profile info, the program uid and join-failure
 * status. It also nests three callback types. AvatarProvider is consulted by getAvatarBitmap,
 * while ProgramInfoCore only stores the two listeners and hands them back through their getters.
 */
package com.yy.mobile.ui.programinfo.uicore;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.yy.mobile.ui.programinfo.data.ProfileInfo;
import com.garvato.core.CoreMarker;

public interface ProgramInfoView extends CoreMarker {
	void setAuthVBitmap(Bitmap authVBitmap);

	void setAuthVImgHidden(boolean hide);

	void setNickName(String nickName);

	void setFansCount(int count);

	void setFansCountHidden(boolean visible);

	void setChannelIdHidden(boolean visible);

	boolean isChannelIdHidden();

	void setProfileLayoutHidden(boolean visible);

	boolean isProfileLayoutHidden();

	void setNickNameHidden(boolean hidde);

	boolean isNickNameHidden();

	void setNickNameIconBackgroundHidden(boolean hidde);

	boolean isNickNameIconBackgroundHidden();

	void setNickNameIconHidden(boolean hidde);

	boolean isNickNameIconHidden();

	void setAuthVBackground(Drawable drawable);

	Drawable getAuthVBackground();

	void setNickNameIconBackground(Drawable drawable);

	interface AuthVListener {
		/**
		 * Receives both the previous and the current anchor uid along with the loaded bitmap.
		 */
		public void onAuthVLoaded(long oldAnchorUid, long currentAnchorUid, Bitmap bitmap);
	}

	interface NickNameListener {
		public void onNickNameLoaded(long oldAnchorUid, long currentAnchorUid, String nickName);
	}

	interface AvatarProvider {
		/**
		 * ProgramInfoCore.getAvatarBitmap forwards its arguments here unchanged and returns the
		 * result.
		 */
		public Bitmap provideAvatar(long anchorUid, ImageView view);
	}

	void setAvatarProvider(AvatarProvider avatarProvider);

	Bitmap getAvatarBitmap(long anchorUid, ImageView imageView);

	void setProfileClickable(boolean visible);

	void setProgramInfoClickable(boolean visible);

	boolean isProfileClickable();

	void setNickNameIcon(Bitmap bitmap);

	void setAuthVListener(AuthVListener listener);

	void setNickNameListener(NickNameListener listener);

	Bitmap getAuthVBitmap();

	void clearListeners();

	void setProgramUid(long uid);

	long getProgramUid();

	void addContributionListView(View view);

	void removeContributionListView();

	void addNobleGradeView(View view);

	void removeNobleGradeView();

	void addRealLoveView(View view);

	void removeRealLoveView();

	/**
	 * True after a join-error, no-channel or timeout callback, until a successful join or leaving
	 * the channel.
	 */
	boolean isJoinChannelFailed();

	void setProfileInfo(long anchorUid, boolean isClickTriggered, boolean success);

	ProfileInfo getProfileInfo();

	AuthVListener getAuthVListener();

	NickNameListener getNickNameListener();

}
