/*
 * Shows a loading screen while it works out where to send the user, then hands off to the template
 * selector and finishes. onCreate reads the type from the launch extras. Type 1 asks the
 * dispense-channel core for the channel type of cid/scid, and type 2 asks the mobile-live core for
 * a uid's show status; both arm a 10 s timeout. The matching core-event callback, guarded by its
 * awaiting flag, picks the target ids and template and calls universalToChannel. If the selector
 * is busy, that call retries once after 1.5 s. finishByAnim cancels both pending runnables before
 * finishing.
 */
package com.yy.mobile.ui.ylink;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.dispensechannel.IDispenseChannelClient;
import com.garvato.core.dispensechannel.IDispenseChannelCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.mobilelive.MobileLiveProtocol;

import java.util.HashMap;
import java.util.Map;

public class ChannelPrepareActivity extends LiveBaseActivity implements View.OnClickListener{
    public static final String TAG = "ChannelPrepareActivity";
    private String cid;
    private String scid;
    private String from;
    private long uid;
    private ImageView loadingImage;
    private View backgroundLayout;
    private View exitButton;
    /**
     * Extra key/value data handed to the selector. It comes from the launch extras when that value
     * is a HashMap, and otherwise each entry path creates it lazily. Every entry path adds a
     * marker entry whose key and value are both the activity name.
     */
    private HashMap<String,String> extendInfo;
    private UniversalToChannelRunnable universalToChannelRunnable;
    /**
     * Each flag is set when its request is sent and cleared by the first matching reply, so
     * replies that arrive when nothing is pending are ignored.
     */
    private boolean awaitingLiveStatus = false;
    private boolean awaitingChannelType = false;
    /**
     * These are the type codes read from ARG_TYPE. A missing key reads as 0, which equals
     * TYPE_DEFAULT and only logs in onCreate.
     */
    public static final int TYPE_NONE = -1;

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_MOBILE = 1;

