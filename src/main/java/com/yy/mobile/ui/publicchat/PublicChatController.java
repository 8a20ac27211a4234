/*
 * Connects a public-chat model to its view and to app-wide core events. After init registers it
 * with CoreManager, the annotated methods receive media, chat-input, web-storage and layout events
 * and turn them into view calls. The model reports back through modelListener, which forwards
 * messages, gifts and merged messages to the view, and asks for exit confirmation through
 * dialogHandler. destroy unregisters, closes the dialog, tears down the model and drops the view
 * and context, so init can run again.
 */
package com.yy.mobile.ui.publicchat;

import android.content.Context;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.ui.publicchat.model.PublicChatMessageCallback;
import com.yy.mobile.ui.publicchat.model.PublicChatViewCallback;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.jscallmethod.IJscallMethodClient;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.VideoStreamInfo;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveType;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;
import com.garvato.core.utils.StringUtils;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PublicChatController {

    private Context mContext;
    private PublicChatViewCallback view;
    private PublicChatBaseModel model;
    /**
     * Guards init so that registering, model setup and dialog creation happen once per
     * init/destroy cycle; destroy resets it.
     */
    private boolean initialized = false;
    private DialogLinkManager dialogManager;

    private boolean likeEnabled = true;
    private boolean approachEnabled = true;
    private boolean shareEnabled = true;
    private boolean followEnabled = true;

    public PublicChatController(PublicChatBaseModel model) {
        this.model = model;
    }

    /**
     * The context is stored on every call, but DialogLinkManager keeps the one from the first
     * call. refreshLikeSettings runs before model.initModel, so the model gets the four flags
     * before its own setup.
     */
    public void init(Context context) {

        this.mContext = context;

        if (!initialized) {
            initialized = true;
            refreshLikeSettings();
            CoreManager.addClient(this);
            model.initModel(mContext);
            model.setDialogHost(dialogHandler);
            model.setViewListener(modelListener);
            dialogManager = new DialogLinkManager(context);
        }
    }


    public void setView(PublicChatViewCallback view) {
        this.view = view;
    }

    public void pause() {
        model.onModelAttached();
    }

    @CoreEvent(coreClientClass = IMediaClient.class)
    public void onMediaVideoStart(VideoStreamInfo curStream, List<VideoStreamInfo> oldStreams) {
        // With a model, switchPromptEnabled gates the check, and onChatInputSwitch clears it while
        // chat input is on. With fewer than two streams plus a template config, no live type,
        // NOT_LIVING, or no stream at all, looping is turned off. Otherwise the marquee is hidden.
        if (view != null && (model == null || model.switchPromptEnabled)) {
            if (CoreManager.getMediaCore().getStreamListSize() < 2
                    && (TemplateConfigHolder.getInstance().getTemplateConfig() != null
                    || CoreManager.getCore(MobileLiveCore.class).getLiveType() == null
                    || CoreManager.getCore(MobileLiveCore.class).getLiveType() == MobileLiveType.NOT_LIVING ||
                    CoreManager.getMediaCore().getStreamListSize() < 1)) {
                view.setLoopEnabled(false);
            } else {
                view.setMarqueeVisible(false);
            }
        }
    }

    @CoreEvent(coreClientClass = IMediaClient.class)
    public void onVideoChanged() {
        // Same decision as onMediaVideoStart, made when the video changes.
        if (view != null && (model == null || model.switchPromptEnabled)) {
            if (CoreManager.getMediaCore().getStreamListSize() < 2
                    && (TemplateConfigHolder.getInstance().getTemplateConfig() != null
                    || CoreManager.getCore(MobileLiveCore.class).getLiveType() == null
                    || CoreManager.getCore(MobileLiveCore.class).getLiveType() == MobileLiveType.NOT_LIVING
                    || CoreManager.getMediaCore().getStreamListSize() < 1)) {
                view.setLoopEnabled(false);
            } else {
                view.setMarqueeVisible(false);
            }
        }
    }

    @CoreEvent(coreClientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean chatViewEnabled) {
        if (model != null && view != null) {
            // Chat input on turns looping on and turns off the prompt logic in the media handlers;
            // chat input off reverses both.
            if (chatViewEnabled) {
                view.setLoopEnabled(true);
                model.switchPromptEnabled = false;
            } else {
                view.setLoopEnabled(false);
                model.switchPromptEnabled = true;
            }
        }
    }

    @CoreEvent(coreClientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStopFlagSwitch(boolean byfocus) {
        MLogger.debug(this, "[onMediaVideoBasicStopFlagSwitch] stopFlag = " + byfocus);
        if (view != null) {
            // When stopped by focus, the marquee is laid out for whether sending is allowed before
            // the stop flag is set; otherwise only the flag is cleared.
            if (byfocus) {
                boolean refreshInputEnabled =
                        CoreManager.getCore(FairChatContract.class).isSendEnabled();
                view.setMarqueeState(refreshInputEnabled,
                    view.getMarqueeHeight(refreshInputEnabled));
                CoreManager.getChannelController().setVideoStopFlag(true);
            } else {
                CoreManager.getChannelController().setVideoStopFlag(false);
            }
        }
    }

    @CoreEvent(coreClientClass = IJscallMethodClient.class)
    public void onPersistWebData(String fileName, String key){
        // A persisted file whose name contains any of the four setting suffixes makes all four be
        // reread; fileName must not be null.
        if (fileName.contains("_like") || fileName.contains("_approach") || fileName.contains("_share") || fileName.contains("_follow")) {
            refreshLikeSettings();
        }
    }

    public void refreshLikeSettings(){
        // Each setting is stored per user under userId plus a suffix. A missing entry defaults to
        // 1, so a feature stays on unless something else is stored; for example, 0 under the like
        // key makes likeEnabled false.
        String likeSetting = CommonPrefs.getInstance().getString(CoreManager.getCore(IAuthCore.class).getUserId() + "_like", "1");
        String approachSetting = CommonPrefs.getInstance().getString(CoreManager.getCore(IAuthCore.class).getUserId() + "_approach", "1");
        String shareSetting = CommonPrefs.getInstance().getString(CoreManager.getCore(IAuthCore.class).getUserId() + "_share", "1");
        String followSetting = CommonPrefs.getInstance().getString(CoreManager.getCore(IAuthCore.class).getUserId() + "_follow", "1");

        likeEnabled = StringUtils.equal(likeSetting, "1");
        approachEnabled = StringUtils.equal(approachSetting, "1");
        shareEnabled = StringUtils.equal(shareSetting, "1");
        followEnabled = StringUtils.equal(followSetting, "1");

        // The model always gets all four flags together, even when only one changed.
        model.onStateChanged(likeEnabled, approachEnabled, shareEnabled, followEnabled);
    }

    /**
     * Needs init to have run first, since dialogManager is created there.
     */
    public void destroy() {
        CoreManager.removeClient(this);
        dialogManager.dismissDialog();
        model.onModelDestroy();
        initialized = false;
        view = null;
        mContext = null;
    }

    @CoreEvent(coreClientClass = IPublicChatBroadcastClient.class)
    public void onUpdateChatLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (view != null) {
            view.updateLayoutParams(layoutParams);
        }
    }

    /**
     * Callbacks can arrive before setView or after destroy, so each one drops the update while
     * view is null.
     */
    private PublicChatMessageCallback modelListener = new PublicChatMessageCallback() {
        @Override
        public void onMessagesUpdated(ConcurrentLinkedQueue<ChannelMessage> messages) {
            if (view != null) {
                view.showMessages(messages);
            }
        }

        @Override
        public void updateGiftDrawable(GiftChannelMessage gm) {
            if (view != null) {
                view.showGiftMessage(gm);
            }
        }

        @Override
        public void updateMergeMessage(MergeChannelMessage mergeChannelMessage) {
            if (view != null) {
                view.showMergeMessage(mergeChannelMessage);
            }
        }
    };

    public interface ExitDialogHandler {
        public void showDialog();
    }

    private ExitDialogHandler dialogHandler = new ExitDialogHandler() {
        @Override
        public void showDialog() {
            // A live broadcast leaves at once without asking. Otherwise, if song choosing is on
            // and the current top mic user is the song-choose anchor, a titled dialog asks the
            // user to stay. Only its cancel button leaves, and it then notifies song-choose
            // clients of a forced exit. In all other cases a plain confirmation appears.
            if (CoreManager.getCore(MobileLiveCore.class) != null && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                toChannel();
            } else if (CoreManager.getCore(SongChooseCore.class) != null && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled() && CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId) {
                dialogManager.showTitledOkCancelDialog("真的要离开吗？", "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~", "留在主播间", "残忍离去", false,false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {
                        toChannel();
                        CoreManager.notifyClients(ISongChooseClient.class, "onSongChooseUserForceExitLive");
                    }
                });
            } else {
                dialogManager.showOkCancelDialog("您确定要离开此直播间吗？","确定", "取消", true, true, okCancelListener, true);
            }
        }
    };

    /**
     * Used by the plain exit dialog: only OK leaves, and cancel just closes it.
     */
    DialogLinkManager.OkCancelDialogListener okCancelListener =new DialogLinkManager.OkCancelDialogListener(){

        @Override
        public void onCancel() {

        }

        @Override
        public void onOk() {
            toChannel();
        }

    };

    private void toChannel(){
        // Moves to the pending channel only while a context is held and at least one pending id is
        // positive. Both ids are passed as strings, so a zero sub id is still sent.
        if (mContext != null && model != null && (model.pendingTopSid > 0 || model.pendingSubSid > 0)) {
            TemplateSelector.getInstance().universalToChannel(mContext, String.valueOf(model.pendingTopSid), String.valueOf(model.pendingSubSid), "90001", null);
        }
    }
}
