/*
 * Runs the anchor-side video of a mobile live room as a fragment component. It sets up one of
 * three previews: a hardware-encoded CameraSurfaceView, a soft-encode TextureView while in preview
 * mode, or a VideoPreview view delivered by the media core. Once the channel is joined it starts
 * the live after a short delay, then feeds encoded frames to a VideoPublisher and keeps the
 * watermark and tag textures in step with the encoder config. It also reacts to core events such
 * as mic-link and connector switches, orientation changes, and preview start and stop. Other
 * features are a queued "entered room" banner animation, a game-launch prompt and the
 * scheduled-live confirm dialog. Shared fields such as isPreviewMode, isPaused,
 * pendingJoinOnResume, mPreview and cameraView tie the lifecycle callbacks together. onCreate must
 * run before onCreateView and onResume, because it creates liveClient, hardwareEncoder and
 * gameLauncher, and it may defer the join to onResume.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.duowan.mobile.mediaproxy.VideoPreview;
import com.duowan.mobile.utils.ScaleUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraSurfaceView;
import com.yy.mediaframework.CameraUtils;
import com.yy.mediaframework.IEncoderListener;
import com.yy.mediaframework.YYCamera;
import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mediaframework.facedetection.IPreProcessListener;
import com.yy.mediaframework.gpuimage.FilterType;
import com.yy.mediaframework.inteligence.dynamictexture.IDynamicTexture;
import com.yy.mediaframework.screenshot.ScreenShotCallback;
import com.yy.mediaframework.watermark.WaterMark;
import com.yy.mobile.EventCenter;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.hardwareencoder.core.VideoPublisher;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.SoftEncodeCameraInterface;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveAnchorBasicFunctionComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveBasicInfoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.tags.DynamicTagsTexture;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.tags.SingleTagTexture;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.screencapture.ScreenCaptureService;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.increasegrade.IncreaseGradeProtocols;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.EncoderResolutionConfig;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.bratevik.Constant;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreImpl;
import com.garvato.core.mobilelive.MobileLiveFilterSettings;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLivePictureInPicture;
import com.garvato.core.mobilelive.MobileLiveSeatQueue;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.StatisticCodes;
import com.garvato.core.statistic.mobilelive.EncodeFirstFrameTimecost;
import com.garvato.core.yyconnector.IYYConnectorClient;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Besides being a component, the class is the encoder listener for cameraView (the onEncode*
 * callbacks) and the face-detection pre-process listener. It also implements the behavior
 * interface that other components reach through the template.
 */
public class MobileLiveVideoComponent extends ComponentContainer implements IEncoderListener,IPreProcessListener,MobileLiveVideoComponentBehavior {
	private static final String TAG = "MobileLiveVideoComponent";
	public static final String CAMERA_FRONT_EXTRA = "is_camera_front";
	/**
	 * Read in onCreate with a default of true; a false value makes the component act as a guest,
	 * skipping encoder-config switches and using media overlay z-order.
	 */
	private static final String HOST_EXTRA = "is_mobile_live_host";//是否是主播，用于区分是连麦还是单主播
	public static final String LIVE_TYPE_EXTRA = "mobile_live_type";//直播类型

	/**
	 * ScreenshotTask reposts itself with this delay each time it runs, before it checks its
	 * reference, so the cycle keeps going until onDestroy removes it from the executor.
	 */
	private static final int SCREENSHOT_INTERVAL = 600000;//十分钟

	private static final int DEFAULT_FPS = 40;
	private ViewGroup rootView;

	private FrameLayout previewContainer;
	private TextureView softTextureView;
	private CameraSurfaceView cameraView;
	private FrameLayout cameraContainer;
	/**
	 * The media core cast to MediaControl in onCreate; it is used for config-type support checks
	 * and for pausing or restarting the live when the phone camera is closed or reopened.
	 */
	private MediaControl liveClient;

	private int videoOrientation;

	private PopupWindow noDetectionPopup;//没有检测到人脸弹窗

	/**
	 * Taken from the "is_preview_mode" intent extra in onCreate and cleared by
	 * onJoinChannelSuccess; while true, the soft-encode TextureView path and the preview-only
	 * encoder config apply.
	 */
	private boolean isPreviewMode;

	private TextView joinText;//进入房间

	/**
	 * Holds the scheduled-live id from the latest notification, so the dialog's OK button and the
	 * 60-second timeout both act on whichever id was set last.
	 */
	private long previewId;

	/**
	 * The banner animation currently playing; onPause cancels it if it is running.
	 */
	private AnimatorSet joinAnimatorSet;

	/**
	 * Holds the component only through a WeakReference, so the long-lived scheduled executor does
	 * not keep a destroyed component reachable.
	 */
	private static class ScreenshotTask implements Runnable {
		WeakReference<MobileLiveVideoComponent> activityRef;

		public ScreenshotTask(WeakReference<MobileLiveVideoComponent> activityRef) {
			this.activityRef = activityRef;
		}

		@Override
		public void run() {
			// Removing before reposting leaves at most one pending copy of this task, even if it
			// is started again while a run is already scheduled.
			ScheduledTaskExecutor.getInstance().removeCallbacks(this);
			ScheduledTaskExecutor.getInstance().postDelayed(this, SCREENSHOT_INTERVAL);

			// The task keeps rescheduling even when the component or its camera view is gone; in
			// that case the current run just skips the screenshot.
			if (activityRef == null || activityRef.get() == null || activityRef.get().cameraView == null) {
				return;
			}

			activityRef.get().cameraView.takeScreenShot(new ScreenShotCallback() {
				@Override
				public void onTaked(Bitmap screenBitmap) {
					// Each captured frame becomes the live cover in MobileLiveCore; errors are
					// ignored and the next attempt happens one interval later.
					CoreManager.getCore(MobileLiveCore.class).setLiveCoverBitmap(screenBitmap);
				}

				@Override
				public void onError(Throwable e) {
				}
			});
		}
	}

	/**
	 * First posted with a 1-second delay by onPreviewStartSuccess.
	 */
	private Runnable screenshotRunnable = new ScreenshotTask(new WeakReference<>(this));

	/**
	 * The beauty level attached to duration statistics; checkBeautyFilterState sets it to 0 when
	 * the beauty filter is off.
	 */
	private int beautyFilterType = 1;
	/**
	 * Label for the first beauty-duration report; onBeautyFilterStop switches it after that first
	 * report, so all later reports use the second label.
	 */
	private String beautyReportLabel = "0001";
	/**
	 * Flips on each startLive call, so successive calls alternate between a 2000 ms and a 1000 ms
	 * delay.
	 */
	private Boolean startLiveEnabled = true;
	private long lastStartTime = -2;
	/**
	 * Optional second listener. It receives the stat, resolution and encoder-param callbacks, but
	 * not frame data, which goes only to hardwareEncoder.
	 */
	private IEncoderListener mEncoderListener;

