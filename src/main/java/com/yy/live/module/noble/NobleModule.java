/*
 * Live-room module that attaches two noble presenters to the context's first view group, adds a
 * noble tab to the profile panel, and watches the mic queue so noble info is requested for whoever
 * is first. onInit creates the presenters and asks about the current top mic; onDispose destroys
 * them and onOrientationChanges forwards the new orientation to both. Profile-panel events build
 * the tab and relay tab clicks to it through a weak reference. topMicUid and queueFirstUid
 * remember the last first uid from each mic source, so requestNobleInfo is called only on a
 * change, and it sends nothing when NobleService already returns info for that uid.
 */
package com.yy.live.module.noble;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.live.module.giftdanmu.DanMuController;
import com.yy.mobile.ui.anchorInfoCard.AnchorLevelIcons;
import com.yy.mobile.ui.noble.NobleEffectFragment;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.micinfo.IChannelMicClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleLevelUpgradeChannelMessage;
import com.garvato.core.noble.NobleService;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 贵族特权模块
 *
 */
public class NobleModule extends ELBasicModule {

	/**
	 * Held weakly: once the button is collected, get() returns null and onClickViewTabNotify does
	 * nothing.
	 */
	WeakReference<RadioButton> nobleTabButton;

	/**
	 * View group 0 of the module context; both presenters attach their views to it.
	 */
	RelativeLayout nobleEntryLayout;
	RelativeLayout secondaryLayout;


	NobleEffectFragment nobleTopPresenter;
	NobleExpireTipView nobleBottomPresenter;

	/**
	 * Last first uid seen by onAudienceQueryTopMicInfo; it starts at 0, so a top mic whose uid is
	 * 0 never triggers a request from that handler.
	 */
	private long topMicUid = 0L;

	/**
	 * Last first uid seen by updateCurrentChannelMicQueue, tracked apart from topMicUid.
	 */
	private long queueFirstUid = 0L;

	public NobleModule() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onInit(ELModuleContext context, String channelId) {
		super.onInit(context, channelId);
		// A null context skips all setup and leaves both presenters null, which the null checks in
		// onDispose and onOrientationChanges allow for.
		if (context != null) {
			nobleEntryLayout = (RelativeLayout) context.getViewGroup(0);
			secondaryLayout = (RelativeLayout) context.getViewGroup(1);

			nobleTopPresenter = new NobleEffectFragment();
			// Each presenter is attached to the module context before its view, and both share the
			// same bundle and entry layout.
			nobleTopPresenter.attach(mContext);
			nobleTopPresenter.attachView(context.getBundle(), nobleEntryLayout);

			nobleBottomPresenter = new NobleExpireTipView();
			nobleBottomPresenter.attach(mContext);
			nobleBottomPresenter.attachView(context.getBundle(), nobleEntryLayout);

			// Asks about the current top mic at once instead of waiting for a mic event; topMicUid
			// is not set here, so the first top-mic event for the same uid calls requestNobleInfo
			// again, where the NobleService check may stop it.
			requestNobleInfo(getChannelCore().getCurrentTopMicId());
		}
	}


	/**
	 * Keeps the noble tab in step with clicks relayed from the profile panel: a click on rb_noble
	 * checks and clicks this tab, and a click on any other view unchecks it.
	 */
	@CoreEvent(clientClass = IProfileBasicClient.class)
	public void onClickViewTabNotify(View v) {
		if (v.getId() == R.id.rb_noble) {
			if(nobleTabButton!= null) {
				RadioButton tab = nobleTabButton.get();
				// Acts only on an unchecked tab, so relaying a click for an already selected tab
				// changes nothing.
				if (tab!= null && !tab.isChecked()) {
					//触发点击,进行跳转
					tab.setChecked(true);
					tab.performClick();

				}
			}
		} else {

			if (nobleTabButton!= null) {
				RadioButton tab = nobleTabButton.get();
				if (tab != null) {
					tab.setChecked(false);
				}
			}


		}
	}