    public static final int TYPE_GAME_VOICE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_channeltemplate_prepare);
        Bundle extras = getIntent().getExtras();
        // When the intent carries no extras, the saved state is used instead.
        if(extras == null){
            extras = savedInstanceState;
        }
        if(extras != null){
            from = extras.getString(ChannelPrepareArguments.ARG_FROM);
            int type = extras.getInt(ChannelPrepareArguments.ARG_TYPE);
            // Only the HashMap type is tested, so the generic cast is unchecked. Any failure is
            // logged and extendInfo is left null.
            if(extras.getSerializable(ChannelPrepareArguments.ARG_EXTEND_INFO) != null
                    && extras.getSerializable(ChannelPrepareArguments.ARG_EXTEND_INFO) instanceof HashMap){
                try {
                    extendInfo = (HashMap<String, String>) extras.getSerializable(ChannelPrepareArguments.ARG_EXTEND_INFO);
                }catch (Throwable e){
                    extendInfo = null;
                    MLogger.error(TAG, e);
                }
            }
            switch (type){
                case TYPE_MOBILE:
                    awaitingChannelType = true;
                    cid = extras.getString(ChannelPrepareArguments.ARG_CID);
                    // Only containsKey is tested, so an scid key that is present with a null value
                    // leaves scid null.
                    if(extras.containsKey(ChannelPrepareArguments.ARG_SCID)){
                        scid = extras.getString(ChannelPrepareArguments.ARG_SCID);
                    }else {
                        scid = "0";
                    }
                    MLogger.info(TAG , "onCreate type " + type + " cid = " + cid + " scid = " + scid);
                    CoreManager.getCore(IDispenseChannelCore.class).requestChannelType(cid , scid , null);
                    // The old timeout is removed before posting so at most one is pending. After
                    // 10000 ms (10 s) with no reply, timeoutRunnable enters by cid.
                    getHandler().removeCallbacks(timeoutRunnable);
                    getHandler().postDelayed(timeoutRunnable, 10000);
                    break;
                case TYPE_GAME_VOICE:
                    uid = extras.getLong(ChannelPrepareArguments.ARG_UID);
                    awaitingLiveStatus = true;
                    MLogger.info(TAG , "onCreate type " + type + " uid = " + uid);
                    CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus( uid );
                    getHandler().removeCallbacks(timeoutRunnable);
                    // cid is never set on this path, so this timeout finds an empty cid and does
                    // nothing.
                    getHandler().postDelayed(timeoutRunnable, 10000);
                    break;
                // For any other type, no request or timeout is scheduled, so nothing here moves on
                // to a channel.
                default:
                    MLogger.info(TAG , "onCreate type " + type );
                    break;
            }
        }
        initViews();
        init();
    }

    private void initViews() {
        exitButton = findViewById(R.id.iv_exit);
        backgroundLayout = findViewById(R.id.layout_bg);
        loadingImage = (ImageView) findViewById(R.id.yylogo_loading);
        // The loading drawable is cast to AnimationDrawable and started, so the resource must be
        // an animation drawable or the cast throws ClassCastException.
        setYYLoading(getResources().getDrawable(R.drawable.mediavideobase_progress_drawable_new));
        if(loadingImage != null && loadingImage.getDrawable() != null){
            ((AnimationDrawable)loadingImage.getDrawable()).start();
        }
    }

    private void init() {
        // The layout must contain iv_exit; if it does not, exitButton is null and this line throws
        // NullPointerException.
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        getHandler().removeCallbacks(timeoutRunnable);
        getHandler().removeCallbacks(universalToChannelRunnable);
        // The final call clears every pending callback and message on the handler, so neither a
        // timeout nor a retry can run against the destroyed activity.
        getHandler().removeCallbacksAndMessages(null);
        if(loadingImage != null && loadingImage.getDrawable() != null){
            ((AnimationDrawable)loadingImage.getDrawable()).stop();
        }
        backgroundLayout = null;
        exitButton = null;
        loadingImage = null;
    }

    /**
     * This handles the reply to requestChannelType. The uid and extendInfo parameters shadow the
     * fields, so plain uid and extendInfo below mean the reply's values, while this.extendInfo is
     * the launch map.
     */
    @CoreEvent(clientClass = IDispenseChannelClient.class)
    public void onRequestChannelType(String topCid, String subCid,String reTopSid, String reSubSid, int type , long uid , Map<String,String> extendInfo){
        MLogger.info(TAG , "receive requestChannelType " + "topCid:" + topCid + ",subCid:" + subCid +
                ",reTopCid:" + reTopSid + ",reSubCid:" + reSubSid + ",type:" + type +
                ",uid:" + uid + ",cid: " + cid + ",scid: " + scid+" extendInfo:"+extendInfo);
        if (!awaitingChannelType ){
            MLogger.info(TAG , "query_channel_type_receive = " + awaitingChannelType);
            return;
        }
        // The timeout is cancelled and the flag consumed before the validity and resumed checks,
        // so a reply dropped by those checks is not handled a second time.
        getHandler().removeCallbacks(timeoutRunnable);
        awaitingChannelType = false;
        if(!checkActivityValid()){
            MLogger.info(TAG , "checkActivityValid");
            return;
        }
        if(!isResumed()){
            MLogger.info(TAG , "isResume");
            return;
        }
        switch (type){
            case TYPE_MOBILE:
                // Example: type 1 with uid 12345 enters cid/scid with uid 12345 and the
                // mobile-live template. A uid of 0 instead shows the not-exist toast and finishes.
                if(uid != 0){
                    if(this.extendInfo == null){
                        this.extendInfo = new HashMap<String, String>();
                    }
                    this.extendInfo.put("ChannelPrepareActivity", "ChannelPrepareActivity");
                    universalToChannel(StringUtils.safeParseLong(cid),StringUtils.safeParseLong(scid),uid, from, LinkChannelConstants.getTemplataIdFromLChannelType(LinkChannelConstants.LinkChannelType.MOBILE_LIVE), this.extendInfo);
                }else {
                    toast(getResources().getString(R.string.str_channel_not_exist));
                    finishByAnim();
                }
                break;
            case TYPE_GAME_VOICE:
                long topSid = StringUtils.safeParseLong(reTopSid);
                long subSid = StringUtils.safeParseLong(reSubSid);
                // shoupinId is read from the reply's map. A null map or a missing value gives an
                // empty id, which shows a toast instead of entering. The activity finishes in both
                // cases.
                String shoupinId = extendInfo!=null?extendInfo.get("shoupinId"):"";
                if(!TextUtils.isEmpty(shoupinId)){
                    TemplateSelector.getInstance().universalToChannel(this, topSid, subSid,"手游语音","0",null);
                }else {
                    toast(getResources().getString(R.string.str_channel_not_exist));
                }
                finishByAnim();
                break;
            default:
                // Any other type enters cid/scid with uid 0. It uses the reply map's template_id
                // when that key is present and "0" otherwise.
                long topSid1 = StringUtils.safeParseLong(cid);
                long subSid1 = StringUtils.safeParseLong(scid);
                String templateId = "0";
                if(extendInfo!=null&&extendInfo.containsKey("template_id")){
                    templateId = extendInfo.get("template_id");
                    MLogger.info(TAG , "receive requestChannelType " + "template_id =" + templateId);
                }
                if(this.extendInfo == null){
                    this.extendInfo = new HashMap<String, String>();
                }
                this.extendInfo.put("ChannelPrepareActivity", "ChannelPrepareActivity");
                universalToChannel(topSid1, subSid1, 0, from, templateId, this.extendInfo);
                break;
        }
    }
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onRequestLiveShowStatus(int err, MobileLiveInfo mobileLiveInfo){
        // This handles the reply to requestLiveShowStatus and is ignored unless the game-voice
        // request is pending.
        if(awaitingLiveStatus == false){
            return;
        }
        getHandler().removeCallbacks(timeoutRunnable);
        awaitingLiveStatus = false;
        MLogger.info(TAG, "onRequestLiveShowStatus result:" + err + ", info:" + mobileLiveInfo + " @" +hashCode());
        if(!checkActivityValid()){
            MLogger.info(TAG , "checkActivityValid");
            return;
        }
        // The branches are tried in order and only the last one enters. For example, state LiveEnd
        // with cid 0 and anchorUid 7 hits the third branch, while state Unknown with cid 0 and
        // anchorUid 0 hits the second. The toast branches do not finish the activity.
        if (err == MobileLiveProtocol.ResultCode.TIMEOUT) {
            ToastUtil.showToast("进入直播超时，请稍后重试");
        } else if (mobileLiveInfo != null && (mobileLiveInfo.state == MobileLiveInfo.State.Unknown || mobileLiveInfo.state == MobileLiveInfo.State.Failed) && mobileLiveInfo.cid == 0 && mobileLiveInfo.anchorUid == 0) {
            ToastUtil.showToast("未知直播间，请稍后重试");
        } else if (mobileLiveInfo != null && mobileLiveInfo.state == MobileLiveInfo.State.LiveEnd && mobileLiveInfo.cid == 0) {
            ToastUtil.showToast("直播间已经结束");
        } else if (mobileLiveInfo == null || (mobileLiveInfo.cid == 0 && mobileLiveInfo.anchorUid == 0)){
            ToastUtil.showToast("直播间异常，请稍后重试");
        } else if (mobileLiveInfo != null) {
            if(this.extendInfo == null){
                this.extendInfo = new HashMap<String, String>();
            }
            this.extendInfo.put("ChannelPrepareActivity", "ChannelPrepareActivity");
            // The returned cid is passed as both the top and sub id, together with the uid from
            // the launch extras.
            universalToChannel(mobileLiveInfo.cid, mobileLiveInfo.cid,uid,from,LinkChannelConstants.getTemplataIdFromLChannelType(LinkChannelConstants.LinkChannelType.MOBILE_LIVE) , this.extendInfo);
        }
    }
    /**
     * When the selector is not busy, this enters directly and finishes. When it is busy, any
     * pending retry is removed and a new one is posted 1500 ms later, so only one retry is ever
     * queued.
     */
    public void universalToChannel(long topSid,long subSid,long uid,String from,String templateId,HashMap<String,String> extendInfo){
        getHandler().removeCallbacks(universalToChannelRunnable);
        if(TemplateSelector.getInstance().isChannelBusy()){
            universalToChannelRunnable = new UniversalToChannelRunnable(topSid,subSid,uid, from,templateId, extendInfo);
            getHandler().postDelayed(universalToChannelRunnable, 1500);
        }else {
            MLogger.info(TAG, "universalToChannel sid:" + topSid + ", ssid:" + subSid + " uid:" + uid + " from:" + from+" templateId:"+templateId+" extendInfo:"+extendInfo);
            TemplateSelector.getInstance().universalToChannel(this,topSid,subSid,uid, from,templateId, extendInfo);
            finishByAnim();
        }
    }
    /**
     * Holds the arguments of one entry attempt for the delayed retry.
     */
    private class UniversalToChannelRunnable implements Runnable {
        long sid;
        long ssid;
        HashMap<String, String> extendInfo;
        long uid;
        String from;
        String templateId;
        UniversalToChannelRunnable(long sid,long ssid,long uid,String from,String templateId,HashMap<String, String> extendInfo){
            this.sid = sid;
            this.ssid = ssid;
            this.extendInfo = extendInfo;
            this.uid = uid;
            this.from = from;
            this.templateId = templateId;
        }

        @Override
        public void run() {
            // The switching state is cleared first, and the selector is called directly rather
            // than through universalToChannel. This means the retry does not check busy again and
            // cannot reschedule itself.
            TemplateSelector.getInstance().setChannelSwitching(false);
            MLogger.info(TAG, "universalToChannel UniversalToChannelRunnable sid:" + sid + ", ssid:" + ssid + " uid:" + uid + " from:" + from + " templateId:"+templateId+" extendInfo:"+extendInfo);
            TemplateSelector.getInstance().universalToChannel(ChannelPrepareActivity.this,sid, ssid, uid, from,templateId, extendInfo);
            finishByAnim();
        }
    }
    /**
     * Enters the channel by cid when no reply arrived in time.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            MLogger.info(TAG, "mUniversalToChannelTimeOutRunnable cid : " + cid + " scid: " + scid);
            // Only the channel-type path sets cid, so on the live-status path this timeout does
            // nothing. Entry here uses uid 0 and template "0".
            if (!TextUtils.isEmpty(cid)) {
                if(extendInfo == null){
                    extendInfo = new HashMap<String, String>();
                }
                extendInfo.put("ChannelPrepareActivity", "ChannelPrepareActivity");
                universalToChannel(StringUtils.safeParseLong(cid),StringUtils.safeParseLong(scid),0,from,"0",extendInfo);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_exit){
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            finishByAnim();
        }
    }
    /**
     * Both pending runnables are removed first so nothing re-enters a channel after finish. The
     * zero transition suppresses the close animation, and any failure is only logged.
     */
    public void finishByAnim(){
        try {
            getHandler().removeCallbacks(universalToChannelRunnable);
            getHandler().removeCallbacks(timeoutRunnable);
            this.finish();
            overridePendingTransition(0, 0);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
    }
    /**
     * Does nothing when the loading view is missing. Otherwise it clears the view's animation,
     * makes the view visible and shows the given drawable.
     */
    public final void setYYLoading(Drawable yyLoadingDrawable) {
        if (loadingImage != null) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.setImageDrawable(yyLoadingDrawable);
        }
    }
}
