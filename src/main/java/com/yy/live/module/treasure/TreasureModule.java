/*
 * Runs the in-room fan-group feature of a live channel: it builds tip popups and guide widgets in
 * a container from the module context, listens to core events from the true-love service, follow
 * results, channel link, touch and common-tip clients, and turns their map-based replies into UI.
 * A successful follow sets isFollow and clickTriggered. onQueryAnchorRoomId later reads them to
 * decide whether to show the guide, and showTreasureGuide reads them to decide whether it plays
 * the expand and collapse animation. Several replies parse "bglevel" to pick the badge drawable on
 * the program info view, or hide it. The paused flag, set by onPause and onResume, blocks guide
 * display. onDispose clears pending handler work, ends animators and destroys every helper.
 */
package com.yy.live.module.treasure;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.basic.ModuleHandle;
import com.yy.live.module.giftdanmu.DanMuController;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.commontip.core.ICommonTipClient;
import com.yy.mobile.ui.programinfo.data.ProfileInfo;
import com.yy.mobile.ui.programinfo.uicore.IProgramInfoClient;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.truelove.TreasureNewMainEntrance;
import com.yy.mobile.ui.truelove.TrueLoveGuideTip;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.truelove.TreasureTipController;
import com.yy.mobile.ui.truelove.TreasureSendGiftPopup;
import com.yy.mobile.ui.truelove.TreasureTipHelper;
import com.yy.mobile.ui.truelove.TrueLoveGroupTip;
import com.yy.mobile.ui.truelove.TrueloveDuePopup;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.cavalier.TaskMessage;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.truelove.TrueLoveAnchorInfo;
import com.garvato.core.truelove.AutoFlowerUtils;
import com.garvato.core.truelove.GroupMedalInfo;

import java.util.Date;
import java.util.Map;

/**
 * 聚爱团模块
 */
public class TreasureModule extends ELBasicModule {
    /**
     * Sent with each onHideOtherTips broadcast raised here; onHideOtherTips compares incoming tags
     * against it, so this module's own broadcast never closes the tip it has just shown.
     */
    public static final String treasureTipsTag = "treasureTips";
    /**
     * Only showCardByTag reads this tag; with it, that method shows TreasureCardDialog.
     */
    private static final String introduceTag = "tag_introduce";
    /**
     * Only showCardByTag reads this tag; with it, that method shows TreasureProfileCard inside
     * treasureContainer.
     */
    private static final String profileTag = "tag_profile";
    private static final String todayShownPrefKey = "TODAY_SHOWN_TRUE_LOVE_PERF";
    private static final String anchorTopIdPrefKey = "ANCHORDID_TOPID";
    /**
     * Static, so every instance shares it; init and onJoinChannelSuccess store the current top
     * channel id under "key1", and each click report sends this property.
     */
    public static Property statisticProperty = new Property();
    /**
     * The entrance dialog is looked up by this tag in the host fragment's child manager, so a
     * second open finds the fragment already there instead of building another.
     */
    private final String entranceFragmentTag = "truelove_tag";
    /**
     * Captured in init and read for the top mic id and current channel info; onQueryIsTLOverDue
     * and onAllTloveAnchor use it without a null check.
     */
    private ChannelController channelSession;
    private TrueLoveGroupTip signInTips;
    private TreasureTipController iconView;
    /**
     * View group 0 from the module context; every helper attaches its views here, and onDispose
     * sets it to null.
     */
    private ViewGroup treasureContainer;
    /**
     * Created lazily by showGroupMedalGuide and destroyed on orientation change, landscape swipe,
     * channel leave and dispose.
     */
    private TreasureSendGiftPopup groupMedalGuide;
    private TrueLoveGuideTip tipsManager;
    private TrueloveDuePopup dueTips;
    /**
     * Copied from a follow result; showTreasureGuide resets it to false when it plays the guide
     * animation, so the animation runs once per click-triggered follow.
     */
    private boolean clickTriggered;
    private String trueLoveMedalName = "";
    /**
     * Anchor id for which onQueryLumMaiPushRsp last called startTrueLove; a repeat push for the
     * same anchor (compared ignoring case) does not restart it.
     */
    private String lastAnchorId = "";
    /**
     * Kept as fields so onDispose can end them; playGuideAnimation replaces the guide pair and
     * playStarTaskAnimation replaces the star-task pair on each call.
     */
    private ValueAnimator guideCollapseAnim, guideExpandAnim, starTaskExpandAnim, starTaskCollapseAnim;
    /**
     * Reassigned each time a star-task tip is scheduled, so later destroy calls act on the most
     * recent helper.
     */
    private TreasureTipHelper starTaskGuide;
    private boolean paused = false;
    /**
     * True only after a successful follow with a positive anchor uid; onQueryAnchorRoomId needs it
     * before it shows any guide.
     */
    private boolean isFollow = false;
    /**
     * Source string from the last successful follow; playing the guide animation needs it
     * non-empty together with clickTriggered, and showTreasureGuide clears it once used.
     */
    private String followFromStr = "";

    public TreasureModule() {

    }

