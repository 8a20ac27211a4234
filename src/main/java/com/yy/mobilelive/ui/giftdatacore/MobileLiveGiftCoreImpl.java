/*
 * Turns free and paid gift broadcasts into GiftRecord entries that carry a bitmap icon, and queues
 * them in giftList, which getGiftList hands out. A broadcast entry is handled only while the
 * landscape flag is set. Its icon comes from the image cache, from a network fetch through
 * ImageLoader, or from the bundled default gift drawable. Each icon path ends in enqueueGift, so a
 * failed or undecodable download still queues the gift with the default icon. Joining, leaving or
 * a TuoRen change of the channel empties the queue, and the constructor adds the instance to
 * CoreManager, so no separate register call is needed.
 */
package com.yy.mobilelive.ui.giftdatacore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.BytesRequest;
import com.yy.mobile.http.BytesRequest.ByteResult;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ForeverCachePolicy;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobilelive.ui.giftdatacore.mobilelivegiftmodel.GiftRecord;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.gift.IGiftClient;

import java.util.LinkedList;
import java.util.regex.Pattern;

public class MobileLiveGiftCoreImpl extends AbstractBaseCore implements IMobileLiveGiftCore {
    public static final String MESSAGE_NAME = "MobileLiveGiftMessage";
    public static final String URL_PATTERN = "\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*"
            + "[-A-Za-z0-9+&@#/%=~_()|]";

    private final ForeverCachePolicy httpHelper = new ForeverCachePolicy();
    /**
     * Checked both when broadcasts arrive and again in loadGiftImage; while it is false, incoming
     * gifts are dropped, not held for later.
     */
    private boolean isLandscape = false;
    /**
     * FIFO queue filled by enqueueGift; getGiftList returns this same instance, so readers see it
     * and can change it directly.
     */
    private LinkedList<GiftRecord> giftList;

    public MobileLiveGiftCoreImpl() {
        // Joins CoreManager at construction, unlike the message core, which joins only when
        // register() is called.
        CoreManager.addClient(this);
        this.giftList = new LinkedList<GiftRecord>();
    }

    /**
     * 免费礼物消息
     *
     * @param freePropsBroadcast
     */
    @CoreEvent(clientClass = IGiftClient.class)
    public void onMobileLiveSendFreeGiftNotify(GiftProtocol.FreePropsBroadcastMerge freePropsBroadcast) {
        // Null entries are skipped; each remaining one builds a GiftRecord from fromName, num,
        // fromId, the 'headUrl' value of extend, and the icon path that GiftConfigParser returns
        // for its type.
        for (GiftProtocol.FreePropsBroadcastSingle freePropsBroadcastSingle : freePropsBroadcast.broadcastArray) {
            if (freePropsBroadcastSingle != null && isLandscape) {
                String iconUrl = freePropsBroadcastSingle.extend.get("headUrl");
                String giftIcon = GiftConfigParser.getInstance().getGiftIconPath(freePropsBroadcastSingle.type.intValue());
                loadGiftImage(new GiftRecord(freePropsBroadcastSingle.fromName, freePropsBroadcastSingle.num.intValue(),
                        giftIcon, iconUrl, freePropsBroadcastSingle.fromId.longValue()));
            }
        }
    }

    /**
     * 付费礼物消息
     *
     * @param paidGiftBroadcast
     */
    @CoreEvent(clientClass = IGiftClient.class)
    public void onMobileLiveSendPaidGiftNotify(GiftProtocol.PPaidGiftBroadcastMerge paidGiftBroadcast) {
        // Same mapping as the free-gift handler, applied to paid broadcast entries.
        for (GiftProtocol.PPaidGiftBroadcastSingle paidGiftBroadcastSingle : paidGiftBroadcast.broadcastArray) {
            if (paidGiftBroadcastSingle != null && isLandscape) {
                String iconUrl = paidGiftBroadcastSingle.extend.get("headUrl");
                String giftIcon = GiftConfigParser.getInstance().getGiftIconPath(paidGiftBroadcastSingle.type.intValue());
                loadGiftImage(new GiftRecord(paidGiftBroadcastSingle.fromName, paidGiftBroadcastSingle.num.intValue(),
                        giftIcon, iconUrl, paidGiftBroadcastSingle.fromId.longValue()));
            }
        }
    }

    @Override
    public void clearGiftList () {
        if (this.giftList != null && this.giftList.size() > 0) {
            this.giftList.clear();
        }
    }

