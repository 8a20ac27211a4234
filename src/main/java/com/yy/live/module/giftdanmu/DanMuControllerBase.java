/*
 * Turns channel messages into styled danmaku text and feeds them to a view through two queues.
 * handleMessage runs only in non-portrait orientation while the controller is open. It builds a
 * Spannable for each message kind, adds leading badges through applyTailIcons and colours through
 * applyNicknameColor, and puts a DanmakuData on pendingQueue. One worker thread, started lazily by
 * init, takes an item every 300 ms, wraps it as a BitmapGunPowder and files it into the top, mid
 * or base list under queueLock. sendDanmu, driven by the SelectionListener, polls those lists for
 * each selected row, renders the powders and passes them to the DanmuViewControl. reset stops the
 * worker, empties every queue and closes the controller, and medalLoading holds back enqueueing
 * while an activity-medal icon is still loading.
 */
package com.yy.live.module.giftdanmu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.ui.basicgunview.DanmuViewControl;
import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BitmapGunPowder;
import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.DanmakuData;
import com.yy.mobile.ui.basicgunview.newgunpower.SelectionListener;
import com.yy.mobile.ui.startask.TaskEffectRes;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.swivelChair.TurnChairMessage;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.turntable.info.TurnTableTurMessage;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.flower.FlowerChinneMessage;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.noble.NobleChannelMessage;
import com.garvato.core.noble.NobleHonorChangeWithoutGiftMessage;
import com.garvato.core.noble.NobleLevelUpgradeChannelMessage;
import com.garvato.core.role.RoleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State here is shared by the threads that call handleMessage, the worker thread started in init,
 * the image-loader callbacks and the selection callback. The queues and the counter are therefore
 * guarded by queueLock, and the message path is guarded by the instance monitor.
 */
public abstract class DanMuControllerBase {

    /*
     *弹幕显示上限
     */
    private final int danmuSize = 80;
    /*
     * 弹幕pending queue控制上限
     */
    private final int pendingLimitSize = 200;

    /**
     * Unbounded queue between message building and the worker. enqueue keeps its size in check by
     * resetting everything once it holds more than pendingLimitSize items. Direct adds for
     * noble-honour and prebuilt spans skip that check.
     */
    private BlockingQueue<DanmakuData> pendingQueue;
    /**
     * Loop condition of the worker thread and guard in sendDanmu. reset clears it, and init sets
     * it again just before a new worker starts.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    /**
     * Inflated once from the application context by ensureTextView and handed to every
     * BitmapGunPowder the worker builds. After clear, the next handleMessage inflates it again.
     */
    private TextView danmuTextView;
    /*
     *弹幕当前显示数目
     */
    private AtomicInteger danmuCount = new AtomicInteger();

    /**
     * Read on each render in sendDanmu and passed to BitmapGunPowder.render.
     */
    private boolean selfEnabled = false;

    /**
     * Held weakly so the controller does not keep the view alive. Callers must handle a null
     * result once the view is gone or before setViewControl runs.
     */
    private WeakReference<DanmuViewControl> viewControl = null;
    /**
     * True while an activity-medal icon is loading for the message just built. Each enqueue
     * guarded by it is skipped, so that message is dropped until the loader callback clears the
     * flag and calls handleMessage again with a prebuilt span.
     */
    private boolean medalLoading = false;

    /**
     * Nicknames are cut to this many characters in the flower, replay-gift and plain-chat paths,
     * for example "ABCDEFGHIJ" becomes "ABCDEFG". The cut is written back into the message, so the
     * later nickname colouring matches the shortened name.
     */
    private int maxNicknameLength = 7;

    /**
     * showGift takes the last occurrence of this marker in a combo gift's text as the point just
     * before the count whose size is enlarged.
     */
    private static final String RES_BITMAP_GIFT_COMBO_X = "X";
    /**
     * Prefixed to noble honour-change text. Its five characters, range 0 to 5, are then covered by
     * the noble icon span.
     */
    private static final String RES_BITMAP_NOBLE = "noble";
    /*
	 * turn table icon placeholder
	 */
    private static final String RES_BITMAP_TURNTABLE = "image";

    /**
     * Rows chosen by the view arrive here. While the controller is closed they are logged and
     * ignored, so no powder leaves the lists.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged(HashMap<Integer, Boolean> selections) {
            if (!isOpen()) {
                MLogger.info("wangke", " DanMu onsend fail");
                return;
            }
            sendDanmu(selections);
        }

    };

    /**
     * The flag takes effect on the next sendDanmu, because render reads it through isSelfEnabled
     * each time.
     */
    public void setSelfEnabled(boolean enabled) {
        this.selfEnabled = enabled;
    }

    public boolean isSelfEnabled() {
        return this.selfEnabled;
    }

    /**
     * Field initializers run before this body, so richFeatures and emoticonKeys, declared near the
     * end of the class, already exist here. The feature list and the emoticon key set are filled
     * once and reused by every later rendering call.
     */
    protected DanMuControllerBase() {
        richFeatures.add(RichTextManager.Feature.CHANNELAIRTICKET);
        richFeatures.add(RichTextManager.Feature.EMOTICON);
        richFeatures.add(RichTextManager.Feature.NOBLEGIFEMOTION);
        // The truncation in handleMessage looks up 4- and 5-character substrings in this set so
        // that an emoticon code counts as a single unit.
        this.emoticonKeys.addAll(Arrays.asList(EmoticonHandler.getEmoticonKeys()));
        pendingQueue = new LinkedBlockingQueue<>();
        this.midQueue = new LinkedList<>();
        baseQueue = new LinkedList<>();
        topQueue = new LinkedList<>();
    }

    /**
     * Only a weak reference is kept; the caller owns the view.
     */
    public void setViewControl(DanmuViewControl viewControl) {
        this.viewControl = new WeakReference<DanmuViewControl>(viewControl);
    }

    /**
     * Returns null both before any view was set and after the referenced view has been collected.
     */
    public DanmuViewControl getViewControl() {
        return viewControl == null ? null : viewControl.get();
    }

    /**
     * Picks the noble icon for the level at size 46 and lets the message build its own spannable
     * around that icon.
     */
    private Spannable buildNobleLevelText(Context context, NobleLevelUpgradeChannelMessage noblemsg) {
        int nobleid = NobleIconResolver.getNobleIconForSize(noblemsg.nobleLevel, 46);
        return noblemsg.getSpannableString(context, nobleid);
    }