    /**
     * Order matters: the container and channel controller are taken first because the helpers and
     * the statistic key need them. Each helper is created only while its field is null, so a
     * repeated init reuses attached helpers instead of attaching them twice. Service notifications
     * start disabled; only onQueryLumMaiPushRsp turns them on, when a room and a level are both
     * positive.
     */
    @Override
    public void init(final ELModuleContext moduleContext, String channel) {
        super.init(moduleContext, channel);
        treasureContainer = moduleContext.getViewGroup(0);
        channelSession = CoreManager.getChannelController();
        if (channelSession != null) {
            // Assumes getCurrentChannelInfo returns non-null whenever the controller exists; the
            // top channel id becomes the statistic "key1" value.
            statisticProperty.putString("key1", String.valueOf(channelSession.getCurrentChannelInfo().topSid));
        }
        if (iconView == null) {
            iconView = new TreasureTipController();
            iconView.attach(context);
            iconView.attachView(moduleContext.getBundle(), treasureContainer);
        }
        if (signInTips == null) {
            signInTips = new TrueLoveGroupTip(context, treasureContainer, getHandler());
        }
        if (tipsManager == null) {
            tipsManager = new TrueLoveGuideTip();
            tipsManager.attach(context);
            tipsManager.attachView(moduleContext.getBundle(), treasureContainer);
        }

        if (dueTips == null) {
            dueTips = new TrueloveDuePopup();
            dueTips.attach(context);
            dueTips.attachView(moduleContext.getBundle(), treasureContainer);
        }
        // Uses the cached profile so a follow that happened before this module existed still marks
        // isFollow and asks for a refresh.
        refreshFollowIcon();

        // startTrueLove is called only for a logged-in user, with that user's own id.
        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null &&
                CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
            //TODO 优化点
            CoreManager.getCore(TrueLoveService.class).startTrueLove(CoreManager.getAuthCore().getUserId());
        }
        CoreManager.getCore(TrueLoveService.class).setNotifyEnabled(false);
        // Resets the medal helper's flag at each init; onDispose later calls dispose on the same
        // singleton.
        TreasureMedalHelper.getInstance().setFlag(false);
    }

    /**
     * The two guide popups are destroyed rather than kept across the rotation, while tipsManager
     * is only told the new orientation and stays alive.
     */
    @Override
    public void onOrientationChanges(boolean isLandscape) {
        com.yy.mobile.util.log.MLogger.debug(this, "[onOrientationChanges],isLandscape==" + isLandscape);
        if (groupMedalGuide != null) {
            groupMedalGuide.destroy();
        }
        if (starTaskGuide != null) {
            starTaskGuide.destroy();
        }

        if (tipsManager != null) {
            tipsManager.notifyOrientationChanged(isLandscape);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets later follow results and guide requests show UI again; nothing
        // queued while paused is replayed.
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While this is true, onFollowResult, refreshFollowIcon and showTreasureGuide return early
        // without touching views.
        paused = true;
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable on the module handler,
     * including the five-minute due reminder and posted star-task tips, so none of them runs after
     * context and the container are nulled below.
     */
    @Override
    public void onDispose() {
        super.onDispose();
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        if (guideCollapseAnim != null) {
            // end() moves a running animator to its final value and fires its end listener, which
            // updates the follow view width and icon visibility one last time.
            guideCollapseAnim.end();
        }
        if (guideExpandAnim != null) {
            guideExpandAnim.end();
        }
        if (signInTips != null) {
            signInTips.release();

        }
        if (iconView != null) {
            iconView.destroy();
        }

        TreasureMedalHelper.getInstance().dispose();

        if (starTaskGuide != null) {
            starTaskGuide.destroy();
        }
        if (groupMedalGuide != null) {
            groupMedalGuide.destroy();
        }
        if (tipsManager != null) {
            tipsManager.destroy();
        }
        if (dueTips != null) {
            dueTips.destroy();
        }

        // The star-task animators are ended after this point; their end listeners only touch views
        // captured at creation and never read context.
        context = null;
        if (starTaskExpandAnim != null) {
            starTaskExpandAnim.end();
        }
        if (starTaskCollapseAnim != null) {
            starTaskCollapseAnim.end();
        }
        treasureContainer = null;
    }

    @Override
    public Handler getHandler() {
        return super.getHandler();
    }

    @Override
    protected ModuleHandle findModule(String module) {
        return super.findModule(module);
    }

    /**
     * Ignored while paused. A success with a positive anchor uid asks the service to refresh that
     * anchor and records the click flag and source; the guide itself appears only when
     * onQueryAnchorRoomId later sees isFollow set. Any failure or a non-positive uid clears the
     * follow state and removes the guide view.
     */
    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onFollowResult(long anchorUid, String fromStr, boolean isClickTriggered, boolean success) {
        MLogger.debug(this, "[onFollowResult],anchorUid==" + anchorUid + ",success==" + success + ",isClickTriggered==" +
                isClickTriggered + ",fromStr==" + fromStr);
        if (paused) {
            return;
        }
        if (anchorUid > 0 && success && CoreManager.getCore(TrueLoveService.class) != null) {
            CoreManager.getCore(TrueLoveService.class).refreshTrueLove(anchorUid);
            clickTriggered = isClickTriggered;
            isFollow = true;
            followFromStr = fromStr;
        } else {
            isFollow = false;
            CoreManager.getCore(ProgramInfoView.class).removeRealLoveView();
        }
    }

    /**
     * "channeltype" from the attribute map picks the rule; an empty or missing value does nothing.
     * For type 1 the guide and medal popup are shown only when roomId equals the current top
     * channel id, for example roomId 123 with topSid 123; a different positive room removes the
     * view. For other types any positive room with isFollow shows the guide alone, and anything
     * else removes the view.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryAnchorRoomId(long roomId, Map<String, String> mapAttr) {
        MLogger.debug(this, "[onQueryAnchorRoomId],roomId==" + roomId + ",isFollow::" + isFollow);

        String channeltype = "";
        if (mapAttr != null && mapAttr.size() > 0) {
            channeltype = mapAttr.get("channeltype");
        }
        MLogger.debug(this, "[onQueryAnchorRoomId],channelType==" + channeltype);
        if (TextUtils.isEmpty(channeltype)) {
            return;
        }
        if (StringUtils.safeParseInt(channeltype) == 1) {
            // For type 1, a non-positive room or a missing follow leaves the current view
            // unchanged, unlike the other branch, which removes it.
            if (roomId > 0 && isFollow) {
                MLogger.debug("this", "[onQueryAnchorRoomId],topAsid==" + CoreManager.getChannelController().getCurrentChannelInfo().topASid + "," + CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                if (roomId == CoreManager.getChannelController().getCurrentChannelInfo().topSid) {
                    showTreasureGuide();
                    showGroupMedalGuide();
                } else {
                    // 关注的是其他的人，的但是属于的是 视频流 ]无法多人连麦，所以此处不显示
                    CoreManager.getCore(ProgramInfoView.class).removeRealLoveView();
                }
            }
        } else {
            if (roomId > 0 && isFollow) {
                showTreasureGuide();
            } else {
                CoreManager.getCore(ProgramInfoView.class).removeRealLoveView();
            }
        }
    }

    /**
     * 打开珍爱团页面
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void openTreasure() {
        // Core event entry point; the dialog is shown only when showTreasureEntrance's host and
        // activity checks pass.
        showTreasureEntrance();
    }


    /**
     * Needs a host fragment and a valid activity. The fragment is reused by tag, and its URL
     * arguments are built only when it is first created, from the top mic id, top and sub channel
     * ids and the current user id. It is shown only if not already added, so repeated taps don't
     * stack dialogs.
     */
    private void showTreasureEntrance() {

        if (hostFragment == null) {
            return;
        }

        if (checkActivityValid()) {

            FragmentManager fm = hostFragment.getChildFragmentManager();
            TreasureNewMainEntrance fragment = (TreasureNewMainEntrance) fm.findFragmentByTag(entranceFragmentTag);
            if (fragment == null) {
                fragment = new TreasureNewMainEntrance();
                String url = EntIdentity.getWebEntryUrl(EntIdentity.WebEntry.ture_love_new_web, channelSession.getCurrentTopMicId(),
                        channelSession.getCurrentChannelInfo().topSid, channelSession.getCurrentChannelInfo().subSid,
                        CoreManager.getAuthCore().getUserId());
                MLogger.debug(this, "[showDifferentTreasureCard] url=" + url);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);
            }

            if (!fragment.isAdded()) {
                fragment.show(fm, entranceFragmentTag);
            }
        }

    }

    /**
     * Chooses the card by tag: introduceTag shows TreasureCardDialog and profileTag shows
     * TreasureProfileCard; any other tag shows nothing. Any Throwable while showing is swallowed,
     * so a failed show leaves the room UI as it was.
     */
    private void showCardByTag(String tag) {
        MLogger.debug(this, "[showContent],tag==" + tag);
        if (hostFragment != null && checkActivityValid() && hostFragment.getFragmentManager() != null) {
            if (introduceTag.equals(tag)) {
                try {
                    TreasureCardDialog.newInstance().show(hostFragment.getFragmentManager(), "TREASURECARD_COMPENENT");
                } catch (Throwable e) {

                }
            } else if (profileTag.equals(tag)) {
                try {
                    TreasureProfileCard.newInstance(treasureContainer).show(hostFragment.getFragmentManager(), "TreasureProfileCard");
                } catch (Throwable e) {

                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.debug(this, "[onJoinChannelSuccess],channelInfo.channelType==" + channelInfo.channelType);
        // Keeps the shared statistic key in step with the channel just joined, so later click
        // reports carry its top channel id.
        statisticProperty.putString("key1", String.valueOf(channelInfo.topSid));
    }

    /**
     * 第一次进入房间时候，关注图标的刷新
     */
    private void refreshFollowIcon() {
        // Mirrors onFollowResult using the cached ProfileInfo, but it never sets followFromStr. A
        // guide shown after this path therefore takes showTreasureGuide's no-animation branch
        // unless an earlier follow result stored a source string.
        ProfileInfo profileInfo = CoreManager.getCore(ProgramInfoView.class).getProfileInfo();
        if (profileInfo == null) {
            return;
        }
        MLogger.debug(this, "[followShowTreasureIcon],anchorUid==" + profileInfo.anchorUid + ",success==" + profileInfo.success +
                ",isClickTriggered==" + profileInfo.clickTriggered);
        // The paused check comes after the log line, so a paused module still logs the cached
        // profile.
        if (paused) {
            return;
        }
        if (profileInfo.anchorUid > 0 && profileInfo.success && CoreManager.getCore(TrueLoveService.class) != null) {
            CoreManager.getCore(TrueLoveService.class).refreshTrueLove(profileInfo.anchorUid);
            clickTriggered = profileInfo.clickTriggered;
            isFollow = true;
        } else {
            CoreManager.getCore(ProgramInfoView.class).removeRealLoveView();
        }

    }

    /**
     * Passes through several gates in turn: a cached profile with a successful follow of a
     * positive anchor, the user not already a member of that anchor's group, and the popup's own
     * shouldShow check. Only then is the popup created or reused and shown.
     */
    private void showGroupMedalGuide() {
        ProfileInfo profileInfo = CoreManager.getCore(ProgramInfoView.class).getProfileInfo();
        if (profileInfo == null) {
            return;
        }
        if (profileInfo.anchorUid <= 0 || !profileInfo.success) {
            return;
        }
        MLogger.debug(this, "[treasureGroupOpenGuide],boolean=" + CommonPrefs.getInstance().get(CoreManager.getCore(IAuthCore.class).getUserId() + CoreManager.getChannelController().getCurrentChannelInfo().topSid + "")
                + "trueLoveMedalName=" + trueLoveMedalName);
        if (AutoFlowerUtils.isTrueLoveMember(Uint32.toUInt(profileInfo.anchorUid))) {
            return;
        }
        if (groupMedalGuide == null) {
            groupMedalGuide = new TreasureSendGiftPopup();
        }

        if (!groupMedalGuide.shouldShow(profileInfo.anchorUid)) {
            return;
        }

        // The medal name comes from the current medal info when it has a non-empty group name;
        // otherwise the fixed default label below is used.
        GroupMedalInfo medalInfo = TreasureMedalHelper.getCurrentMedalInfo();
        String medalName = "";

        if (medalInfo != null && !TextUtils.isEmpty(medalInfo.groupMedalName)) {
            medalName = medalInfo.groupMedalName;
        } else {
            medalName = "珍爱团";
        }

        // 300L * 1000 gives 300000 ms, five minutes, passed to show together with the anchor uid
        // and the container.
        groupMedalGuide.show(profileInfo.anchorUid, treasureContainer, 300L * 1000, medalName);
    }

    /**
     * Both strings must be non-empty. The tip is scheduled only when the user is a member of that
     * anchor's group and fstSendGift parses to zero or less; for example fstgift "0" qualifies and
     * "1" does not. TreasureTipHelper.shouldShowTip has the final say.
     */
    private void showStarTaskGuide(String fstSendGift, String anchorId) {
        MLogger.debug(this, "[treasureTaskGuide],fstSendGift=" + fstSendGift + "anchorId=" + anchorId);
        if (TextUtils.isEmpty(anchorId)) {
            return;
        }
        if (TextUtils.isEmpty(fstSendGift)) {
            return;
        }
        if (AutoFlowerUtils.isTrueLoveMember(Uint32.toUInt(StringUtils.safeParseLong(anchorId))) && StringUtils.safeParseInt(fstSendGift) <= 0) {


            if (!TreasureTipHelper.shouldShowTip(anchorId)) {
                return;
            }

            starTaskGuide = new TreasureTipHelper();
            // 10 * 60 * 1000 is 600000 ms, ten minutes, handed to scheduleTip together with the
            // anchor id, context and container.
            starTaskGuide.scheduleTip(anchorId, context, treasureContainer, 10 * 60 * 1000);
        }
    }


    /**
     * Unpacks the reply's extend map and acts in this order: stores the actual medal name; shows
     * the type 1 tip when "fstlogin" parses positive; tries the star-task guide; queries the love
     * relation for the current top mic; then sets or hides the badge from "bglevel". Missing keys
     * leave the strings empty or null, and TextUtils.isEmpty treats both the same.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onAllTloveAnchor(Uint32 result, long uid, Map<Uint32, TrueLoveAnchorInfo> mAchorList, Map<String, String> extendInfo) {
        MLogger.debug(this, "onAllTloveAnchor,result=" + result.intValue() + ",uid=" + uid + ",mAchorList=" + mAchorList.size() + ",extendInfo=" + extendInfo);
        String medalName = "";
        String fstSendGift = "";
        String anchorId = "";
        String fstSignIn = "";
        if (extendInfo != null && extendInfo.size() > 0) {
            medalName = extendInfo.get("actualMedal");
            trueLoveMedalName = extendInfo.get("actualMedal");
            fstSendGift = extendInfo.get("fstgift"); //1已送过 0 还未送过礼物
            anchorId = extendInfo.get("aid");
            fstSignIn = extendInfo.get("fstlogin");

        }
        if (!TextUtils.isEmpty(fstSignIn)) {
            if (StringUtils.safeParseInt(fstSignIn) > 0) {
                // tipsManager is created in init, so this relies on init having run; the broadcast
                // tells other tip owners to close theirs while this one stays open.
                tipsManager.showWithType(1, fstSignIn);
                CoreManager.notifyClients(ICommonTipClient.class, "onHideOtherTips", treasureTipsTag);
            }
        }
        showStarTaskGuide(fstSendGift, anchorId);
        CoreManager.getCore(TrueLoveService.class).hasLoveRelation(CoreManager.getAuthCore().getUserId(), channelSession.getCurrentTopMicId());
        // A positive "bglevel" picks a drawable through TreasureMedalHelper; if that resource is
        // missing, the badge is hidden instead of shown empty.
        if (extendInfo != null && extendInfo.get("bglevel") != null && StringUtils.safeParseInt(extendInfo.get("bglevel")) > 0) {

            int bglevel = StringUtils.safeParseInt(extendInfo.get("bglevel"));
            try {
                Drawable drawable = context.getResources().getDrawable(TreasureMedalHelper.getInstance()
                        .getTreasureIconRes(bglevel)
                );
                CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(false);
                CoreManager.getCore(ProgramInfoView.class).setAuthVBackground(drawable);
            } catch (Resources.NotFoundException e) {
                CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(true);
            }
        } else {
            CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(true);
        }
    }

    /**
     * Acts on the push "type". Type "2" for a member writes a task-complete message to the channel
     * and the danmu, drops the star-task guide and shows the type 2 tip with the score. Type "1"
     * schedules a star-task tip and shows the type 1 tip. Type "5" posts starTaskTip with
     * "need_firstsend". Any other type, including "2" from a non-member, only reaches the badge
     * update at the end.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryMobPushRsp(long uid, long anchorid, Map<String, String> extendInfo) {
        MLogger.debug(this, "[onQueryMobPushRsp],extendInfo=" + extendInfo + "uid=" + uid + "anchorid=" + anchorid);
        if (extendInfo != null && extendInfo.size() > 0) {
            String type = extendInfo.get("type");
            String score = extendInfo.get("score");
            if (AutoFlowerUtils.isTrueLoveMember(Uint32.toUInt(anchorid)) && "2".equals(type)) {
                //如果是珍爱团任务完成弹出消息到公屏上
                String actualMedal = "";
                String actualFansLevel = "";
                // Two identical messages are built so the channel message list and DanMuController
                // each get their own instance.
                TaskMessage cm = new TaskMessage();
                TaskMessage cm_f = new TaskMessage();
                cm.uid = uid;
                cm_f.uid = uid;
                // Noble level is copied only when the user's own identity is known; otherwise the
                // field keeps its default.
                if (EntIdentity.selfIdentity != null) {
                    cm.nobleLevel = EntIdentity.selfIdentity.level;
                    cm_f.nobleLevel = EntIdentity.selfIdentity.level;
                }
                GroupMedalInfo medalInfo = TreasureMedalHelper.getCurrentMedalInfo();
                if (medalInfo != null) {
                    actualMedal = medalInfo.actualMedal;
                    actualFansLevel = medalInfo.actualFansLevel;
                }
                cm.trueloveMedal = actualMedal;
                cm_f.trueloveMedal = actualMedal;
                // A missing nickname becomes an empty string rather than null in both messages.
                if (CoreManager.getUserCore().getCurrentUserInfo() != null) {
                    cm.nickname = TextUtils.isEmpty(CoreManager.getUserCore().getCurrentUserInfo().nickName) ? "" : CoreManager.getUserCore().getCurrentUserInfo().nickName;
                    cm_f.nickname = TextUtils.isEmpty(CoreManager.getUserCore().getCurrentUserInfo().nickName) ? "" : CoreManager.getUserCore().getCurrentUserInfo().nickName;
                }
                // For score "30" the text reads as the fixed phrase with 30 inserted before the
                // points word; a missing score gives "null" in the string.
                cm.text = "完成了珍爱团任务，贡献了" + score + "积分";
                cm_f.text = "完成了珍爱团任务，贡献了" + score + "积分";
                cm.channel_message_type = ChannelMessage.ChannelMsgType.TURE_LOVE_TYPE;
                cm_f.channel_message_type = ChannelMessage.ChannelMsgType.TURE_LOVE_TYPE;
                cm.trueLoveLevel = StringUtils.safeParseInt(actualFansLevel);
                cm_f.trueLoveLevel = StringUtils.safeParseInt(actualFansLevel);
                CoreManager.getChannelController().appendChannelMessage(cm);
                DanMuController.getInstance().handleMessage(cm_f, context);


                if (starTaskGuide != null) {
                    starTaskGuide.destroy();
                }

                tipsManager.showWithType(2, score);
                CoreManager.notifyClients(ICommonTipClient.class, "onHideOtherTips", treasureTipsTag);
            } else if ("1".equals(type)) {
                if (TreasureTipHelper.shouldShowTip("" + anchorid)) {
                    starTaskGuide = new TreasureTipHelper();
                    // 5 * 60 * 1000 is 300000 ms, five minutes; the anchor id is passed as its
                    // decimal string, for example 42 becomes "42".
                    starTaskGuide.scheduleTip("" + anchorid, context, treasureContainer, 5 * 60 * 1000);
                }
                tipsManager.showWithType(1, score);
                CoreManager.notifyClients(ICommonTipClient.class, "onHideOtherTips", treasureTipsTag);
            } else if (!"3".equals(type) && "5".equalsIgnoreCase(type)) {
                final String needFirstSend = extendInfo.get("need_firstsend");
                // Posting through the module handler runs starTaskTip after this callback returns,
                // and onDispose's removeCallbacksAndMessages drops it if it has not run yet.
                getHandler().post(new Runnable() {
                    public void run() {
                        starTaskTip(needFirstSend);
                    }
                });
            }

            //爱情认证
            if (extendInfo.get("bglevel") != null && StringUtils.safeParseInt(extendInfo.get("bglevel")) > 0) {

                int bglevel = StringUtils.safeParseInt(extendInfo.get("bglevel"));
                try {
                    Drawable drawable = context.getResources().getDrawable(TreasureMedalHelper.getInstance()
                            .getTreasureIconRes(bglevel));
                    CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(false);
                    CoreManager.getCore(ProgramInfoView.class).setAuthVBackground(drawable);
                } catch (Resources.NotFoundException e) {
                    CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(true);
                }

            } else {
                CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(true);
            }
        }
    }

    /**
     * Notifications are switched off first and switched back on only in the branch where both the
     * room and the level parse positive. A new "anchorid" restarts the service for that anchor.
     * With a positive room and level, the badge and guide are shown and a pending love request is
     * cancelled for members. With non-positive values the badge and guide are removed; if either
     * string is empty, nothing after the disable happens.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryLumMaiPushRsp(Uint32 result, long uid, long extendInfo, Map<String, String> properties) {

        CoreManager.getCore(TrueLoveService.class).setNotifyEnabled(false);
        String bglevel = "";
        String roomId = "";
        String anchorId = "";
        if (properties != null && properties.size() > 0) {
            bglevel = properties.get("bglevel");
            roomId = properties.get("roomid");
            anchorId = properties.get("anchorid");
            // Compared ignoring case against the last anchor, so a repeated push for the same
            // anchor does not call startTrueLove again.
            if (lastAnchorId == null || !lastAnchorId.equalsIgnoreCase(anchorId)) {
                CoreManager.getCore(TrueLoveService.class).startTrueLove(StringUtils.safeParseLong(anchorId));
                lastAnchorId = anchorId;
            }

        }
        if (properties != null && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(bglevel)) {
            // Example: roomid "0" with bglevel "3" fails this test and goes to the else branch,
            // which hides the badge and removes the guide view.
            if (StringUtils.safeParseInt(roomId) > 0 && StringUtils.safeParseInt(bglevel) > 0) {
                int bglevelNUm = StringUtils.safeParseInt(properties.get("bglevel"));
                try {
                    Drawable drawable = context.getResources().getDrawable(TreasureMedalHelper.getInstance().getTreasureIconRes(bglevelNUm));
                    CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(false);
                    CoreManager.getCore(ProgramInfoView.class).setAuthVBackground(drawable);
                } catch (Resources.NotFoundException e) {
                    CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(true);
                }
                CoreManager.getCore(TrueLoveService.class).setNotifyEnabled(true);
                // The raw level string is stored in both branches, so the helper always holds the
                // latest pushed level.
                TreasureMedalHelper.getInstance().setBgLevel(bglevel);
                showTreasureGuide();
                // Only a user who is already a member of this anchor's group gets the
                // cancelLoveRequest call, with their own uid and the parsed anchor id.
                if (!TextUtils.isEmpty(anchorId) && AutoFlowerUtils.isTrueLoveMember(new Uint32(anchorId))) {
                    CoreManager.getCore(TrueLoveService.class).cancelLoveRequest(CoreManager.getAuthCore().getUserId(), StringUtils.safeParseLong(anchorId));
                }

            } else {
                CoreManager.getCore(ProgramInfoView.class).setAuthVImgHidden(true);
                CoreManager.getCore(ProgramInfoView.class).removeRealLoveView();
                CoreManager.getCore(TrueLoveService.class).setNotifyEnabled(false);
                TreasureMedalHelper.getInstance().setBgLevel(bglevel);
            }
        }
    }

    /**
     * Shows the sign-in tip only when "fstlogin" parses positive; an empty map, a missing key or a
     * zero value shows nothing.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryTreasureFirstSignIn(long uid, long anchorId, Map<String, String> extendInfo) {
        MLogger.debug(this, "[onQueryTreasureFirstSignIn],extendInfo==" + extendInfo);
        if (extendInfo != null && extendInfo.size() > 0) {
            String fstlogin = extendInfo.get("fstlogin");
            if (!TextUtils.isEmpty(fstlogin) && StringUtils.safeParseInt(fstlogin) > 0) {
                signInTips.showTip(true, fstlogin);
            }
        }
    }


    /**
     * Width is 70 converted by ScreenUtils.dip2px. ObjectAnimator.ofInt(int...) resolves to the
     * static ValueAnimator factory and has no target, so the update listeners apply each value to
     * the follow view's width by hand. playSequentially runs expand (0 to width) and then collapse
     * (width back to 0), and the collapse waits 2000 ms after the expand ends.
     */
    private void playGuideAnimation(View parent, final RecycleImageView treasureIcon) {
        final View followViewNew = parent.findViewById(R.id.follow_view_new);
        final View aniLayout = parent.findViewById(R.id.ani_layout_new);
        final View guideRela = parent.findViewById(R.id.treasure_guide_rela);

        final int iconWidth = (int) ScreenUtils.dip2px(70, context);
        AnimatorSet animSet = new AnimatorSet();
        guideCollapseAnim = ObjectAnimator.ofInt(iconWidth, 0);
        guideExpandAnim = ObjectAnimator.ofInt(0, iconWidth);
        guideCollapseAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        guideExpandAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        guideExpandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator param1ValueAnimator) {
                int width = (Integer) param1ValueAnimator.getAnimatedValue();
                followViewNew.getLayoutParams().width = width;
                followViewNew.requestLayout();
            }
        });
        guideExpandAnim.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator param1Animator) {
            }

            // The guide text becomes visible only once the follow view has reached its full width.
            public void onAnimationEnd(Animator param1Animator) {
                if (guideRela != null) {
                    guideRela.setVisibility(View.VISIBLE);
                }

            }

            public void onAnimationRepeat(Animator param1Animator) {
            }

            public void onAnimationStart(Animator param1Animator) {
                aniLayout.setVisibility(View.VISIBLE);
            }
        });
        guideCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator param1ValueAnimator) {
                int width = (Integer) param1ValueAnimator.getAnimatedValue();
                followViewNew.getLayoutParams().width = width;
                followViewNew.requestLayout();
            }
        });
        guideCollapseAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator param1Animator) {
            }

            @Override
            public void onAnimationEnd(Animator param1Animator) {
                // When the collapse finishes, the animated area is hidden and the group icon is
                // left in its place.
                aniLayout.setVisibility(View.GONE);
                treasureIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator param1Animator) {
            }

            @Override
            public void onAnimationStart(Animator param1Animator) {
                aniLayout.setVisibility(View.VISIBLE);
                // The guide text is hidden before the width shrinks, so it never shows inside a
                // narrowing view.
                guideRela.setVisibility(View.GONE);
            }
        });
        guideCollapseAnim.setStartDelay(2000);
        animSet.playSequentially(guideExpandAnim, guideCollapseAnim);
        animSet.start();
    }

    /**
     * Leaving the channel destroys the star-task guide, the medal popup and tipsManager, and turns
     * service notifications off; dueTips and its delayed runnable are left in place.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        if (starTaskGuide != null) {
            starTaskGuide.destroy();
        }
        if (groupMedalGuide != null) {
            groupMedalGuide.destroy();
        }
        if (tipsManager != null) {
            tipsManager.destroy();
        }
        CoreManager.getCore(TrueLoveService.class).setNotifyEnabled(false);
    }

    /**
     * Does nothing while paused. Each call inflates a fresh layout and removes the old view before
     * adding the new one, so the program info view holds one guide. The animation plays only for a
     * click-triggered follow with a source string, and it consumes both; otherwise the icon is
     * shown at once only for a logged-in user.
     */
    private void showTreasureGuide() {

        if (paused) {
            return;
        }
        final View parent = LayoutInflater.from(context).inflate(R.layout.treasure_guide, null);
        LinearLayout guideRela = (LinearLayout) parent.findViewById(R.id.treasure_guide_rela);
        final RecycleImageView treasureIcon = (RecycleImageView) parent.findViewById(R.id.treasure_icon_new);
        treasureIcon.setOnClickListener(treasureClickListener);
        CoreManager.getCore(ProgramInfoView.class).removeRealLoveView();
        CoreManager.getCore(ProgramInfoView.class).addRealLoveView(parent);
        guideRela.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0002", statisticProperty);
                long l = System.currentTimeMillis();
                // A 500 ms debounce shared through lastClickTime; for clicks at 1000 and 1300 ms
                // the second is ignored because 300 is not above 500.
                if (l - lastClickTime > 500L) {
                    lastClickTime = l;
                    showTreasureEntrance();
                }
            }
        });
        if (clickTriggered && !TextUtils.isEmpty(followFromStr)) {
            clickTriggered = false;
            followFromStr = "";
            playGuideAnimation(parent, treasureIcon);
        } else {
            //登录状态下直接显示图标
            if (CoreApiManager.getInstance().getApi(LoginApi.class) != null &&
                    CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
                treasureIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the due reminder only when every check passes: the uid is the current positive user,
     * the anchor is the current top mic, the data has topSid and leftDay, and topSid is positive
     * and equals the current top channel. leftDay must be at most 5 and shouldShowDueTip must
     * allow it. For example leftDay 3 passes and 6 returns here.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryIsTLOverDue(long uid, long anchorId, final TrueLoveAnchorInfo userData) {
        com.yy.mobile.util.log.MLogger.debug(this, "onQueryIsTLOverDue,uid=" + uid + ",anchorId=" + anchorId + ",userData=" + userData);

        if (uid != CoreManager.getAuthCore().getUserId()) {
            return;
        }
        if (uid <= 0) {
            return;
        }
        if (anchorId != channelSession.getCurrentTopMicId()) {
            return;
        }
        if (userData == null) {
            return;
        }
        //1.xufei_click　判断用户是否已经点击续费按钮，2.userData.leftDay 剩余有效期
        com.yy.mobile.util.log.MLogger.debug(this, "showDueTime anchorId=" + anchorId + ",xufei_click=" + userData.renewClick + ",leftDay=" + userData.leftDay);
        if (null == userData.topSid || userData.leftDay == null) {
            return;
        }
        long channelId = userData.topSid.longValue();
        if(channelId<=0 || channelId!=CoreManager.getChannelController().getCurrentChannelInfo().topSid){
            return;
        }

        if (userData.leftDay.intValue() > 5 || !shouldShowDueTip()) { //剩余天数大于5天或者已经显示
            return;
        }
        // The reminder runs 300000 ms (five minutes) later on the module handler; onDispose's
        // removeCallbacksAndMessages cancels it if the module is disposed first.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dueTips.showDueReminder(userData.leftDay.intValue());
                CoreManager.notifyClients(ICommonTipClient.class, "onHideOtherTips", treasureTipsTag);
            }
        }, 5 * 60 * 1000);
    }

    /**
     * Shows the type 3 tip with the added points string and asks other tip owners to hide theirs.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryLoveAddPointNotify(String point) {
        MLogger.debug(this, "[onQueryLoveAddPointNotify],point=" + point);
        tipsManager.showWithType(3, point);
        CoreManager.notifyClients(ICommonTipClient.class, "onHideOtherTips", treasureTipsTag);
    }

    /**
     * Builds two preference keys: one per top channel id and one per formatted day. It returns
     * false only when both flags are already true; for example a per-channel flag true with
     * today's flag false still returns true.
     */
    private boolean shouldShowDueTip() {
        String today = DateFormatUtil.getDateFormat("yyyy-MM-dd").format(new Date());
        boolean shown = CommonPrefs.getInstance().getBoolean("DUE_SID_PEFR" + CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid, false);
        boolean frequency = CommonPrefs.getInstance().getBoolean("TODAY_SHOWN_DUE_PERF" + today, false);
        return !shown || !frequency;
    }

    /**
     * Either "swipe_left" or "swipe_right" closes the group medal popup; any other direction
     * changes nothing.
     */
    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onSwipeLandScape(String direction) {
        if (direction.equals("swipe_left")) {
            if (groupMedalGuide != null) {
                groupMedalGuide.destroy();
            }
        } else if (direction.equals("swipe_right")) {
            if (groupMedalGuide != null) {
                groupMedalGuide.destroy();
            }
        }
    }

    /**
     * Tags from other owners close this module's guide and due tips; its own tag is skipped so its
     * own broadcast leaves the new tip open.
     */
    @CoreEvent(clientClass = ICommonTipClient.class)
    public void onHideOtherTips(String tag) {
        if (!treasureTipsTag.equals(tag)) {
            if (tipsManager != null) {
                tipsManager.destroy();
            }

            if (dueTips != null) {
                dueTips.destroy();
            }
        }
    }

    /**
     * 显示聚爱团星级任务提示
     */
    private void starTaskTip(String fstNeed) {


        // Builds the same guide layout and click handling as showTreasureGuide, but always plays
        // the star-task animation, with fstNeed supplying the count shown in the second line.
        final View parent = LayoutInflater.from(context).inflate(R.layout.treasure_guide, null);
        LinearLayout guideRela = (LinearLayout) parent.findViewById(R.id.treasure_guide_rela);
        final RecycleImageView treasureIcon = (RecycleImageView) parent.findViewById(R.id.treasure_icon_new);
        treasureIcon.setOnClickListener(treasureClickListener);
        CoreManager.getCore(ProgramInfoView.class).removeRealLoveView();
        CoreManager.getCore(ProgramInfoView.class).addRealLoveView(parent);
        guideRela.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0002", statisticProperty);
                long l = System.currentTimeMillis();
                if (l - lastClickTime > 500L) {
                    lastClickTime = l;
                    showTreasureEntrance();
                }
            }
        });

        playStarTaskAnimation(parent, treasureIcon, fstNeed);


    }

    /**
     * 聚爱团星级任务 动画
     */
    private void playStarTaskAnimation(View parent, final RecycleImageView treasureIcon, String fstNeed) {
        // Same expand-then-collapse pattern as playGuideAnimation; here the collapse waits 10 *
        // 1000 ms, ten seconds, after the expand ends, and the expand end swaps in the star-task
        // texts at size 10. The colour span runs from index 2 to fstNeed.length() + 3. For fstNeed
        // "12" that covers indexes 2 to 4: the two digits and the character after them.
        final View followViewNew = parent.findViewById(R.id.follow_view_new);
        final View aniLayout = parent.findViewById(R.id.ani_layout_new);
        final View guideRela = parent.findViewById(R.id.treasure_guide_rela);
        final TextView tv1 = (TextView) parent.findViewById(R.id.first_tv);
        final TextView tv2 = (TextView) parent.findViewById(R.id.second_tv);
        String pinTxt = "还差" + fstNeed + "人完成任务";
        final SpannableStringBuilder p = new SpannableStringBuilder(pinTxt);
        //提示文字中的人数字体颜色#ff4f4f
        p.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4f4f")), 2, fstNeed.length() + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final int iconWidth = (int) ScreenUtils.dip2px(70, context);
        AnimatorSet animSet = new AnimatorSet();
        starTaskCollapseAnim = ObjectAnimator.ofInt(iconWidth, 0);
        starTaskExpandAnim = ObjectAnimator.ofInt(0, iconWidth);
        starTaskCollapseAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        starTaskExpandAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        starTaskExpandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator param1ValueAnimator) {
                int width = (Integer) param1ValueAnimator.getAnimatedValue();
                followViewNew.getLayoutParams().width = width;
                followViewNew.requestLayout();
            }
        });
        starTaskExpandAnim.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator param1Animator) {
            }

            public void onAnimationEnd(Animator param1Animator) {
                if (guideRela != null) {
                    guideRela.setVisibility(View.VISIBLE);
                }
                tv1.setTextSize(10);
                tv2.setTextSize(10);
                tv1.setText("距下一个星级");
                tv2.setText(p);
            }

            public void onAnimationRepeat(Animator param1Animator) {
            }

            public void onAnimationStart(Animator param1Animator) {
                aniLayout.setVisibility(View.VISIBLE);
            }
        });
        starTaskCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator param1ValueAnimator) {
                int width = (Integer) param1ValueAnimator.getAnimatedValue();
                followViewNew.getLayoutParams().width = width;
                followViewNew.requestLayout();
            }
        });
        starTaskCollapseAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator param1Animator) {
            }

            @Override
            public void onAnimationEnd(Animator param1Animator) {
                // Collapse end only shows the icon; aniLayout keeps the visibility set when the
                // collapse started.
                treasureIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator param1Animator) {
            }

            @Override
            public void onAnimationStart(Animator param1Animator) {
                aniLayout.setVisibility(View.VISIBLE);
                guideRela.setVisibility(View.GONE);
            }
        });
        starTaskCollapseAnim.setStartDelay(10 * 1000);
        animSet.playSequentially(starTaskExpandAnim, starTaskCollapseAnim);
        animSet.start();
    }

    /**
     * Reports the icon click statistic and opens the entrance dialog. It shares lastClickTime with
     * the guide listeners, so a tap on the icon within 500 ms of a tap on the guide text is
     * ignored.
     */
    private View.OnClickListener treasureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0003", statisticProperty);
            long l = System.currentTimeMillis();
            if (l - lastClickTime > 500L) {
                lastClickTime = l;
                showTreasureEntrance();
            }
        }
    };
    /**
     * Declared after the listener field, which is fine because the listener reads it only when a
     * click happens, by then the instance is fully built.
     */
    long lastClickTime = 0;
}
