/*
 * Runs the mobile-live channel screen on top of the channel template activity. prepare reads the
 * anchor uid from the launch intent. The four-argument onPrepareFinish then removes the preview
 * component in preview mode, switches the video behavior to normal mode, and fills in headline and
 * anchor uid on MobileLiveCore after the base class finishes. Activity results and core events are
 * routed to components or core services. A QR-scan result opens a progress dialog and posts a
 * 10-second timeout task, which the connector callbacks cancel.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.channeltemplate.ChannelTemplateActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveNewPersonPageComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNewPersonPageComponent;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.yyconnector.IYYConnectorClient;

import java.util.List;

public class MobileLiveChannelActivity extends ChannelTemplateActivity {
    private static final String TAG = "MobileLiveChannelActivity";

    public static final String CHANNEL_TYPE_KEY = "channel_type";
    public static final String ANCHOR_ID_KEY = "anchor_id";
    public static final String SCREEN_SHOT_KEY = "mobile_live_screen_shot";

    public static final String PROGRAM_ID_KEY = "program_id";

    public static final String TO_MOBILE_LIVE_PATH_KEY = "to_mobile_live_path";

    /** 是否初始使用前置摄像头 */
    public static final String IS_CAMERA_FRONT_KEY = "is_camera_front";

    /**
     * 是否拥有录屏权限
     */
    public static final String VIDEO_RECORD_PERMISSION_KEY = "video_record_permission";

    /**
     * VIDEO_RECORD_RESULT_KEY, VIDEO_RECORD_INTENT_KEY and VIDEO_RECORD_PERMISSION_KEY are written
     * into this activity's own intent by onActivityResult when a start-live or RTMP-permission
     * request returns RESULT_OK.
     */
    public static final String VIDEO_RECORD_RESULT_KEY = "video_record_result";

    public static final String VIDEO_RECORD_INTENT_KEY = "video_record_intent";

    public static final String VIDEO_ORIENTATION_KEY = "video_orientation";

    /**
     * START_LIVE and RTMP_PERMISSION are handled the same way in onActivityResult, except for
     * which IMobileLiveClient event is sent.
     */
    public static final int REQUEST_CODE_START_LIVE = 10;

    public static final int REQUEST_CODE_RTMP_PERMISSION = 11;

    public static final int REQUEST_CODE_QR_SCAN = 101;

    /**
     * Keeps showLeaveMobileLiveToast to one toast per activity instance; nothing here resets it.
     */
    private boolean leaveToastShown;

    /**
     * The anchor uid defaults to 0 when the extra is absent, and 0 finishes preparation at once
     * with success false and zero times. Any other uid is stored on MobileLiveCore before either
     * branch below runs.
     */
    @Override
    public void prepare() {
        final long anchorId = getIntent().getLongExtra(ANCHOR_ID_KEY, 0);
        if (anchorId == 0) {
            onPrepareFinish(false, 0, 0);
        } else {
            CoreManager.getCore(MobileLiveCore.class).setLiveAnchorUid(anchorId);
            // requestLiveShowStatus is only called when the anchor is someone else. When the anchor is
            // the signed-in user, preparation finishes at once with success false.
            if (anchorId != CoreManager.getAuthCore().getUserId()) {
                // 不是自己
                CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus(anchorId);
            } else {
                // 如果主播ID为本人ID
                onPrepareFinish(false, 0, 0);
            }
        }
    }

    /**
     * The preview component is removed only when the activity is in preview mode and
     * isPreviewModel is true. In preview mode the video behavior is always switched to normal mode
     * and its soft-encode camera released. The base class then finishes, and MobileLiveCore is
     * patched afterwards. The anchor uid is refilled from the intent only while the core still
     * holds 0, so a uid set earlier is kept.
     */
    public void onPrepareFinish(boolean success, long time, long firstFrameTime, boolean isPreviewModel) {
        if (mPreviewMode) {
            if(isPreviewModel){
                // 准备完毕后， 删除预览组件
                if (templateManager != null && templateManager.getComponentRoot() != null && templateManager.getComponentRoot() instanceof MobileLiveComponentHostBase) {
                    ((MobileLiveComponentHostBase) templateManager.getComponentRoot()).removeComponent("MobileLivePreview");
                }
            }

            // 准备完毕后 初始化摄像头预览
            MobileLiveVideoComponentBehavior mobileLiveVideoComponentBehavior = templateManager.getBehavior(MobileLiveVideoComponentBehavior.class);
            if (mobileLiveVideoComponentBehavior != null) {
                mobileLiveVideoComponentBehavior.initNorMalModel();
                mobileLiveVideoComponentBehavior.releaseSoftEncodeCamera();
            }
        }
        super.onPrepareFinish(success, time, firstFrameTime);


        // hasExtra is checked first, so a missing program id leaves the headline untouched by this
        // method.
        if (getIntent().hasExtra(PROGRAM_ID_KEY)) {
            String programId = getIntent().getStringExtra(PROGRAM_ID_KEY);
            CoreManager.getCore(MobileLiveCore.class).setLiveHeadline(programId);
        }
        if(CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid == 0){
            // 主播id取自启动 intent
            CoreManager.getCore(MobileLiveCore.class).setLiveAnchorUid(getIntent().getLongExtra(ANCHOR_ID_KEY,0));
        }
    }

    /**
     * Base-class entry point; it always passes isPreviewModel true, so the preview component is
     * removed whenever mPreviewMode is set.
     */
    @Override
    public void onPrepareFinish(boolean success, long time, long firstFrameTime) {
        onPrepareFinish(success, time, firstFrameTime, true);
    }

    /**
     * Request code 3 is forwarded to every included component whose content view id is
     * watch_mobile_live_loading. REQUEST_CODE_QR_SCAN starts a connector login. START_LIVE and
     * RTMP_PERMISSION act only on RESULT_OK. Anything else is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MLogger.info(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
        if (requestCode == 3) {
            if(templateManager != null && templateManager.getComponentRoot() != null) {
                List<ChannelComponent> list = templateManager.getComponentRoot().getIncludedComponents();
                if(list != null && list.size() > 0) {
                    for(ChannelComponent component : list) {
                        if(component != null && component.getContent().getId() == R.id.watch_mobile_live_loading) {
                            component.getContent().onActivityResult(requestCode, resultCode, intent);
                        }
                    }
                }
            }
        } else if(requestCode == REQUEST_CODE_QR_SCAN) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A null or empty guid shows the rescan toast, while a null intent or bundle
                    // is ignored without any message.
                    String qrContent = bundle.getString("pc_connector_guid");
                    if (!StringUtils.isNullOrEmpty(qrContent)) {
                        MLogger.info(this, "qrcode parse guid : " + qrContent);
                        getDialogLinkManager().showProgressDialog(false);
                        // Unless onScreenCapGetUid, or onScreenCapStartRsp with a nonzero result,
                        // removes it first, the task shows a retry toast after 10,000 ms and
                        // closes the dialog.
                        getHandler().postDelayed(requestTimeoutTask, 10000);
                        // PC投屏网页登录
                        if (CoreManager.getCore(YyConnectorApi.class).getCurrentConnector() != null) {
                            CoreManager.getCore(YyConnectorApi.class).updateConnector(qrContent, AuthSDK.oh("5893"), CoreManager.getCore(YyConnectorApi.class).getCurrentConnector().id);
                        } else {
                            CoreManager.getCore(YyConnectorApi.class).setConnectorInfo(qrContent, AuthSDK.oh("5893"));
                        }
                    } else {
                        toast("解析失败，请重新扫描YY投屏助手提供的二维码", Toast.LENGTH_LONG);
                    }
                }
            }
        } else if ((requestCode == REQUEST_CODE_START_LIVE || requestCode == REQUEST_CODE_RTMP_PERMISSION)
                && resultCode == Activity.RESULT_OK) {
            // Copied into this activity's intent so later readers of getIntent() see the granted
            // recording result; resultCode is always RESULT_OK here.
            getIntent().putExtra(VIDEO_RECORD_RESULT_KEY, resultCode);
            getIntent().putExtra(VIDEO_RECORD_INTENT_KEY, intent);
            getIntent().putExtra(VIDEO_RECORD_PERMISSION_KEY, true);
            if (requestCode == REQUEST_CODE_START_LIVE) {
                // 开始启动直播
                CoreManager.notifyClients(IMobileLiveClient.class, "onStartLiveNotify");
            } else {
                // 不需要再发送启动开播了
                CoreManager.notifyClients(IMobileLiveClient.class, "onGetPermissionToRTMP");
            }
        }
    }

    /**
     * Opens the person page for the given anchor, always marked as not subscribed; startType is
     * not used. Without a template manager or component it only logs.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onShowPersonPagerInMobileLive(long anchor, int startType) {
        Bundle params = new Bundle();
        params.putLong("extra_anchor_uid", anchor);
        params.putBoolean("extra_is_subscribed", false);
        if (templateManager != null) {
            ShowableComponent showable = templateManager.getShowableComponent(MobileLiveNewPersonPageComponent.class);
            if (showable != null) {
                showable.show(params);
            }
        }
        MLogger.info(this, "onShowPersonPagerInMobileLive/uid=" + anchor);
    }

    @Override
    protected void onStop() {
        super.onStop();
        showLeaveMobileLiveToast();
    }

    /**
     * 在个人信息页离开时提示：1分钟未返回界面会结束直播
     */
    public void showLeaveMobileLiveToast(){
        if(!leaveToastShown){
            boolean isInPersonageInfoPage = false;
            if(templateManager != null){
                MobileLiveNewPersonPageComponentBehavior behavior = templateManager.getBehavior(MobileLiveNewPersonPageComponentBehavior.class);
                if(behavior != null){
                    isInPersonageInfoPage = behavior.getOnShowPersonInfoPage();
                }
            }
            if(isInPersonageInfoPage){
                leaveToastShown = true;
                Toast.makeText(getContext(), "1分钟内未返回开播界面会结束直播", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**投屏**/
    private Runnable requestTimeoutTask = new Runnable() {

        // Dismisses the progress dialog only if it is still showing when the delay expires.
        @Override
        public void run() {
            toast("请求超时，请重试");
            if(getDialogLinkManager().isDialogShowing()) {
                getDialogLinkManager().dismissDialog();
            }
        }
    };

    /**
     * A zero result leaves both the dialog and the timeout running; only a nonzero result ends the
     * wait here.
     */
    @CoreEvent(clientClass = IYYConnectorClient.class)
    public void onScreenCapStartRsp(int result) {
        MLogger.info(this, "onScreenCapStartRsp result : " + result);
        if(result != 0) {
            if(getDialogLinkManager().isDialogShowing()) {
                getDialogLinkManager().dismissDialog();
            }
            getHandler().removeCallbacks(requestTimeoutTask);
        }
    }

    @CoreEvent(clientClass = IYYConnectorClient.class)
    public void onScreenCapGetUid(long uid) {
        MLogger.info(this, "onScreenCapGetUid uid : " + uid);
        if(getDialogLinkManager().isDialogShowing()) {
            getDialogLinkManager().dismissDialog();
        }
        getHandler().removeCallbacks(requestTimeoutTask);
    }

    /**
     * Only code 1 produces a toast. Message "1" maps to the no-auth reason string, unless the
     * invite was already responded to, in which case nothing is shown. Any other message maps to
     * the refusal string. The cast requires the ILianMaiManager core to also implement
     * ILianMaiTransManager.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeRespondLianMai(long uid, long sid, long dispatchUid, long dispatchSid, long code, String message) {
        // 被邀请者响应请求
        if (1L == code) {
            if (message.equals("1")) {
                if(((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).isInviteResponded()) {
                    return;
                }
                message = this.getString(R.string.no_lianmai_auth_reason_5);
            } else {
                message = this.getString(R.string.lianmai_invite_refuse);
            }
            toast(message);
        }
    }
}
