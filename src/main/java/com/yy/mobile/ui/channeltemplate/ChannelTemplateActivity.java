/*
 * Base screen for a mobile live channel. In onCreate it resolves the channel ids, either from the
 * intent or from a subclass's prepare() that later calls onPrepareFinish, then joins the channel
 * and applies a MobileLiveChannelTemplate session that routes back presses and finish requests
 * back here. Lifecycle callbacks forward pause, resume and stop to the media core and schedule or
 * cancel a live notification while the screen is in the background. Methods annotated @CoreEvent
 * react to core notifications: the live stopping, multi-client kicks, live-invite push replies and
 * mic-queue changes. These handlers show dialogs or toasts, open the leave screen or start audio
 * mic linking.
 */
package com.yy.mobile.ui.channeltemplate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSessionManager;
import com.yy.mobile.ui.basicchanneltemplate.FinishHandler;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelTemplate;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveBasicInfoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveChatMessageComponent;
import com.yy.mobile.ui.mobilelive.LiveReplayInfo;
import com.yy.mobile.ui.mobilelive.MobileLiveLeaveActivity;
import com.yy.mobile.ui.notify.LiveNotifier;
import com.yy.mobile.ui.plugincenter.PluginConfigInitializer;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager.InputDialogListener;
import com.yy.mobile.ui.windows.IWindowClient;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.forebackground.IForeBackgroundClient;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveInvitePushClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreImpl;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveExtraPrefs;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLivePrefs;
import com.garvato.core.mobilelive.MobileLiveSeatQueue;
import com.garvato.core.mobilelive.MobileLiveType;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.StatisticCodes.StatisticReporter;
import com.garvato.core.utils.IConnectivityCore;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Stack;

/*
 * 频道模板基础活动
 */