    /**
     * Builds "nickname 送 " followed by a placeholder, applies the yellow colour to the whole text,
     * and then covers each placeholder match with a 20 dp flower icon. A true-love message uses
     * the rose variant of the icon.
     */
    private Spannable buildFlowerText(Context context, FlowerChinneMessage msg) {
        final String REPLACE_IMGE_FLAG = "REPLACE_IMGE_FLAG";

        StringBuilder sb = new StringBuilder();
        if (!EmptyUtils.empty(msg.nickname)) {
            // Writes the shortened nickname back into the message, so applyNicknameColor here and
            // in handleMessage finds the same text.
            if (msg.nickname.length() > maxNicknameLength) msg.nickname = msg.nickname.substring(0, maxNicknameLength);
            sb.append(msg.nickname);
            sb.append(" 送 ");
        }
        int FlowerId = R.drawable.icon_xiao_hua;
        if (msg.isTrueLoveLv) {
            FlowerId = R.drawable.icon_xiao_hua_rose;
        }
        sb.append(REPLACE_IMGE_FLAG);
        // Colours are set before the image spans. Both the spannable and the matcher work on the
        // same string, so the match offsets line up with the spannable.
        Spannable message = applyNicknameColor(msg, new SpannableString(sb.toString()), Color.parseColor("#ffda81"), Color.parseColor("#ffda81"));
        Matcher matchGift = Pattern.compile(REPLACE_IMGE_FLAG).matcher(sb);
        while (matchGift.find()) {
            // If the nickname itself contains the placeholder text, no match gets an icon, which
            // avoids putting an image over part of the name.
            if (msg.nickname == null || !msg.nickname.contains(REPLACE_IMGE_FLAG)) {
                int iconSize = (int) ScreenUtils.dipToPx(20, context);
                BitmapDrawable drawable = ImageLoader.getInstance().getDrawableFromResource(iconSize, iconSize, FlowerId);
                drawable.setBounds(0, 0, iconSize, iconSize);
                message.setSpan(new CenteredImageSpan(drawable, 2.0f), matchGift.start(), matchGift.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return message;
    }

    /**
     * Replaces every "{digits}" token in msg.text with that gift's icon, then lets apply put the
     * medal over the first character. Example: "Ann 送 {12} X3组" resolves gift id 12 and covers the
     * four characters "{12}". Returns null when msg.text is empty.
     */
    public SpannableString buildGiftSpan(Context context, int defaultId, int defaultGiftId, int defaultMedalId, int iconWidth, int iconHeight, GiftChannelMessage msg) {
        SpannableString message = null;
        if (!EmptyUtils.empty(msg.text)) {
            message = new SpannableString(msg.text);
            Matcher matchGift = Pattern.compile("\\{\\d+\\}").matcher(msg.text);
            while (matchGift.find()) {
                // Reads the digits between the braces. A digit run beyond int range makes
                // Integer.valueOf throw NumberFormatException, and nothing here catches it.
                int giftId = Integer.valueOf(msg.text.substring(matchGift.start() + 1, matchGift.end() - 1));
                String url = GiftConfigParser.getInstance().getGiftIconPath(giftId);
                if (!EmptyUtils.empty(url)) {
                    // Requests the icon at the token size. The icon is then read back with
                    // getDrawable, which returns null when the icon is not available yet.
                    ImageLoader.getInstance().load(url, new RecycleImageView(context), new DecodeOptions(iconWidth, iconHeight), defaultGiftId);
                }
                BitmapDrawable drawable = ImageLoader.getInstance().getDrawable(url, new DecodeOptions(iconWidth, iconHeight));
                if (drawable == null) {
                    // Fallback cache key made from the default gift id, the width, ":" and the
                    // height. Example: id 7 at 41×41 gives "741:41".
                    drawable = ImageLoader.getInstance().getCachedDrawable("" + defaultGiftId + iconWidth + ":" + iconHeight);
                    if (drawable == null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inSampleSize = ImageRequest.calculateInSampleSize(options, iconWidth, iconHeight);
                        options.inJustDecodeBounds = false;
                        // Decodes the default gift resource as RGB_565 and stores it under the
                        // same key, so later tokens at this size take the cached branch above.
                        drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), defaultGiftId, options));
                        ImageLoader.getInstance().cacheDrawable("" + defaultGiftId + iconWidth + ":" + iconHeight, drawable);
                    }
                }
                // Bounds are forced to the requested size whatever size the decoded bitmap has, so
                // every gift icon lines up at the same size.
                drawable.setBounds(0, 0, iconWidth, iconHeight);
                message.setSpan(new CenteredImageSpan(drawable, 2.0f), matchGift.start(), matchGift.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Uses the medal resource as the fallback for the medal image at the start of the
            // text.
            apply(context, message, defaultMedalId, iconWidth, iconHeight, msg.medalUrl);
        }
        return message;
    }

    /**
     * Covers the first character of the message with the medal image when imageUrl is non-empty,
     * and otherwise leaves the message unchanged. width and height only size the fallback
     * resource; the drawn medal is always 50.5 × 21.5 dp.
     */
    public void apply(Context context, SpannableString message, int defaultId, int width, int height, String imageUrl) {
        if (!EmptyUtils.empty(imageUrl)) {
            ImageLoader.getInstance().load(imageUrl, new RecycleImageView(context), DecodeOptions.getFullSizeRgb565Options(), defaultId);

            BitmapDrawable drawable = ImageLoader.getInstance().getDrawable(imageUrl, DecodeOptions.getFullSizeRgb565Options());
            if (drawable == null) {
                drawable = ImageLoader.getInstance().getDrawableFromResource(width, height, defaultId);
            }
            drawable.setBounds(0, 0, (int) ScreenUtils.dipToPx(50.5f, context), (int) ScreenUtils.dipToPx(21.5f, context));
            // The span covers index 0 to 1, so the text must have at least one character.
            message.setSpan(new CenteredImageSpan(drawable, 2.0f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Synchronized with handleMessage because the loader callback calls it from another thread.
     * Gift danmaku are queued with priority 2, a cyan body and a background.
     */
    public synchronized void showGift(GiftChannelMessage msg, final Context context) {
        int defaultId = R.drawable.xunzhang_default_bitmap;

        int defaultId2 = R.drawable.ic_default_gift;

        // The extra pixel keeps this size equal to the one handleMessage uses for its cache check.
        // Example: at density 3, 20 dp is 60 px, so the icons are 61 × 61.
        final int giftIconSize = (int) ScreenUtils.dipToPx(20, context) + 1;

        Spannable message = buildGiftSpan(context, 0, defaultId2, defaultId, giftIconSize, giftIconSize, msg);

        // The count between the last "X" and the last "组" is drawn at 19 dp. Example: "...X10组"
        // enlarges "10".
        if (msg.type == GiftChannelMessage.GiftType.ComboGift) {
            int indexX = msg.text.lastIndexOf(RES_BITMAP_GIFT_COMBO_X);
            int indexZu = msg.text.lastIndexOf("组");
            // 调整弹幕礼物数量的字体大小
            message.setSpan(new AbsoluteSizeSpan(19, true), indexX + 1, indexZu,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        message = applyTailIcons(msg, message, context);
        message = applyNicknameColor(msg, message, Color.parseColor("#ffda81"), Color.parseColor("#7bf0d6"));
        // While a medal load is pending the gift is not queued. The load callback calls
        // handleMessage again, which comes back here.
        if (!medalLoading) {
            // The message is sticky only when the sender is the signed-in user.
            enqueue(message, 2, Color.parseColor("#7bf0d6"), 0, CoreManager.getAuthCore().getUserId() == msg.uid, Color.WHITE, "", msg.isReplay, true, false);
        }
    }

    /**
     * Indexes MEDAL_ICONS directly by level. The knight branch in applyTailIcons checks the range
     * before calling.
     */
    public Drawable getMedalDrawable(int level, Context context) {
        int iconSize = (int) ScreenUtils.dipToPx(18, context);
        Drawable d = context.getResources().getDrawable(TaskEffectRes.MEDAL_ICONS[level]);
        if (d != null) {
            d.setBounds(0, 0, iconSize, iconSize);
        }
        return d;

    }

    /**
     * Indexes FLIGHT_ICONS directly by the combo level and sizes the icon to 18 dp.
     */
    public Drawable getFlightDrawable(int level, Context context) {
        int iconSize = (int) ScreenUtils.dipToPx(18, context);
        Drawable d = context.getResources().getDrawable(TaskEffectRes.FLIGHT_ICONS[level]);
        if (d != null) {
            d.setBounds(0, 0, iconSize, iconSize);
        }
        return d;
    }

    /**
     * Icon used for the song-choice tail, 18 dp square.
     */
    public Drawable getLocationDrawable(Context context) {
        int iconSize = (int) ScreenUtils.dipToPx(18, context);
        Drawable d = context.getResources().getDrawable(R.drawable.diange_weideng);
        if (d != null) {
            d.setBounds(0, 0, iconSize, iconSize);
        }
        return d;
    }

    /**
     * Returns a copy of the resource scaled to the dp size and cached under the key res + w + h.
     * Example: res 5 at 54×54 px gives "55454". When the resource is missing, d is null and null
     * is returned. Bounds come from the scaled bitmap's intrinsic size.
     */
    public Drawable getScaledNobleIcon(int res, int scaleWidth, int scaleHeight, Context context) {
        BitmapDrawable d = ImageLoader.getInstance().getResourceDrawable(res, DecodeOptions.getFullSizeRgb565Options());
        BitmapDrawable sd = null;
        int w = (int) ScreenUtils.dipToPx(scaleWidth, context);
        int h = (int) ScreenUtils.dipToPx(scaleHeight, context);
        if (d != null) {
            sd = ImageLoader.getInstance().getCachedDrawable("" + res + w + h);
            if (sd == null) {
                Bitmap rBitmap = d.getBitmap();
                Bitmap newb = Bitmap.createScaledBitmap(rBitmap, w, h, true);
                sd = new BitmapDrawable(context.getResources(), newb);
                ImageLoader.getInstance().cacheDrawable("" + res + w + h, sd);
            }

            sd.setBounds(0, 0, sd.getIntrinsicWidth(), sd.getIntrinsicHeight());
        }
        return (sd == null ? d : sd);
    }

    /**
     * Inflates from the application context, not from the passed context. Any failure is logged
     * and the view stays null, so the next call tries again.
     */
    private void ensureTextView(Context context) {
        if (danmuTextView == null) try {
            danmuTextView = (TextView) ((LayoutInflater) AppConfig.getInstance().getAppContext()
                    .getSystemService("layout_inflater")).inflate(R.layout.danmu_message_item, null)
                    .findViewById(R.id.tv_danmu_content);
        } catch (Throwable t) {
            MLogger.error(this, t);
        }
    }

    /**
     * Drops the text view; the next handleMessage inflates a new one.
     */
    public void clear() {
        this.danmuTextView = null;
        MLogger.debug(this, " clear ");
    }

    /**
     * Single entry point for incoming channel messages. The message kind selects the builder, the
     * priority and the colours. Most branches return early without starting the worker, while
     * branches that fall through start the worker on the first message.
     */
    public synchronized void handleMessage(final ChannelMessage message, final Context context) {
        RichTextFeatures.init();
        ensureTextView(context);
        // In portrait orientation, or while closed, messages are dropped without being queued.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (isOpen()) {
                Spannable content = null;
                if (message instanceof GiftChannelMessage) {
                    final GiftChannelMessage giftChannelMessage = (GiftChannelMessage) message;
                    /*
                     * 回放消息在正文前补上截断后的昵称
                     */
                    if (giftChannelMessage.isReplay) {
                        // A replay gift gets the shortened nickname in front of its text. The
                        // contains check stops the prefix being added twice when the same message
                        // re-enters through a loader callback.
                        if (giftChannelMessage.nickname != null) {
                            String temp = giftChannelMessage.nickname;
                            if (temp.length() > maxNicknameLength) {
                                temp = temp.substring(0, maxNicknameLength);
                            }
                            if (!StringUtils.isNullOrEmpty(temp)) {
                                if (!giftChannelMessage.text.contains(temp)) {
                                    giftChannelMessage.text = temp + " " + giftChannelMessage.text;
                                }
                            }
                        }
                    }
                    // Only the last {id} token decides whether the gift icon is ready, at the size
                    // showGift reads it from the cache. With no token, giftId stays 0.
                    final int giftIconSize = (int) ScreenUtils.dipToPx(20, context) + 1;
                    Matcher matchGift = Pattern.compile("\\{\\d+\\}").matcher(giftChannelMessage.text);
                    int giftId = 0;
                    while (matchGift.find()) {
                        giftId = Integer.valueOf(giftChannelMessage.text.substring(matchGift.start() + 1, matchGift.end() - 1));
                    }
                    String url = GiftConfigParser.getInstance().getGiftIconPath(giftId);
                    BitmapDrawable drawable = ImageLoader.getInstance().getDrawable(url, new DecodeOptions(giftIconSize, giftIconSize));
                    if (drawable == null) {
                        // On a decoded bitmap the callback shows the gift from the loader thread,
                        // and showGift's lock keeps it in order with other messages. With a null
                        // error listener, a failed load shows nothing.
                        ImageLoader.getInstance().loadWithListeners(url, new RecycleImageView(context), new DecodeOptions(giftIconSize, giftIconSize), 0, 0, ImageLoader.getInstance().getDefaultLoadingRes(), new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                if (response instanceof ImageHolder) {
                                    final ImageHolder holder = (ImageHolder) response;
                                    if (holder.drawable != null && holder.drawable.getBitmap() != null) {
                                        showGift((GiftChannelMessage) message, context);
                                    }
                                }
                            }
                        }, null);
                        // showGift runs from the load callback once the icon has decoded.
                    } else {
                        // The icon is already cached, so the gift is shown now.
                        showGift((GiftChannelMessage) message, context);
                    }
                } else if (message instanceof NobleChannelMessage) {
                    NobleChannelMessage nobleMsg = (NobleChannelMessage) message;
                    // Noble chat is shown as "nickname：text" with rich features, priority 2 and a
                    // cyan body.
                    content = RichTextFeatures.applyFeatures(context, nobleMsg.nickname + "：" + nobleMsg.text, richFeatures);
                    content = applyTailIcons(message, content, context);
                    content = applyNicknameColor(message, content, Color.parseColor("#ffda81"), Color.parseColor("#7bf0d6"));
                    if (!medalLoading) {
                        enqueue(content, 2, Color.parseColor("#7bf0d6"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, "", message.isReplay, false, false);
                    }
                } else if (message instanceof FlowerChinneMessage) {
                    // Flower danmaku use yellow for both the name and the body, priority 2 and a
                    // background.
                    content = buildFlowerText(context, (FlowerChinneMessage) message);
                    content = applyTailIcons(message, content, context);
                    content = applyNicknameColor(message, content, Color.parseColor("#ffda81"), Color.parseColor("#ffda81"));
                    if (!medalLoading) {
                        enqueue(content, 2, Color.parseColor("#ffda81"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, "", message.isReplay, true, false);
                    }
                } else if (message instanceof NobleLevelUpgradeChannelMessage) {
                    // A noble level-up uses priority 3 and carries no tail icons.
                    content = buildNobleLevelText(context, (NobleLevelUpgradeChannelMessage) message);
                    content = applyNicknameColor(message, content, Color.parseColor("#ffda81"), Color.parseColor("#7bf0d6"));
                    if (!medalLoading) {
                        enqueue(content, 3, Color.parseColor("#7bf0d6"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, "", message.isReplay, false, false);
                    }
                } else if (message instanceof NobleHonorChangeWithoutGiftMessage) {

                    NobleHonorChangeWithoutGiftMessage nobleHonorChangeMessage = (NobleHonorChangeWithoutGiftMessage) message;
                    String postfix = null;
                    // Any source other than "PC" is worded as the mobile client.
                    if (nobleHonorChangeMessage.source.equals("PC")) {
                        postfix = "PC";
                    } else {
                        postfix = "手机端";
                    }
                    // messageType picks the sentence. Types 1 and 5 describe a first login, with 5
                    // adding the login-day total, while 2 and 6 describe a first gift. Any other
                    // type keeps the text it arrived with.
                    switch (nobleHonorChangeMessage.messageType) {
                        case 2:
                            nobleHonorChangeMessage.text = "今天首次" + postfix + "送礼，涨荣耀值" + nobleHonorChangeMessage.increaseHonor;
                            break;
                        case 1:
                            nobleHonorChangeMessage.text = "今天首次" + postfix + "登录，涨荣耀值" + nobleHonorChangeMessage.increaseHonor;
                            break;
                        case 5:
                            nobleHonorChangeMessage.text = "累计登录" + nobleHonorChangeMessage.logionDaySum + "天，今天首次" + postfix + "登录，涨荣耀值" + nobleHonorChangeMessage.increaseHonor;
                            break;
                        case 6:
                            // Type 6 mentions the spend total only when bigpayMonth ≤ 0 and
                            // allMoney > 0. If both are ≤ 0 the text stays unchanged.
                            if (nobleHonorChangeMessage.bigpayMonth <= 0 && nobleHonorChangeMessage.allMoney > 0) {
                                nobleHonorChangeMessage.text = "消费额" + nobleHonorChangeMessage.allMoney + "，今天首次" + postfix + "送礼，涨荣耀值" + nobleHonorChangeMessage.increaseHonor;
                            } else if (nobleHonorChangeMessage.bigpayMonth > 0) {
                                nobleHonorChangeMessage.text = "今天首次" + postfix + "送礼，涨荣耀值" + nobleHonorChangeMessage.increaseHonor;
                            }
                            break;
                        default:
                            break;
                    }

                    // The "noble" prefix reserves range 0 to 5 for the noble icon. Example:
                    // nickname "Ann" and text "T" give "nobleAnn T".
                    nobleHonorChangeMessage.text = "noble" + nobleHonorChangeMessage.nickname + " " + nobleHonorChangeMessage.text;
                    Spannable builder = RichTextManager.getInstance().renderFeatures(context, nobleHonorChangeMessage.text, richFeatures);
                    // The first occurrence of the three-character honour word is covered by the
                    // honour icon.
                    int startHonor = nobleHonorChangeMessage.text.indexOf("荣耀值");

                    if (startHonor >= 0) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_nobel_honor);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        builder.setSpan(new CenteredImageSpan(drawable, 2.0f), startHonor, startHonor + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    Drawable drawable = getScaledNobleIcon(NobleIconResolver.getNobleIcon(nobleHonorChangeMessage.nobleLevel), 18, 18, context);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    int end = RES_BITMAP_NOBLE.length();
                    builder.setSpan(new CenteredImageSpan(drawable, 2, 0, (ScreenUtils.dipToPx(6, context))), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Spannable nobleHonorContent = applyNicknameColor(message, builder, Color.parseColor("#ffda81"), Color.parseColor("#7bf0d6"));
                    if (!medalLoading) {
                        // Goes straight onto pendingQueue with priority 3, skipping the size check
                        // in enqueue and leaving the stroke colour unset.
                        pendingQueue.add(new DanmakuData(nobleHonorContent, 3, message.uid == CoreManager.getAuthCore().getUserId(), message.isReplay));
                    }
                } else if (message instanceof TurnTableTurMessage) {

                    TurnTableTurMessage mst = (TurnTableTurMessage) message;
                    Map<String, String> map = mst.map;
                    String nickname = map.get("name");
                    String num = map.get("red_num");
                    String desc = map.get("desc");
                    String ch_id = map.get("ch_id");
                    String leftcount = map.get("left");
                    // Without a description nothing is queued, and the return also skips the
                    // worker start at the end.
                    if (desc == null || desc.length() == 0) {
                        // nothing to show without a description
                        return;
                    }

                    StringBuilder builder = new StringBuilder(desc);
                    builder.insert(0, RES_BITMAP_TURNTABLE);

                    // All indices are taken before any replacement. [num] is replaced first at its
                    // stored index, and each later placeholder is searched again because earlier
                    // replacements shift the text. The left placeholder matches the last bare word
                    // "left".
                    int start = builder.lastIndexOf("[num]");
                    int startName = builder.lastIndexOf("[name]");
                    int startChid = builder.lastIndexOf("[short_chId]");
                    int startLeftCount = builder.lastIndexOf("left");

                    if (start > 0) {
                        builder.replace(start, start + "[num]".length(), num);
                    }

                    if (startName > 0) {
                        // Names of 12 or more characters keep their first 12 characters plus
                        // "...", so a 15-character name becomes 15 characters and a 12-character
                        // name becomes 15.
                        if (nickname.length() >= 12) {
                            nickname = nickname.substring(0, 12) + "...";
                        }

                        startName = builder.lastIndexOf("[name]");
                        builder.replace(startName, startName + "[name]".length(), nickname);
                    }
                    if (startChid > 0) {
                        startChid = builder.lastIndexOf("[short_chId]");
                        builder.replace(startChid, startChid + "[short_chId]".length(), ch_id);
                    }
                    if (startLeftCount > 0) {
                        startLeftCount = builder.lastIndexOf("left");
                        builder.replace(startLeftCount, startLeftCount + "left".length(), leftcount);
                    }
                    Spannable spannable = RichTextFeatures.applyFeatures(context, builder, richFeatures);

                    Drawable drawable = context.getResources().getDrawable(R.drawable.turntable_toutiao);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    int end = RES_BITMAP_TURNTABLE.length();
                    spannable.setSpan(new CenteredImageSpan(drawable, 2, 0, (ScreenUtils.dipToPx(6, context))), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = applyNicknameColor(message, spannable, Color.parseColor("#ffda81"), Color.parseColor("#7bf0d6"));

                    if (!medalLoading) {
                        // The plain text after replacement is passed as the tag, with priority 0.
                        enqueue(content, 0, Color.parseColor("#7bf0d6"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, builder.toString(), message.isReplay, false, false);

                    }

                } else if (!message.channel_message_type.equals(ChannelMessage.ChannelMsgType.SHARE_MESSAGE_TYPE)
                        && !message.channel_message_type.equals(ChannelMessage.ChannelMsgType.SUBSCRIBE_MESSAGE_TYPE)) {
                    if (message instanceof TurnChairMessage) {
                        // Swivel-chair text is shown in cyan as received, with no nickname
                        // handling or tail icons.
                        Spannable spannable = new SpannableStringBuilder(message.text);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#7bf0d6")), 0, message.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!medalLoading) {
                            enqueue(spannable, 0, Color.parseColor("#7bf0d6"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, spannable.toString(), message.isReplay, false, false);
                        }
                    } else {
                        // A message that already carries a prebuilt span, such as one re-entering
                        // from a medal callback, is queued as it is.
                        if (enqueuePrebuiltSpan(message, context)) {
                            return;
                        }
                        boolean hashRichFeatures = false;
                        if (message.nickname != null && message.nickname.length() > maxNicknameLength) {
                            message.nickname = message.nickname.substring(0, maxNicknameLength);
                        }
                        if (message.nickname != null) {
                            // The text now starts with the nickname, which is where
                            // applyNicknameColor and the knight placeholder later find it.
                            message.text = message.nickname + " " + message.text;
                        }

                        // This builder is kept only when message.text is empty. Every other path
                        // replaces it below.
                        Spannable spannable = new SpannableStringBuilder("a");
                        ((SpannableStringBuilder) spannable).append(message.nickname == null ? "" : message.nickname).append(" ").append(message.text);
                        if (!TextUtils.isEmpty(message.text) && message.text != null) {
                            // Messages with a group link are dropped entirely, and the worker is
                            // not started for them.
                            if (QunGroupRichText.containsLink(message.text)) {
                                return;
                            } else if (ChannelTicketSpan.containsTicket(message.text)) {
                                spannable = RichTextFeatures.applyFeatures(context, message.text, richFeatures);
                                hashRichFeatures = true;
                            } else {
                                // Text over 30 characters is cut to 20 units. A plain character
                                // counts as one unit, a known 4- or 5-character emoticon code
                                // starting with '/' counts as one unit, and a '/' that starts no
                                // known code counts as none. Example: 40 plain characters reach 20
                                // at i = 20, so the first 20 characters plus "..." remain. The
                                // loop stops five characters before the end so that substring(i, i
                                // + 5) stays in range.
                                if (message.text.length() > 30) {
                                    // 超长消息截断：表情按一个字计，最多保留20个
                                    int emotionalCount = 0;
                                    int i;
                                    String text = message.text;
                                    for (i = 0; i < text.length() - 5; i++) {
                                        if (emotionalCount >= 20) {
                                            text = text.substring(0, i);
                                            break;
                                        }
                                        if (text.charAt(i) == '/') {
                                            String emo = text.substring(i, i + 4);
                                            if (emoticonKeys.contains(emo)) {
                                                i += 3;
                                                emotionalCount += 1;
                                            } else {
                                                emo = text.substring(i, i + 5);
                                                if (emoticonKeys.contains(emo)) {
                                                    i += 4;
                                                    emotionalCount += 1;
                                                }
                                            }
                                        } else {
                                            emotionalCount += 1;
                                        }
                                    }

                                    // When fewer than 20 units were counted, the text is kept up
                                    // to where the loop stopped, which drops its last few
                                    // characters before the "..." is added.
                                    message.text = (emotionalCount < 20 ? text.substring(0, i) : text) + "...";

                                }
                                spannable = RichTextFeatures.applyFeatures(context, message.text, richFeatures);
                            }
                        }

                        // Ticket messages bypass the medalLoading check and are queued as
                        // highlighted with priority 0, using the text as the tag.
                        if (hashRichFeatures) {
                            spannable = applyTailIcons(message, spannable, context);
                            spannable = applyNicknameColor(message, spannable, Color.parseColor("#ffda81"), Color.parseColor("#ffda81"));
                            enqueue(spannable, 0, Color.parseColor("#ffda81"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, message.text, message.isReplay, false, hashRichFeatures);
                        } else {
                            spannable = applyTailIcons(message, spannable, context);
                            if (!medalLoading) {

                                // Other users' true-love messages use priority 3 and cyan, and
                                // their other messages use priority 0 and white. The user's own
                                // messages use priority 100 and are sticky, which together decide
                                // the list enqueuePowder picks.
                                if (CoreManager.getAuthCore().getUserId() != message.uid) {
                                    if (message.channel_message_type.equals(ChannelMessage.ChannelMsgType.TURE_LOVE_TYPE)) {
                                        spannable = applyNicknameColor(message, spannable, Color.parseColor("#ffda81"), Color.parseColor("#7bf0d6"));
                                        enqueue(spannable, 3, Color.parseColor("#7bf0d6"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, "", message.isReplay, false, false);

                                    } else {
                                        spannable = applyNicknameColor(message, spannable, Color.parseColor("#ffda81"), Color.parseColor("#ffffff"));
                                        enqueue(spannable, 0, Color.parseColor("#ffffff"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, "", message.isReplay, false, false);
                                    }
                                } else {
                                    spannable = applyNicknameColor(message, spannable, Color.parseColor("#ffda81"), Color.parseColor("#ffffff"));
                                    enqueue(spannable, 100, Color.parseColor("#ffffff"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, "", message.isReplay, false, false);
                                }
                            }
                        }
                    }
                } else {
                    if (enqueuePrebuiltSpan(message, context)) {
                        return;
                    }
                    // Share and subscribe messages get the nickname in front and an all-yellow
                    // style, and their plain text becomes the tag.
                    message.text = message.nickname + " " + message.text;
                    Spannable spannable = applyTailIcons(message, new SpannableStringBuilder(message.text), context);
                    spannable = applyNicknameColor(message, spannable, Color.parseColor("#ffda81"), Color.parseColor("#ffda81"));

                    if (!medalLoading) {
                        enqueue(spannable, 0, Color.parseColor("#ffda81"), 0, CoreManager.getAuthCore().getUserId() == message.uid, Color.WHITE, spannable.toString(), message.isReplay, false, false);
                    }
                }

                // The worker starts on the first message that gets this far. After reset it
                // restarts here because reset nulls workerThread.
                if (workerThread == null) {
                    init(context);
                }
            }
        }
    }

    /**
     * A prebuilt span, such as the one set by applyActMedal's callbacks, goes straight onto
     * pendingQueue with priority 0. It skips the medalLoading check and the size limit in enqueue.
     * Returns false, queueing nothing, when the message has no span.
     */
    private boolean enqueuePrebuiltSpan(ChannelMessage message, Context context) {
        if (message.spannable == null) {
            return false;
        }
        // The item is never sticky, whoever sent it, so enqueuePowder files it in midQueue or
        // baseQueue.
        DanmakuData data = new DanmakuData(message.spannable, 0, false, message.isReplay);
        data.strokeColor = Color.WHITE;
        pendingQueue.add(data);
        if (workerThread == null) {
            init(context);
        }
        return true;
    }

    /**
     * Badges are each put in front of the text, so the final order is noble, role, true-love
     * medal, then the text. Next, a "[knight]" placeholder is inserted after the nickname, and at
     * most one icon fills it. The order of precedence is song-choice, combo level, activity medal,
     * then knight level.
     */
    private Spannable applyTailIcons(ChannelMessage message, Spannable spannable, Context context) {
        int tagSize = (int) ScreenUtils.dipToPx(18, context);
        Drawable medalDrawable;
        // The "{zhenai}" placeholder is 8 characters long, and the medal image covers all of them.
        // isCBA selects the special medal artwork.
        if (!EmptyUtils.empty(message.trueloveMedal) && message.trueLoveLevel > 0) {
            int startTag = "{zhenai}".length();
            SpannableStringBuilder startTrueloveSpan = new SpannableStringBuilder("{zhenai}");
            if (message.isCBA) {
                medalDrawable = TreasureMedalHelper.getInstance().createSpecialMedalDrawable(message.trueLoveLevel, message.trueloveMedal, context);
            } else {
                medalDrawable = TreasureMedalHelper.getInstance().createMedalDrawable(message.trueLoveLevel, message.trueloveMedal, context);
            }

            medalDrawable.setBounds(0, 0, (medalDrawable.getIntrinsicWidth()), (medalDrawable.getIntrinsicHeight()));
            startTrueloveSpan.setSpan(new CenteredImageSpan(medalDrawable, 2, 0, (ScreenUtils.dipToPx(6, context))), 0, startTag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable = startTrueloveSpan.append(spannable);
        }

        // An admin role icon is 16 dp, with padding of 5 dp when a true-love level exists and 6 dp
        // otherwise.
        if (CoreManager.getChannelController().getAdminInfo(message.uid) != null) {
            SpannableStringBuilder tagRole = new SpannableStringBuilder("[role]");
            Drawable roleDrawable = RoleUtils.getAdminIcon(message.uid);
            if (roleDrawable != null) {
                int tagRoleSize = (int) ScreenUtils.dipToPx(16, context);
                roleDrawable.setBounds(0, 0, tagRoleSize, tagRoleSize);
                if (message.trueLoveLevel > 0) {
                    tagRole.setSpan(new CenteredImageSpan(roleDrawable, 2, 0, (ScreenUtils.dipToPx(5, context))), 0, "[role]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    tagRole.setSpan(new CenteredImageSpan(roleDrawable, 2, 0, (ScreenUtils.dipToPx(6, context))), 0, "[role]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            spannable = tagRole.append(spannable);
        }

        // nobel
        if (message.nobleLevel > 0 && (CoreManager.getChannelController().getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_Type || message.isReplay)) {
            int nobelSize = "{noble}".length();
            SpannableStringBuilder startNobleSpan = new SpannableStringBuilder("{noble}");
            Drawable d = getScaledNobleIcon(NobleIconResolver.getNobleIcon(message.nobleLevel), 18, 18, context);
            d.setBounds(0, 0, tagSize, tagSize);
            if (message.trueLoveLevel > 0 || message.nobleLevel > 0) {
                startNobleSpan.setSpan(new CenteredImageSpan(d, 2, 0, (ScreenUtils.dipToPx(5, context))), 0, nobelSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                startNobleSpan.setSpan(new CenteredImageSpan(d, 2, 0, (ScreenUtils.dipToPx(6, context))), 0, nobelSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannable = startNobleSpan.append(spannable);
        }

        int knightLevel = message.knightLevel;
        // A missing or null tail entry gives combo level 0 and no song-choice tail.
        int comboLevel = message.tailMap.containsKey("comboTaskLevel") && message.tailMap.get("comboTaskLevel") != null ? StringUtils.parseIntOrZero(message.tailMap
                .get("comboTaskLevel")) : 0;
        boolean songchooseTail = (message.tailMap.containsKey("songchooseTail") && message.tailMap.get("songchooseTail") != null ? StringUtils.parseBoolean(message.tailMap
                .get("songchooseTail")) : false);
        // The placeholder goes right after the first occurrence of the nickname. If the nickname
        // is not in the text, nothing is inserted, and the icon steps below find no "[knight]" to
        // cover.
        if ((knightLevel > 0 && knightLevel < TaskEffectRes.MEDAL_ICONS.length) || (message.actMedalInfo != null && !StringUtils.isNullOrEmpty(message.actMedalInfo.url)) || (comboLevel > 0)
                || songchooseTail) {
            SpannableStringBuilder knightSp = new SpannableStringBuilder("[knight]");

            SpannableStringBuilder nickSp = new SpannableStringBuilder(spannable);
            String name = message.nickname;
            int index = spannable.toString().indexOf(name);

            if (index > -1) nickSp.insert(index + name.length(), knightSp);
            spannable = nickSp;
        }

        // Cleared on every call; only the activity-medal branch below sets it again, so a message
        // without a medal always leaves it false.
        medalLoading = false;
        if (StringUtils.parseBoolean(message.tailMap.get("songchooseTail"))) {
            int loc = spannable.toString().indexOf("[knight]");
            if (loc > -1) {
                Drawable locationDrawable = getLocationDrawable(context);
                spannable.setSpan(new CenteredImageSpan(locationDrawable, 2, ScreenUtils.dipToPx(6, context), (ScreenUtils.dipToPx(6, context))), loc, loc + "[knight]"
                        .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else if (comboLevel > 0) {
            Drawable comboDrawable = getFlightDrawable(comboLevel, context);
            int loc = spannable.toString().indexOf("[knight]");
            if (loc >= 0) {
                spannable.setSpan(new CenteredImageSpan(comboDrawable, 2, ScreenUtils.dipToPx(6, context), (ScreenUtils.dipToPx(6, context))), loc, loc + "[knight]".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (message.actMedalInfo != null && !StringUtils.isNullOrEmpty(message.actMedalInfo.url)) {
            /**
             * 活动勋章 */
            medalLoading = true;
            spannable = applyActMedal(context, message, spannable);

        } else if (knightLevel > 0 && knightLevel < TaskEffectRes.MEDAL_ICONS.length) {
            /*
             * 骑士勋章
             */
            Drawable level = getMedalDrawable(knightLevel, context);
            // Knight levels from 1 to MEDAL_ICONS.length − 1 reach this point; level 0 and
            // out-of-range levels show no knight icon.
            int loc = spannable.toString().indexOf("[knight]");

            if (loc >= 0) {
                spannable.setSpan(new CenteredImageSpan(level, 2, ScreenUtils.dipToPx(6, context), (ScreenUtils.dipToPx(6, context))), loc, loc + "[knight]".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * The text colour covers the whole span, then the first occurrence of the nickname gets its
     * own colour span. Example: "Ann hi" with nickname "Ann" colours 0 to 3 with nickcolor. A null
     * spannable returns null, and an empty nickname leaves only the text colour.
     */
    public Spannable applyNicknameColor(ChannelMessage message, Spannable spannable, int nickcolor, int textcolor) {
        if (spannable == null) {
            return null;
        }
        spannable.setSpan(new ForegroundColorSpan(textcolor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(message.nickname)) {
            int index = spannable.toString().indexOf(message.nickname);
            if (index >= 0 && index < spannable.length()) {
                spannable.setSpan(new ForegroundColorSpan(nickcolor), index, index + message.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Builds the medal span at once from the current text. If the icon is not cached, it also
     * starts a load. When the load succeeds or fails, the callback stores a finished span in
     * message.spannable and runs handleMessage again under this object's lock, and that run takes
     * the prebuilt-span path where the branch has one.
     */
    private Spannable applyActMedal(final Context context, final ChannelMessage message, Spannable spannable) {
        final SpannableStringBuilder ss = new SpannableStringBuilder(spannable);

        String url = message.actMedalInfo.url;
        // The badge size comes from ActMedalCore using the application context, not the passed
        // one.
        final int iconHeight = CoreManager.getCore(ActMedalCore.class).getBadgeHeight(AppConfig.getInstance().getAppContext());
        final int iconWidth = CoreManager.getCore(ActMedalCore.class).getBadgeWidth(AppConfig.getInstance().getAppContext());
        Drawable d = ImageLoader.getInstance().getCachedDrawable(url, DecodeOptions.getSmallOptions());
        if (d == null) {
            // Once sDefaultLoaded is true, which only the error callback sets, no further loads
            // start and medalLoading is cleared, so the message is queued right away.
            if (!ActMedalInfo.sDefaultLoaded) {
                ActMedalInfo.sDefaultLoaded = false;
                ImageLoader.getInstance().loadWithListeners(url, new RecycleImageView(context), DecodeOptions.getSmallOptions(), 0, 0, ImageLoader.getInstance().getDefaultLoadingRes(),
                        new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                if (response instanceof ImageHolder) {
                                    final ImageHolder holder = (ImageHolder) response;
                                    if (holder.drawable != null && holder.drawable.getBitmap() != null) {
                                        message.spannable = message.actMedalInfo.createMedalSpan(context, message, ss, R.drawable.xunzhang_default_bitmap, iconWidth, iconHeight);
                                        synchronized (DanMuControllerBase.this) {
                                            medalLoading = false;
                                            handleMessage(message, context);
                                        }
                                    }
                                }
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                ActMedalInfo.sDefaultLoaded = true;
                                message.spannable = message.actMedalInfo.createMedalSpan(context, message, ss, R.drawable.xunzhang_default_bitmap, iconWidth, iconHeight);
                                // The URL is emptied so that a re-entry into applyTailIcons no
                                // longer takes the activity-medal branch.
                                message.actMedalInfo.url = "";
                                synchronized (DanMuControllerBase.this) {
                                    medalLoading = false;
                                    handleMessage(message, context);
                                }

                            }
                        });
            } else {
                medalLoading = false;
            }
        } else {
            medalLoading = false;
        }
        // The caller gets a span right away, whether or not a load is still pending.
        return message.actMedalInfo.createMedalSpan(context, message, ss, R.drawable.xunzhang_default_bitmap, iconWidth, iconHeight);
    }

    /**
     * When more than 200 items are pending, for example 201, everything is reset and reopened
     * before this item is added. The worker is started again on the next handleMessage, since
     * reset nulls it.
     */
    private void enqueue(Spannable message, int priority, int textcolor, int textSize, boolean sticky, int strokeColor, String tag, boolean isReplay, boolean isGift, boolean hasRichFeatures) {
        if (this.pendingQueue.size() > pendingLimitSize) {
            reset();
            this.open = true;
        }

        // textSize is always 0 from the callers in this class, and strokeColor is always white.
        DanmakuData data = new DanmakuData(message, priority, textcolor, textSize, sticky);
        data.priority = priority;

        data.tag = tag;

        data.strokeColor = strokeColor;
        data.isReplay = isReplay;
        data.hasBackground = isGift;
        data.highlighted = hasRichFeatures;
        this.pendingQueue.add(data);
    }

    /**
     * Null means no worker is running. init sets it, and reset interrupts the thread and nulls the
     * field.
     */
    private Thread workerThread;

    private synchronized void init(final Context context) {
        // handleMessage may be called from several executor threads; only the first starts the worker.
        if (this.workerThread != null) {
            return;
        }
        this.workerThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (running.get()) {
                        // Blocks until an item arrives. An interrupt from reset ends the loop
                        // through the InterruptedException handler.
                        DanmakuData danmu = pendingQueue.take();
                        if (danmu != null) {

                            BitmapGunPowder gun = new BitmapGunPowder(danmu.priority, danmu.strokeColor, danmu.tag, context, danmuTextView);

                            gun.spannedText = danmu.text;
                            gun.textColor = danmu.textColor;
                            gun.nickTextSize = danmu.textSize;
                            // The sticky flag becomes isPaused, which enqueuePowder uses to pick
                            // topQueue.
                            gun.isPaused = danmu.isSticky;
                            gun.isReplay = danmu.isReplay;
                            gun.hasBackground = danmu.hasBackground;
                            gun.highlighted = danmu.highlighted;
                            synchronized (queueLock) {
                                // Once 80 powders are waiting, all three lists are dropped and the
                                // count restarts before this powder is added. Example: at 80
                                // waiting the count becomes 1.
                                if (danmuCount.get() >= danmuSize) {
                                    midQueue = new LinkedList<BitmapGunPowder>();
                                    baseQueue = new LinkedList<BitmapGunPowder>();
                                    topQueue = new LinkedList<BitmapGunPowder>();
                                    danmuCount.set(0);
                                }
                                danmuCount.incrementAndGet();
                                enqueuePowder(gun);
                            }
                        }
                        // Paces the worker to at most about three items per second, whatever the
                        // queue length.
                        Thread.sleep(300);
                    }
                } catch (InterruptedException e) {
                    MLogger.info("wangke", "DanMu thread end normal");
                } catch (Throwable e) {
                    MLogger.info("wangke", "DanMu thread end error" + e.toString());
                }
            }

        };
        // Set before start because reset may have cleared it, and the new loop would otherwise
        // exit at once.
        running.set(true);
        workerThread.start();
    }

    /**
     * Powders waiting for the view, split into three lists by enqueuePowder. The worker, sendDanmu
     * and reset touch them only under queueLock, and the worker and reset replace them with new
     * lists.
     */
    private LinkedList<BitmapGunPowder> midQueue;


    private LinkedList<BitmapGunPowder> baseQueue;

    private LinkedList<BitmapGunPowder> topQueue;

    /**
     * Guards the three lists and danmuCount across the worker, sendDanmu and reset.
     */
    private final Object queueLock = new Object();

    /**
     * A powder with isPaused set and gun.p above 10 goes to topQueue; otherwise gun.p above 0
     * sends it to midQueue, and the rest go to baseQueue.
     */
    private void enqueuePowder(BitmapGunPowder gun) {
        if (gun.isPaused && gun.p > 10) {
            topQueue.add(gun);
        } else if (gun.p > 0) {
            midQueue.add(gun);
        } else {
            baseQueue.add(gun);
        }
    }

    /**
     * 弹幕选择器
     */
    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    /**
     * Expects selection keys from 0 to size − 1 and walks them from the last row down. The last
     * row takes from topQueue, then midQueue, then baseQueue, while other rows take only from
     * baseQueue. Each powder taken lowers danmuCount, even when render gives no bitmap.
     */
    private void sendDanmu(HashMap<Integer, Boolean> selections) {
        synchronized (queueLock) {
            int listSize = selections.size();
            // After reset nothing is sent until init starts a new worker.
            if (!running.get()) {
                return;
            }
            for (int i = listSize - 1; i >= 0; i--) {
                if (selections.get(i)) {
                    BitmapGunPowder g = null;
                    if (i == listSize - 1) {
                        if (topQueue.size() != 0)
                            g = topQueue.poll();
                        else {
                            if (midQueue.size() != 0)
                                g = midQueue.poll();
                            else g = baseQueue.poll();
                        }
                    } else {
                        g = baseQueue.poll();
                    }
                    if (g != null) {
                        // Rendering happens on the selection thread under queueLock. Only powders
                        // that produced a bitmap reach the view, together with their row index.
                        g.render(isSelfEnabled());
                        if (g.bitmap != null) {
                            if (viewControl != null && viewControl.get() != null) {
                                viewControl.get().addDanmu(g, i);
                            }
                        }
                        danmuCount.decrementAndGet();
                    }

                }
            }

        }
    }


    /**
     * Scales the shader's bitmap to cover rect like a centre crop and shifts it by a further 2 px.
     * Example: for a 100×50 rect and a 200×200 bitmap the width decides, so scale is 0.5 and dy is
     * −25, giving a translation of (2, −22) after rounding.
     */
    protected void updateShaderMatrix(final BitmapShader shader, final int w, final int h, final Rect rect) {
        float scale;
        float dx = 0;
        float dy = 0;
        Matrix shaderMatrix = new Matrix();
        shaderMatrix.set(null);
        if (rect.height() * w > rect.width() * h) {
            scale = rect.height() / (float) h;
            dx = (rect.width() - w * scale) * 0.5f;
        } else {
            scale = rect.width() / (float) w;
            dy = (rect.height() - h * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + 2, (int) (dy + 0.5f) + 2);

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Rich-text features used for every rendering in handleMessage, filled in the constructor.
     */
    private List<RichTextManager.Feature> richFeatures = new ArrayList<RichTextManager.Feature>();
    /**
     * Filled once from EmoticonHandler and used only to count emoticon codes when long text is
     * cut.
     */
    private HashSet<String> emoticonKeys = new HashSet<String>(500);

    /**
     * Stops and empties everything under queueLock. The interrupt ends the worker's take or sleep,
     * and nulling workerThread lets the next init start a fresh thread. open is cleared, so
     * handleMessage and the selection listener ignore input until setOpen(true), although enqueue
     * reopens the controller right after its own reset.
     */
    public void reset() {
        synchronized (queueLock) {
            danmuCount = new AtomicInteger();
            running.set(false);
            if (this.workerThread != null) {
                this.workerThread.interrupt();
            }
            this.workerThread = null;
            this.pendingQueue.clear();
            this.midQueue = new LinkedList<BitmapGunPowder>();
            this.baseQueue = new LinkedList<BitmapGunPowder>();
            this.topQueue = new LinkedList<BitmapGunPowder>();
            this.open = false;
        }
    }

    /**
     * Gate read by handleMessage and the selection listener; reset clears it.
     */
    private boolean open = false;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return this.open;
    }
}