	/**
	 * Builds a new noble tab each time the profile view is created, and hands it to
	 * ProfileComponent along with a page chosen by the user's own noble level.
	 */
	@CoreEvent(clientClass = IProfileBasicClient.class)
	public void onPersonalCreateViewSuccessedNotify() {
		MLogger.debug(this, "onPersonalCreateViewSuccessedNotify ");
		// Inflated with a null root, so layout parameters on the layout's root element are not
		// applied here.
		final RadioButton tab = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.noble_tab_layout, null);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// On screens with density below 2 (for example 1.5) the tab gets 3 px of bottom padding;
		// setPadding also sets the other three sides to 0.
		if (metrics.density < 2) {
			tab.setPadding(0, 0, 0, 3);
		}

		tab.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// 假如选中此个tab要进行跳转才去上报
				if (!tab.isChecked()) {
					CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51005",
							"0003", LiveComponent.liveSource);
				}
			}
		});
		// Replaces any earlier reference, so only the most recently built tab receives relayed
		// clicks.
		nobleTabButton = new WeakReference<RadioButton>(tab);

		// A missing self identity or a level of 0 or less counts as not a noble: two live-action
		// stats are reported and the tab opens NobleWebFragment with false as the last argument; a
		// noble gets NobleProfileComponet with true.
		if (EntIdentity.selfIdentity == null || EntIdentity.selfIdentity.level <= 0) {
			CoreManager.getCore(StatisticApi.class)
					.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1603", "0005");
			CoreManager.getCore(StatisticApi.class)
					.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "NoblePageSource", "303");
			CoreManager.getCore(ProfileComponent.class).priorityToInsertFragmentContent(true);
			CoreManager.getCore(ProfileComponent.class).addFragmentContent(3, NobleWebFragment.class, null, tab, false);
		} else {
			CoreManager.getCore(ProfileComponent.class).priorityToInsertFragmentContent(true);
			CoreManager.getCore(ProfileComponent.class).addFragmentContent(3, NobleProfileComponet.class, null, tab, true);
		}
	}


	/**
	 * Passes each noble level-up channel message unchanged to the shared danmu controller with
	 * this module's context.
	 */
	@CoreEvent(clientClass = IEntIdentityClient.class)
	public void onAppendLevelUpMsg(NobleLevelUpgradeChannelMessage channelMessage) {
		MLogger.debug(this, "onAppendLevelUpMsg " + channelMessage);
		DanMuController.getInstance().handleMessage(channelMessage, mContext);
	}

	@Override
	public void onDispose() {
		super.onDispose();

		if (nobleTopPresenter != null) {
			nobleTopPresenter.destroy();
		}

		if (nobleBottomPresenter != null) {
			nobleBottomPresenter.destroy();
		}
	}

	@Override
	public void onOrientationChanges(boolean isLandscape) {
		if (nobleTopPresenter != null) {
			nobleTopPresenter.notifyOrientationChanged(isLandscape);
		}
		if (nobleBottomPresenter != null) {
			nobleBottomPresenter.onOrientationChanged(isLandscape);
		}
	}

	/**
	 * Only logs: for a non-empty list with optType 2, the value requestNobleInfo sends, it logs
	 * the first uid and whether the channel is outside mic-queue mode; no state changes.
	 */
	@CoreEvent(clientClass = IEntIdentityClient.class)
	public void onQueryNobleInfoByUids(long result, int optType, List<Map<String, String>> list) {
		MLogger.debug(this, "result======" + result + "optType=====" + optType + "list.size=====" + (list == null ? 0 : list.size()));
		if (list != null && list.size() > 0 && optType == 2) {
			Map<String, String> stringStringMap = list.get(0);
			MLogger.debug(this, "==uid==" + list.get(0).get("uid"));
			// With ||, getCurrentChannelInfo() is reached only when the state is In_Channel.
			if (getChannelCore().getChannelState() != ChannelState.In_Channel || getChannelCore().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.MicQueue_Mode) {
				MLogger.debug(this, "非麦序模式");
			}

		}


	}

	/**
	 * Only in channel and in mic-queue mode, and only when the first entry's uid differs from the
	 * last one seen; for example top mics 100, 100, 200 call requestNobleInfo twice, for 100 and
	 * then 200.
	 */
	@CoreEvent(clientClass = IChannelMicClient.class)
	public void onAudienceQueryTopMicInfo(List<MicInfo> infos) {
		MLogger.debug(this, "onAudienceQueryTopMicInfo 首麦变化");
		// 只有处于语音当中的才去更新主播徽章
		if (getChannelCore().getChannelState() == ChannelState.In_Channel && getChannelCore().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.MicQueue_Mode) {
			MLogger.debug(this, "麦序模式");
			if (infos != null && infos.size() > 0) {
				MicInfo topMicInfo = infos.get(0);
				// topMicUid is updated even when NobleService already has the info and no request
				// is sent.
				if (topMicUid != topMicInfo.uid) {
					topMicUid = topMicInfo.uid;

					requestNobleInfo(topMicInfo.uid);
				}
			}

		} else {
			MLogger.debug(this, "非麦序模式");
		}
	}


	/**
	 * Same guard and change test as the top-mic handler, fed from the queue's first uid; the other
	 * arguments are not used. Because the two handlers track uids separately, the same uid from
	 * both events reaches requestNobleInfo twice.
	 */
	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void updateCurrentChannelMicQueue(List<Long> uids, long maxmumCount, long position, boolean isNewSize) {
		MLogger.debug(this, "updateCurrentChannelMicQueue 麦序变化");
		// 只有处于语音当中的才去更新主播徽章
		if (getChannelCore().getChannelState() == ChannelState.In_Channel && getChannelCore().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.MicQueue_Mode) {
			MLogger.debug(this, "麦序模式");
			if (uids != null && uids.size() > 0) {
				// Auto-unboxing: a null first element would throw NullPointerException here.
				long uid = uids.get(0);
				if (queueFirstUid != uid) {
					queueFirstUid = uid;

					requestNobleInfo(uid);
				}
			}

		} else {
			MLogger.debug(this, "非麦序模式");
		}
	}

	/**
	 * Wraps the uid in a one-element Uint32 list and sends it with the signed-in user's id and
	 * type 2, the optType that onQueryNobleInfoByUids filters on.
	 */
	private void requestNobleInfo(long uid) {
		if (CoreManager.getCore(NobleService.class).getNobleInfo(uid) == null) {
			List<Uint32> uids = new ArrayList<>();
			uids.add(new Uint32(uid));
			CoreManager.getCore(NobleService.class).requestNobleInfos(CoreManager.getAuthCore().getUserId(), uids, 2);
		}
	}

	private void updateAnchorLevelBadge(long uid) {
		CoreManager.getCore(ProgramInfoView.class).setNickNameIconBackgroundHidden(true);

		EntUserInfo resultUserInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(uid);
		if (resultUserInfo != null) {
			// 只有处于麦序当中的才去更新主播徽章
			if (getChannelCore().getChannelState() == ChannelState.In_Channel && getChannelCore().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.MicQueue_Mode) {
				// 修改主播徽章
				if (resultUserInfo.anthorLv > 0) {
					int anchorLv = resultUserInfo.anthorLv;
					try {
						Drawable drawable = mContext.getResources().getDrawable(AnchorLevelIcons.getEaLevelIcon(anchorLv));
						CoreManager.getCore(ProgramInfoView.class).setNickNameIconBackgroundHidden(false);
						CoreManager.getCore(ProgramInfoView.class).setNickNameIconBackground(drawable);
					} catch (Resources.NotFoundException e) {
						CoreManager.getCore(ProgramInfoView.class).setNickNameIconBackgroundHidden(true);
					}
				} else {
					CoreManager.getCore(ProgramInfoView.class).setNickNameIconBackgroundHidden(true);
				}
			} else {
				CoreManager.getCore(ProgramInfoView.class).setNickNameIconBackgroundHidden(true);
			}

		} else {
			CoreManager.getCore(ProfileCore.class).requestProfile(uid);
		}
	}

}