    @Override
    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }


    @Override
    public LinkedList<GiftRecord> getGiftList() {
        if (this.giftList != null && this.giftList.size() > 0) {
            return  this.giftList;
        } else {
            return this.giftList;
        }
    }

    /**
     * 取到礼物图标并放入队列中
     *
     * @param giftRecord
     */
    private void loadGiftImage(GiftRecord giftRecord) {
        if (giftRecord != null && isLandscape) {
            // Three outcomes: a URL-shaped giftName already in the image cache is queued at once
            // with that bitmap; an uncached one goes to fetchGiftImage, which queues it from a
            // listener; any other giftName gets the default gift resource and is queued at once.
            if (isUrl(giftRecord.giftName)) { // 为礼物地址
                // 加载礼物头像
                BitmapDrawable giftDrawable = ImageLoader.getInstance().getCachedDrawable(giftRecord.giftName);
                if (giftDrawable == null) { // 礼物为空
                    fetchGiftImage(giftRecord, AppConfig.getInstance().getAppContext());
                } else {
                    giftRecord.giftBitmap = giftDrawable.getBitmap();
                    enqueueGift(giftRecord);
                }
            } else { // 为礼物名字
                giftRecord.giftBitmap = ImageLoader.getInstance().loadResource(R.drawable.ic_default_gift,
                        DecodeOptions.getSmallOptions()).getBitmap();
                enqueueGift(giftRecord);
            }
        }
    }

    /**
     * 获取礼物图标
     *
     * @param giftRecord
     * @param context
     */
    public void fetchGiftImage(final GiftRecord giftRecord, Context context) {
        // The response listener and the error listener each finish with enqueueGift, so the gift
        // is queued whether or not the download succeeds.
        DefaultRequestParams rp2 = new DefaultRequestParams();
        rp2.setCachePolicy(new ForeverCachePolicy());
        final String url = giftRecord.giftName;
        Cache cache = ImageLoader.getInstance().getCache();
        BytesRequest mBytesReq = new BytesRequest(cache, url,
                new ResponseListener<ByteResult>() {

                    @Override
                    public void onResponse(ByteResult respone) {
                        // Neither listener checks isLandscape, so a response that arrives after
                        // setLandscape(false) still queues the gift.
                        handleResult(respone);
                    }

                    public void handleResult(ByteResult respone) {
                        MLogger.verbose("GiftIcon", "respone = " + respone);
                        // A successful decode also stores the drawable in the image cache, so the
                        // next gift with this URL takes the cached branch.
                        BitmapDrawable d = decodeDrawable(giftRecord.giftName, respone.data);
                        // decodeDrawable returns null when the bytes do not decode to a bitmap;
                        // the gift then gets the default icon, the same as on a network error.
                        if (d == null) {
                            MLogger.error("GiftIcon", "Drawable d is null");
                            giftRecord.giftBitmap = ImageLoader.getInstance().loadResource(R.drawable.ic_default_gift,
                                    DecodeOptions.getSmallOptions()).getBitmap();
                            enqueueGift(giftRecord);
                        } else {
                            giftRecord.giftBitmap = d.getBitmap();
                            enqueueGift(giftRecord);
                        }
                    }
                },
                new ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.error("GiftIcon", "error = " + error);
                        giftRecord.giftBitmap = ImageLoader.getInstance().loadResource(R.drawable.ic_default_gift,
                                DecodeOptions.getSmallOptions()).getBitmap();
                        enqueueGift(giftRecord);
                    }
                }, null);
        mBytesReq.setPriority(Request.Priority.LOW);
        mBytesReq.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 0f));
        // ImageLoader.load starts the request, and the record is added only when a listener runs,
        // so giftList need not hold it yet when fetchGiftImage returns.
        ImageLoader.getInstance().load(url, rp2, mBytesReq);
    }

    /**
     * byte转成drawable
     *
     * @param url
     * @param data
     * @return
     */
    public BitmapDrawable decodeDrawable(String url, byte[] data) {
        Bitmap bitmap = ImageRequest.decodeBytes(data, DecodeOptions.getDefaultOptions());
        // A failed decode returns before cacheDrawable, so the next gift with that URL misses
        // getCachedDrawable and goes to fetchGiftImage again.
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable d = toBoundedDrawable(AppConfig.getInstance().getAppContext(), bitmap);
        ImageLoader.getInstance().cacheDrawable(url, d);
        return d;
    }

    /**
     * bitmap转成drawable
     *
     * @param c
     * @param bitmap
     * @return
     */
    public BitmapDrawable toBoundedDrawable(Context c, Bitmap bitmap) {
        BitmapDrawable d = new BitmapDrawable(c.getResources(), bitmap);
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        MLogger.debug("GiftIcon", "width = " + width + "; height = " + height);
        // Bounds follow the intrinsic size with non-positive values clamped to 0: intrinsic 64x48
        // gives bounds (0,0,64,48), and a width reported as -1 becomes 0.
        d.setBounds(0, 0, width <= 0 ? 0 : width, height <= 0 ? 0 : height);
        return d;
    }

    /**
     * drawable 转换
     *
     * @param context
     * @param resId
     * @return
     */
    public BitmapDrawable resourceToDrawable(Context context, int resId) {
        Bitmap bitmap = ImageRequest.decodeResource(context, resId, DecodeOptions.getDefaultOptions());
        return toBoundedDrawable(context, bitmap);
    }

    public boolean isUrl(String text) {
        // Null or empty text is reported as not a URL before the pattern runs, so Pattern.matches
        // never receives null.
        return (TextUtils.isEmpty(text)) ? false : Pattern.matches(URL_PATTERN, text);
    }

    private void enqueueGift(GiftRecord giftRecord) {
        if (this.giftList != null) {
            MLogger.debug("MobileLiveGiftMessageImpl", "giftItemLinkedList size " + giftList.size());
            // LinkedList.offer appends to the tail with no size limit; in this class only
            // clearGiftList and the three channel event handlers remove entries.
            this.giftList.offer(giftRecord);
        }
    }

    /**
     * 横竖屏都会全部释放掉
     *
     * @param channelInfo
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo channelInfo) {
        // The TuoRen change, join success and leave events each empty the queue, so records queued
        // before the event are not read after it.
        if (this.giftList != null) {
            this.giftList.clear();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (this.giftList != null) {
            this.giftList.clear();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        if (this.giftList != null) {
            this.giftList.clear();
        }
    }
}
