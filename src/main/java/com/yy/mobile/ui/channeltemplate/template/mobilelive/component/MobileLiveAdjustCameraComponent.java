/*
 * Lets the broadcaster zoom the live camera by pinching two fingers or by dragging a seek bar, and
 * shows a percentage label that fades out one second after the last change. Both inputs meet in
 * onProgressChanged, which applies currentZoom to YYCamera; the dragScreen flag tells it whether
 * the progress came from code (keep currentZoom) or from the user (derive currentZoom from
 * progress). It also runs dual-camera picture-in-picture mode: a core event enters it, a close
 * view and a flip view appear, and leaving goes through a confirmation dialog. Leaving undoes the
 * sticker and thin-face changes made on entry, and savedZoom keeps one zoom level while the other
 * mode is active.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mediaframework.YYCamera;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveAdjustCameraComponentBehavior;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.media.DualCameraMaskInfo;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaControl;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveStickerClient;
import com.garvato.core.mobilelive.MobileLiveFilterSettings;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLivePictureInPicture;
import com.garvato.core.mobilelive.MobileLiveSeatQueue;
import com.garvato.core.mobilelive.StickerInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

/**
 * 手机直播调整摄像头缩放的组件。
 */
public class MobileLiveAdjustCameraComponent extends Component implements Animation.AnimationListener, SeekBar.OnSeekBarChangeListener,
        MobileLiveAdjustCameraComponentBehavior {
    private static final int TOUCH_ZOOM_STATE = 1;//手势缩放
    /**
     * Distance in pixels the finger spacing must change before a pinch counts as one zoom step.
     */
    private static final int ZOOM_DISTANCE_THRESHOLD = 25;//缩放阀值
    /**
     * Holds TOUCH_ZOOM_STATE while a pinch is active, which has the same value as ZOOMING; every
     * other touch event resets it to NONE.
     */
    public int touchMode = NONE;//触屏状态

    private ViewGroup rootView;
    private RelativeLayout displayLayout;
    private RelativeLayout zoomBarLayout;
    private RelativeLayout touchLayout;
    private TextView zoomText;
    private SeekBar zoomSeekBar;
    private boolean mZoomEnabled;
    private int currentZoom;//当前放大倍数
    private int maxZoom;
    private Animation hideAnimation;
    /**
     * Set just before the bar is moved from code so that the next onProgressChanged applies the
     * existing currentZoom instead of recomputing it; that callback clears it again.
     */
    private boolean dragScreen; //进度由代码设置时为 true

    /**
     * Finger spacing at the last zoom step; each step moves this baseline, so the next step needs
     * a further change of more than the threshold.
     */
    private float startSpacing = 1f;//计算缩放触发阀值所需的变量
    private float currentSpacing = 1f;

    /**
     * Swapped with currentZoom by resetScaleUi in dual mode, so it holds the zoom level of
     * whichever camera is not being shown.
     */
    private int savedZoom = 0;//双摄像头模式下缓存放大倍数

    /**
     * Set when the picture-in-picture view is tapped so that the progress change caused by the
     * flip does not pop up the zoom label.
     */
    private boolean cameraFlipping = false;

    /**
     * Recorded on entering dual mode and read on leaving it to decide whether every seat is freed.
     */
    private boolean faceStickerEnabled = false;//开启双摄像头时记录贴纸是否开启

    private View dualContainerView;
    private View closeDualCameraView;
    
    public static final int NONE = 0;
    public static final int ZOOMING = 1;
    public static final String TAG = "MobileLiveAdjustCameracomponent";

    /**
     * 双指缩放手势
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking with ACTION_MASK strips the pointer index, so second-finger down and up
            // events match the POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpacing = spacing(event);//计算扩张阀值
                    // Example: fingers 100 px apart start a pinch; spacing returns -1 on failure,
                    // which never passes this check.
                    if (startSpacing > ZOOM_DISTANCE_THRESHOLD) {
                        touchMode = TOUCH_ZOOM_STATE;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == TOUCH_ZOOM_STATE) {
                        currentSpacing = spacing(event);
                        // Example: baseline 100, fingers now 130 apart, difference 30 > 25, so
                        // zoom goes up by one and the baseline becomes 130; each move event
                        // changes zoom by at most one step.
                        if(currentSpacing - startSpacing > ZOOM_DISTANCE_THRESHOLD){//超过阀值才操作
                            currentZoom++;//每次最小缩放倍数为1个单位
                            startSpacing = currentSpacing;
                            if (currentZoom >= maxZoom) currentZoom = maxZoom;//限制最大缩放倍率
                        } else if(currentSpacing - startSpacing < -ZOOM_DISTANCE_THRESHOLD){
                            startSpacing = currentSpacing;
                            currentZoom--;
                            if(currentZoom < 0){//限制最小缩放倍率
                                currentZoom = 0;
                            }
                        }
                        showUi();
						// updateScale sets dragScreen before moving the bar, so onProgressChanged
						// applies this pinch value rather than recomputing it from progress.
						updateScale(currentZoom);
                    }
                    break;
            }
            return true;
        }
    };

    private Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            hideUi();
        }
    };

    public MobileLiveAdjustCameraComponent() {
    }

    public static MobileLiveAdjustCameraComponent newInstance() {
        return new MobileLiveAdjustCameraComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mobile_live_ajust_camera, container, false);
        displayLayout = (RelativeLayout) rootView.findViewById(R.id.display_layout);
        zoomBarLayout = (RelativeLayout) rootView.findViewById(R.id.fangda_bar);
        zoomText = (TextView) rootView.findViewById(R.id.fangda_txt);
        zoomSeekBar = (SeekBar) rootView.findViewById(R.id.camera_progress);
        zoomSeekBar.setProgress(0);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        touchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_touch_layout);
        // Cached here for the pinch upper bound; the seek bar math reads the camera's max zoom
        // again on each call.
        maxZoom = YYCamera.getInstance().getMaxZoom();
        MLogger.info(this, " mMaxScale = " + maxZoom);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(this);
        dualContainerView = rootView.findViewById(R.id.v_close_dual_container);
        closeDualCameraView = rootView.findViewById(R.id.img_close_dual_camera);
        // If dual mode is already active when the view is built, its controls appear at once.
        if (CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE) {
            showDualModeView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a running preview or camera zoom support, the label is hidden and any pending
        // hide is dropped.
        if (!CoreManager.getMediaCore().isPreviewStarted() || !YYCamera.getInstance().isZoomSupport()) {
            getHandler().removeCallbacks(hideUiRunnable);
            hideUi();
            rootView.setOnTouchListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending hide so it cannot run against this component after its view is gone.
        getHandler().removeCallbacks(hideUiRunnable);
    }


    @CoreEvent(clientClass = ILiveClient.class)
    public void onSwitchCamera(boolean isFront) {
        MLogger.info(this, "onSwitchCamera isFront = " + isFront);
        resetScaleUi();
    }

    @Override
    public void resetScaleUi() {
        try {
            // Runs on every camera switch; in dual mode the zoom of the camera being left is
            // swapped out and the other camera's zoom restored.
            if (CoreManager.getMediaCore().isPreviewStarted() && YYCamera.getInstance().isZoomSupport()) {
            	/**
            	 * 将手势弹沟释放掉
            	**/
                touchLayout.setOnTouchListener(null);
                dragScreen = true;
                //缓存双摄像头时的放大倍数
                if (CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE) {
                    // Example: currentZoom 20, savedZoom 5 means 5 is applied to the bar and
                    // savedZoom becomes 20, ready for the next switch.
                    int saveZoom = currentZoom;//缓存当前值
                    currentZoom = savedZoom;//将设置为双摄缓存模式的放大倍数
                    updateScale(currentZoom);//将新的放大倍数应用
                    savedZoom = saveZoom;//缓存单摄像头放大倍数
                } else {
                    // Single mode starts each camera at no zoom and rereads the max, since the new
                    // camera may allow a different range.
                    currentZoom = 0;
                    maxZoom = YYCamera.getInstance().getMaxZoom();
                    if (zoomSeekBar != null) {
                        zoomSeekBar.setProgress(0); // 重置拖动条
                    }
                }
                MLogger.info(this, "onSwitchCamera mMaxScale = " + maxZoom);
            } else {
                getHandler().removeCallbacks(hideUiRunnable);
                hideUi();
                touchLayout.setOnTouchListener(null);
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!dragScreen) {
            // 主动拖动滑动条 . 通过 YY 调lib 可以获取的最大放大值
            currentZoom = (YYCamera.getInstance().getMaxZoom() * progress) / seekBar.getMax();
        }

        // lib 配置放大值.
        float scale = YYCamera.getInstance().setZoom(currentZoom);

        if (zoomText != null) {
            // setZoom returns the scale factor, so 1.5 is shown as "150%".
            zoomText.setText(String.valueOf((int) (scale * 100)) + "%");
        }
        if (!cameraFlipping) {
            showUi();
        } else {
            //点击画中画翻转后的这次进度变化不显示控件
            cameraFlipping = false;
        }
        MLogger.info(TAG, "onProgressChanged mCurrentScale = " + currentZoom + " scale=" + scale + " progress=" + progress + " mDragScreen=" + dragScreen);

        // Cleared after each change so the next change counts as a user drag unless code sets the
        // flag again.
        dragScreen = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding finishes only when the fade ends, so the label fades out before it is removed
        // from layout.
        displayLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    //根据现在放大倍率，更新seekBar的刻度
    private void updateScale(int scale) {
        int progress = 0;
        try {
            dragScreen = true;
            // Inverse of the onProgressChanged formula: zoom 30 with bar max 100 and camera max 60
            // gives progress 50. The scale argument is only logged; the value comes from
            // currentZoom, and a zero camera max throws into the catch below, leaving progress 0.
            progress = (currentZoom * zoomSeekBar.getMax()) / YYCamera.getInstance().getMaxZoom();

            zoomSeekBar.setProgress(progress);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        MLogger.info(this, " scale=" + scale + " progress=" + progress + " mMaxScale=" + maxZoom);
    }
    //显示画面上的方大系数控件
    private void showUi() {
        displayLayout.setVisibility(View.VISIBLE);
        // Dropping the pending hide first restarts the one-second timer, so the label stays up
        // while zoom keeps changing.
        getHandler().removeCallbacks(hideUiRunnable);
        getHandler().postDelayed(hideUiRunnable, 1000);
    }
    //隐藏画面上的方大系数控件
    private void hideUi() {
    	/**
    	 * 隐藏的时候给一个渐变显示的动画
    	**/
        if (hideAnimation != null) {
            // The fade runs from opaque to clear over 500 ms; onAnimationEnd then sets the view to
            // GONE.
            displayLayout.startAnimation(hideAnimation);
        } else {
            displayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取两点触碰点之间距离，计算扩张阀值
     */
    public float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            // Needs a second pointer; with only one, getX(1) throws and the method returns -1.
            return FloatMath.sqrt(x * x + y * y);
        } catch (Throwable t) {
            MLogger.error(this, t);
        }
        return -1;
    }


    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void joinDualLiveModel() {
        ((MediaControl) CoreManager.getMediaCore()).isConfigTypeSupported(LiveConfig.Type.DOUBLE);
        // Orientation picks the live config and which report code is sent below.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LiveConfig liveConfig = CoreManager.getMediaCore().setupLiveConfig(isLandscape);
        YYCamera.getInstance().startDualCameraLive(liveConfig.cameraWidth, liveConfig.cameraHeight, liveConfig.videoFrameRate
                , CoreManager.getCore(MobileLivePictureInPicture.class).getPictureInPictureInfo(getContext(), isLandscape, false));//开始双摄像头直播
        showDualModeView();
        CoreManager.notifyClients(IMobileLiveClient.class,"onDualLiveModelChanged", true);
        // The seat check result is stored so exitDualMode can free the seats only when entry
        // cancelled the stickers.
        faceStickerEnabled = ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).isSeatEmpty();//是否开启贴纸
        if (faceStickerEnabled) {
            CoreManager.notifyClients(IMobileLiveStickerClient.class, "cancelFaceSticker");//取消贴纸的显示
        }
        // A checked filter count above zero means thin face was on, so it is cancelled here and
        // restored by exitDualMode.
        if (CoreManager.getCore(MobileLiveFilterSettings.class).getFilterChecked() > 0) {
            CoreManager.notifyClients(IMobileLiveClient.class, "cancelThinFace");//取消瘦脸
        }
        if (isLandscape) {
            CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "51315", "0003");
        } else {
            CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "51315", "0002");
        }
    }

    /**
     * 显示双模式下的View
     */
    private void showDualModeView() {
        //点击关闭按钮
        if (closeDualCameraView != null) {
            closeDualCameraView.setVisibility(View.VISIBLE);
            closeDualCameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseDualCamera();
                    // The report is sent when the button is tapped, before the user answers the
                    // dialog.
                    CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "51315", "0007");
                }
            });
        }
        //点击画中画翻转前后摄像头
        if (dualContainerView != null) {
            dualContainerView.setVisibility(View.VISIBLE);
            // Size and position depend on orientation, so onConfigurationChanged sets them again
            // after rotation.
            dualContainerView.setLayoutParams(getDualViewLayoutParams());
            dualContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag is set before the flip is broadcast so the resulting progress change
                    // skips showing the label.
                    cameraFlipping = true;
                    CoreManager.notifyClients(IMobileLiveClient.class, "onCameraFlip");
                    CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "51315", "0010");
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a visible container is resized; in single mode it stays GONE and needs no params.
        if (dualContainerView != null && dualContainerView.getVisibility() == View.VISIBLE) {
            dualContainerView.setLayoutParams(getDualViewLayoutParams());
        }
    }

    private RelativeLayout.LayoutParams getDualViewLayoutParams() {
        RelativeLayout.LayoutParams layoutParams;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape swaps the mask width and height so the box matches the rotated preview.
            layoutParams = new RelativeLayout.LayoutParams(DualCameraMaskInfo.getInstance(getContext()).heightPx, DualCameraMaskInfo.getInstance(getContext()).widthPx);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(DualCameraMaskInfo.getInstance(getContext()).widthPx, DualCameraMaskInfo.getInstance(getContext()).heightPx);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Anchored to the bottom-right corner, raised 48 dp from the bottom edge.
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(getContext(), 48.0f));
        return layoutParams;
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void quitDualLiveModel() {
        // Goes through the confirmation dialog instead of leaving dual mode at once.
        onCloseDualCamera();
    }
    
    /**
     * 弹出退出双摄像头模式的确认框
     */
    private void onCloseDualCamera() {
        //退出弹框
        getLinkDialogManager().showOkCancelDialog("确定退出双摄像头模式吗？", "确定", "取消", true, true,
                new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // Leaves dual mode only on OK; cancelling keeps dual mode and only sends a
                        // report.
                        exitDualMode();
                        //用户选择退出按钮滴答量：0012
                        CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(),
                                "51315", "0012");
                    }


                    @Override
                    public void onCancel() {
                        //用户选择取消按钮滴答量：0013
                        CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(),
                                "51315", "0013");
                    }

                });
        //退出双摄像头模式弹窗
        CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "51315", "0011");
    }

    /**
     * 退出双模式
     */
    private void exitDualMode() {
        if (dualContainerView != null) {
            dualContainerView.setVisibility(View.GONE);
        }
        if (closeDualCameraView != null) {
            closeDualCameraView.setVisibility(View.GONE);
        }
        //离开双摄像头模式
        ((MediaControl) CoreManager.getMediaCore()).isConfigTypeSupported(LiveConfig.Type.SINGLE);//退回到单摄像头模式
                // Closes the second camera after the config type is set back to single, then tells
                // clients that dual mode ended.
                YYCamera.getInstance().closeDualCamera();
                CoreManager.notifyClients(IMobileLiveClient.class,"onDualLiveModelChanged", false);

                List<StickerInfo> seats = ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).getSeats();
                // Seats are freed only if entry found them empty and cancelled the stickers,
                // undoing what joinDualLiveModel did.
                if (seats != null && faceStickerEnabled) {
                    for (StickerInfo seat : seats) {
                        ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).freeSeat(seat);//取消贴纸
                    }
                }

                // Same filter check as on entry, so thin face is turned back on only when it was
                // turned off.
                if (CoreManager.getCore(MobileLiveFilterSettings.class).getFilterChecked() > 0) {
                    CoreManager.notifyClients(IMobileLiveClient.class, "setThinFace");//重设瘦脸
                }

    }
    
    
    

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onNotifyStopCurrentLive() {
        MLogger.info(TAG, "onNotifyStopCurrentLive");
        //直播停止时若处于双摄像头模式则退出
        if (CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE) {
            exitDualMode();
        }
    }

}