public abstract class ChannelTemplateActivity extends LiveBaseActivity
		implements BackPressedDispatcher, FinishHandler {
	/**
	 * Log tag used by the MLogger calls in this class.
	 */
	public static final String TAG = "ChannelTemplateActivity";

	/**
	 * Intent extra holding the channel sid. When present, onCreate skips prepare() and calls
	 * onPrepareFinish with this value and an ssid of 0.
	 */
	public static final String EXTRA_CHANNEL_SID = "channel_sid";
	public static final String EXTRA_CHANNEL_SSID = "channel_ssid";
	public static final String EXTRA_CHANNEL_CTYPE = "channel_ctype";
	public static final String EXTRA_TEMPLATE_ID = "template_id";
	/**
	 * Boolean intent extra. When true, onCreate neither prepares nor joins a channel, so prepared
	 * stays false.
	 */
	public static final String EXTRA_IS_PREVIEW_MODE = "is_preview_mode";
	/**
	 * LIFO stack of back-press listeners held weakly, so a registration alone does not keep a
	 * listener alive; cleared entries are dropped lazily in onBackPressed.
	 */
	private Stack<WeakReference<BackPressedListener>> backPressedListeners = new Stack<>();

	/**
	 * Only one interrupter is kept; each addFinishInterrupter call replaces the previous one.
	 */
	private WeakReference<FinishInterrupter> finishInterrupter;

	/**
	 * Session built in initTemplate; onDestroy clears it, and back-press or finish lookups use it.
	 */
	public ChannelTemplateSession templateManager;

	public boolean mPreviewMode;
	/**
	 * Set only by a successful onPrepareFinish. It gates the background live notification in
	 * onStop, onResume and onDestroy.
	 */
	private boolean prepared;
	private long mSid;
	private long mSsid;

	/** 模版ID */
	private int templateId;

	/**
	 * Posted 500 ms after onStop and removed again in onResume and onDestroy, so the notification
	 * appears only if the screen stays stopped that long.
	 */
	private Runnable startLiveChannelRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The prepared check is repeated at run time because the post could outlive a
				// state change; any throwable is logged and not rethrown.
				if (checkActivityValid()&&prepared)
					LiveNotifier.showLiveNotify(getApplicationContext(), MobileLiveChannelActivity.class);
			} catch (Throwable e) {
				MLogger.error(this, e);
			}
		}
	};

	/**
	 * Static and overwritten by each onCreate, so it always holds the hash of the most recently
	 * created instance of this screen.
	 */
	public static int activityHashCode;

	/**
	 * Subclass hook run when the intent has no sid; it is expected to end by calling
	 * onPrepareFinish.
	 */
	public abstract void prepare();

	/**
	 * Joins the live channel with the resolved ids. A failure or a sid of 0 finishes the screen
	 * instead, which may be vetoed by a FinishInterrupter.
	 */
	public void onPrepareFinish(boolean success, long sid, long ssid) {
		MLogger.info(TAG, "onPrepareFinish: %b %d, %d", success, sid, ssid);
		if (!success || sid == 0) {
			finish();
		} else {
			mSid = sid;
			mSsid = ssid;
			// The join happens before prepared is set, so the notification logic is only armed
			// after the join call has been made.
			CoreManager.getCore(MobileLiveCore.class).joinLiveChannel(mSid, mSsid);
			prepared = true;
		}
	}

	/**
	 * Order matters here: the preview flag must be read before channel preparation, and the
	 * template must be applied before later calls look up its components.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_channel_template);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		mPreviewMode = getIntent().getBooleanExtra(EXTRA_IS_PREVIEW_MODE, false);

		MLogger.debug(this, "onCreate getIntent mPreviewMode = " + mPreviewMode);
		prepared = false;
		// In preview mode no join happens, and mSid and mSsid stay 0.
		if (!mPreviewMode) {
			if (!getIntent().hasExtra(EXTRA_CHANNEL_SID)) {
				prepare();
			} else {
				// The sid extra defaults to -1 when absent, but this branch only runs when the
				// extra exists; a stored value of 0 makes onPrepareFinish finish the screen.
				onPrepareFinish(true, getIntent().getLongExtra(EXTRA_CHANNEL_SID, -1), 0);
			}
		}
		CoreManager.getCore(MobileLiveCore.class).setPreviewMode(mPreviewMode);
		// templateId falls back to -1 when the extra is missing. isValidTemplateActivity uses it
		// to look up the session.
		templateId = getIntent().getIntExtra(EXTRA_TEMPLATE_ID, -1);
		MLogger.debug(this, "onCreate getIntent sid = " + mSid + "; ssid = " + mSsid);
		initTemplate(templateId);

		// Recorded so onDestroy can tell whether this instance is still the newest one.
		activityHashCode = hashCode();
		CoreManager.getCore(MobileLiveCore.class).setLiveType(MobileLiveType.MOBILE_LIVE_TYPE_NORMAL);

		// Pending invites are cleared only when the invite list reports itself open.
		if (CoreManager.getCore(MobileLiveInviteList.class).isInviteOpen()) {
			CoreManager.getCore(MobileLiveInviteList.class).clearInvites();
		}

		// An empty connector list triggers an unlink so a stale connection does not carry into
		// this session.
		if (CoreManager.getCore(YyConnectorApi.class).getConnectorList().size() == 0) {
			CoreManager.getCore(YyConnectorApi.class).unlink();
		}

		// 退到后台，返回到前台时，判断横竖屏
		registerOrientationReceiver();
	}

	/**
	 * Loads default plugin properties; initTemplate runs this before any template component is
	 * created.
	 */
	private void initPluginCenter() {
		PluginConfigInitializer.getInstance().initDefaultProperties();
	}

	/**
	 * The session is built with id 0 and always with MobileLiveChannelTemplate; the templateId
	 * argument is not used in the body.
	 */
	private void initTemplate(int templateId) {
		initPluginCenter();
		// The dispatcher and finish handler are set before applyTemplate, so components added
		// during applyTemplate can already register back listeners and finish through this screen.
		ChannelTemplateSession session = new ChannelTemplateSession(0, MobileLiveChannelTemplate.class);
		session.setBackPressedDispatcher(this);
		session.setFinishHandler(this);
		session.applyTemplate(getSupportFragmentManager());
		templateManager = session;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CoreManager.getMediaCore().onPause();
	}

	/**
	 * Cancels a pending or shown live notification on return, but only once the channel was
	 * prepared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CoreManager.getMediaCore().onResume();
		if(prepared) {
			getHandler().removeCallbacks(startLiveChannelRunnable);
			LiveNotifier.cancelLiveNotify(getApplicationContext());
		}

		CoreManager.notifyClients(IForeBackgroundClient.class, "LiveActivityResume");

	}

	@Override
	protected void onStop() {
		super.onStop();
		CoreManager.getMediaCore().onStop();
		// Schedules the notification 500 ms later; a quick resume removes the post before it runs.
		if (prepared)
			getHandler().postDelayed(startLiveChannelRunnable, 500);

		CoreManager.notifyClients(IForeBackgroundClient.class, "LiveActivityStop");

	}

	/**
	 * Tears down in reverse of setup: the heartbeat, the template session, pending runnables, the
	 * seat queue and the orientation receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CoreManager.getCore(IGiftCore.class).stopComboGift();
		// Stops the heartbeat only when the session for templateId uses this screen's fragment
		// manager and no newer instance has been created since. Destroying an old screen after a
		// new one has started therefore leaves the new one's heartbeat running.
		if (isValidTemplateActivity() && activityHashCode == hashCode()){
			CoreManager.getCore(MobileLiveCore.class).stopLiveHeartbeat();
		}


		if (templateManager != null){
			templateManager.clear();
		}
		if (prepared) {
			getHandler().removeCallbacks(startLiveChannelRunnable);
			LiveNotifier.cancelLiveNotify(ChannelTemplateActivity.this.getApplicationContext());
		}
		// Both delayed runnables capture this screen, so they are removed to keep them from
		// running after destruction.
		getHandler().removeCallbacks(pushInviteRunnable);
		getHandler().removeCallbacks(showPermissionDialogRunnable);

		((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).reset();


		unregisterOrientationReceiver();
	}


	/**
	 * Builds a radial gradient from mid grey to near black and sets it as the template root's
	 * background.
	 */
	private void setupGradientBackground() {
		int[] colors = new int[] { 0xFF555555, 0xFF1A1A1A };

		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		// The radius is the width reported by the full-size RGB565 decode options, so the gradient
		// spans about one screen width.
		gradient.setGradientRadius(DecodeOptions.getFullSizeRgb565Options().getSize().getWidth());

		// View.setBackground exists only from Jelly Bean (API 16); older releases use the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(R.id.channel_template).setBackground(gradient);
		} else {
			findViewById(R.id.channel_template).setBackgroundDrawable(gradient);
		}
	}

	/**
	 * True only if a session is registered under templateId and it drives this screen's fragment
	 * manager. A null session, for example from a lookup with -1, gives false.
	 */
	public boolean isValidTemplateActivity() {
		ChannelTemplateSession session = ChannelTemplateSessionManager.getInstance().getSession(templateId);
		return session != null && session.getFragmentManager() == getSupportFragmentManager();
	}

	/**
	 * Reacts to network changes while the screen is valid.
	 */
	@Override
	public void onConnectivityChange(IConnectivityCore.ConnectivityState preState,
			IConnectivityCore.ConnectivityState curState) {
		super.onConnectivityChange(preState, curState);

		// Only the transition into NetworkUnavailable triggers the network check toast; staying
		// unavailable does not repeat it.
		if (preState != IConnectivityCore.ConnectivityState.NetworkUnavailable
				&& curState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
			if (checkActivityValid())
				checkNetToast();
		} else {
			if (preState == IConnectivityCore.ConnectivityState.NetworkUnavailable
					&& curState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
			}
		}

		// The mobile-data tip is shown on every change whose new state is mobile, whatever the
		// previous state was.
		if (curState == IConnectivityCore.ConnectivityState.ConnectedViaMobile) {
			if (checkActivityValid())
				toast(R.string.str_channel_video_3G_tips);
		}
	}

	/**
	 * Offers the press to the most recently registered listener only. Listeners lower in the stack
	 * are not consulted for this press.
	 */
	@Override
	public void onBackPressed() {
		if (!backPressedListeners.isEmpty()) {
			BackPressedListener receiver = backPressedListeners.peek().get();

			// A cleared weak reference is popped, and the method recurses to try the next
			// listener. An empty stack then falls through to the default back behaviour.
			if (receiver == null) {
				backPressedListeners.pop();
				onBackPressed();
			} else {
				// A listener that handles the press is removed unless persist() is true. A
				// listener that returns false stays registered, and the press ends there without
				// reaching super.
				if (receiver.onBackPressed() && !receiver.persist()) {
					backPressedListeners.pop();
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	/**   
	 * @Title: careBackPressed
	 * @Description: 添加监听 
	 */
	public int careBackPressed(BackPressedListener listener) {
		// Null listeners are refused with -1, which cancel treats as a no-op key.
		if (listener == null) {
			return -1;
		} else {
			// The listener's hashCode is returned as the key that cancel later compares against.
			backPressedListeners.push(new WeakReference<BackPressedListener>(listener));
			return listener.hashCode();
		}
	}

	/**
	 * Removes a registration only if it is on top of the stack. A key for a deeper entry, or for
	 * one whose listener has been collected, changes nothing.
	 */
	@Override
	public void cancel(int k) {
		if (k == -1 || backPressedListeners.isEmpty()) {
			return;
		}

		BackPressedListener b = backPressedListeners.peek().get();

		if (b != null && b.hashCode() == k) {
			backPressedListeners.pop();
		}
	}

	/**
	 * A null interrupter is ignored, so it cannot clear an earlier one.
	 */
	@Override
	public void addFinishInterrupter(FinishInterrupter interrupter) {
		if (interrupter != null) {
			finishInterrupter = new WeakReference<FinishInterrupter>(interrupter);
		}
	}

	/**
	 * An alive interrupter whose onFinish returns true vetoes closing; otherwise the normal finish
	 * runs.
	 */
	@Override
	public void finish() {
		if (finishInterrupter != null) {
			FinishInterrupter interrupter = finishInterrupter.get();
			if (interrupter != null) {
				if (interrupter.onFinish())
					return;
			}
		}
		super.finish();
	}

	/**
	 * Called by the template session to close the screen without consulting the interrupter.
	 */
	@Override
	public void handleFinish() {
		super.finish();
	}


	/**
	 * Uid of a user waiting to be mic-linked while the anchor is not yet in the mic queue; 0 means
	 * none. handleAudioLianMai sets and consumes it, and onYYConnectorLiveStop resets it.
	 */
	private long mWaitingAudioMicUid = 0L;

	/**
	 * Asks whether to take over from another client that is in the channel.
	 */
	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onCurrentMultiKick(final MultiKickInfo multiKickInfo) {
		getDialogLinkManager().showOkCancelDialog(getString(R.string.str_kick_other_client), false, new DialogLinkManager.OkCancelDialogListener() {
			@Override
			public void onOk() {
				MLogger.info(TAG, "onCurrentMultiKick onOk et.sid = " + multiKickInfo.getTopSid());
				// Rejoins the top channel with subchannel 0 and passes the kick info along.
				CoreManager.getCore(MobileLiveCore.class).joinChannel(multiKickInfo.getTopSid(), 0, multiKickInfo);
			}

			@Override
			public void onCancel() {
				MLogger.info(TAG, "onCurrentMultiKick onCancel");
				CoreManager.getCore(MobileLiveCore.class).leaveChannel();
				// Declining leaves the channel and reports the refusal to ModelManager as error
				// 12.
				ModelManager.getInstance().onError(12, "账号在其他端在频道已取消本端开播");
			}
		});
	}

	/**
	 * Ignored when not logged in. Otherwise it shows a one-button dialog with the other user's
	 * nickname whose OK does nothing beyond dismissing.
	 */
	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onChannelRolesChangeFeedback(String userNickname) {
		if (!CoreManager.getAuthCore().isLogined()) {
			return;
		}

		getDialogLinkManager().showOkDialogWithColor(
				String.format(getString(R.string.str_changerole_anchor_feedback),
						userNickname), getString(R.string.str_changerole_anchor_feedback_ok),0,true,new DialogLinkManager.OkDialogListener() {
					@Override
					public void onOk() {
					}
				});
	}

	/**
	 * 当前直播被停止的通知
	 * @param reason          停止直播的原因
	 * @param errorMsg        错误信息
	 */
	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void mobileLiveStopped(int reason, String errorMsg, long sid, long ssid, long liveChannelUid,
            Map<String, String> extendInfo) {
		// A stopped event arriving after the screen is no longer valid is only logged.
		MLogger.info(TAG, "ChannelTemplateActivity mobileLiveStopped reason="+reason);
		if (!checkActivityValid()) {
			MLogger.info(TAG, "ChannelTemplateActivity Finished Stopped reason="+reason);
			return;
		}
		// Live status 2 or 3 reports action 0207, with 0005 for status 2 and 0006 for status 3;
		// other statuses report nothing.
		int status = (int) CoreManager.getMediaCore().getLiveStatus();
		if (status == 3 || status == 2) {
			CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(),
					"0207", status == 2 ? "0005" : "0006");
		}

		//评论栏模式上报
		StatisticReporter.reportEvent("0202",
				CommonPrefs.getInstance().getInt("channel_message_show_mode",
						MobileLiveChatMessageComponent.SHOW_MODE_COMBINED)
						== MobileLiveChatMessageComponent.SHOW_MODE_COMBINED ? "0014" : "0013");

		// Each reason group builds its own LiveReplayInfo for the leave screen, then finishes if
		// the screen is still valid. setPaused always carries whether the device is in landscape.
		switch (reason) {
			case -1:
			case 13:
			case 14:
			case 15:
			case 16:
			case 29:
				MobileLiveInfo liveInfoError = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();
				boolean isAnchorError = ModelManager.getInstance().getModelType() == 2;
				// Reason 11 is handled by its own case, so this ternary sees only -1, 13 to 16 and
				// 29 and yields LEAVE_REASON_ERROR. The end time is passed as -1.
				LiveReplayInfo eInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
						.setTiming(sid, liveChannelUid, -1L, liveInfoError.liveStartTime, ssid)
						.setTitleAndError(liveInfoError.title, errorMsg)
						.setResult(isAnchorError, reason == 11 ? 11 : MobileLiveLeaveActivity.LEAVE_REASON_ERROR)
						.setLiveIdAndSid(liveInfoError.cid, liveInfoError.cid)
						.setPlayInfo(false, liveInfoError.programId == null ? "" : liveInfoError.programId, "", "")
						.setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				LiveActivityNavigator.toMobileLiveLeave(getContext(), eInfo);
				if (checkActivityValid()) {
					finish();
				}
				break;
			// Shows the leave screen with NO_LIVE_COUNT and the server's error message, without
			// timing or title.
			case 1:
				LiveReplayInfo pInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId()).setPaused(
						getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				pInfo.guestCount = MobileLiveLeaveActivity.NO_LIVE_COUNT;
				pInfo.errorMsg = errorMsg;
				LiveActivityNavigator.toMobileLiveLeave(getContext(), pInfo);
				if (checkActivityValid()) {
					finish();
				}
				break;
			// These reasons pass only flags (true, true) and the error message.
			case 2:
			case 4:
			case 7:
			case 25:
				LiveReplayInfo kInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId()).setFlags(true, true);
				kInfo.errorMsg = errorMsg;
				LiveActivityNavigator.toMobileLiveLeave(getContext(), kInfo);
				if (checkActivityValid()) {
					finish();
				}
				break;
			// Reasons 5, 9 and 11 and 12 in the cases below build the same info: timing from the
			// live start, NO_LIVE_COUNT and a single-space message. They differ only in
			// replayType, which is 10 for this group, 11 for reason 11 and 12 for reason 12.
			case 5:
			case 9:
			case 10:
				MLogger.info(this, "MobileLiveStopCommon : STOP_LIVE_BY_UREASON_CPW_KICKOFF");
				LiveReplayInfo cpwInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
						.setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						.setTiming(sid, liveChannelUid, -1L,
								CoreManager.getCore(MobileLiveCore.class).getLiveInfo().liveStartTime, ssid);
				cpwInfo.guestCount = MobileLiveLeaveActivity.NO_LIVE_COUNT;
				cpwInfo.errorMsg = " ";
				cpwInfo.replayType = 10;
				LiveActivityNavigator.toMobileLiveLeave(getContext(), cpwInfo);
				if (checkActivityValid()) {
					finish();
				}
				break;
			// These reasons close the screen without opening the leave screen.
			case 8:
			case 31:
				if (checkActivityValid())
					finish();
				break;
			case 11:
				MLogger.info(this, "MobileLiveStopCommon : STOP_LIVE_BY_MULTI_KICK");
				LiveReplayInfo mInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
						.setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						.setTiming(sid, liveChannelUid, -1L,
								CoreManager.getCore(MobileLiveCore.class).getLiveInfo().liveStartTime, ssid);
				mInfo.guestCount = MobileLiveLeaveActivity.NO_LIVE_COUNT;
				mInfo.errorMsg = " ";
				mInfo.replayType = 11;
				LiveActivityNavigator.toMobileLiveLeave(getContext(), mInfo);
				if (checkActivityValid()) {
					finish();
				}
				break;
			case 12:
				MLogger.info(this, "MobileLiveStopCommon : STOP_LIVE_BY_KICK_MULTI");
				LiveReplayInfo kmInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
						.setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						.setTiming(sid, liveChannelUid, -1L,
								CoreManager.getCore(MobileLiveCore.class).getLiveInfo().liveStartTime, ssid);
				kmInfo.guestCount = MobileLiveLeaveActivity.NO_LIVE_COUNT;
				kmInfo.errorMsg = " ";
				kmInfo.replayType = 12;
				LiveActivityNavigator.toMobileLiveLeave(getContext(), kmInfo);
				if (checkActivityValid()) {
					finish();
				}
				break;
			// Unlike the error groups, these reasons pass 0 as the end time and
			// LEAVE_REASON_ANCHOR_END as the result. The anchor flag is true when the model type
			// is 2.
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				MobileLiveInfo liveInfo = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();
				boolean isAnchor = ModelManager.getInstance().getModelType() == 2;
				LiveReplayInfo aInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
						.setTiming(sid, liveChannelUid, 0L, liveInfo.liveStartTime, ssid)
						.setTitleAndError(liveInfo.title, errorMsg)
						.setResult(isAnchor, MobileLiveLeaveActivity.LEAVE_REASON_ANCHOR_END)
						.setLiveIdAndSid(liveInfo.cid, liveInfo.cid)
						.setPlayInfo(false, liveInfo.programId == null ? "" : liveInfo.programId, "", "")
						.setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				LiveActivityNavigator.toMobileLiveLeave(getContext(), aInfo);
				if (checkActivityValid()) {
					finish();
				}
				break;
			// Uses a fixed mic-queue removal message instead of errorMsg, with LEAVE_REASON_ERROR.
			case 23:
			case 24:
				MobileLiveInfo liveInfoKick = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();
				boolean isAnchorKick = ModelManager.getInstance().getModelType() == 2;
				LiveReplayInfo replayInfoKick = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
						.setTiming(sid, liveChannelUid, 0L, liveInfoKick.liveStartTime, ssid)
						.setTitleAndError(liveInfoKick.title, "管理员将你从麦序移除，中断直播")
						.setResult(isAnchorKick, MobileLiveLeaveActivity.LEAVE_REASON_ERROR)
						.setLiveIdAndSid(liveInfoKick.cid, liveInfoKick.cid)
						.setPlayInfo(false, liveInfoKick.programId == null ? "" : liveInfoKick.programId, "", "")
						.setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				LiveActivityNavigator.toMobileLiveLeave(getContext(), replayInfoKick);
				if (checkActivityValid()) {
					finish();
				}
				break;
			// Any unlisted reason finishes without the leave screen.
			default:
				if (checkActivityValid()) {
					finish();
				}
				break;
		}
		// Runs after every handled reason, so the stop time is recorded and invites are refreshed
		// even when the screen was just finished.
		CommonPrefs.getInstance().putLong(MobileLiveConstants.STOP_TIME_KEY, System.currentTimeMillis());
		CoreManager.getCore(MobileLiveInviteList.class).refreshInvites();

		// Notifies clients to stop screen capture only when LastChosenGame's first flag is set.
		if(LastChosenGame.isFirstFlag()) {
			//关闭捕获
			CoreManager.notifyClients(IMobileLiveClient.class, "screenCaptureLiveStop");
		}
	}

	/**
	 * Title handed from onQueryPushPopStatusRsp to pushInviteRunnable. It is read when the
	 * runnable runs, so a later response can change it first.
	 */
	String pushTitle = "";

	/**
	 * Runs after the startPushTime delay: it stores pushTitle as the extra setting and reports
	 * action 51302/0023. Any throwable is only logged.
	 */
	private Runnable pushInviteRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				((MobileLiveExtraPrefs) CoreManager.getCore(MobileLivePrefs.class)).setExtraSetting(pushTitle, true);
				CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
						"51302", "0023");
			} catch (Throwable e) {
				MLogger.error(this, e);
			}
		}
	};

	/**
	 * 主播开播推送查询回复
	 * @param result
	 * @param pop_status
	 * @param left_time
	 * @param property_v <k,v>
	 * @param invite_state
	 */
	@CoreEvent(clientClass = IMobileLiveInvitePushClient.class)
	public void onQueryPushPopStatusRsp(int result, int pop_status, int left_time, Map<String, String> property_v,
			int invite_state, String invitemsg) {
		// Three (pop_status, invite_state) pairs are handled when result is 0: (1,1) sends
		// automatically, (1,2) asks for a title, and (2,2) shows a cooldown. Other pairs do
		// nothing.
		MLogger.info(this, "onQueryPushPopStatusRsp:" + "result" + result + " pop_status " + pop_status + " left_time"
				+ left_time + " extendInfo：" + property_v + "invitestate:" + invite_state);

		if (result == 0) {
			if (pop_status == 1 && invite_state == 1) {
				// 可以弹出开播邀请,不需要进行其他确认,直接发送。

				// 查看是否有粉丝(无则不发送)
				if (templateManager != null) {
					// The push is skipped when the basic-info component reports 0 or fewer fans. A
					// missing session or component lets it proceed.
					MobileLiveBasicInfoComponentBehavior basicInfoComponent = templateManager
							.findComponentByInterface(MobileLiveBasicInfoComponentBehavior.class);
					if (basicInfoComponent != null && basicInfoComponent.getFansNumber() <= 0) {
						MLogger.info(this, "onQueryPushPopStatusRsp, no fans");
						return;
					}
				}

				// The static status text is preferred, with the live info title as fallback when
				// it is empty.
				String title = MobileLiveCoreImpl.sStatusText;
				if (TextUtils.isEmpty(title)) {
					title = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title;
				}
				MLogger.info(this, "onQueryPushPopStatusRsp, auto push invite title:" + title);
				// Titles over 16 characters are cut and get an ellipsis; for example, a
				// 20-character title becomes its first 16 characters plus "...", 19 in all.
				if (title != null && title.length() > 16) {
					title = title.substring(0, 16) + "...";
				}
				if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(title)) {
					MLogger.info(this, "onQueryPushPopStatusRsp:containHighSensitiveWord title:" + title);
				} else {
					// Delay in seconds. The property string overrides it: "45" gives 45 and a post
					// of 45 000 ms.
					long startPushTime = 30; // 默认30 秒

					if (property_v != null) {
						String startPushTimeStr = property_v.get("startPushTime");
						if (startPushTimeStr != null && startPushTimeStr.length() > 0) {
							startPushTime = Long.parseLong(startPushTimeStr);
						}

						MLogger.info(this, "onQueryPushPopStatusRsp: startPushTimeStr:" + startPushTimeStr
								+ " startPushTime=" + startPushTime);
					}

					pushTitle = title;
					// Each qualifying response posts another run; onDestroy removes all pending
					// ones.
					getHandler().postDelayed(pushInviteRunnable, startPushTime * 1000);
				}
			} else if (pop_status == 1 && invite_state == 2) {
				// 检测通过，可以弹出邀请输入框

				getDialogLinkManager().showStartLiveInviteInputDialog("开播邀请",
						invitemsg, "在直播什么？告诉粉丝们吧", "发送", true,
						true, true, new InputDialogListener() {
							@Override
							public boolean confirm(String content) {
								// Returning false keeps the dialog open for editing. Empty input
								// and titles over 16 characters after trimming are refused this
								// way.
								String title = content.trim();
								if (TextUtils.isEmpty(title)) {
									return false;
								} else if (title.length() > 16) {
									toast("标题已超过16个字，请进行精简");
									return false;
								} else if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(title)) {
									MLogger.info(this, "onQueryPushPopStatusRsp:containHighSensitiveWord" + title);
									toast("邀请标题含有敏感词，请重新填写");
								} else {
									CoreManager.getCore(MobileLivePrefs.class).setSettingValue(title);
									CoreManager.getCore(StatisticApi.class).reportLiveAction(
											CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0023");
								}

								// Reached for both the sensitive-word case and a stored title;
								// only the latter saves the title and reports 51302/0023.
								return true;
							}

							@Override
							public void cancel() {
								// Cancelling the dialog re-enables the setting instead of saving a
								// title.
								CoreManager.getCore(MobileLivePrefs.class).setSettingEnabled(true);
							}
						});
			} else if (pop_status == 2 && invite_state == 2) {
				// Cooldown under a minute is shown in seconds, otherwise in whole minutes: 59
				// shows 59 seconds, and 150 gives 150/60 = 2 minutes because integer division
				// truncates.
				if (left_time < 60) {
					toast(left_time + "秒后可以再次发送开播邀请");
				} else {
					int mins = left_time / 60;
					toast(mins + "分钟后可以再次发送开播邀请");
				}
			}
		} else {
			// 请求异常

			if (invite_state == 2) {
				// A failed query is surfaced only when the user asked to send manually
				// (invite_state 2).
				toast("开播邀请发送失败，请稍后重新发送");
			}
		}
	}

	/**
	 * 主播开播推送回复
	 */
	@CoreEvent(clientClass = IMobileLiveInvitePushClient.class)
	public void onAnchorLivePushRspRsp(int result, Map<String, String> ext_info) {
		// The success toast appears only for result 0; other results are only logged.
		MLogger.info(this, "onAnchorLivePushRspRsp : result=" + result + ", extendInfo : " + ext_info.toString());
		if (result == 0) {
			toast("已发送开播邀请，两小时后可再次发送");
		}
	}

	/**
	 * 某个用户被加入麦序
	 * 
	 * @param new_et
	 * @param adminuid
	 *            管理员Uid
	 */
	@CoreEvent(clientClass = IChannelMicStateClient.class)
	public void channelMicStateDragAddMic(ChannelInfo new_et, long uid, long adminuid) {
		MLogger.info(this, "channelMicStateDragAddMic micUid:" + uid + ", adminUid:" + adminuid);
		// Acts only while the channel is connected. The toast is shown when the current user
		// performed the add, with different text when the connector is connected.
		if (CoreManager.getChannelController().isChannelConnected()) {
			if (adminuid == CoreManager.getAuthCore().getUserId()) {
				if (CoreManager.getCore(YyConnectorApi.class).isConnected()) {
					toast("已将YY投屏助手添加到麦序");
				} else {
					toast("已将该用户添加到麦序");
				}
			}
			// Every add event in a connected channel is passed on, so anchor-queue events can also
			// complete a pending link.
			handleAudioLianMai(uid, adminuid);
		}
	}

	/**
	 * Works only while the connector is connected. If the anchor adds user U while not yet in the
	 * mic queue, U is remembered. A later add of the anchor, or an add by the anchor once queued,
	 * starts linking the waiting user or, with none waiting, the event's uid.
	 */
	private void handleAudioLianMai(long uid, long adminuid) {
		if (CoreManager.getCore(YyConnectorApi.class).isConnected()) {
			long anchorUid = CoreManager.getAuthCore().getUserId();
			MLogger.info(this, "handleYYConnectorAudioLianMai getCurrentMicQueue:"
					+ CoreManager.getChannelController().getMicQueueUids());
			// First stage: wait for the server to put the anchor in the queue before linking.
			if (adminuid == anchorUid && !CoreManager.getChannelController().isInMicQueue(anchorUid)) {
				// 主播不在麦序中，等待服务端
				MLogger.info(this, "handleYYConnectorAudioLianMai anchor not in mic list, waiting for server");
				mWaitingAudioMicUid = uid;
			} else if ((uid == anchorUid && mWaitingAudioMicUid > 0)
					|| (adminuid == anchorUid && CoreManager.getChannelController().isInMicQueue(anchorUid))) {
				// A pending waiting uid replaces the event's uid. For example, when the anchor is
				// added (uid equals the anchor) while U waits, U is linked.
				if (mWaitingAudioMicUid != 0) {
					uid = mWaitingAudioMicUid;
				}
				// Linking starts only for a uid already in the mic queue. Otherwise it is dragged
				// in, and the resulting add event re-enters this method.
				if (CoreManager.getChannelController().isInMicQueue(uid)) {
					MLogger.info(this, "handleYYConnectorAudioLianMai start audio lian mai to " + uid);

					// The mic-link manager is obtained through ILianMaiManager and cast to its
					// trans interface to report the auth result for the top channel.
					ILianMaiTransManager lianMaiTransManager = (ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class);
					lianMaiTransManager.onLianMaiAuthResult(CoreManager.getChannelController().getCurrentChannelInfo().topSid,
							uid, anchorUid);

					mWaitingAudioMicUid = 0;
				} else {
					MLogger.info(this, "handleYYConnectorAudioLianMai uid:" + uid + " not in mic list, drag to mic list");
					CoreManager.getChannelController().dragToMicQueue(uid);// 将uid加入到麦序
				}
			}
		}
	}

	/**
	 * Clears any pending link so a later queue event cannot link a user from an ended connector
	 * session.
	 */
	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onYYConnectorLiveStop() {
		MLogger.info(this, "onYYConnectorLiveStop clear mWaitingAudioMicUid:" + mWaitingAudioMicUid);
		mWaitingAudioMicUid = 0;
	}

	/**
	 * 下麦
	 * 
	 * @param et
	 * @param uid
	 */
	@CoreEvent(clientClass = IChannelMicStateClient.class)
	public void channelMicStateMicKickLeave(ChannelInfo et, long uid) {
		// The toast appears only when the uid taken off the mic is the current user's own.
		if (CoreManager.getChannelController().isChannelConnected()) {
			long myuid = CoreManager.getAuthCore().getUserId();
			if (uid == myuid) {
				toast("已将该用户从麦序中移除");
			}
		}
	}

	/**
	 * Forwards focus changes to window clients, which the activity itself does not track.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		CoreManager.notifyClients(IWindowClient.class, "onWindowFocusChangedCall", hasFocus);
	}

	/**
	 * 用于提醒主播开启录屏权限，延迟4秒弹出提示
	 */
	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onShowRecordPermissionDialog() {
		// Each event posts another delayed run, so repeated events can show the dialog more than
		// once; onDestroy removes all pending runs.
		MLogger.info(TAG, "ScreenCapture onShowRecordPermissionDialog()");
		getHandler().postDelayed(showPermissionDialogRunnable, 4000L);
	}

	/**
	 * Shows the floating-window permission dialog when the 4-second delay ends.
	 */
	private Runnable showPermissionDialogRunnable = new Runnable() {
		@Override
		public void run() {
			MLogger.info(TAG, "ScreenCapture mShowPermissionDialogRun");
			getDialogLinkManager().showFloatPermissionDialog();
		}
	};

	/* ***************************app退到后台，返回到前台时，判断横竖屏方向***********************************/
	private boolean receiverRegistered = false;

	/**
	 * Resyncs the video component with the device orientation after configuration broadcasts, for
	 * example after returning from the background.
	 */
	private BroadcastReceiver orientationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only below API 26 and only while LastChosenGame's first flag is set. The video
			// component is looked up on each broadcast.
			if(Build.VERSION.SDK_INT < 26 && LastChosenGame.isFirstFlag()) {
				int orientation = context.getResources().getConfiguration().orientation;
				MLogger.info(TAG,"[onConfigurationChanged] onReceive");

				if (templateManager != null) {
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						MLogger.info(TAG,"onReceive ORIENTATION_LANDSCAPE");
						MobileLiveVideoComponentBehavior videoComponent = templateManager
								.findComponentByInterface(MobileLiveVideoComponentBehavior.class);
						videoComponent.switchLiveOrientation(true);
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						MLogger.info(TAG,"onReceive ORIENTATION_PORTRAIT");
						MobileLiveVideoComponentBehavior videoComponent = templateManager
								.findComponentByInterface(MobileLiveVideoComponentBehavior.class);
						videoComponent.switchLiveOrientation(false);
					}
				}
			}
		}
	};

	/**
	 * The flag prevents registering twice for the same receiver.
	 */
	private void registerOrientationReceiver() {
		if (receiverRegistered) {
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
			registerReceiver(orientationReceiver, filter);
			receiverRegistered = true;
		}
	}

	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so the
	 * flag is checked first and cleared after.
	 */
	private void unregisterOrientationReceiver() {
		if (receiverRegistered) {
			unregisterReceiver(orientationReceiver);
			receiverRegistered = false;
		}
	}
	/**************************************************************/
}
