/*
 * Shows broadcast banners above a live-room view, covering gift combos, balloon gifts, red
 * packets, true-love star tasks and week-star notices. Core events arrive at
 * onComboAllChannelNotify, directly or through the red packet, push and week-star handlers; it
 * builds a description and enqueues a BroadCastItem in the shared BroadCastQueueManager. The
 * manager later hands each item to onBroadCastNotify, which records currentItem and calls
 * showBroadcast. showBroadcast routes on bcType to one of two lazily created animation views, to
 * the inflated root layout, or to a week-star client notification. A click on any banner reads
 * currentItem, reports a stat and, after a confirmation dialog, navigates to the channel that the
 * last showBroadcast stored in channelId and subChannelId. A weakly referenced handler drains a
 * local pendingQueue on START messages and pauses between onQuanfuBroadcastShow and
 * onQuanfuBroadcastHide.
 */
package com.yy.mobile.ui.fullservicebroadcast;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.LinkConfirmDialogPresenter;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.tempbroadcast.core.IAllBroadcastClient;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.truelove.TreasureUpgradeBanner;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.weekstar.core.IWeekStarClient;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.broadcast.BroadcastClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.dispensechannel.IDispenseChannelClient;
import com.garvato.core.dispensechannel.IDispenseChannelCore;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.messagequeue.BroadCastItem;
import com.garvato.core.messagequeue.BroadCastQueueManager;
import com.garvato.core.messagequeue.IMessageQueueClient;
import com.garvato.core.messagequeue.QueueItem;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveMessage;
import com.garvato.core.truelove.TrueLoveService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BroadcastBannerController {
    private static final String TAG = "DiamondBroadcastViewController";
    /**
     * Message code for BroadcastHandler. Each START hides whatever is on screen and shows the next
     * item from pendingQueue.
     */
    private static final int START = 1;
    private Context context;
    private boolean isLandscape;
    /**
     * Top channel of the item being shown. showBroadcast copies it from sid, and toChannel and the
     * song-choose leave callback read it.
     */
    private long channelId;
    /**
     * Reset to 0 on every showBroadcast before "subch" is parsed, so a missing value never carries
     * over from the previous item.
     */
    private long subChannelId;
    /**
     * Last type reported through onRequestChannelType. In this class it appears only in the click
     * log line.
     */
    private int channelType;
    private RecycleImageView jumpImageView;
    private ViewGroup container;
    /**
     * Gift banner view, created on the first gift by showGiftBroadcast. onPause, release and
     * onSwipeVertical set it back to null, so every use checks for null first.
     */
    private BcAnimationView bcAnimationView;
    private View rootView;

    private TreasureUpgradeBanner trueLoveController;
    private LinearLayout gradeLayout;
    private TextView comboChannelSidText;
    private LinearLayout otherBroadcastLayout;
    private RecycleImageView comboIconView;
    TextView giftInfoText;
    TextView infoText;
    ImageView flashLightView;
    private TextView newUpgradeNameText;
    private TextView newUpgradeLevelText;
    private ImageView treasureLevelImage;
    private LinearLayout starTaskLayout;
    private TextView starTaskLevelText;
    private TextView starTaskNameText;
    private TextView starTaskScoreText;

    LinearLayout rootLayout;
    Canvas canvas;
    /**
     * Image that the slide-in sweep puts into flashLightView when its animation starts.
     */
    Bitmap flashBitmap;
    Paint defaultPaint;
    Paint clearPaint;
    PorterDuffXfermode dstInXfermode;
    /**
     * Built once, on the first onComboAllChannelNotify that has a context. It holds a blank 105x27
     * dp ARGB_4444 bitmap followed by three images decoded from resources.
     */
    private Bitmap[] lightBitmaps;
    // currentItem is set when an item is shown, so it tracks the item on screen. Click handling
    // and the stats calls read it.
    private BroadCastItem currentItem;
    /**
     * Overwritten with bc_level only when showBroadcast shows the root layout, which happens on
     * the bc_type 3 path.
     */
    int currentBcType = -14214;
    /**
     * Set to true by showBroadcast and onQuanfuBroadcastShow. Cleared when the handler finds
     * pendingQueue empty, and in onPause and release.
     */
    private boolean isBroadcastBlocked = false;
    /**
     * Local queue that BroadcastHandler polls on each START. release and onSwipeVertical empty it,
     * independently of the shared BroadCastQueueManager.
     */
    private LinkedList<BroadCastItem> pendingQueue = new LinkedList<>();
    protected RelativeLayout.LayoutParams landscapeLayoutParams;
    protected RelativeLayout.LayoutParams portraitLayoutParams;
    /**
     * 85 dp in pixels, computed from the application context. The sweep stops this far short of
     * the root layout's measured width.
     */
    private final float slideDistance = ScreenUtils.dip2px(85, AppConfig.getInstance().getAppContext());
    /**
     * Most recent sweep animator. Each startFlashAnimation call replaces it, and release ends it
     * if it is still running.
     */
    private ValueAnimator flashAnimator;
    Random random;
    private BroadcastAnimationView broadcastAnimationView;
    /**
     * Rebuilt on every banner show and every orientation change. CENTER_HORIZONTAL is added only
     * in landscape, so portrait banners stay at the container's default position.
     */
    private RelativeLayout.LayoutParams bannerLayoutParams;

    /**
     * Extend map of the last bc_type 2 notification. release sets it to null.
     */
    private Map<String, String> typeTwoExtendInfo = new HashMap<>();
    /**
     * Extend map of the last bc_type 3 notification, which showBroadcast case 3 reads for
     * "target_class" and "add_percent". Because this is a field and not the item's own map, case 3
     * renders whichever type-3 map arrived last.
     */
    private Map<String, String> typeThreeExtendInfo = new HashMap<>();

    /**
     * Created once in initViews. The diamond remind handler and onGiftButtonClick use it.
     */
    private RedPacketBroadcastTip redPacketRemindController = null;

    /**
     * Static, so every controller instance shares it. key1 holds the top sid, key2 the top mic id,
     * key3 a broadcast type code and key4 a level or range. Each reportMapStat sends whatever
     * values were written last, including keys set by earlier reports.
     */
    public static final Property statsProperty = new Property();
    /**
     * Last spannable built by onWeekStarBrocastNotify. showBroadcast case 6 passes it to week-star
     * clients.
     */
    private SpannableString weekStarSpannable = null;

    public BroadcastBannerController(Context context, ViewGroup container) {
        this.context = context;
        try {
            initViews(context, container);
        } catch (Throwable e) {
            MLogger.error(this, "[DiamondBroadcastViewController],init,error!");
        }
        CoreManager.addClient(this);
    }

    /**
     * rootLayout must be assigned before getPortraitLayoutParams runs, because that method sets
     * rootLayout's width. getPortraitLayoutParams also reads the current channel info's topSid, so
     * a channel must already be known. The root starts INVISIBLE and appears only through show().
     */
    public void initViews(Context context, ViewGroup container) {
        this.container = container;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_broadcast, null);
        rootView.setVisibility(View.INVISIBLE);
        comboChannelSidText = rootView.findViewById(R.id.tv_combo_channel_sid);
        comboIconView = rootView.findViewById(R.id.iv_combo_icon);
        flashLightView = rootView.findViewById(R.id.iv_flash_light);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        giftInfoText = rootView.findViewById(R.id.tv_gift_bc_info);
        infoText = rootView.findViewById(R.id.tv_info);
        jumpImageView = rootView.findViewById(R.id.diamond_jump_new);
        newUpgradeNameText = rootView.findViewById(R.id.name_new_upgrade);
        newUpgradeLevelText = rootView.findViewById(R.id.level_new_upgrade);
        treasureLevelImage = rootView.findViewById(R.id.treasure_level_new_anchor);
        gradeLayout = rootView.findViewById(R.id.ll_root_grade);
        otherBroadcastLayout = rootView.findViewById(R.id.other_boardcast_new);
        starTaskLayout = (LinearLayout) rootView.findViewById(R.id.ll_root_truelove_star_task);
        starTaskLevelText = rootView.findViewById(R.id.star_task_new_level);
        starTaskNameText = rootView.findViewById(R.id.name_new_star_task);
        starTaskScoreText = rootView.findViewById(R.id.star_task_new_score);

        defaultPaint = new Paint();
        clearPaint = new Paint();
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        ViewGroup.LayoutParams portraitLayoutParams = getPortraitLayoutParams();
        container.addView(rootView, portraitLayoutParams);
        // key1 is seeded here only when channel info exists; onJoinChannelSuccess refreshes it on
        // each join.
        if (CoreManager.getChannelController() != null && CoreManager.getChannelController().getCurrentChannelInfo() != null) {
            statsProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        }
        // The root and the jump icon share clickListener, so either one starts the channel-switch
        // flow for currentItem.
        rootView.setOnClickListener(clickListener);
        jumpImageView.setOnClickListener(clickListener);

        if (redPacketRemindController == null) {
            redPacketRemindController = new RedPacketBroadcastTip();
        }
    }

    /**
     * Every item gets 8000 ms of display time. The shared queue manager decides when the item
     * reaches onBroadCastNotify.
     */
    public void queueBroadcast(String fromNick, int giftType, int times, int giftCount, int giftLevel, long sid, int bc_type, String toNick, String desc, Map<String, String> extendInfo) {
        BroadCastItem item = new BroadCastItem(fromNick, giftType, times, giftCount, giftLevel, sid, bc_type, toNick, desc, extendInfo);
        item.time = 8000;
        BroadCastQueueManager.getInstance().enqueue(item);
    }


    /**
     * Hides both animation views and the root before showing a BroadCastItem, so only one banner
     * is on screen. currentItem is assigned before showBroadcast because showBroadcast's stat code
     * reads currentItem.bcType and level. A placeholder item only clears the screen; any other
     * item is ignored.
     */
    @CoreEvent(clientClass = IMessageQueueClient.class)
    public void onBroadCastNotify(QueueItem queueItem) {
        if (queueItem != null && queueItem instanceof BroadCastItem) {
            if (bcAnimationView != null) {
                bcAnimationView.setVisibility(View.GONE);
            }
            if (broadcastAnimationView != null) {
                broadcastAnimationView.setVisibility(View.GONE);
            }
            BroadCastItem next = (BroadCastItem) queueItem;
            currentItem = next;
            MLogger.info(TAG, "handleMessage  BCItem : " + next);
            hide();
            if (next != null) {
                showBroadcast(next.fromNick, next.type, next.num, next.comboNum, next.level, next.sid, next.bcType, next.toNick, next.desc, next.extendInfo);
            }
        } else if (queueItem != null && queueItem.isPlaceholder) {
            if (bcAnimationView != null) {
                bcAnimationView.setVisibility(View.GONE);
            }
            if (broadcastAnimationView != null) {
                broadcastAnimationView.setVisibility(View.GONE);
            }
            hide();
        }
    }

    /**
     * Receives the reply to the requestChannelType call that showBroadcast makes for level 4 or
     * bcType 1 items. Only the type is kept.
     */
    @CoreEvent(clientClass = IDispenseChannelClient.class)
    public void onRequestChannelType(String cid, String sid, String reCid, String reSid, int type, long uid, Map<String, String> content) {
        MLogger.debug(this, "receive requestChannelType topCid:" + cid + ",subCid:" + sid + ",reTopCid:" + reCid + ",reSubCid:" + reSid + ",type:" + type + ",uid:" + uid);
        channelType = type;
    }

    /**
     * Compares the shown item with a channel. The top ids must match, and the sub ids must also
     * match only when the item has an ssid above 0. Example: an item with sid 100 and ssid 5
     * against topASid 100 and subSid 6 gives false; the same item with ssid 0 gives true. It
     * returns false when either side is null.
     */
    private boolean isInCurrentChannel(ChannelInfo channelInfo) {
        if (currentItem != null && channelInfo != null) {
            MLogger.debug(this, "view click@@@@:sid = " + channelInfo.topASid + ", ssid = " + channelInfo.subSid);
            boolean isInTopChannel = currentItem.sid == channelInfo.topASid;
            if (currentItem.ssid > 0) {
                return isInTopChannel && currentItem.ssid == channelInfo.subSid;
            } else {
                return isInTopChannel;
            }
        }
        return false;
    }

    /**
     * Shared by the root, the jump icon and both animation banners. Every click with a currentItem
     * reports stat "0002" first. If the viewer is already in that channel, it shows a dialog whose
     * OK does nothing; otherwise eligible items go through the song-choose check and then a switch
     * confirmation. Nothing happens while currentItem is null.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MLogger.debug(rootView, "view click@@@@" + String.valueOf(currentItem));
            if (currentItem != null) {
                MLogger.debug(rootView, "view click@@@@:sid = " + currentItem.sid + ", ssid = " + currentItem.ssid);
                DialogLinkManager manager = new DialogLinkManager(context);
                // key3 is bcType plus one and key4 is the item level. Example: a bcType 0 gift at
                // level 4 reports "1" and "4".
                statsProperty.putString("key2", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                statsProperty.putString("key3", String.valueOf(currentItem.bcType + 1));
                statsProperty.putString("key4", String.valueOf(currentItem.level));
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51030", "0002", statsProperty);
                MLogger.debug(this, "sid==" + currentItem.sid + ","
                        + "topSid===" + CoreManager.getChannelController().getCurrentChannelInfo().topASid + ","
                        + "channelType==" + channelType + ","
                        + "level==" + currentItem.level + ","
                        + "openShow()==" + CommonPrefs.getInstance().get("openShow"));

                if (isInCurrentChannel(CoreManager.getChannelController().getCurrentChannelInfo())) {
                    manager.showOkDialog("您已在当前直播间", true, true, new DialogLinkManager.OkDialogListener() {
                        @Override
                        public void onOk() {

                        }
                    });
                } else {
                    MLogger.debug(rootView, "[view click]," + "level::" + currentItem.level + ",bc_type::" + currentItem.bcType);
                    // Only bcType 1, 4 or 5, or level 3 or 4, lead to a channel switch. Example: a
                    // bcType 0 gift at level 2 stops here after the stat report. The same applies
                    // to a bcType 3 or 6 item queued with level -1.
                    if (currentItem.bcType == 4 || currentItem.bcType == 5 || (currentItem.level == 4 || currentItem.level == 3 || currentItem.bcType == 1)) {
                        // The song-choose core must exist and be enabled, and the current top mic
                        // must equal its anchor id. Only then does the click ask the user to
                        // confirm leaving instead of offering a plain switch.
                        if (CoreManager.getCore(SongChooseCore.class) != null && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()
                                && CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId) {
                            manager.showOkCancelDialog("真的要离开吗？", "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~",
                                    "留在主播间", "残忍离去", false, false, new DialogLinkManager.OkCancelDialogListener() {
                                        @Override
                                        public void onCancel() {
                                            // The cancel callback navigates. It always passes
                                            // subChannelId, without the plugin-property check in
                                            // toChannel, and then tells song-choose clients the
                                            // user left.
                                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).universalToChannel(context, String.valueOf(channelId), String.valueOf(subChannelId), "", null);
                                            CoreManager.notifyClients(ISongChooseClient.class, "onSongChooseUserForceExitLive");

                                        }

                                        @Override
                                        public void onOk() {

                                        }
                                    });

                        } else {
                            // The presenter dialog gets the first chance. The built-in confirm
                            // dialog appears only when showLinkConfirmDialog reports that nothing
                            // was shown.
                            if (!tryShowSwitchDialog(manager)) {
                                manager.showOkCancelDialog("是否切换频道？", "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onOk() {//确定按钮点击事件
                                        toChannel();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Moves flashLightView horizontally over 800 ms, from offset 0 to rootLayout's measured width
     * minus slideDistance. It shows the view with flashBitmap at start and hides it at end.
     * Example: a 1000 px measured width and a 255 px slideDistance give an end offset of 745 px.
     * The width is read when the runnable runs, 200 ms after showBroadcast calls show(), not when
     * it is posted.
     */
    Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            startFlashAnimation(800, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setFlashOffset((Float) animation.getAnimatedValue());
                }
            }, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    flashLightView.setVisibility(View.VISIBLE);
                    flashLightView.setImageBitmap(flashBitmap);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    flashLightView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }, 0, (rootLayout.getMeasuredWidth()) - slideDistance);
        }
    };


    /**
     * Runs the presenter's link confirmation. An OK action calls toChannel. The return value tells
     * the click handler whether the presenter showed a dialog, which decides whether the fallback
     * dialog is needed.
     */
    private boolean tryShowSwitchDialog(DialogLinkManager manager) {
        LinkConfirmDialogPresenter presenter = new LinkConfirmDialogPresenter(manager);
        presenter.setCallback(new LinkConfirmDialogPresenter.ActionCallback() {
            @Override
            public void onAction(int action) {
                if (action == ACTION_OK) {
                    toChannel();
                }
            }
        });
        return presenter.showLinkConfirmDialog();
    }

    /**
     * With ComboAllChannelNotifyToSubSid unset or false, it navigates to the top channel with sub
     * id "0". Only when the property is true does it use subChannelId parsed from the item's
     * "subch".
     */
    private void toChannel() {
        if (!(Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.ComboAllChannelNotifyToSubSid.getKey(), false)) {
            TemplateSelector.getInstance().universalToChannel(context, String.valueOf(channelId), String.valueOf(0), "", null);
        } else {
            TemplateSelector.getInstance().universalToChannel(context, String.valueOf(channelId), String.valueOf(subChannelId), "", null);
        }
    }

    /**
     * Returns 8 * 1000 = 8000 ms for every giftLevel, the same time queueBroadcast stores on
     * items. BroadcastHandler waits this long before its next START.
     */
    private long getDisplayDuration(int giftLevel) {
        long displayTime = 8;
        return displayTime * 1000;
    }

    /**
     * One params object with weight 1, shared by every digit image added in addNumberImages.
     */
    private LinearLayout.LayoutParams lightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

    /**
     * Peels decimal digits from the lowest up and inserts each image at index 0, so the row reads
     * from the most significant digit. Example: 305 adds 5, then 0 in front of it, then 3 in
     * front, giving 3,0,5. ints must have an entry for each digit 0–9. A number of 0 or below adds
     * nothing.
     */
    private void addNumberImages(LinearLayout container, int[] ints, int number) {
        int mod = number % 10;
        int length = 0;
        while (number > 0) {
            RecycleImageView light = new RecycleImageView(context);
            ImageLoader.getInstance().loadResourceImage(ints[mod], light, DecodeOptions.getFullSizeRgb565Options());
            light.setVisibility(View.VISIBLE);
            container.addView(light, 0, lightLayoutParams);
            number /= 10;
            mod = number % 10;
            length++;
        }
    }

    private boolean isDismissed = false;

    /**
     * The margin object is built once and cached. Its top margin is 56 dp when the current top
     * channel has official info and 48 dp otherwise, so later joins change the margin only through
     * onJoinChannelSuccess. The current channel info must be non-null the first time this runs.
     */
    protected ViewGroup.LayoutParams getPortraitLayoutParams() {
        if (portraitLayoutParams == null) {
            portraitLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            boolean hasOfficialInfo = CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
            if (hasOfficialInfo) {
                portraitLayoutParams.topMargin = (int) ScreenUtils.dip2px(56, context);
            } else {
                portraitLayoutParams.topMargin = (int) ScreenUtils.dip2px(48, context);
            }
        }

        // rootLayout's width is reset to MATCH_PARENT on every call, not only on the first, so it
        // undoes the landscape WRAP_CONTENT.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) rootLayout.getLayoutParams());
        rootLayout.setMinimumWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

        return portraitLayoutParams;
    }

    /**
     * Mirrors the portrait version: cached params with the same 56/48 dp margin rule. On every
     * call rootLayout switches to WRAP_CONTENT with a 320 dp minimum width.
     */
    protected ViewGroup.LayoutParams getLandscapeLayoutParams() {
        if (landscapeLayoutParams == null) {
            landscapeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            boolean hasOfficialInfo = CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
            if (hasOfficialInfo) {
                landscapeLayoutParams.topMargin = (int) ScreenUtils.dip2px(56, context);
            } else {
                landscapeLayoutParams.topMargin = (int) ScreenUtils.dip2px(48, context);
            }
        }

        ((RelativeLayout.LayoutParams) rootLayout.getLayoutParams()).width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rootLayout.setMinimumWidth((int) ScreenUtils.dip2px(320, context));

        return landscapeLayoutParams;
    }

    private String formatDescription(String desc, String name, String shortChId, String left) {
        desc = desc.replace("[name]", isLandscape ? name : ((name.length() >= 7) ? name.substring(0, 7) : name)).replace("[short_chId]", shortChId);
        if (left != null) desc = desc.replace("[left]", left);
        return desc.contains("yy://") ? desc.substring(0, desc.indexOf("yy://")) : desc;
    }

    /**
     * Holds the controller only through a WeakReference, so queued messages keep no strong
     * reference to it; once it is collected, START does nothing. Each START clears both animation
     * views and the root, then shows the head of pendingQueue and schedules another START after
     * its display time. The loop runs until the queue is empty.
     */
    static class BroadcastHandler extends SafeHandler {
        WeakReference<BroadcastBannerController> controllerRef;

        public BroadcastHandler(BroadcastBannerController controllerRef) {
            this.controllerRef = new WeakReference<BroadcastBannerController>(controllerRef);
        }

        @Override
        public void handleMessage(Message msg) {
            MLogger.info(TAG, "handleMessage : msg.what = " + msg.what);
            if (msg.what == START) {
                BroadcastBannerController c = controllerRef.get();
                if (c != null) {
                    if (c.bcAnimationView != null) {
                        c.bcAnimationView.setVisibility(View.GONE);
                    }
                    if (c.broadcastAnimationView != null) {
                        c.broadcastAnimationView.setVisibility(View.GONE);
                    }
                    // poll returns null on an empty queue. That ends the loop and unblocks
                    // broadcasts.
                    BroadCastItem next = c.pendingQueue.poll();
                    MLogger.info(TAG, "handleMessage  BCItem : " + next);
                    c.hide();
                    if (next != null) {
                        c.currentItem = next;
                        c.showBroadcast(next.fromNick, next.type, next.num, next.comboNum, next.level, next.sid, next.bcType, next.toNick, next.desc, next.extendInfo);
                        sendEmptyMessageDelayed(START, c.getDisplayDuration(next.level));
                    } else {
                        c.isBroadcastBlocked = false;
                    }
                }
            }
        }
    }

    private Handler handler = new BroadcastHandler(this);

    /**
     * Four drawables listed copper, silver, gold, diamonds. notifyColorIds below lists four colors
     * in the same order.
     */
    private int[] notifyIconIds = {
            R.drawable.bc_notify_copper,
            R.drawable.bc_notify_silver,
            R.drawable.bc_notify_gold,
            R.drawable.bc_notify_diamonds,
    };
    private int[] notifyColorIds = {
            R.color.copper_color,
            R.color.silver_color,
            R.color.gold_color,
            R.color.diamonds_color,
    };


    /**
     * Turns every broadcast source into a queued item. bc_type 2 and 3 store their extend maps in
     * fields; 4, 5 and 6 get no description. Any other nonzero type with a map gets a description
     * from formatDescription. bc_type 0 keeps an empty description. The int sid widens to long in
     * queueBroadcast.
     */
    @CoreEvent(clientClass = IGiftClient.class)
    public void onComboAllChannelNotify(String fromNick, int giftType, int times, int giftCount, int bc_level, int sid, int bc_type, String toNick, long toUid, Map<String, String> extendInfo) {
        MLogger.info(this, "[]onComboAllChannelNotify nick: " + fromNick + " level: " + bc_level + " sid: " + sid + " bc_type: " + bc_type + ",toNick::" + toNick, ",toUid" + toUid + ",extendInfo:" + extendInfo);
        String desc = "";
        if (extendInfo != null && bc_type != 0) {
            if (bc_type == 2) {
                typeTwoExtendInfo = extendInfo;
            } else if (bc_type == 3) {
                typeThreeExtendInfo = extendInfo;
            } else if (bc_type != 4 && bc_type != 5 && bc_type != 6) {
                String name = extendInfo.get("name");
                String chId = extendInfo.get("ch_id");
                String left = extendInfo.get("left"); //礼包剩余个数
                // For these types the map must carry "desc" and "name", and "ch_id" must be
                // present too, or formatDescription cannot fill its tokens. Example: desc "[name]
                // in [short_chId]" with name "Amy" and ch_id "88" gives "Amy in 88".
                desc = formatDescription(extendInfo.get("desc"), name, chId, left);
            }
        }

        // Decoded only once per controller, and only while a context exists.
        if (context != null && lightBitmaps == null) {
            lightBitmaps = new Bitmap[]{
                    Bitmap.createBitmap((int) ScreenUtils.dip2px(105, context), (int) ScreenUtils.dip2px(27, context), Bitmap.Config.ARGB_4444),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.light_silver),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.light_gold),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.light_diamonds)
            };
        }

        // Every bc_type is queued, including 2, which showBroadcast does not draw.
        queueBroadcast(fromNick, giftType, times, giftCount, bc_level, sid, bc_type, toNick, desc, extendInfo);
    }

    /**
     * Blocks broadcasts and drops any scheduled START, so the pending loop stops while the other
     * broadcast is on screen. It also hides the root.
     */
    @CoreEvent(clientClass = IAllBroadcastClient.class)
    public void onQuanfuBroadcastShow() {
        isBroadcastBlocked = true;
        handler.removeMessages(START);
        hide();
    }

    /**
     * Sends START right away to restart the pending loop. With an empty pendingQueue it only hides
     * views and clears isBroadcastBlocked.
     */
    @CoreEvent(clientClass = IAllBroadcastClient.class)
    public void onQuanfuBroadcastHide() {
        handler.sendEmptyMessage(START);
    }

    /**
     * Plays the fade_in animation on rootLayout. The listener methods are empty, so nothing
     * changes state when the animation ends.
     */
    private void fadeInRoot() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        rootLayout.startAnimation(fadeInAnimation);
    }

    /**
     * Picks x0 in [0, 13.5) and the matching y0 on a circle of radius 13.5, then moves each
     * coordinate by a random part of the radius. Example: x0 = 8.1 gives y0 = sqrt(182.25 - 65.61)
     * = 10.8, so x lies in (8.1, 21.6] and y in [2.7, 16.2). The Random is created on first use.
     */
    private PointF randomSparkPoint() {
        if (random == null)
            random = new Random();

        float r = 13.5f;
        float x0 = random.nextFloat() * r;
        float y0 = (float) Math.sqrt((double) (r * r) - x0 * x0);

        PointF result = new PointF();
        result.x = r + x0 - random.nextFloat() * r;
        result.y = r - y0 + random.nextFloat() * r;

        return result;
    }

    /**
     * Plays the fade_out animation on rootLayout, with empty listener methods like fadeInRoot.
     */
    private void fadeOutRoot() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        rootLayout.startAnimation(fadeInAnimation);
    }

    private void setFlashOffset(float offset) {
        flashLightView.setTranslationX(offset);
    }

    /**
     * Each call creates a new animator and stores it in flashAnimator. An earlier animator that is
     * still running keeps going but is no longer reachable through the field.
     */
    private void startFlashAnimation(long duration, ValueAnimator.AnimatorUpdateListener updateListener, Animator.AnimatorListener listener, float... value) {
        flashAnimator = ValueAnimator.ofFloat(value).setDuration(duration);
        flashAnimator.addUpdateListener(updateListener);
        flashAnimator.addListener(listener);
        flashAnimator.start();
    }

    /**
     * Refreshes stat key1 and sets the root's current top margin to 56 or 48 dp from the new
     * channel's official-info flag. Because the root was added with the cached portrait params,
     * this edits that same cached object.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(final ChannelInfo channelInfo) {
        statsProperty.putString("key1", String.valueOf(channelInfo.topSid));
        boolean hasOfficialInfo = CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelInfo.topSid);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (hasOfficialInfo) {
            layoutParams.topMargin = (int) ScreenUtils.dip2px(56, context);
        } else {
            layoutParams.topMargin = (int) ScreenUtils.dip2px(48, context);
        }
    }

    /**
     * VISIBLE and INVISIBLE keep the root's layout space, so showing or hiding it does not shift
     * sibling views.
     */
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the orientation for formatDescription's name truncation and swaps the root to the
     * cached params. It also gives any existing animation view fresh banner params, centered only
     * in landscape. Both branches read the current channel info the first time their params are
     * built.
     */
    public void onOrientationChanges(boolean isLandscape) {
        this.isLandscape = isLandscape;
        MLogger.debug("chenjie002", "orientationChange come on::isLandscape::" + isLandscape);
        if (isLandscape) {
            rootView.setLayoutParams(getLandscapeLayoutParams());
            bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (bcAnimationView != null) {
                bcAnimationView.setLayoutParams(bannerLayoutParams);
            }
            if (broadcastAnimationView != null) {
                broadcastAnimationView.setLayoutParams(bannerLayoutParams);
            }
        } else {
            rootView.setLayoutParams(getPortraitLayoutParams());
            bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (bcAnimationView != null) {
                bcAnimationView.setLayoutParams(bannerLayoutParams);
            }
            if (broadcastAnimationView != null) {
                broadcastAnimationView.setLayoutParams(bannerLayoutParams);
            }
        }
    }


    /**
     * Destroys and drops both animation views and unblocks broadcasts. Registration and queued
     * items stay, and the next gift or floating banner creates a new view.
     */
    public void onPause() {
        if (bcAnimationView != null) {
            bcAnimationView.onDestroy();
            bcAnimationView = null;
        }

        if (broadcastAnimationView != null) {
            broadcastAnimationView.onDestroy();
            broadcastAnimationView = null;
        }
        isBroadcastBlocked = false;
    }

    /**
     * Full teardown. It removes and destroys both views, ends the sweep, empties the local queue,
     * and removes every handler message and posted runnable, including slideInRunnable. It then
     * unregisters from CoreManager and destroys the true-love banner.
     */
    public void release() {
        if (bcAnimationView != null) {
            container.removeView(bcAnimationView);
            bcAnimationView.onDestroy();
            bcAnimationView = null;
        }

        if (broadcastAnimationView != null) {
            container.removeView(broadcastAnimationView);
            broadcastAnimationView.onDestroy();
            broadcastAnimationView = null;
        }
        if (flashAnimator != null && flashAnimator.isRunning()) {
            flashAnimator.end();
        }
        pendingQueue.clear();
        isBroadcastBlocked = false;
        handler.removeCallbacksAndMessages(null);
        CoreManager.removeClient(this);
        if (trueLoveController != null) {
            trueLoveController.destroy();
        }

        // context is nulled here, and many methods read it, so release must be the last call on
        // this controller.
        context = null;
        typeTwoExtendInfo = null;

        // Empties the shared queue manager, so items queued by any source are dropped as well.
        BroadCastQueueManager.getInstance().clearQueue();
    }

    /**
     * Stores the target channel, styles the root for diamond-level items, then draws the banner
     * for bc_type. Only case 3 uses the root layout; cases 0, 1, 4 and 5 use animation views, and
     * case 6 notifies week-star clients. isBroadcastBlocked becomes true for every type.
     */
    private void showBroadcast(String nick, int giftType, int times, int giftCount, int bc_level, long sid, int bc_type, String toNick, String desc, Map<String, String> extendInfo) {
        isBroadcastBlocked = true;
        boolean showBroadcastLayout = false;
        channelId = sid;
        subChannelId = 0;
        // extendInfo must be non-null here, even though case 1 checks it again later.
        String sub = extendInfo.get("subch");
        // Only an all-digit, non-empty "subch" is parsed. Example: "123" gives 123, while "12a" or
        // a missing key leaves 0.
        if (!TextUtils.isEmpty(sub) && TextUtils.isDigitsOnly(sub)) {
            subChannelId = Long.parseLong(sub);
        }

        // Level 4 or bc_type 1 gets the diamond background and the jump icon. It also asks for the
        // target channel type, and the answer arrives in onRequestChannelType.
        if (bc_level == 4 || bc_type == 1) {
            rootLayout.setBackgroundResource(R.drawable.bc_diamond_bg);
            jumpImageView.setVisibility(View.VISIBLE);
            CoreManager.getCore(IDispenseChannelCore.class).requestChannelType(String.valueOf(sid), String.valueOf(0), null);
        } else {
            rootLayout.setBackgroundResource(R.drawable.bc_common_bg);
            jumpImageView.setVisibility(View.GONE);
        }

        switch (bc_type) {
            case 0: //送礼广播
                showGiftBroadcast(nick, giftType, times, giftCount, bc_level, sid, bc_type, toNick, desc, extendInfo);
                showBroadcastLayout = false;
                break;
            case 1:
                MLogger.debug(this, "[showBroadcast],extendInfo:" + extendInfo);
                // BCRANGE "3" and "4" each report stat "0001" and show the balloon banner with
                // that range. Any other value, or no value, shows nothing for this type.
                if (extendInfo != null && extendInfo.get("BCRANGE") != null && extendInfo.get("BCRANGE").equals("3")) {

                    statsProperty.putString("key2", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                    // bcType is 1 on this path, so key3 is "2".
                    statsProperty.putString("key3", String.valueOf(currentItem.bcType + 1));
                    statsProperty.putString("key4", extendInfo.get("BCRANGE"));
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51030", "0001", statsProperty);
                    showFloatingBroadcast(extendInfo.get("name"), extendInfo.get("anchor_name"), sid, 3, extendInfo.get("left"));
                } else if (extendInfo != null && extendInfo.get("BCRANGE") != null && extendInfo.get("BCRANGE").equals("4")) {
                    statsProperty.putString("key2", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                    statsProperty.putString("key3", String.valueOf(currentItem.bcType + 1));
                    statsProperty.putString("key4", extendInfo.get("BCRANGE"));
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51030", "0001", statsProperty);
                    showFloatingBroadcast(extendInfo.get("name"), extendInfo.get("anchor_name"), sid, 4, extendInfo.get("left"));
                }
                showBroadcastLayout = false;
                break;
            case 2:
                break;
            case 3:

                // Reads typeThreeExtendInfo, not this call's extendInfo. Missing keys give null
                // level text and score. getStarLevelName then falls back to its default name.
                String targetClass = typeThreeExtendInfo.get("target_class");
                String score = typeThreeExtendInfo.get("add_percent");

                TrueLoveData.GroupMedalInfo currentMedalInfo = TreasureMedalHelper.getCurrentMedalInfo();
                String groupName = "珍爱团";
                if (currentMedalInfo != null && !TextUtils.isEmpty(currentMedalInfo.groupMedalName)) {
                    groupName = currentMedalInfo.groupMedalName;
                }

                otherBroadcastLayout.setVisibility(View.GONE);
                gradeLayout.setVisibility(View.GONE);
                starTaskLayout.setVisibility(View.VISIBLE);

                // Hides the other two root sections so that only the star-task row is visible.
                starTaskLevelText.setText(getStarLevelName(targetClass));
                starTaskNameText.setText(groupName);
                starTaskScoreText.setText(score);

                showBroadcastLayout = true;

                break;
            case 4:
                statsProperty.putString("key2", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                // 4 - 1 and, in case 5, 5 - 2 both give "3". key4 then carries the "3" or "4"
                // range code used in case 1.
                statsProperty.putString("key3", String.valueOf(currentItem.bcType - 1));
                statsProperty.putString("key4", "3");
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51030", "0001", statsProperty);

                showRedPacketBanner(nick, toNick, sid, 1, 3);
                break;
            case 5:
                statsProperty.putString("key2", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                statsProperty.putString("key3", String.valueOf(currentItem.bcType - 2));
                statsProperty.putString("key4", "4");
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51030", "0001", statsProperty);

                showRedPacketBanner(nick, toNick, sid, 2, 4);
                break;
            case 6:
                // Hands the spannable built by the last onWeekStarBrocastNotify to week-star
                // clients. It can still be null if no week-star text has been built yet.
                MLogger.debug("chenjie002", "zhouxing come on@@@ weekStarSpannable::" + weekStarSpannable);
                CoreManager.notifyClients(IWeekStarClient.class, "onBackWeekStarBroadcast", weekStarSpannable);
                break;
            default:
                showBroadcastLayout = false;
                break;
        }

        // Only the case 3 path sets the flag. The root is raised above the animation views and
        // shown, and the sweep starts 200 ms later.
        if (showBroadcastLayout) {
            rootView.bringToFront();
            show();
            currentBcType = bc_level;
            handler.postDelayed(slideInRunnable, 200);
        }
    }

    /**
     * Clamps levels below 2 up to 2, builds the "sender, receiver, icon, count" text, and plays it
     * on the gift animation view. That view is created and wired to clickListener on first use.
     * The icon URL comes from "GIFT_PICURL" when the map has it, otherwise from the gift config
     * for giftType. The stat reports currentItem.level before clamping.
     */
    private void showGiftBroadcast(String nick, int giftType, int times, int giftCount, int bc_level, long sid, int bc_type, String toNick, String desc, Map<String, String> extendInfo) {
        if (bc_type == 0) {
            // Example: level 0 or 1 becomes 2 and gets the level-2 colors; the unclamped level
            // still goes to showBanner's stats key4.
            if (bc_level < 2) bc_level = 2;
            SpannableString giftSpannableString;
            // Example: times 3 and giftCount 10 give "3x10" followed by the group suffix.
            String countStr = times + "x" + giftCount + "组";
            String giftIconUrl;
            boolean isContainsKey = extendInfo.containsKey("GIFT_PICURL");
            if (isContainsKey) {
                giftIconUrl = extendInfo.get("GIFT_PICURL");
            } else {
                GiftConfigParser configParser = GiftConfigParser.getInstance();
                giftIconUrl = configParser.getGiftIconPath(giftType);
            }
            MLogger.info(this, "isContainsKey:" + isContainsKey + " giftIconUrl:" + giftIconUrl);
            int width = (int) ScreenUtils.dip2px(16, AppConfig.getInstance().getAppContext());
            int height = (int) ScreenUtils.dip2px(16, AppConfig.getInstance().getAppContext());
            int bitmapRes = R.drawable.ic_default_gift;
            giftSpannableString = buildGiftSpannable(bc_level, nick, giftIconUrl, countStr, width, height, bitmapRes, toNick);
            if (bcAnimationView == null) {
                bcAnimationView = new BcAnimationView(context);
                container.addView(bcAnimationView);
                if (null != bcAnimationView.getBanner()) {
                    bcAnimationView.getBanner().setOnClickListener(clickListener);
                }
            }

            bcAnimationView.showBanner(bc_level, sid, giftSpannableString);
            bcAnimationView.play();

            statsProperty.putString("key2", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
            statsProperty.putString("key3", String.valueOf(currentItem.bcType + 1));
            statsProperty.putString("key4", String.valueOf(currentItem.level));
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51030", "0001", statsProperty);

            // New params on every show. They are centered only when the current configuration is
            // landscape, which matches onOrientationChanges.
            bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            bcAnimationView.setLayoutParams(bannerLayoutParams);
            bcAnimationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds " nick <connector> toNick gift count" with both names cut to 7 characters and nulls
     * treated as empty. The "gift" token is replaced by the gift icon image. Levels 2, 3 and 4
     * pick their own color sets; any other level leaves all three colors at 0.
     */
    private SpannableString buildGiftSpannable(int bc_level, String nick, String imageUrl, String giftNumStr, int width, int height, int bitmapRes, String toNick) {
        if (nick == null) nick = "";
        if (toNick == null) toNick = "";
        if (nick.length() >= 7) {
            nick = nick.substring(0, 7);
        }
        if (toNick.length() >= 7) {
            toNick = toNick.substring(0, 7);
        }
        String sendText = " " + nick + " 送给 " + toNick + " gift " + giftNumStr;
        SpannableString sendSpanText = new SpannableString(sendText);
        int nickColor = 0;
        int sendTextColor = 0;
        int giftNumColor = 0;

        if (bc_level == 2) {
            nickColor = context.getResources().getColor(R.color.sender_color_3);
            sendTextColor = context.getResources().getColor(R.color.send_txt_color_3);
            giftNumColor = context.getResources().getColor(R.color.countinfo_color_3);
        } else if (bc_level == 3) {
            nickColor = context.getResources().getColor(R.color.sender_color_2);
            sendTextColor = context.getResources().getColor(R.color.send_txt_color_2);
            giftNumColor = context.getResources().getColor(R.color.countinfo_color_2);
        } else if (bc_level == 4) {
            nickColor = context.getResources().getColor(R.color.sender_color_1);
            sendTextColor = context.getResources().getColor(R.color.send_txt_color_1);
            giftNumColor = context.getResources().getColor(R.color.countinfo_color_1);
        }
        // The count color spans everything after the leading space. The nick, toNick and connector
        // spans then cover their own ranges on top of it.
        sendSpanText.setSpan(new ForegroundColorSpan(giftNumColor), 1, sendText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (nick.length() > 0) {
            sendSpanText.setSpan(new ForegroundColorSpan(nickColor), 1, nick.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // toNick starts after the leading space, the nick and the 4-character " <connector> "
        // part. Example: " Amy <connector> Bob ..." puts the nick at 1–4 and toNick at 8–11, which
        // is 3 + 5.
        if (toNick.length() > 0)
            sendSpanText.setSpan(new ForegroundColorSpan(nickColor), nick.length() + 5, nick.length() + 5 + toNick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Pattern pattern = Pattern.compile("送给");
        Matcher matcher = pattern.matcher(sendText);
        while (matcher.find()) {
            sendSpanText.setSpan(new ForegroundColorSpan(sendTextColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Pattern giftPattern = Pattern.compile("gift");
        Matcher giftMatcher = giftPattern.matcher(sendText);
        DecodeOptions options = new DecodeOptions(width, height);
        // On a cache miss, the resource placeholder goes in now and an async load starts. When the
        // load succeeds, the real icon is laid over every "gift" match in the same SpannableString
        // and pushed to bcAnimationView. A failed load leaves the placeholder.
        BitmapDrawable drawable = ImageLoader.getInstance().getCachedDrawable(imageUrl, options);
        if (drawable == null) {
            drawable = ImageLoader.getInstance().getDrawableFromResource(width, height, bitmapRes);
            RecycleImageView imageView = new RecycleImageView(AppConfig.getInstance().getAppContext());
            ImageLoader.getInstance().loadImage(imageUrl, imageView, new DecodeOptions(width, height), 0, 0, ImageLoader.getInstance().getDefaultImageConfig(), new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    if (response instanceof ImageHolder) {
                        ImageHolder holder = (ImageHolder) response;
                        if (holder.drawable != null) {
                            holder.drawable.setBounds(0, 0, width, height);
                            Matcher m = giftPattern.matcher(sendText);
                            while (m.find()) {
                                sendSpanText.setSpan(new ImageSpan(holder.drawable, ImageSpan.ALIGN_BOTTOM),
                                        m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                            }

                            if (bcAnimationView != null) {
                                bcAnimationView.setBannerText(sendSpanText);
                            }
                        }
                    }
                }
            }, null);
        }
        // Runs in both the cached and the placeholder case, so the text always has an image where
        // "gift" would otherwise show as a word.
        drawable.setBounds(0, 0, width, height);
        while (giftMatcher.find()) {
            sendSpanText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    giftMatcher.start(), giftMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return sendSpanText;
    }


    /**
     * Type "3" is a true-love upgrade. When the user is not broadcasting live, it enables
     * notifications and stores bglevel. It then appends an upgrade message to the channel only
     * when level is above prevlevel, e.g. 5 after 4, but not 4 after 4. Type "6" goes through
     * onComboAllChannelNotify as bc_type 3, so its map becomes typeThreeExtendInfo for the
     * star-task row.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryMobPushRsp(long uid, long topSid, Map<String, String> content) {
        if (null != content && content.size() > 0) {
            String type = content.get("type");
            if (!TextUtils.isEmpty(type)) {
                //type == 3 表示珍爱团升级
                if ("3".equals(type)) {

                    if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                        CoreManager.getCore(TrueLoveService.class).setNotifyEnabled(true);
                        TreasureMedalHelper.getInstance().setBgLevel(content.get("bglevel"));
                    }

                    int toTrueLoveLevel = StringUtils.safeParseInt(content.get("level"));
                    int currentLevel    = StringUtils.safeParseInt(content.get("prevlevel"));
                    int bgLevel         = StringUtils.safeParseInt(content.get("bglevel"));
                    if (toTrueLoveLevel > currentLevel) {
                        TrueLoveMessage trueLoveMessage = buildTrueLoveUpgradeMessage(String.valueOf(toTrueLoveLevel), bgLevel);
                        CoreManager.getCore(ChannelController.class).appendChannelMessage(trueLoveMessage);
                    }
                } else if ("6".equalsIgnoreCase(type)) {
                    onComboAllChannelNotify("fromNick", -1, -1, -1, -1, -1, 3, "toNick", 0, content);
                }
            }
        }
    }

    /**
     * 红包广播
     */
    @CoreEvent(clientClass = BroadcastClient.class)
    public void onPRedPacketGoldBC(String fromNick, String toNick, Uint32 level, Uint32 bcType, Uint32 notType, Map<String, String> extend) {
        // Queued as bc_type 4 with the Uint32 level in the sid argument. The extend map carries
        // the rest to the queued item.
        onComboAllChannelNotify(fromNick, -1, -1, -1, -1, level.intValue(), 4, toNick, 0, extend);
    }

    /**
     * 钻石红包广播
     */
    @CoreEvent(clientClass = BroadcastClient.class)
    public void onPRedPacketDiamondBC(String fromNick, String toNick, Uint32 level, Uint32 bcType, Uint32 notType, Map<String, String> extend) {
        // Same as the gold handler, but queued as bc_type 5, which showBroadcast draws with
        // showRedPacketBanner(…, 2, 4).
        onComboAllChannelNotify(fromNick, -1, -1, -1, -1, level.intValue(), 5, toNick, 0, extend);
    }

    /**
     * 钻石红包提醒
     */
    @CoreEvent(clientClass = BroadcastClient.class)
    public void onPRedPacketDiamondRemindBC(String desc, Map<String, String> extend) {
        // Skipped while the user is broadcasting live. context must be an Activity for the cast,
        // and the tip is attached to the banner container.
        if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            redPacketRemindController.attach((Activity) context);
            redPacketRemindController.attachView(null, container);
            redPacketRemindController.showTip(desc);
        }
    }

    /**
     * Maps "1", "2" and "3" to their star names. Anything else, including null, gets the default,
     * which is the same as for "1".
     */
    private String getStarLevelName(String level) {
        String name = "一星级";
        if ("1".equalsIgnoreCase(level)) {
            name = "一星级";
        } else if ("2".equalsIgnoreCase(level)) {
            name = "二星级";
        } else if ("3".equalsIgnoreCase(level)) {
            name = "三星级";
        }
        return name;
    }

    /**
     * 上下滑动 清除所有广播
     */
    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onSwipeVertical() {
        // Each existing view's branch empties pendingQueue and the shared queue manager and
        // removes that view. When neither view exists, both queues are left as they are.
        if (bcAnimationView != null) {
            if (pendingQueue.size() > 0) {
                pendingQueue.clear();
            }
            BroadCastQueueManager.getInstance().clearQueue();
            container.removeView(bcAnimationView);
            bcAnimationView.onDestroy();
            bcAnimationView = null;
        }
        if (broadcastAnimationView != null) {
            if (pendingQueue.size() > 0) {
                pendingQueue.clear();
            }
            BroadCastQueueManager.getInstance().clearQueue();
            container.removeView(broadcastAnimationView);
            broadcastAnimationView.onDestroy();
            broadcastAnimationView = null;
        }
    }

    /**
     * Cuts both names to 7 characters and treats nulls as empty. Every "red_packet_flag" token
     * becomes a 20 dp red-packet image centered on the line, each match getting its own drawable.
     */
    private SpannableString buildRedPacketSpannable(String nick, String toNick) {
        if (nick == null) nick = "";
        if (toNick == null) toNick = "";
        if (nick.length() >= 7) {
            nick = nick.substring(0, 7);
        }
        if (toNick.length() >= 7) {
            toNick = toNick.substring(0, 7);
        }
        String sendText = nick + "在" + toNick + "直播间任性狂撒巨额red_packet_flag 啦！";
        SpannableString redPacketSpan = new SpannableString(sendText);
        Pattern pattern = Pattern.compile("red_packet_flag");
        Matcher matcher = pattern.matcher(sendText);
        int width = (int) ScreenUtils.dip2px(20, context);
        int height = (int) ScreenUtils.dip2px(20, context);
        while (matcher.find()) {
            BitmapDrawable drawable = ImageLoader.getInstance().getDrawableFromResource(width, height, R.drawable.red_packet_bg);
            drawable.setBounds(0, 0, width, height);
            CenteredImageSpan imgSpan = new CenteredImageSpan(drawable, 2);
            redPacketSpan.setSpan(imgSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return redPacketSpan;
    }

    /**
     * Creates the shared floating banner view on first use, adds it to the container and wires its
     * banner to clickListener. Both the balloon and red-packet paths use it.
     */
    private void ensureAnimationView() {
        if (broadcastAnimationView == null) {
            broadcastAnimationView = new BroadcastAnimationView(context);
            container.addView(broadcastAnimationView);
            if (null != broadcastAnimationView.getBanner()) {
                broadcastAnimationView.getBanner().setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Nothing is shown when either name is null. Names are cut to 8 and 7 characters. A non-null
     * left adds the remaining-box clause after six leading spaces. Type 3 calls showBanner with
     * (3, 5) and type 4 with (4, 4); play and layout follow for either.
     */
    private void showFloatingBroadcast(String userName, String anchorName, long cid, int type, String left) {
        if (userName != null && anchorName != null) {
            if (userName.length() >= 8) {
                userName = userName.substring(0, 8);
            }
            if (anchorName.length() >= 7) {
                anchorName = anchorName.substring(0, 7);
            }
            String final_str;
            if (left == null) {
                final_str = userName + "在" + anchorName + "直播间送出浪漫热气球之约!";
            } else {
                final_str = "      " + userName + "在" + anchorName + "直播间送出浪漫热气球之约！" + "还有" + left + "个宝箱等着你来抢！";
            }


            SpannableString spannableString = new SpannableString(final_str);
            if (broadcastAnimationView == null) {
                ensureAnimationView();

            }
            if (type == 3) {
                broadcastAnimationView.showBanner(cid, spannableString, 3, 5);
            } else if (type == 4) {
                broadcastAnimationView.showBanner(cid, spannableString, 4, type);
            }

            broadcastAnimationView.play();
            bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            broadcastAnimationView.setLayoutParams(bannerLayoutParams);
            broadcastAnimationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the red-packet text on the shared floating view. num and id go straight to showBanner,
     * as (1, 3) for gold and (2, 4) for diamond.
     */
    private void showRedPacketBanner(String nick, String toNick, long sid, int num, int id) {
        SpannableString redPacketSpan = buildRedPacketSpannable(nick, toNick);
        if (broadcastAnimationView == null) {
            ensureAnimationView();

        }
        broadcastAnimationView.showBanner(sid, redPacketSpan, num, id);
        broadcastAnimationView.play();
        bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        broadcastAnimationView.setLayoutParams(bannerLayoutParams);
        broadcastAnimationView.setVisibility(View.VISIBLE);
    }

    /**
     * A gift-button tap with a non-null view hides any red-packet reminder tip.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftButtonClick(View sendView) {
        if (sendView != null) {
            if (redPacketRemindController != null) {
                redPacketRemindController.hide();
            }
        }
    }


    /**
     * Builds a channel message of the true-love upgrade type. The "medelIcon" token in the text
     * becomes the big treasure icon for bgLevel at its intrinsic size. Example: level "5" puts
     * "Lv5" in the text, and the spannable carries the icon.
     */
    private TrueLoveMessage buildTrueLoveUpgradeMessage(String level, int bgLevel) {
        TrueLoveMessage message = new TrueLoveMessage();
        message.channel_message_type = ChannelMessage.ChannelMsgType.TURE_LOVE_UPGRADE_TYPE;
        message.text = "恭喜 珍爱团 升级至Lv" + level + ",主播获得medelIcon认证";
        SpannableStringBuilder ssb = new SpannableStringBuilder(message.text);
        int resId = TreasureMedalHelper.getInstance().getTreasureBigIconRes(bgLevel);
        BitmapDrawable d = ImageLoader.getInstance().getResourceDrawable(resId, DecodeOptions.getDefaultOptions());
        Pattern pattern = Pattern.compile("medelIcon");
        Matcher matcher = pattern.matcher(message.text);
        while (matcher.find()) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            CenteredImageSpan span = new CenteredImageSpan(d, 2);
            if (span != null) {
                ssb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        message.spannable = ssb;
        return message;
    }


    @CoreEvent(clientClass = IWeekStarClient.class)
    public void onWeekStarBrocastNotify(long topCid, long subCid, String anchordNick, String uidsStr, String text, Map<String, String> content) {

        MLogger.debug("chenjie002", "[onWeekStarBrocastNotify],cid::" + topCid + ",anchordNick::" + anchordNick);
        ChannelInfo currentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        // Returns only when both ids differ from the current channel. Example: current top 100 and
        // sub 200 against a notice for top 100 and sub 999 still proceeds, because the top ids
        // match.
        if (currentChannelInfo == null || (currentChannelInfo.topSid != topCid && currentChannelInfo.subSid != subCid))
            return;

        String nickName = anchordNick;
        // 主持人昵称字数限制
        if (!TextUtils.isEmpty(nickName)) {
            // Example: "ABCDEFGHIJ" becomes "ABCDEFG..." (10 characters). The truncated form is
            // what buildWeekStarSpannable colors and queues.
            if (nickName.length() > 7) {
                nickName = nickName.substring(0, 7) + "...";
            }
        }
        if (!TextUtils.isEmpty(text)) {
            weekStarSpannable = buildWeekStarSpannable(StringUtils.safeParseInt(String.valueOf(topCid)), nickName, uidsStr, text, content);
        }
    }


    /**
     * Fills "#cid#" and "#nick_name#", colors the text and the nick, and places the "#icon_url#"
     * image. Its return value is stored in weekStarSpannable. An async icon load mutates that same
     * object, so the stored spannable gets the real icon later. The week-star item is queued here
     * as bc_type 6, either at once or after the icon loads.
     */
    private SpannableString buildWeekStarSpannable(int cid, String nickName, String url, String text, Map<String, String> content) {
        String finalString_1 = "";
        String finalString_2 = "";
        finalString_1 = text.replaceAll("#cid#", cid + "");
        // quoteReplacement makes "$" or "\" in a nickname be inserted literally instead of being
        // read as group references.
        finalString_2 = finalString_1.replaceAll("#nick_name#", Matcher.quoteReplacement(nickName));
        //主持人昵称着色
        SpannableString weekStarSpan = new SpannableString(finalString_2);

        int colorTxt = context.getResources().getColor(R.color.font_color_10);
        int colorWeekStar = context.getResources().getColor(R.color.social_color_10);
        weekStarSpan.setSpan(new ForegroundColorSpan(colorTxt), 1, finalString_2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The nick's start index is taken from the text before nick replacement. Only text after
        // the token changes, so with one occurrence the index is the same in the final string.
        // text must contain "#nick_name#"; otherwise the start is -1, which setSpan rejects.
        // nickName must be non-null.
        weekStarSpan.setSpan(new ForegroundColorSpan(colorWeekStar), finalString_1.lastIndexOf("#nick_name#"), finalString_1.lastIndexOf("#nick_name#") + nickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString finalSpen;
        // With no icon URL, the item is queued at once and the span has no image.
        if (TextUtils.isEmpty(url)) {
            finalSpen = weekStarSpan;
            MLogger.debug("chenjie002", "[onWeekStarBrocastNotify],iconUrl empty::");
            final int cid_temp = cid;
            final String anchordNick_temp = nickName;
            onComboAllChannelNotify("weekstar_broadcast", -1, -1, -1, -1, cid_temp, 6, anchordNick_temp, 0, content);
        } else {

            MLogger.debug("chenjie002", "[onWeekStarBrocastNotify],iconUrl not empty::");
            final String finalString_2_temp = finalString_2;
            final Pattern iconPattern = Pattern.compile("#icon_url#");
            Matcher iconMatcher = iconPattern.matcher(finalString_2_temp);
            int width = (int) ScreenUtils.dip2px(16, context);
            int height = (int) ScreenUtils.dip2px(16, context);
            int bitmapRes = R.drawable.ic_default_gift;
            final int cid_temp = cid;
            final String anchordNick_temp = nickName;
            // A cached icon queues the item at once. On a miss, a placeholder goes in, and the
            // item is queued only after the load succeeds and the real icon has replaced the
            // placeholder in the shared span.
            BitmapDrawable drawable = ImageLoader.getInstance().getCachedDrawable(url, new DecodeOptions(width, height));
            if (drawable == null) {
                drawable = ImageLoader.getInstance().getDrawableFromResource(width, height, bitmapRes);
                RecycleImageView imageView = new RecycleImageView(AppConfig.getInstance().getAppContext());
                ImageLoader.getInstance().loadImage(url, imageView, new DecodeOptions(width, height), 0, 0, ImageLoader.getInstance().getDefaultImageConfig(), new ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof ImageHolder) {
                            ImageHolder holder = (ImageHolder) response;
                            if (holder.drawable != null) {
                                holder.drawable.setBounds(0, 0, width, height);
                                Matcher m = iconPattern.matcher(finalString_2_temp);
                                while (m.find()) {
                                    weekStarSpan.setSpan(new ImageSpan(holder.drawable, ImageSpan.ALIGN_BOTTOM),
                                            m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    );
                                }
                                MLogger.debug("chenjie002", "[onWeekStarBrocastNotify],iconUrl not empty onRespone::");
                                onComboAllChannelNotify("weekstar_broadcast", -1, -1, -1, -1, cid_temp, 6, anchordNick_temp, 0, content);
                            }
                        }
                    }
                }, new ErrorListener() {
                    // A failed load only logs, so no week-star item is queued for this notice.
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.debug("DiamondBroadcastViewController", "[onErrorResponse],error::" + error);
                    }
                });
            } else {
                MLogger.debug("chenjie002", "else--[onWeekStarBrocastNotify],iconUrl not empty");
                onComboAllChannelNotify("weekstar_broadcast", -1, -1, -1, -1, cid_temp, 6, anchordNick_temp, 0, content);
            }
            // Places the cached icon or the placeholder over every "#icon_url#" match before
            // returning.
            drawable.setBounds(0, 0, width, height);
            while (iconMatcher.find()) {
                weekStarSpan.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        iconMatcher.start(), iconMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            finalSpen = weekStarSpan;
        }
        return finalSpen;
    }
}
