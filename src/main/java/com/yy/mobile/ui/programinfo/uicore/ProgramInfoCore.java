/*
 * Shared state and broadcast hub for the program-info area. Most setters cache a display flag,
 * bitmap or drawable and relay it to IProgramInfoClient implementations through
 * CoreManager.notifyClients by method name. It also listens to channel-link events to track
 * whether the last join attempt failed, and decodes schedule packets from the ent channel into
 * NextLiveInfo. Leaving the current channel resets most per-channel state. Listeners, the avatar
 * provider and one reused ProfileInfo are held here for UI code to fetch.
 */
package com.yy.mobile.ui.programinfo.uicore;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.programinfo.data.NextLiveInfo;
import com.yy.mobile.ui.programinfo.data.ProfileInfo;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class ProgramInfoCore extends AbstractBaseCore implements ProgramInfoView {

	private Bitmap authVBitmap;
	/**
	 * The hidden flags start false for fans count, channel id and profile layout. They start true
	 * for nickname, nickname icon, its background and the auth badge image. leaveCurrentChannel
	 * restores exactly these starting values.
	 */
	private boolean fansCountHidden = false;
	private boolean channelIdHidden = false;
	private boolean nickNameHidden = true;
	private boolean nickNameIconBackgroundHidden = true;
	private boolean nickNameIconHidden = true;
	/**
	 * Two independent clickability flags; isProfileClickable reports true when either one is set.
	 */
	private boolean profileClickable = false;
	private boolean programInfoClickable = false;
	private Drawable authVBackground;
	private boolean authVImgHidden = true;
	/**
	 * Null until setAvatarProvider is called, and null again after leaveCurrentChannel.
	 */
	private AvatarProvider avatarProvider;
	private boolean profileLayoutHidden = false;

	public void setAvatarProvider(AvatarProvider avatarProvider) {
		this.avatarProvider = avatarProvider;
		// Clients get onSetAuthVListener with no arguments each time a provider is set, including
		// a null one.
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetAuthVListener");
	}

	/**
	 * Delegates to the provider; with none set it returns null and leaves imageView untouched.
	 */
	public Bitmap getAvatarBitmap(long anchorUid, ImageView imageView) {
		if (avatarProvider != null) {
			return avatarProvider.provideAvatar(anchorUid, imageView);
		}

		return null;
	}

	public void setProfileClickable(boolean visible) {
		profileClickable = visible;
	}

	public void setProgramInfoClickable(boolean visible) {
		programInfoClickable = visible;
	}

	public boolean isProfileClickable() {
		// Example: setProfileClickable(false) followed by setProgramInfoClickable(true) still
		// yields true; neither flag is reset on leaving a channel.
		return profileClickable || programInfoClickable;
	}

	@Override
	public void setAuthVBitmap(Bitmap authVBitmap) {
		this.authVBitmap = authVBitmap;
		// Caches the bitmap for getAuthVBitmap, then pushes the same object to clients via
		// onSetAuthV.
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetAuthV", authVBitmap);
	}

	public Bitmap getAuthVBitmap() {
		if (authVBitmap != null) {
			return authVBitmap;
		} else {
			return null;
		}
	}

	@Override
	public void setAuthVImgHidden(boolean hide) {
		authVImgHidden = hide;
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetAuthVImgHidden", hide);
	}

	@Override
	public void setNickName(String nickName) {
		// The nickname is not cached, so only clients registered at this moment receive it.
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetNickName", nickName);
	}

	@Override
	public void setFansCount(int count) {
	}

	@Override
	public void setFansCountHidden(boolean visible) {
		// The argument is stored as the hidden flag and forwarded unchanged to
		// onSetFansCountHidden.
		fansCountHidden = visible;
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetFansCountHidden", visible);
	}

	@Override
	public void setChannelIdHidden(boolean visible) {
		channelIdHidden = visible;
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetChannelIDHidden", visible);
	}

	@Override
	public boolean isChannelIdHidden() {
		return channelIdHidden;
	}

	@Override
	public void setProfileLayoutHidden(boolean visible) {
		profileLayoutHidden = visible;
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetProfileLayoutHidden", visible);
	}

	@Override
	public boolean isProfileLayoutHidden() {
		return profileLayoutHidden;
	}

	@Override
	public void setNickNameHidden(boolean hidde) {
		// Only cached: unlike setNickNameIconHidden, no client callback fires, so the value is
		// seen only by callers of isNickNameHidden.
		nickNameHidden = hidde;
	}

	public boolean isNickNameHidden() {
		return nickNameHidden;
	}

	@Override
	public void setNickNameIconBackgroundHidden(boolean hidde) {
		// Also cached without notifying clients.
		nickNameIconBackgroundHidden = hidde;
	}

	public boolean isNickNameIconBackgroundHidden() {
		return nickNameIconBackgroundHidden;
	}

	@Override
	public void setNickNameIconHidden(boolean hidde) {
		nickNameIconHidden = hidde;
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetNickNameIconHidden", hidde);
	}

	public boolean isNickNameIconHidden() {
		return nickNameIconHidden;
	}

	@Override
	public void setNickNameIcon(Bitmap bitmap) {
		// Neither the icon nor the icon background set below is cached; both are only forwarded.
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetNickNameIcon", bitmap);
	}

	@Override
	public void setAuthVBackground(Drawable drawable) {
		authVBackground = drawable;
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetAuthVBackground", drawable);
	}

	public Drawable getAuthVBackground() {
		return authVBackground;
	}

	@Override
	public void setNickNameIconBackground(Drawable drawable) {
		CoreManager.notifyClients(IProgramInfoClient.class, "onSetNickNameIconBackground", drawable);
	}

	/**
	 * The three join-failure callbacks log the error code and set joinChannelFailed;
	 * onJoinChannelSuccess and leaveCurrentChannel clear it. Example: a timeout followed by a
	 * success leaves isJoinChannelFailed false.
	 */
	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onRequestJoinChannelNoChannel(ChannelInfo channelInfo, CoreError coreError) {
		MLogger.info(this, "onRequestJoinChannelNoChannel parseJoinError Channel_Join_NoChannel = " + coreError.code);
		joinChannelFailed = true;
	}

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onRequestJoinChannelError(ChannelInfo channelInfo, CoreError coreError) {
		MLogger.info(this, "onRequestJoinChannelError parseJoinError code = " + coreError.code);
		joinChannelFailed = true;
	}

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onRequestJoinChannelTimeout(ChannelInfo channelInfo, CoreError coreError) {
		MLogger.info(this, "onRequestJoinChannelError parseJoinError code = " + coreError.code);
		joinChannelFailed = true;
	}

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onJoinChannelSuccess(ChannelInfo mCurrentChannelInfo) {
		joinChannelFailed = false;
	}

	private boolean joinChannelFailed = false;

	@Override
	public boolean isJoinChannelFailed() {
		return joinChannelFailed;
	}

	public ProgramInfoCore() {
		// Adding this core as a client lets CoreManager deliver the @CoreEvent callbacks below.
		// registerProtocols registers ScheduleNextResp with ProtoRegistry so onReceive can be
		// handed that type.
		CoreManager.addClient(this);
		ProgramInfoProtocol.registerProtocols();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void addContributionListView(View contributionListView) {
		CoreManager.notifyClients(IProgramInfoClient.class, "onAddContributionListView", contributionListView);
	}

	@Override
	public void removeContributionListView() {
		CoreManager.notifyClients(IProgramInfoClient.class, "onRemoveContributionListView");
	}

	@Override
	public void addNobleGradeView(View nobleGradeView) {
		CoreManager.notifyClients(IProgramInfoClient.class, "onAddNobleGradeView", nobleGradeView);

	}

	@Override
	public void removeNobleGradeView() {
		CoreManager.notifyClients(IProgramInfoClient.class, "onRemoveNobleGradeView");

	}

	@Override
	public void addRealLoveView(View realLoveView) {
		CoreManager.notifyClients(IProgramInfoClient.class, "onAddRealLoveView", realLoveView);
	}

	@Override
	public void removeRealLoveView() {
		CoreManager.notifyClients(IProgramInfoClient.class, "onRemoveRealLoveView");
	}


	@Override
	public void setProfileInfo(long anchorUid, boolean isClickTriggered, boolean success) {
		// One ProfileInfo is created lazily and then mutated in place, so a reference taken from
		// getProfileInfo sees later updates. After leaveCurrentChannel the next call creates a
		// fresh instance.
		if (profileInfo == null){
			profileInfo = new ProfileInfo();
		}
		profileInfo.anchorUid = anchorUid;
		profileInfo.clickTriggered = isClickTriggered;
		profileInfo.success = success;
	}

	private ProfileInfo profileInfo;

	@Override
	public ProfileInfo getProfileInfo() {
		// Null before the first setProfileInfo and again after leaveCurrentChannel.
		return profileInfo;
	}

	private AuthVListener authVListener;
	private NickNameListener nickNameListener;

	@Override
	public void setAuthVListener(AuthVListener listener) {
		this.authVListener = listener;
	}

	@Override
	public AuthVListener getAuthVListener() {
		return authVListener;
	}

	@Override
	public void setNickNameListener(NickNameListener listener) {
		this.nickNameListener = listener;
	}

	@Override
	public NickNameListener getNickNameListener() {
		return nickNameListener;
	}

	@Override
	public void clearListeners() {
		nickNameListener = null;
		authVListener = null;
	}

    /**
     * Plain stored value, zero until set; leaveCurrentChannel does not reset it.
     */
    private long programUid;
    @Override
    public void setProgramUid(long uid) {
        programUid = uid;
    }

    @Override
    public long getProgramUid() {
        return programUid;
    }

	@CoreEvent(clientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase protoHeaderBase) {
		// Acts only on packets whose app id and sub-app id equal the schedule service and command
		// ids, which are the ids ScheduleNextResp reports. The cast below relies on that match.
		if (protoHeaderBase.getAppId().equals(ProgramInfoProtocol.ScheduleService.SCHEDULE_SERVICE)
				&& protoHeaderBase.getSubAppId().equals(ProgramInfoProtocol.ScheduleCommand.SCHEDULE_CMD)) {
			ProgramInfoProtocol.ScheduleNextResp resp = (ProgramInfoProtocol.ScheduleNextResp) protoHeaderBase;
			MLogger.debug(this, "[ScheduleNextBroadcast] rsp=" + resp);
			NextLiveInfo nextLiveInfo = new NextLiveInfo();
			// Copies each decoded field into a new NextLiveInfo; extendInfo is assigned by
			// reference, so it is the same map object as the response's.
			nextLiveInfo.nextAnchorName = resp.name;
			// The Uint32 uid is stored as the decimal string of its unsigned value.
			nextLiveInfo.nextAnchorUid = String.valueOf(resp.uid.longValue());
			nextLiveInfo.leftTime = resp.timeLeft.intValue();
			nextLiveInfo.timeInterval = resp.timeInterval.intValue();
			nextLiveInfo.type = resp.type;
			nextLiveInfo.extendInfo = resp.extendInfo;
			CoreManager.notifyClients(IProgramInfoClient.class, "onScheduleNextLiveBroadcast", nextLiveInfo);
		}
	}

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void leaveCurrentChannel(ChannelInfo channelInfo) {
		// Returns per-channel state to its starting values: provider, auth bitmap, background and
		// profile info become null, the hidden flags get their initial values, and
		// joinChannelFailed is cleared. Listeners, programUid and both clickable flags are kept.
		// No client is notified of this reset.
		avatarProvider = null;
		fansCountHidden = false;
		channelIdHidden = false;
		profileLayoutHidden = false;
		nickNameHidden = true;
		nickNameIconBackgroundHidden = true;
		nickNameIconHidden = true;
		authVImgHidden = true;
		authVBitmap = null;
		authVBackground = null;
		joinChannelFailed = false;
		profileInfo = null;
	}
}