	@Override
	public void onPreProcessStatus(int status) {
		MLogger.debug(TAG, "onPreProcessStatus :" + status);
		Runnable runnable = null;
		switch (status) {
			case 1:
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissDialog();
					}
				};
				break;
			case 2:
				runnable = new Runnable() {
					@Override
					public void run() {
						showNoDetectionDialog();
					}
				};
				break;
		}

		if (runnable != null) {
			getHandler().post(runnable);
		}
	}

	/**
	 * The popup is built the first time it is needed and reused afterwards. It is shown only while
	 * no audience member occupies a seat; otherwise a showing popup is dismissed.
	 */
	private void showNoDetectionDialog(){
		boolean isSeatEmpty = ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).isSeatEmpty();
		if (isSeatEmpty) {// 没有观众主动上麦时，才弹框提示
			if (noDetectionPopup == null) {
				View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_face_detect_nothing, null);
				noDetectionPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				noDetectionPopup.setOutsideTouchable(false);
			}

			// Guards against showing twice and against a detached fragment.
			if (!noDetectionPopup.isShowing() && getActivity() != null) {
				noDetectionPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			}
		} else {
			if (noDetectionPopup != null && noDetectionPopup.isShowing()) {
				dismissDialog();
			}
		}
	}

	private void dismissDialog(){
		if(noDetectionPopup!=null&&noDetectionPopup.isShowing()){
			noDetectionPopup.dismiss();
		}
	}


	@Override
	public void animationCallbackBlock(String arg0, int arg1, int arg2) {
		MLogger.info(TAG, "animationCallbackBlock:" + arg0 + " " + arg1 + " " + arg2);
	}


	/**
	 * The host flag is kept in the fragment arguments rather than a field, so it survives fragment
	 * recreation; onCreate reads it back.
	 */
	public static MobileLiveVideoComponent newInstance(boolean isHost){
		MobileLiveVideoComponent instance = new MobileLiveVideoComponent();
		Bundle arguments = new Bundle();
		arguments.putBoolean(HOST_EXTRA,isHost);
		instance.setArguments(arguments);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		liveClient = (MediaControl) CoreManager.getMediaCore();

		isPreviewMode = false;
		if (getActivity().getIntent().hasExtra("is_preview_mode")) {
			isPreviewMode = getActivity().getIntent().getBooleanExtra("is_preview_mode", false);
		}
		MLogger.info(TAG, "onCreate mPreviewing=" + isPreviewMode);

		if (isPreviewMode) {
			if (CommonPrefs.getInstance().getBoolean("mobile_live_is_landscape", false)) {
			}
		}

		// The live-type model is set up only outside preview mode; initNorMalModel later
		// reinitialises it from the same extra.
		if (getActivity().getIntent().hasExtra(LIVE_TYPE_EXTRA) && !isPreviewMode) {//初始化直播类型Model
			ModelManager.getInstance().initModel(getActivity().getIntent().getIntExtra(LIVE_TYPE_EXTRA, 0));
		}

		isLiveHost = getArguments().getBoolean(HOST_EXTRA,true);
		// A guest checks support for LIANMAI_2st and a host with live type 2 checks SINGLE; any
		// other host makes no check here.
		if (!isLiveHost) {
			liveClient.isConfigTypeSupported(LiveConfig.Type.LIANMAI_2st);
		}else if(getActivity().getIntent().getIntExtra(MobileLiveVideoComponent.LIVE_TYPE_EXTRA, 0) == 2){
			liveClient.isConfigTypeSupported(LiveConfig.Type.SINGLE);
		}

		// already in channel: join now, or wait for onResume when the camera view is used
		if (CoreManager.getCore(MobileLiveCore.class).getChannelState() == ChannelState.In_Channel) {
			MLogger.info(TAG, "onCreate already in channel");
			if (CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
				pendingJoinOnResume = true;
			} else {
				pendingJoinOnResume = false;
				handleJoinChannel(CoreManager.getCore(MobileLiveCore.class).getChannelInfo(), null);
			}
		}

		// Created here so it already exists when encoding starts; onEncodeFrameData pushes every
		// encoded frame into it.
		hardwareEncoder = new VideoPublisher();

		// Built with the component handler and the link dialog manager, which it uses for its
		// delayed prompt and its dialogs.
		gameLauncher = new GameLauncher(getContext(), getLinkDialogManager(), getHandler());
	}


	private GameLauncher gameLauncher;//游戏启动

	/**
	 * Starts screen recording at once when in record mode, then calls MobileLiveCore.startLive
	 * after a delay. With startLiveEnabled true the delay is 2000 ms and the flag flips to false;
	 * the next call waits 1000 ms and sets it back. So the first, second and third calls wait 2 s,
	 * 1 s and 2 s.
	 */
	private void startLive(long channelNum,long subChannel,int isCameraFront){
		MLogger.info(TAG, "startLive startLiveEnable = " + startLiveEnabled + "cameraOrientation = " + isCameraFront);
		if (LastChosenGame.isFirstFlag() && LastChosenGame.isFirstFlag()) {//录屏模式，开始录屏
			startRecord();
		}
		if (startLiveEnabled) {
			startLiveEnabled = false;
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CoreManager.getCore(MobileLiveCore.class).startLive(channelNum,subChannel,isCameraFront);
				}
			}, 2000);
		} else {
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startLiveEnabled = true;
					CoreManager.getCore(MobileLiveCore.class).startLive(channelNum,subChannel,isCameraFront);
				}
			}, 1000);
		}
	}


	/**
	 * Record (screen-capture) mode follows LastChosenGame's flag, so every check in this component
	 * that skips the camera in record mode reads shared state.
	 */
	public boolean isRecordMode() {
		return LastChosenGame.isFirstFlag();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MLogger.info(TAG, " onCreateView");
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mobile_live_video, container, false);
		previewContainer = (FrameLayout) rootView.findViewById(R.id.mobile_live_video_container);
		gameTipsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_game_tips);
		gameTipsText = (TextView) gameTipsLayout.findViewById(R.id.tv_game_tips);
		openGameLayout = (LinearLayout) gameTipsLayout.findViewById(R.id.ll_open_game);
		gameNameText = (TextView) gameTipsLayout.findViewById(R.id.tv_game_name);
		gameIconView = (RecycleImageView) gameTipsLayout.findViewById(R.id.iv_game_icon);
		gameTipsLayout.setVisibility(View.INVISIBLE);

		if (CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
			cameraContainer = (FrameLayout) rootView.findViewById(R.id.cameraPreview_heap);
			cameraView = (CameraSurfaceView) rootView.findViewById(R.id.cameraPreview_surfaceView);

			cameraView.setVisibility(View.GONE);
			cameraView.setZOrderOnTop(false);
			previewContainer.setVisibility(View.GONE);
			cameraContainer.setVisibility(View.GONE);
			// Runs before beauty is forced on, so if the filter starts disabled, beautyFilterType
			// becomes 0 and no duration timer starts at this point.
			checkBeautyFilterState();
			// Turns beauty on, with progress 7, whenever it is off when the view is created.
			if (!CoreManager.getMediaCore().isBeautyFilterEnabled()) {
				CoreManager.getMediaCore().setBeautyFilterEnabled(true);
				CoreManager.getCore(MobileLiveFilterSettings.class).setFilterProgress(7);
			}
			cameraView.setFilterInfo(CoreManager.getCore(MobileLiveFilterSettings.class).getFilterType(), CoreManager.getCore(MobileLiveFilterSettings.class).getBeautyStyle().getFilterParams());

			//瘦脸相关参数设置
			cameraView.setThinFaceParam(CoreManager.getCore(MobileLiveFilterSettings.class).getFilterChecked());
			((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).setSeatAutoFill(false);
		} else if (isPreviewMode) {
			// The soft-encode camera takes its facing from the intent (front by default) and its
			// portrait flag from the current orientation.
			SoftEncodeCameraInterface.getInstance().setFrontFacing(getActivity().getIntent().getBooleanExtra(MobileLiveVideoComponent.CAMERA_FRONT_EXTRA, true));
			SoftEncodeCameraInterface.getInstance().setCameraDisplayPortrait(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
		}

		// Normalises a null or empty shared status text to an empty string.
		if (MobileLiveCoreImpl.sStatusText == null || MobileLiveCoreImpl.sStatusText.length() <= 0) {
			MobileLiveCoreImpl.sStatusText = "";
		}

		int modelType=ModelManager.getInstance().getModelType();
		// In record mode with model type 2, the system screen-capture consent is requested with
		// request code 10; onInitScreenCaptureData later stores the outcome in the activity
		// intent.
		if(isRecordMode()&&modelType==2){
			requestRecordPermission(10);
		}

		//监听加入房间的事件
		eventDisposable = EventCenter.getDefault().register(IncreaseGradeProtocols.UcIntoChannelResp.class)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer() {
					@Override
					public void accept(@NonNull Object o)  {
						handleIntoChannelResp((IncreaseGradeProtocols.UcIntoChannelResp) o);
					}

					public void handleIntoChannelResp(@NonNull IncreaseGradeProtocols.UcIntoChannelResp resp) {
						MLogger.info(TAG, "CloseTeamUpResp UcIntoChannelResp %s", resp.toString());
						// While paused, messages are dropped completely: they are neither
						// forwarded nor queued.
						if (!isPaused) {
							CoreManager.notifyClients(IChannelLinkClient.class, "onAppendIncreaseGradeMessage", resp.message);
							pendingJoinQueue.add(resp);
							startLoop();
						}
					}
				}, new io.reactivex.functions.Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						MLogger.warn(TAG, "UcIntoChannelResp error", throwable);
					}
				});


		joinText = (TextView) rootView.findViewById(R.id.join_text);
		// Only the hardware path has a camera view, so face-detection status callbacks exist only
		// there.
		if (cameraView != null) {
			cameraView.setPreProcessListener(this);
		}
		return rootView;
	}


	/**
	 * Returns null when the queue is empty, and null ends the animation chain in
	 * showJoinAnimation.
	 */
	private IncreaseGradeProtocols.UcIntoChannelResp pollItem() {
		if (pendingJoinQueue.size() > 0) {
			return pendingJoinQueue.poll();
		} else {
			return null;
		}
	}


	/**
	 * A visible banner means an animation is in progress; its end handler will pick up the item
	 * just queued, so nothing starts here.
	 */
	private void startLoop() {
		if (joinText.getVisibility() == View.VISIBLE) {
			return;
		} else {
			showJoinAnimation(pollItem());
		}
	}

	/**
	 * Slides the banner in from its own width off the left edge to x = 0 over 600 ms, then holds
	 * it for 3000 ms, so each entry lasts 3.6 s. For a 300 px wide banner, x goes from -300 to 0.
	 * A null item returns without animating, which ends the chain.
	 */
	private void showJoinAnimation(final IncreaseGradeProtocols.UcIntoChannelResp pending) {
		if (pending == null) {
			return;
		}

		// If the banner has not been laid out yet, its width is 0 and the slide goes from 0 to 0,
		// so the text just appears.
		float from = 0 - (float) joinText.getWidth();
		float to = 0f;

		ObjectAnimator animator1 = ObjectAnimator.ofFloat(joinText, "x", from, to);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(joinText, "x", to, to);
		animator1.setDuration(600);
		animator2.setDuration(3000);

		joinAnimatorSet = new AnimatorSet();
		joinAnimatorSet.playSequentially(animator1, animator2);
		joinAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// An empty message leaves whatever text the banner showed last.
				if (!TextUtils.isEmpty(pending.message)) {
					joinText.setText(pending.message);
				}
				joinText.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				joinText.setVisibility(View.INVISIBLE);
				// Chains to the next queued item unless paused. A cancel also ends the animator, so
				// the one in onPause reaches here and the isPaused check stops the chain.
				if (!isPaused) {
					showJoinAnimation(pollItem());
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// Hides the banner on cancel; the end callback that follows checks isPaused before
				// chaining.
				joinText.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		joinAnimatorSet.start();
	}


	/**
	 * Acts only with hardware encoding, and needs cameraView set. An enabled filter applies the
	 * stored filter type and level and starts the beauty-duration timer; a disabled one applies
	 * the Normal filter and records level 0.
	 */
	private void checkBeautyFilterState() {
		if (CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
			boolean enable = CoreManager.getMediaCore().isBeautyFilterEnabled();
			if (enable) {
				cameraView.setFilterInfo(CoreManager.getCore(MobileLiveFilterSettings.class).getFilterType(),
						CoreManager.getCore(MobileLiveFilterSettings.class).getBeautyStyle().getFilterParams());
				beautyFilterType = CoreManager.getCore(MobileLiveFilterSettings.class).getFilterProgress();
			} else {
				cameraView.setFilterInfo(FilterType.Normal, null);
				beautyFilterType = 0;
			}
			if (enable) {
				onBeautyFilterStart();
			}
		}
	}

	/**
	 * Scales the 720-based watermark bitmap by the shorter video side divided by 720, and places
	 * it from the right-top corner. For a 544 x 960 config, the scale is 544/720 ≈ 0.756, so x =
	 * (int)(20 × 0.756) = 15 and y = (int)(208 × 0.756) = 157.
	 */
	private void setupWaterMark(LiveConfig config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false keeps the resource at its pixel size whatever the screen density, so only
		// the matrix below decides the final size.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap markMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mobile_live_watermark_720p, options);
		float scaleX = 0;
		float scaleY = 0;
		// 720p规划的尺寸，换算成横纵
		if (config.videoHeight >= config.videoWidth) {
			scaleX = config.videoWidth / 720.0f;
		} else {
			scaleX = config.videoHeight / 720.0f;
		}
		scaleY = scaleX;
		MLogger.info(TAG, "scaleWidth = " + scaleX + "scaleHeight = " + scaleY);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap bm = Bitmap.createBitmap(markMap, 0, 0, markMap.getWidth(), markMap.getHeight(), matrix, true);
		int translateX = 0;
		int translateY = 0;
		// For a portrait dual-camera live, the horizontal crop offset from getXVisibleoffset is
		// added to the x margin.
		if (CoreManager.getMediaCore().getLiveConfig().isDualCamera() && !CoreManager.getMediaCore().getLiveConfig().isLandscape()) {
			// 双摄像头 竖屏 时要偏移
			translateX = (int) (scaleX * 20) + getXVisibleoffset(config.videoWidth, config.videoHeight);
		} else {
			translateX = (int) (20 * scaleX);
		}
		translateY = (int) (208 * scaleY);
		cameraView.setWaterMark(new WaterMark(bm, config.videoWidth, config.videoHeight, translateX, translateY, WaterMark.Align.RightTop));
	}

	/**
	 * Computes how far the visible 720 x 1280 window is inset horizontally when the video is wider
	 * than that aspect. For a 960 x 1280 video, the horizontal scale is 1.0 and the vertical scale
	 * 0.75, so x = (960 - 720) / 2 = 120. For 720 x 1280 the scales are equal, which gives 0.
	 */
	public int getXVisibleoffset(int videoWidth, int videoHeight) {
		float horizontalScale = (float) (1280.0 / videoHeight);
		float verticalScale = (float) (720.0 / videoWidth);
		int x = horizontalScale > verticalScale ? (int) ((videoWidth - 720.0f / horizontalScale) / 2.0f) : 0;
		return x;
	}

	/**
	 * The vertical counterpart of getXVisibleoffset. For a 720 x 1600 video, the scales are
	 * 720/720 = 1.0 and 1280/1600 = 0.8, so y = (1600 - 1280) / 2 = 160. For an exact 720 x 1280
	 * video it returns 0.
	 */
	public int getYVisibleoffset(int videoWidth, int videoHeight) {
		float horizontalScale = (float) (720.0 / videoWidth);
		float verticalScale = (float) (1280.0 / videoHeight);
		int y = horizontalScale > verticalScale ? (int) ((videoHeight - 1280.0f / horizontalScale) / 2.0f) : 0;
		return y;
	}


	@Override
	public void onStop() {
		if (!isPreviewMode && !isRecordMode()) {
			getHandler().postDelayed(idleTimeoutRunnable, 60000);
			if (!CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
				if (previewContainer != null && mPreview != null && ((View) mPreview).getParent() == previewContainer) {
					((View) mPreview).setKeepScreenOn(false);
					previewContainer.removeView((View) mPreview);
				}

			}
		}
		super.onStop();
	}

	@Override
	public void onStart() {
		// Cancelling here means only a stop lasting longer than 60 s reaches idleTimeoutRunnable.
		getHandler().removeCallbacks(idleTimeoutRunnable);
		super.onStart();
	}

	/**
	 * Set in onPause and cleared at the end of onResume. While true, incoming room-entry messages
	 * are dropped and the banner chain stops.
	 */
	private boolean isPaused;

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		onPausePreview();
		if (joinAnimatorSet != null && joinAnimatorSet.isRunning()) {
			joinAnimatorSet.cancel();
		}
		pendingJoinQueue.clear();
	}

	/**
	 * With hardware encoding, it releases the shared camera and pauses the camera view. In soft
	 * preview mode, it stops soft encoding and detaches the TextureView; a Throwable from that
	 * teardown is logged, not rethrown.
	 */
	private void onPausePreview() {
		if (cameraView != null && CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
			YYCamera.getInstance().releaseCamera();
			cameraView.onPause();
		} else if (isPreviewMode && previewContainer != null && softTextureView != null) {
			try {
				SoftEncodeCameraInterface.getInstance().stopSoftEncode();
				previewContainer.removeView(softTextureView);
				softTextureView.setSurfaceTextureListener(null);
				softTextureView = null;
			} catch (Throwable e) {
				MLogger.error(TAG, e);
			}
		}
	}

	/**
	 * Set in onCreate when the channel was already joined on the hardware path. onResumePreview or
	 * onStartLiveNotify clears it once the join has run while still in the channel.
	 */
	private boolean pendingJoinOnResume = false;
	private boolean isLiveHost = true;

	@Override
	public void onResume() {
		super.onResume();
		resume();
		isPaused = false;
	}


	/**
	 * Rebuilds the camera preview, then, on the soft live path, puts back the media preview view
	 * that onStop removed, clipped to fill the container.
	 */
	private void resume() {
		onResumePreview();

		if (!isPreviewMode && mPreview != null) {
			if (!CoreManager.getMediaCore().isHardwareEncoderEnabled() && previewContainer != null) {
				((View) mPreview).setKeepScreenOn(true);
				mPreview.setScaleMode(com.duowan.mobile.Constant.ScaleMode.ClipToBounds);
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				layout.gravity = Gravity.CENTER;
				previewContainer.removeAllViews();
				previewContainer.addView((View) mPreview, layout);
			}
		}
	}

	/**
	 * Skipped only for a landscape live (outside preview mode) while the device is in portrait.
	 * For example, isLandScapeMobileLive true with portrait orientation does nothing. Otherwise it
	 * rebuilds the live config for the current orientation, and, outside record mode, restarts the
	 * hardware camera and encoder config or recreates the soft TextureView.
	 */
	public void onResumePreview() {
		MLogger.info(TAG, "onResumePreview()");
		if (isPreviewMode || !isLandScapeMobileLive || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			LiveConfig config = CoreManager.getMediaCore().setupLiveConfig(isLandscape);
			if (!isRecordMode()) {
				if (CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
					boolean isFrontCamera;
					// An already open camera keeps its facing; otherwise the facing comes from the
					// intent extra, front by default.
					if (YYCamera.getInstance().isCameraOpen()) {
						isFrontCamera = YYCamera.getInstance().isCameraFront();
					} else {
						isFrontCamera = getActivity().getIntent().getBooleanExtra(MobileLiveVideoComponent.CAMERA_FRONT_EXTRA, true);
					}
					YYCamera.getInstance().startPreview(config.cameraWidth, config.cameraHeight,
							config.videoFrameRate, isFrontCamera ? CameraUtils.CameraFacing.FacingFront : CameraUtils.CameraFacing.FacingBack,
							getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT,
							CameraInterface.CameraResolutionMode.CAMERA_RESOLUTION_RANGE_MODE);
					// For a DOUBLE config, the second camera is started with picture-in-picture
					// info for the current orientation.
					if (CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE) {
						YYCamera.getInstance().startDualCameraLive(config.cameraWidth,
								config.cameraHeight, config.videoFrameRate,
								((MobileLivePictureInPicture) CoreManager.getCore(MobileLiveCore.class)).getPictureInPictureInfo(getContext(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, false));
					}

					if (cameraView != null) {
						cameraView.onResume();
						// A preview in descant config encodes at a fixed 960 x 544, 1,200,000
						// bit/s and 24 fps, keeping the configured encoder type and parameters;
						// this branch sets no watermark.
						if (isPreviewMode && config.isDescant()) {
							VideoEncoderConfig videoConfig = config.getVideoEncoderConfig();
							videoConfig = new VideoEncoderConfig(960, 544, 1200000, 24, videoConfig.mEncodeType, videoConfig.mEncodeParameter);
							cameraView.setEncoderConfig(videoConfig);
						} else {
							cameraView.setEncoderConfig(config.getVideoEncoderConfig());
							waterMarkSizeChange(config);
						}

						cameraView.setZOrderOnTop(false);
						// Model type 4 always puts the camera view in the media overlay layer;
						// otherwise only guests do.
						if (ModelManager.getInstance().getModelType() == 4) {
							cameraView.setZOrderMediaOverlay(true);
						} else {
							cameraView.setZOrderMediaOverlay(isLiveHost ? false : true);
						}
						cameraView.setHardwareEncoderAvailable(CoreManager.getMediaCore().isHardwareEncoderAvailable());
						cameraContainer.requestLayout();
						cameraContainer.invalidate();
					}

					// The deferred join runs only if the channel is still joined; if not, the flag
					// stays set for a later resume or onStartLiveNotify.
					if (pendingJoinOnResume) {
						if (CoreManager.getCore(MobileLiveCore.class).getChannelState() == ChannelState.In_Channel) {
							MLogger.info(TAG, "onResume already in channel");
							handleJoinChannel(CoreManager.getCore(MobileLiveCore.class).getChannelInfo(), null);
							pendingJoinOnResume = false;
						}
					}
				} else if (isPreviewMode) {
					// The old TextureView is released before a new one is bound, so the container
					// holds only one soft preview.
					SoftEncodeCameraInterface.getInstance().setCameraDisplayPortrait(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);

					releaseSoftEncodeCamera();
					softTextureView = new TextureView(getContext());
					SoftEncodeCameraInterface.getInstance().bindTextureView(softTextureView);
					previewContainer.addView(softTextureView);
					softTextureView.setSurfaceTextureListener(SoftEncodeCameraInterface.getInstance().getSurfaceTextureListener());
				}
				MLogger.info(TAG, "TEST TIME MobileLiveVideoComponent onResum...");
			}
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		MLogger.info(TAG, "onDestroy");
		dismissDialog();
		ModelManager.getInstance().destory();

		CoreManager.getCore(MediaCore.class).setupLiveConfig(false);

		if (mPreview != null) {
			onPreviewStopped();
		}

		getHandler().removeCallbacks(idleTimeoutRunnable);

		ScheduledTaskExecutor.getInstance().removeCallbacks(screenshotRunnable);

		getHandler().removeCallbacksAndMessages(null);
		// stop record service
		Intent intent = new Intent(getContext(), ScreenCaptureService.class);
		getActivity().stopService(intent);

		if(cameraView!=null){
			cameraView.setPreProcessListener(null);
		}

		if (eventDisposable != null && !eventDisposable.isDisposed()) {
			eventDisposable.dispose();
		}

		super.onDestroy();
	}

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onJoinChannelSuccess(ChannelInfo channelInfo) {
		MLogger.info(TAG, " onJoinChannelSuccess");
		isPreviewMode = false;
		handleJoinChannel(channelInfo, null);
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onInitScreenCaptureData(int resultCode, Intent data) {
		getActivity().getIntent().putExtra("video_record_result", resultCode);
		getActivity().getIntent().putExtra("video_record_intent", data);
	}

	/**
	 * Pauses the camera preview, then starts the capture service with the stored result code (0 if
	 * none was stored), the consent intent and a landscape flag, and reports two statistics
	 * events.
	 */
	private void startRecord() {
		MLogger.info(TAG, "startRecord()");
		onPausePreview();
		Intent intent = new Intent(getContext(), ScreenCaptureService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("video_record_result", getActivity().getIntent().getIntExtra("video_record_result", 0));
		intent.putExtra("video_record_intent", (Parcelable) getActivity().getIntent().getParcelableExtra("video_record_intent"));
		intent.putExtra("video_orientation", (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
		getActivity().startService(intent);

		CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0021");
		CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0202", "0001");
	}


	@Override
	public void showCamera(boolean notify) {
		if (notify) {
			CoreManager.notifyClients(IMobileLiveClient.class, "switchToCamera");
		}
		resume();
		cameraView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showRecord(boolean notify) {
		if (notify) {
			CoreManager.notifyClients(IMobileLiveClient.class, "switchToScreenCapture");
		}
		onPausePreview();
		if (cameraView != null) {
			cameraView.setVisibility(View.GONE);
		}
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onGetAnchorCoverCheckRsp(int result, String msg) {
		MLogger.info(TAG, "cover result = " + result + " url = " + msg);
		if (checkActivityValid()) {
			if (result != 1) {
				String coverUnreview = getString(R.string.mobilelive_preview_cover_unreview);
				((LiveBaseActivity) getActivity()).getDialogLinkManager().showOkDialog(coverUnreview,
						"知道了",
						0,
						true, new
								DialogLinkManager.OkDialogListener() {
									@Override
									public void onOk() {

									}
								});
			}
		}
	}

	/**
	 * Goes ahead when there is no error, or only error code 3001, and channelInfo is non-null. A
	 * channel whose topSid differs from the live info's authCid is logged and ignored. Any other
	 * error is only logged.
	 */
	public void handleJoinChannel(ChannelInfo channelInfo, CoreError error) {
		if ((error == null || error.code == 3001) && channelInfo != null) {
			MobileLiveInfo anchorInfo = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();

			if (channelInfo.topSid != anchorInfo.authCid) {//topSid是频道id
				MLogger.info(TAG, "onJoin channelInfo:" + channelInfo.topSid + ", authCid:" + anchorInfo.authCid + " , ignore!!");
			} else {

				CoreManager.getCore(MobileLiveCore.class).setLiveAnchorUid(CoreManager.getAuthCore().getUserId());


				//开始直播
				int isCameraFront = getActivity().getIntent().getBooleanExtra(MobileLiveVideoComponent.CAMERA_FRONT_EXTRA, true) ? 1 : 0;
				// The camera-facing flag goes to the core as 1 for front and 0 for back; the
				// intent defaults to front.
				startLive(channelInfo.topSid, anchorInfo.anchorUid, isCameraFront);
				// Without the extra, the landscape flag keeps its previous value; with it, the
				// default is the current orientation.
				if (getActivity().getIntent().hasExtra("is_landscape_mobile_live")) {
					isLandScapeMobileLive = getActivity().getIntent().getBooleanExtra("is_landscape_mobile_live", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				}

				EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(CoreManager.getAuthCore().getUserId());
				// If the profile is not cached, it is requested and the anchor flag is left alone.
				// Cached userType 0 marks the user as not an anchor and queries artist fans; 1
				// marks an anchor and queries profile fans; any other type changes nothing.
				if (userInfo == null) {
					CoreManager.getCore(ProfileCore.class).requestProfile(CoreManager.getAuthCore().getUserId());
				} else {
					MLogger.info(TAG, "onRequestJoinChannel cache EntUserInfo info = " + channelInfo);
					if (userInfo.userType == 0) {
						CoreManager.getCore(MobileLiveCore.class).getLiveInfo().isAnchor = false;
						CoreManager.getCore(IArtistCore.class).queryUserFansNum(CoreManager.getAuthCore().getUserId());
					} else if (userInfo.userType == 1) {
						CoreManager.getCore(MobileLiveCore.class).getLiveInfo().isAnchor = true;
						CoreManager.getCore(ProfileCore.class).queryFansNum(CoreManager.getAuthCore().getUserId());
					}
				}

				CoreManager.getCore(IGiftCore.class).requestGiftHistory(anchorInfo.anchorUid);

				// The game prompt and the game-tip bar are both due 3 s after the join; the prompt
				// is scheduled at most once per GameLauncher.
				gameLauncher.scheduleJoinGame(3000);
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						updateViewAfterConnected();
					}
				}, 3000);
			}
		} else if (error != null) {
			MLogger.info(TAG, "handleJoinChannel error " + error);
		}
	}

	//监听流媒体预览界面
	@CoreEvent(clientClass = ILiveClient.class)
	public void onPreviewCreated(VideoPreview preview) {
		MLogger.info(TAG, "onPreviewCreated");
		mPreview = preview;

		ScheduledTaskExecutor.getInstance().postDelayed(watermarkRunnable, 0);

		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mPreview != null && mPreview instanceof View) {     //必须是View类型
					((View) mPreview).setKeepScreenOn(true);
					mPreview.setScaleMode(com.duowan.mobile.Constant.ScaleMode.ClipToBounds);
					FrameLayout.LayoutParams layout =
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					layout.gravity = Gravity.CENTER;
					previewContainer.removeAllViews();
					previewContainer.addView((View) mPreview, layout);
				}
			}
		});
	}

	private VideoPreview mPreview;

	@CoreEvent(clientClass = ILiveClient.class)
	public void onPreviewStopped() {
		MLogger.info(TAG, " onPreviewStopped");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mPreview != null) {
					mPreview = null;
				}
			}
		});
		if (cameraView != null && CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
			cameraView.stopEncoder();
			cameraView.setEncoderListener(null);
		}
	}

	@CoreEvent(clientClass = ILiveClient.class)
	public void onPreviewStartSuccess() {
		MLogger.info(TAG, "onPreviewStartSuccess");
		if (cameraView != null && CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
			cameraView.setVisibility(View.VISIBLE);
			LiveConfig config = CoreManager.getMediaCore().getLiveConfig();
			cameraView.setEncoderConfig(config.getVideoEncoderConfig());
			cameraView.setFilterInfo(CoreManager.getCore(MobileLiveFilterSettings.class).getFilterType(),
					CoreManager.getCore(MobileLiveFilterSettings.class).getBeautyStyle().getFilterParams());

			cameraView.setResolutionModifyConfigs(
					EncoderResolutionConfig.getResolutionModifyConfigs(config.videoLevel, config.landscape),//设置视频尺寸
					EncoderResolutionConfig.getResolutionModifyInterval());


			cameraView.setEncoderListener(this);
			cameraView.startEncoder();
			waterMarkSizeChange(config);
			ScheduledTaskExecutor.getInstance().postDelayed(screenshotRunnable, 1000);
		}
	}

	/**
	 * Watermark setup for the media-preview path. When the encode size is unknown it falls back to
	 * 368 x 640, giving a scale of 368/720 ≈ 0.511, so x = (int)(0.511 × 20) = 10 and y =
	 * (int)(0.511 × 208) = 106.
	 */
	private Runnable watermarkRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPreview != null) {
				ScaleUtils.ScaledRect videoSizes = mPreview.getVideoEncodeSize();
				if (videoSizes == null) {
					videoSizes = new ScaleUtils.ScaledRect(368, 640);
					MLogger.info(TAG, "can not get video size, set default");
				}
				MLogger.info(TAG, "videoSizes = " + videoSizes.height + "  " + videoSizes.width);
				float scaleX = 0;
				float scaleY = 0;
				Resources res = MobileLiveVideoComponent.this.getResources();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Equal source and target densities stop the decoder from rescaling, so the bitmap
				// keeps its drawable pixel size before the matrix scale.
				options.inDensity = res.getDisplayMetrics().densityDpi;
				options.inTargetDensity = res.getDisplayMetrics().densityDpi;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap markMap = BitmapFactory.decodeResource(MobileLiveVideoComponent.this.getResources(), R.drawable.ic_mobile_live_watermark_720p, options);
				int bmpWidth = markMap.getWidth();
				int bmpHeight = markMap.getHeight();
				// 720p规划的尺寸，换算成横纵
				if (videoSizes.height >= videoSizes.width) {
					scaleX = videoSizes.width / 720.0f;
				} else {
					scaleX = videoSizes.height / 720.0f;
				}
				scaleY = scaleX;
				MLogger.info(TAG, "scaleWidth = " + scaleX + "scaleHeight = " + scaleY);
				Matrix matrix = new Matrix();
				matrix.postScale(scaleX, scaleY);
				Bitmap bm = Bitmap.createBitmap(markMap, 0, 0, bmpWidth, bmpHeight, matrix, true);
				int translateX = 0;
				int translateY = 0;
				if (CoreManager.getMediaCore().getLiveConfig().isDualCamera() && !CoreManager.getMediaCore().getLiveConfig().isLandscape()) {
					// 双摄像头 竖屏 时要偏移
					translateX = (int) (scaleX * 20) + getXVisibleoffset(videoSizes.width, videoSizes.height);
				} else {
					translateX = (int) (scaleX * 20);
				}
				translateY = (int) (scaleY * 208);
				CoreManager.getMediaCore().setWaterMark(bm, translateX, translateY, Constant.WaterMarkOrigin.RightTop);
			}
		}
	};

	/**
	 * Both steps read cameraView, so this is only called on paths where the camera view exists.
	 */
	public void waterMarkSizeChange(LiveConfig config) {
		setupWaterMark(config);
		tagsSizeShouldChange(config);
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onLianMaiLiveStart() {
		onLianmaiStart();
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onLianMaiLiveStop() {
		onLianmaiStop();
	}

	@Override
	public void onLianmaiStart() {
		MLogger.info(TAG, "onLianmaiStart");
		switchLianmaiEncoderConfig(true);
	}

	@Override
	public void onLianmaiStop() {
		MLogger.info(TAG, "onLianmaiStop");
		switchLianmaiEncoderConfig(false);
	}

	private VideoPublisher hardwareEncoder = null;

	/**
	 * Guests return at once. getLiveConfig is read before and after the isConfigTypeSupported
	 * call, so oldHevc and newHevc compare the config as it stands before and after that call. If
	 * either side uses H265, or a media preview exists, the whole live restarts; otherwise only
	 * the camera encoder restarts with the new config.
	 */
	private void switchLianmaiEncoderConfig(boolean toSecond) {
		MLogger.info(TAG, "switchLianmaiEncoderConfig " + toSecond + ", liveHost:" + isLiveHost);
		if (!isLiveHost) {
			return;
		}
		int oldHevc = (CoreManager.getMediaCore().getLiveConfig().videoEncoderType == VideoEncoderType.HARD_ENCODER_H265) ? 1 : 0;

		LiveConfig.Type configType;
		if (!toSecond) {
			configType = LiveConfig.Type.SINGLE;
		} else if (isLiveHost) {
			configType = LiveConfig.Type.LIANMAI_1st;
		} else {
			configType = LiveConfig.Type.LIANMAI_2st;
		}

		// A false result means the config stays as it is, so nothing is restarted.
		if (!((MediaControl) CoreManager.getMediaCore()).isConfigTypeSupported(configType)) {
			MLogger.info(TAG, "switchLianmaiEncoderConfig no change");
			return;
		}

		LiveConfig config = CoreManager.getMediaCore().getLiveConfig();
		int newHevc = (config.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265) ? 1 : 0;
		// restart only the encoder when neither config uses H265 and no media preview exists
		if (oldHevc != 0 || newHevc != 0 || mPreview != null) {
			CoreManager.getMediaCore().restartLive();
		} else {
			if (cameraView != null) {
				cameraView.stopEncoder();
				cameraView.setEncoderConfig(config.getVideoEncoderConfig());
				cameraView.startEncoder();
				CoreManager.getMediaCore().onEncoderRestarted();
				waterMarkSizeChange(config);
			}
		}
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onYYConnectorLiveStart() {
		onYYConnectorLiveSwitch(true);
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onYYConnectorLiveStop() {
		onYYConnectorLiveSwitch(false);
	}

	/**
	 * Hosts only. Starting the connector always uses landscape. Stopping it returns to landscape
	 * only if the saved "current live is landscape" pref says so; with that pref false, it goes
	 * back to portrait. The config is rebuilt, the camera shown and the live restarted.
	 */
	private void onYYConnectorLiveSwitch(boolean toSecond) {
		MLogger.info(TAG, "onYYConnectorLiveSwitch " + toSecond);
		if (!isLiveHost) {
			return;
		}
		LiveConfig.Type configType;
		if (!toSecond) {
			configType = LiveConfig.Type.SINGLE;
		} else {
			configType = LiveConfig.Type.YYCONNECTOR;
		}

		if (!((MediaControl) CoreManager.getMediaCore()).isConfigTypeSupported(configType)) {
			MLogger.info(TAG, "onYYConnectorLiveSwitch no change");
			return;
		}
		boolean isLandscape = false;
		boolean liveOrientation = CommonPrefs.getInstance().getBoolean("mobile_live_current_live_is_landscape", false);
		if (toSecond || liveOrientation) {
			isLandscape = true;
		}
		CoreManager.getMediaCore().setupLiveConfig(isLandscape);
		isLandScapeMobileLive = isLandscape;
		cameraView.setVisibility(View.VISIBLE);
		showSelf();
		CoreManager.getMediaCore().restartLive();
	}

	/**
	 * Only the two known tag texture types get the new video size and orientation; any other
	 * dynamic texture is left as it is.
	 */
	private void tagsSizeShouldChange(LiveConfig config) {
		// 更新图层的坐标效果
		IDynamicTexture dynamicTexture = cameraView.getDynamicTexture();
		if (dynamicTexture != null) {
			if (dynamicTexture instanceof DynamicTagsTexture) {
				((DynamicTagsTexture) dynamicTexture).updateLayout(config.videoWidth, config.videoHeight, config.landscape);
			} else if (dynamicTexture instanceof SingleTagTexture) {
				((SingleTagTexture) dynamicTexture).updateLayout(config.videoWidth, config.videoHeight, config.landscape);

			}
		}
	}

	@CoreEvent(clientClass = ILiveClient.class)
	public void onSwitchCamera(boolean isFront) {
		MLogger.info(TAG, "onSwitchCamera isFront:" + isFront);
		if (cameraView != null && CoreManager.getMediaCore().isHardwareEncoderEnabled()) {

		}
	}

	@Override
	public void onEncodeStat(int bitrate, int fps) {
		MLogger.info(TAG, "onEncodeStat bitRate:" + bitrate + ", frameRate:" + fps);
		if (CoreManager.getMediaCore().isBeautyFilterEnabled() && beautyFilterStartTime > 0) {
			beautyFrameCount += fps * 3;
		}
		if (mEncoderListener != null) {
			mEncoderListener.onEncodeStat(bitrate, fps);
		}

		CoreManager.getMediaCore().setLiveVideoEncodeStat(bitrate, fps);
	}

	@Override
	public void onEncodeResolution(int width, int height) {
		if (mEncoderListener != null) {
			mEncoderListener.onEncodeResolution(width, height);
		}
		StatTaskScheduler.getInstance().get(EncodeFirstFrameTimecost.class).begin();

		CoreManager.getMediaCore().setLiveVideoEncodeSize(width, height);
	}

	@Override
	public void onEncodeFirstFrame() {
		StatTaskScheduler.getInstance().get(EncodeFirstFrameTimecost.class).end();
	}

	private long beautyFilterStartTime = 0;
	private int beautyFrameCount = 0;

	@Override
	public void onEncodeFrameData(byte[] data, int size, long pts, long dts, int flags, VideoEncoderType type) {
		hardwareEncoder.pushTypedFrame(data, size, pts, dts, flags, type);
	}

	@Override
	public void onEncodeEncParam(String encParam) {
		if (mEncoderListener != null) {
			mEncoderListener.onEncodeEncParam(encParam);
		}
	}

	/**
	 * Marks the start of a beauty-duration span; onBeautyFilterStop reports the span and resets
	 * this to 0.
	 */
	private void onBeautyFilterStart() {
		beautyFilterStartTime = System.currentTimeMillis();
	}

	/**
	 * Reports a span only while one is running, with the current sub-channel, the beauty level and
	 * the start and stop times in seconds. It then resets the timer and asks the anchor function
	 * component to hide the beauty panel.
	 */
	private void onBeautyFilterStop() {
		if (beautyFilterStartTime > 0) {
			Property property = new Property();
			property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().subSid));
			property.putString("key2", String.valueOf(beautyFilterType));
			property.putString("key3", String.valueOf(beautyFilterStartTime / 1000));
			property.putString("key4", String.valueOf(System.currentTimeMillis() / 1000));
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51303", beautyReportLabel, property);
			MLogger.debug(TAG, "report beauty filter enable duration, begin:" + beautyFilterStartTime / 1000 + ", stop:" + System.currentTimeMillis() / 1000 + ", label:" + beautyReportLabel + ", key2:" + beautyFilterType);
			beautyReportLabel = "0002";
			beautyFilterStartTime = 0;
		}

		if (getTemplate() != null && getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class) != null) {
			getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class).hideBeautyFilter();
		}
	}

	@CoreEvent(clientClass = IMediaClient.class)
	public void onMobileLiveRequestIFrameInfo() {
		if (cameraView != null) {
			cameraView.requestEncodeIFrame();
		}
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onSetMobileLiveTitle(int result, String json) {
		if (result == 0) {
			toast(getString(R.string.mobile_live_edit_title_succeed));
			if (json != null && json.length() > 0) {
				MobileLiveCoreImpl.sStatusText = json;
			} else {
				MobileLiveCoreImpl.sStatusText = "";
			}
		} else {
			toast(getString(R.string.mobile_live_edit_title_faild));
		}
	}

	@Override
	@CoreEvent(clientClass = INotifyClient.class)
	public void onNotify(NotifyInfo notify) {
		if (notify.type == 1 && notify.skiptype == 8) {
			try {
				int index = notify.skiplink.lastIndexOf("/");
				String previewID = notify.skiplink.substring(index + 1);
				handlerMobileLive(Long.valueOf(previewID), notify.pushTitle);
				MLogger.info(TAG, "onNotify/ start...previewID=" + previewID);
			} catch (Exception e) {
				MLogger.error(TAG, e);
			}
		}
	}

	/**
	 * Stores the id, shows a two-button dialog and posts a 60-second timeout. Either button
	 * cancels the timeout and closes the dialog. Cancel abandons the preview; OK sets the title,
	 * leaves preview mode and starts it using the stored previewId field.
	 */
	private synchronized void handlerMobileLive(final long previewId, final String title) {
		this.previewId = previewId;
		MLogger.info(TAG, "handlerMobileLive/ previewId= " + previewId + " title=" + title);
		getLinkDialogManager().showConfirmDialog("您的预开播时间已到，是否现在开播？", "现在开播", "放弃预告",
				false, false, new DialogLinkManager.OkCancelDialogListener() {
					@Override
					public void onCancel() {
						removeDismissDialogCall();
						getLinkDialogManager().dismissDialog();
						CoreManager.getCore(MobileLiveCore.class).abandonPredict(previewId);
					}

					@Override
					public void onOk() {
						removeDismissDialogCall();
						getLinkDialogManager().dismissDialog();
						CoreManager.getCore(MobileLiveCore.class).setLiveTopic(title);
						CoreManager.getCore(MobileLiveCore.class).setPreviewMode(false);
						CoreManager.getCore(MobileLiveCore.class).startPredict(MobileLiveVideoComponent.this.previewId, CoreManager.getCore(MobileLiveCore.class).getLiveInfo().programId);
					}
				});
		// 60秒内未选择则默认放弃预告
		getHandler().postDelayed(dismissDialogRunnable, 60 * 1000);
	}




	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onAnchorStartPredict(int result) {
		MLogger.info(TAG, "onAnchorStartPredict/ result= " + result);
	}


	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onAnchorAbandonPredict(int result) {
		MLogger.info(TAG, "MobileLiveVideoComponent onAnchorAbandonPredict/ result= " + result);
	}

	@CoreEvent(clientClass = IMediaClient.class)
	public void onDynamicBitrateNotify(int sugBitRate) {
		if (!AppConfig.getInstance().isDebuggable() || !CommonPrefs.getInstance().getBoolean("PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL", false)) {
			setNetworkSuggestBitrate(sugBitRate);
		}
	}

	@CoreEvent(clientClass = IMediaClient.class)
	public void onPublishLowDelayMode(boolean isOn) {
		if (cameraView != null) {
			cameraView.setLowDelayMode(isOn);
		}
	}

	/**
	 * Runs 60 s after onStop unless onStart came first; outside preview mode it sends state 18 to
	 * the model manager.
	 */
	private Runnable idleTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			getHandler().removeCallbacks(this);
			if (!isPreviewMode) {
				ModelManager.getInstance().notifyState(18);
			}
		}
	};

	/**
	 * Removes every pending post of the timeout runnable, so a button press stops the automatic
	 * abandon.
	 */
	private void removeDismissDialogCall() {
		MLogger.info(TAG, "removeDismissDialogCall..");
		getHandler().removeCallbacks(dismissDialogRunnable);
	}

	/**
	 * A timeout is treated the same as pressing "放弃预告": the dialog closes and
	 * abandonPredict(previewId) is sent.
	 */
	private Runnable dismissDialogRunnable = new Runnable() {
		@Override
		public void run() {
			getLinkDialogManager().dismissDialog();
			toast("已默认放弃预告开播");
			MLogger.info(TAG, "removeDismissDialogCall.timeout.mPreviewId=" + previewId);
			CoreManager.getCore(MobileLiveCore.class).abandonPredict(previewId);
		}
	};

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onCPublish(String msg, boolean enable) {
		if (enable) {
			LiveDialogManager liveDialogManager = new LiveDialogManager(getContext());
			liveDialogManager.showNeedCenterOkCancelDialog(msg,
					TextUtils.isEmpty(CoreManager.getCore(MobileLiveCore.class).getCommPublishBtnName()) ? getString(R.string.default_pricy_btn_name) : CoreManager.getCore(MobileLiveCore.class).getCommPublishBtnName(),
					"知道了",
					true, true, new DialogLinkManager.OkCancelDialogListener() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onOk() {
							String url = UrlConfig.ReviewRuleUrl;
							String link = CoreManager.getCore(MobileLiveCore.class).getCommPublishLink();
							if (!TextUtils.isEmpty(link)) {
								url = link;
							}
							CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), url);
						}
					}, false, new LiveDialogManager.ContactServerListener() {
						@Override
						public void onContactServer() {
							MobileLiveFeedback.openFeedback(getActivity(), 1, 3);
						}
					}, CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().feedbackEnabled);
		}
	}

	@Override
	public void onBeautySwitch(boolean on) {
		if (cameraView != null && CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
			CoreManager.getMediaCore().setBeautyFilterEnabled(on);
			if (!on) {
				cameraView.setFilterInfo(FilterType.Normal, null);
			} else {
				cameraView.setFilterInfo(CoreManager.getCore(MobileLiveFilterSettings.class).getFilterType(),
						CoreManager.getCore(MobileLiveFilterSettings.class).getBeautyStyle().getFilterParams());
			}
			reportHiidoStatistic(on, beautyFilterType);
		}
	}

	/**
	 * A new level first reports the span of the old one. Example: going from level 5 to 3 reports
	 * the span with level 5, then a new span starts at 3. The same level just restarts the timer.
	 */
	private void reportHiidoStatistic(boolean on, int beautyType) {
		if (beautyFilterType != beautyType) {
			onBeautyFilterStop();
		}
		beautyFilterType = beautyType;
		onBeautyFilterStart();
	}

	@Override
	public void showQualityBadNotify(String bitrate) {
	}

	@Override
	public void setFilterInfo(FilterType type, int beautyType, Map<String, String> filterProps) {
		if (cameraView != null) {
			cameraView.setFilterInfo(type, filterProps);
			reportHiidoStatistic(type != FilterType.Normal, beautyType);
		}
	}

	@Override
	public void switchCamera(boolean isFront) {
		if (isPreviewMode) {
			SoftEncodeCameraInterface.getInstance().switchCamera(isFront);
		}
	}

	@Override
	public boolean getCameraAuth() {
		boolean goOn = true;
		if (!isRecordMode()) {
			try {
				if (CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
					goOn = CameraInterface.getInstance().isCameraOpened();
				} else {
					goOn = SoftEncodeCameraInterface.getInstance().getCameraAuth();
				}
			} catch (Throwable e) {
				MLogger.error(this, e);
			}
		}
		MLogger.info(TAG, "getCameraAuth() : " + goOn);
		return goOn;
	}

	@Override
	public void releaseSoftEncodeCamera() {
		if (isPreviewMode && previewContainer != null && softTextureView != null) {
			if (!CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
				try {
					MLogger.info(TAG, "releaseSoftEncodeCamera");
					SoftEncodeCameraInterface.getInstance().stopSoftEncode();
					previewContainer.removeView(softTextureView);
					softTextureView.setSurfaceTextureListener(null);
					softTextureView = null;
				} catch (Throwable e) {
					MLogger.error(TAG, e);
				}
			}
		}
	}

	@Override
	public void onOrientationChanged(boolean isLandscape) {
		super.onOrientationChanged(isLandscape);
		onResumePreview();
	}

	@Override
	public void setCameraDisplayPortrait(boolean isPortrait) {
		try {
			if (!CoreManager.getMediaCore().isHardwareEncoderEnabled()) {
				SoftEncodeCameraInterface.getInstance().setCameraDisplayPortrait(isPortrait);
			}
		} catch (Throwable e) {
			MLogger.error(TAG, e);
		}
	}

	@Override
	public void initNorMalModel(){//恢复普通模式
		try{
			ModelManager.getInstance().initModel(getActivity().getIntent().getIntExtra(MobileLiveVideoComponent.LIVE_TYPE_EXTRA, 0));
			MobileLiveBasicInfoComponentBehavior behavior = getTemplate().getBehavior(MobileLiveBasicInfoComponentBehavior.class);
			if (behavior != null){
				behavior.restartRecordTime();
			}
		}catch (Throwable e){
			MLogger.error(TAG, e);
		}

	}

	@Override
	public boolean ismIsLandScapeMobileLive() {
		return isLandScapeMobileLive;
	}

	/**
	 * Set from the intent in handleJoinChannel, by connector switches and by
	 * switchLiveOrientation; onResumePreview reads it to skip rebuilding a landscape live shown in
	 * portrait.
	 */
	private boolean isLandScapeMobileLive = false;

	@Override
	public void setDynamicTexture(IDynamicTexture iDynamicTexture){
		if(CoreManager.getMediaCore().isHardwareEncoderEnabled()&&cameraView!=null){
			cameraView.setDynamicTexture(iDynamicTexture);
		}
	}


	@Override
	public void setNetworkSuggestBitrate(int bitrate) {
		if (cameraView != null && bitrate > 0) {
			cameraView.setNetworkBitrateSuggest(bitrate);
			// 录屏推流码率建议参考，录屏推流线程单独控制自己码率
			CoreManager.notifyClients(IMobileLiveClient.class, "setScreenCaptureSuggestBitrate", bitrate);
		}
	}


	@Override
	public void setEncoderListener(IEncoderListener encoderListener){
		mEncoderListener=encoderListener;
	}


	@Override
	public void onEncoderSwitch() {

	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onScreenCaptureLiveStartClick() {
		MLogger.info(TAG, "onScreenCaptureLiveStartClick");
		startRecord();
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onStartLiveNotify() {
		int modelType = ModelManager.getInstance().getModelType();
		if (isRecordMode() && modelType == 2 && pendingJoinOnResume
				&& CoreManager.getCore(MobileLiveCore.class).getChannelState() == ChannelState.In_Channel) {
			MLogger.info(TAG, "Start official live in record");
			showRecord(false);
			startRecord();
			handleJoinChannel(CoreManager.getCore(MobileLiveCore.class).getChannelInfo(), null);
			pendingJoinOnResume = false;
		}
	}

	@TargetApi(21)
	private void requestRecordPermission(int requestCode) {
		MediaProjectionManager projectionManager = (MediaProjectionManager) getActivity().getSystemService("media_projection");
		getActivity().startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCode);
	}

	private static final boolean SHOW_START_DIALOG = true;
	private static final boolean SHOW_RETRY_DIALOG = true;

	private RelativeLayout gameTipsLayout;
	private TextView gameTipsText;
	private LinearLayout openGameLayout;
	private TextView gameNameText;
	private RecycleImageView gameIconView;


	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void onUpdateRecordUI() {
	}

	/**
	 * 切换直播横竖屏
	 *
	 * @param toLandScape
	 */
	@Override
	public void switchLiveOrientation(boolean toLandScape) {
		MLogger.info(TAG, "switchLiveOrientation : isToLandScape=" + toLandScape);
		if (isLandScapeMobileLive != toLandScape && checkActivityValid()) {
			isLandScapeMobileLive = toLandScape;
			((MediaControl) CoreManager.getMediaCore()).createLiveConfig(isLandScapeMobileLive, true);
			if (CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE)
				((MobileLivePictureInPicture) CoreManager.getCore(MobileLiveCore.class)).getPictureInPictureInfo(getContext(), toLandScape, true);

			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CoreManager.getMediaCore().restartLive();
				}
			}, 3 * 1000);
		}
	}

	@CoreEvent(clientClass = IYYConnectorClient.class)
	public void onClosePhoneCamera(boolean isClose){
		MLogger.info(this, "onClosePhoneCamera : " + isClose);
		if(isClose){
			liveClient.setSoftwareDecode(false);
			cameraView.stopEncoder();
			cameraView.setVisibility(View.GONE);
			hideSelf();
		}else{
			cameraView.setVisibility(View.VISIBLE);
			showSelf();
			liveClient.restartLive();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(hidden)
			onPausePreview();
		else
			onResumePreview();
	}

	@Override
	public void setThinFaceParams(int level) {
		if (cameraView != null) {
			cameraView.setThinFaceParam(level);
		}
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void cancelThinFace(){
		setThinFaceParams(0);
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
	public void setThinFace(){
		setThinFaceParams(CoreManager.getCore(MobileLiveFilterSettings.class).getFilterChecked());
	}


	private io.reactivex.disposables.Disposable eventDisposable = null;

	/**
	 * Filled by the room-entry subscription, drained one item per banner animation, and cleared in
	 * onPause.
	 */
	private Queue<IncreaseGradeProtocols.UcIntoChannelResp> pendingJoinQueue = new LinkedList<>();

	/**
	 * Runs 3 s after the join and shows the game-tip bar. With an installed game it shows the
	 * game's icon and name, plus a button that launches it or shows a failure dialog. Without one
	 * it hides the button and asks the user to switch to the game.
	 */
	private void updateViewAfterConnected() {
		gameTipsLayout.setVisibility(View.VISIBLE);
		final String packageName = gameLauncher.getGamePackageName();
		if (!TextUtils.isEmpty(packageName)) {
			// 找到已安装的游戏
			gameTipsText.setText("直播已开始，请打开");
			ConnectorInfo gameInfo = gameLauncher.getGameInfo();
			ImageLoader.getInstance().loadImage(gameInfo.icon, gameIconView, DecodeOptions.getFullSizeRgb565Options(), 0);
			gameNameText.setText(gameInfo.name);
			openGameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					StatisticCodes.StatisticReporter.reportEvent("0202", "0012");
					if (!gameLauncher.launchGameApp(getActivity(), packageName)) {
						gameLauncher.showLaunchFailedDialog();
					}
				}
			});
			StatisticCodes.StatisticReporter.reportEvent("0202", "0010");
		} else {
			// 未找到已安装的游戏
			gameTipsText.setText("直播已开始，请切换到游戏界面");
			openGameLayout.setVisibility(View.GONE);
			StatisticCodes.StatisticReporter.reportEvent("0202", "0011");
		}
	}


	/**
	 * Finds the installed app that matches the current connector's labels, offers to launch it
	 * once after the live starts, and reports what happened to statistics.
	 */
	public static class GameLauncher {

		private Context mContext;
		private DialogLinkManager dialogManager;
		private Handler mHandler;

		/**
		 * Resolves the package when it runs, not when it is scheduled, so it uses whatever
		 * connector is current at that time.
		 */
		private Runnable joinGameRunnable = new Runnable() {
			@Override
			public void run() {
				String packageName = findInstalledPackage(mContext, getGamePackageList());
				ConnectorInfo gameInfo = getGameInfo();
				if (!StringUtils.isEmpty(packageName)) {
					showRunGameDialog(gameInfo != null ? gameInfo.name : "", packageName);
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0207", "0007");
				} else {
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0207", "0008");
				}
			}
		};

		/**
		 * Set in scheduleJoinGame and never reset, so each GameLauncher posts the join prompt at
		 * most once.
		 */
		private boolean joinScheduled;
		private final Object joinLock = new Object();

		public GameLauncher(Context ctx, DialogLinkManager dialogManager, Handler handler) {
			this.mContext = ctx.getApplicationContext();
			this.dialogManager = dialogManager;
			this.joinScheduled = false;
			this.mHandler = handler;
		}

		/**
		 * Shows a Run/Cancel dialog for a non-empty package; choosing Run reports the choice, and
		 * a failed launch shows the failure dialog and reports it.
		 */
		private void showRunGameDialog(String gameName, final String packageName) {

			if (!StringUtils.isEmpty(packageName)) {
				dialogManager.showOkCancelDialog(String.format("直播已开始，是否运行%s", gameName),
						"运行游戏", "取消", false, new DialogLinkManager.OkCancelDialogListener() {
							@Override
							public void onCancel() {
							}

							@Override
							public void onOk() {
								CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0207", "0009");

								if (!launchGameApp(mContext, packageName)) {
									showLaunchFailedDialog();
									CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0207", "0010");
								}
							}
						});
			}
		}

		/**
		 * Returns false for a null context, an empty package, or a package without a launch
		 * intent; otherwise it starts the launch intent and returns true.
		 */
		public boolean launchGameApp(Context ctx, String gamePkg) {
			boolean result = false;
			if (ctx != null && !StringUtils.isEmpty(gamePkg)) {
				PackageManager pm = ctx.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(gamePkg);
				if (intent != null) {
					ctx.startActivity(intent);
					result = true;
				}
			}

			return result;
		}

		/**
		 * Uses the connector's game name when there is one, otherwise the generic word for "game".
		 */
		public void showLaunchFailedDialog() {
			ConnectorInfo gameInfo = getGameInfo();
			String result = "游戏";
			if (gameInfo != null && !StringUtils.isEmpty(gameInfo.name)) {
				result = gameInfo.name;
			}
			dialogManager.showOkDialog(String.format("运行%s失败，请手动开启游戏", result),
					"知道了", 0, false, new DialogLinkManager.OkDialogListener() {
						@Override
						public void onOk() {
						}
					});
		}

		/**
		 * Only the first label is considered. A launchable exact package wins. Otherwise the first
		 * installed package starting with that label is returned, for example
		 * "com.example.game.hd" for label "com.example.game". An empty list or no match gives "".
		 */
		private String findInstalledPackage(Context ctx, List<String> pkgNames) {
			if (pkgNames == null || pkgNames.isEmpty()) {
				return "";
			}

			final PackageManager manager = ctx.getPackageManager();
			String gamePkg = pkgNames.get(0);
			Intent appIntent = manager.getLaunchIntentForPackage(gamePkg);
			if (appIntent == null) {
				// 没有精确匹配时，按包名前缀查找已安装应用
				List<PackageInfo> packages = manager.getInstalledPackages(0);
				if (packages != null && !packages.isEmpty()) {
					for (PackageInfo pkgInfo : packages) {
						if (pkgInfo.packageName.startsWith(gamePkg)) {
							gamePkg = pkgInfo.packageName;
							return gamePkg;
						}
					}
				}

				return "";
			}

			return gamePkg;
		}

		/**
		 * Without a current connector, an empty list is returned, so findInstalledPackage gives
		 * "".
		 */
		private List<String> getGamePackageList() {
			ConnectorInfo gameInfo = getGameInfo();
			return gameInfo != null ? gameInfo.labels : new ArrayList<String>();
		}

		public ConnectorInfo getGameInfo() {
			return CoreManager.getCore(YyConnectorApi.class).getCurrentConnector();
		}

		/**
		 * Synchronised on joinLock, so concurrent callers cannot post the prompt twice.
		 */
		public void scheduleJoinGame(long delayMillis) {
			synchronized (joinLock) {
				if (!joinScheduled) {
					joinScheduled = true;
					mHandler.removeCallbacks(joinGameRunnable);
					mHandler.postDelayed(joinGameRunnable, delayMillis);
				}
			}
		}

		/**
		 * Searches the installed packages again on every call rather than caching the result.
		 */
		public String getGamePackageName() {
			return findInstalledPackage(mContext, getGamePackageList());
		}
	}
}
