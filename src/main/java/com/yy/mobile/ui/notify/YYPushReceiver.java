package com.yy.mobile.ui.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.duowan.mobile.R;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.GarvaToApp;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.profile.anchor.AtMentionRichText;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.CountDownTimerCompat;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogCompressManager;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.utils.NoticeHelper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;

public class YYPushReceiver extends BroadcastReceiver implements LogCompressListener {
    public static String TAG = "YYPushReceiver";
    private Context mContext;

    public static final int LOG_PULL_TYPE = 3;
    public static final int LOG_PULL_TIMEOUT_MS = 90 * 1000;
    private String logId = "";

    private String revertCountFlag = "";
    private String foregroundFlag = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        MLogger.info(TAG, "------YYPushReceiver onReceive------");

        if (intent != null && !EmptyUtils.empty(intent.getAction())) {
            String action = intent.getAction();
            MLogger.info(TAG, "YYPushReceiver onReceive/action:" + action);
            if ("com.duowan.mobile.CLEAR_IM_MSG".equals(action)) {
                MLogger.info(this, "YYPushReceiver clear imcount");
                NotifyManager.getInstance().unreadCount = 0;
                NotifyManager.getInstance().paused = false;
                return;
            } else if (!intent.hasExtra("payload")) {
                if (intent.hasExtra("RevertImCount")) {
                    NotifyManager.getInstance().unreadCount = 0;
                    NotifyManager.getInstance().paused = false;
                }
                return;
            }

            mContext = context;

            NotifyInfo info = null;
            boolean isAbortBroadcast = false;
            boolean isHiidoReport = true;
            if (intent.hasExtra("payload")) {
                MLogger.info(TAG, "intent contens payload...");
                try {
                    info = (NotifyInfo) intent.getSerializableExtra("payload");
                    Bundle bundle = this.getResultExtras(true);
                    if (bundle != null) {
                        // is foreground ?
                        foregroundFlag = bundle.getString("IS_FOREGROUND");
                        // if revert push message count ?
                        revertCountFlag = bundle.getString("IF_REVERTCOUNT");

                        isAbortBroadcast = bundle.getBoolean("IS_ABORT_BROADCAST", false);
                    }

                    if (ValidUtils.isBlank(foregroundFlag)) {
                        foregroundFlag = "null";
                    }

                    if (ValidUtils.isBlank(revertCountFlag)) {
                        revertCountFlag = "null";
                    }
                    if ("true".equals(revertCountFlag)) {
                        NotifyManager.getInstance().count = 1;
                    }

                    MLogger.info(TAG, "got msg in YYPushReceiver : and msgbody = " + info + " and IS_FOREGROUND:"
                            + foregroundFlag + " IF_REVERTCOUNT:" + revertCountFlag + " IS_ABORT_BROADCAST:"
                            + isAbortBroadcast);

                } catch (Exception e) {
                    info = null;
                    MLogger.error(TAG, "get intent playload error:" + e);
                }

                if (info != null) {
                    if (ValidUtils.isNull(info)
                            || ValidUtils.isNull(info.skiptype)
                            || info.skiptype > 10
                            || info.type > 4) {
                        isAbortBroadcast = true;
                    }
                    if (!ValidUtils.isBlank(info.imtype)) {
                        if (!info.imtype.equals("yy3_0")) {
                            isAbortBroadcast = true;
                        }
                    }

                    if (info.skiptype == 4) {
                        // the push asks the client to upload its logs
                        LogCompressManager.getInstance().setCompressListener(this);
                        LogCompressManager.setContext(GarvaToApp.appContext);

                        String skiplink = info.skiplink;
                        MLogger.info(TAG, "push msg recv to pull logs");

                        if (!EmptyUtils.empty(skiplink)) {
                            int i = skiplink.lastIndexOf("/");
                            i = i < 0 ? 0 : i;
                            logId = skiplink.substring(i + 1);

                            try {
                                LogCompressManager.getInstance().compressLogs(System.currentTimeMillis(),
                                        LOG_PULL_TYPE, Long.parseLong(logId));
                                uploadTimer.start();
                            } catch (NumberFormatException e) {
                                MLogger.error(TAG, "invalid log id in skiplink:" + e);
                                LogCompressManager.getInstance().setCompressListener(null);
                            }
                        }
                        return;
                    }

                    if (intent.hasExtra(PushSetup.clientName)) {
                        isHiidoReport = false;

                        if (NotifyManager.getInstance().paused) {
                            isAbortBroadcast = true;
                            NotifyManager.getInstance().unreadCount = NotifyManager.getInstance().unreadCount - 1;
                            NotifyManager.getInstance().paused = false;
                        }

                        long msgCount = intent.getIntExtra(PushSetup.clientName, 1);
                        NotifyManager.getInstance().unreadCount += msgCount;
                    } else if (!ValidUtils.isBlank(info.imtype)) {
                        if (info.imtype.equals("yy3_0")) {
                            if (info.count > 0) {
                                NotifyManager.getInstance().unreadCount += info.count;
                            } else {
                                NotifyManager.getInstance().unreadCount++;
                            }
                            NotifyManager.getInstance().paused = true;
                        }
                    }
                } else {
                    MLogger.info(TAG, "NotifyInfo null...");
                    isAbortBroadcast = true;
                }
            } else {
                MLogger.info(TAG, "intent have not YY_PUSH_KEY_PAYLOAD...");
                isAbortBroadcast = true;
            }

            // a push that is neither invalid nor already counted is shown
            if (!isAbortBroadcast) {
                handleNotify(info);
            }

            // Hiido report
            if (isHiidoReport) {
                long uidLong = 0L;

                try {
                    if (mContext != null) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

                        if (preferences != null) {
                            uidLong = StringUtils.safeParseLong(preferences.getString(YYPushReceiverProxy.uidPrefKey, "0"));
                        }
                    } else {
                        MLogger.warn(TAG, " get uid ctx == null");
                    }
                } catch (Throwable t) {
                    uidLong = 0L;
                    MLogger.warn(TAG, "get uid error:" + t);
                }

                String subTag = null;

                try {
                    if (!ValidUtils.isNull(info)) {
                        if (info.type == 0) {
                            subTag = "LiveNotice";
                            subTag += "_" + (String.valueOf(info.pushId));
                        } else {
                            if (!ValidUtils.isBlank(info.imtype)) {
                                subTag = "IM";
                                subTag += "_" + (String.valueOf(info.pushId));
                            } else if (info.type == 1) {
                                subTag = "Activities";
                                subTag += "_" + (String.valueOf(info.pushId));
                            } else {
                                subTag = "Activities";
                                subTag += "_" + (String.valueOf(Integer.MAX_VALUE));
                            }
                        }

                        if (info.skiptype == 9) {
                            subTag = "LivePreviewAudience";
                            subTag += "_" + (String.valueOf(info.pushId));
                        }
                    } else {
                        subTag = "Activities";
                        subTag += "_" + (String.valueOf(Integer.MAX_VALUE));
                    }

                    MLogger.info(TAG, "Hiido report YYPUSH_RECEIVE:" + subTag + " uidLong:" + uidLong);
                    Property property = new Property();
                    property.putString("key1", subTag);
                    HiidoSDK.BL().a(uidLong, "51201", "0007", property);
                } catch (Exception e) {
                    MLogger.error(TAG, "HiidoSDK EVENT_LABEL_PUSH_YYPUSH_RECEIVE:" + e);
                }

                if (isAbortBroadcast) {
                    try {
                        Property property = new Property();
                        property.putString("key1", subTag);
                        HiidoSDK.BL().a(uidLong, "51201", "0005", property);

                        MLogger.info(TAG, "Hiido report PUSH_ABORT:" + subTag + " uidLong:" + uidLong);
                    } catch (Exception e) {
                        MLogger.error(TAG, "HiidoSDK isAbortBroadcast:" + e);
                    }
                }

                try {
                    int enabled = NotificationUtils.checkNotificationEnabled(context);
                    Property property = new Property();
                    property.putString("key1", String.valueOf(info.pushId));
                    property.putString("key2", String.valueOf(enabled));
                    HiidoSDK.BL().a(uidLong, "51201", "0001", property);

                    MLogger.info(TAG, "Hiido report PUSH_NOTIFY =" + enabled + " uid=" + uidLong);
                } catch (Throwable t) {
                    MLogger.error(TAG, "HiidoSDK isNotificationEnabled:" + t);
                }

                try {
                    boolean isForeground;
                    if (ValidUtils.isBlank(foregroundFlag)) {
                        isForeground = false;
                    } else if ("true".equals(foregroundFlag)) {
                        isForeground = true;
                    } else {
                        isForeground = false;
                    }

                    Property property = new Property();
                    property.putString("key1", String.valueOf(info.pushId));
                    property.putString("key2", isForeground ? "1" : "0");
                    HiidoSDK.BL().a(uidLong, "51201", "0002", property);
                    MLogger.info(TAG, "Hiido report isForeground =" + isForeground + " uid=" + uidLong);
                } catch (Throwable t) {
                    MLogger.errorWithStack(TAG, "HiidoSDK isForeground", t);
                }

            } else {
                MLogger.info(TAG, "HiidoSDK Not need report");
            }

        } else {
            MLogger.info(TAG, "intent null or action null");
        }
    }

    private void handleNotify(NotifyInfo info) {

        MLogger.info(TAG,
                "[handleNotify2] isForeground:" + foregroundFlag + "  ifRevertCount:" + revertCountFlag
                        + "  BaseReceiver.getInstance().count:" + NotifyManager.getInstance().unreadCount);

        // in foreground, live notices and type 1 / skiptype 8 pushes are not shown
        if ((!foregroundFlag.equals("true") || info.type != 0)
                && (!foregroundFlag.equals("true") || info.type != 1 || info.skiptype != 8)) {
            String pushText = "";
            int notifyId = 0;

            if (info.type == 0) {
                notifyId = NotifyManager.getInstance().msgIdLimit.getAndAdd(1);

                if (info.pushTitle != null && info.pushTitle.length() > 0) {
                    pushText = info.pushTitle;
                } else {
                    pushText = mContext.getString(R.string.str_notify_combine);
                }
            } else if (!ValidUtils.isBlank(info.imtype)) {
                notifyId = NotifyManager.getInstance().notifyIdLimit.get();

                if (!StringUtils.isNullOrEmpty(info.pushtext)) {
                    pushText = info.pushtext;
                } else {
                    pushText = mContext.getString(R.string.im_msg_tip).replace("%d",
                            String.valueOf(NotifyManager.getInstance().unreadCount));
                }
            } else {
                notifyId = NotifyManager.getInstance().listSizeLimit.getAndAdd(1);
            }

            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("info", info);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pd = PendingIntent.getActivity(mContext, notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = null;
            int smallIcon = Build.VERSION.SDK_INT >= 21 ? R.drawable.ic_launcher_yy_lollipop
                    : com.ixnofen.R.drawable.ic_launcher_yy;

            mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setSmallIcon(smallIcon)
                    .setAutoCancel(true)
                    .setContentIntent(pd);

            if (info.type == 1 || info.type == 0) {
                if (info.type == 0) {
                    // 通知title
                    mBuilder.setContentTitle(pushText).setTicker(info.pushtext).setContentText(info.pushtext);
                } else {
                    //系统等类型
                    if (info.pushTitle != null && info.pushTitle.length() > 0) {
                        pushText = info.pushTitle;
                    } else {
                        pushText = mContext.getString(R.string.str_notify_system);
                    }
                    mBuilder.setContentTitle(pushText).setTicker(info.pushtext).setContentText(info.pushtext);
                }

                final String text = info.pushtext;
                final String title = pushText;
                final NotificationCompat.Builder builder = mBuilder;
                final int id = notifyId;
                try {
                    MLogger.info(TAG, "layout:" + info.layout + " largeThumbUrl:" + info.largeThumbUrl
                            + " photourl:" + info.photourl + "android.os.Build.VERSION.SDK_INT:"
                            + android.os.Build.VERSION.SDK_INT);
                    if (info.layout == 1 && info.photourl != null && info.photourl.length() > 0) {      //big picture layout
                        BitmapLoadTask downloadTask = new BitmapLoadTask(new BitmapCallback() {
                            public void onPostExecute(Bitmap result) {
                                if (builder != null) {
                                    if (result != null) {
                                        boolean isMiui = false;
                                        try {
                                            isMiui = PhoneInfoUtil.isMiui();
                                        } catch (Exception e) {
                                            isMiui = false;
                                        }
                                        if (isMiui) {
                                            builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(result));
                                            showNotification(builder, id);
                                        } else {
                                            try {
                                                RemoteViews bigContentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_push_notify);

                                                bigContentView.setImageViewBitmap(R.id.playing_thumb, result);
                                                bigContentView.setTextViewText(R.id.notify_title, title);
                                                bigContentView.setTextViewText(R.id.notify_content, text);

                                                builder.setContent(bigContentView);
                                                Notification notification = builder.build();
                                                if (Build.VERSION.SDK_INT >= 21) {
                                                    try {
                                                        Class<?> clazz = notification.getClass();
                                                        Field colorField = clazz.getDeclaredField("color");
                                                        colorField.setAccessible(true);
                                                        colorField.set(notification, mContext.getResources().getColor(com.ixnofen.R.color.color_yellow));
                                                    } catch (Throwable e) {
                                                        MLogger.error(TAG, "set android5.0 notify background color error");
                                                    }
                                                }
                                                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
                                                notificationManager.notify(id, notification);
                                            } catch (Throwable t) {     //use default show big picture to show
                                                MLogger.error(TAG, "send bigContentView error");
                                                builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(result));
                                                showNotification(builder, id);
                                            }
                                        }
                                    } else {
                                        MLogger.warn(TAG, " get bitmap null ");
                                        showNotification(builder, id);
                                    }
                                } else {
                                    MLogger.error(TAG, " mBuilder null ");
                                }
                            }
                        });
                        downloadTask.execute(new String[] { info.photourl });
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && info.largeThumbUrl != null
                            && info.largeThumbUrl.length() > 0 && NetworkUtils.isNetworkAvailable(mContext)) { //greater than jelly bean
                        BitmapLoadTask downloadTask = new BitmapLoadTask(new BitmapCallback() {
                            public void onPostExecute(Bitmap result) {
                                if (builder != null) {
                                    if (result != null) {
                                        boolean isMiui = false;
                                        try {
                                            isMiui = PhoneInfoUtil.isMiui();
                                        } catch (Exception e) {
                                            isMiui = false;
                                        }
                                        if (isMiui) {
                                            builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(result));
                                            showNotification(builder, id);
                                        } else {//set the big content view with the picture, fall back to big picture style on error
                                            try {
                                                CharSequence notifyTime = DateFormat.format("kk:mm", System.currentTimeMillis());
                                                RemoteViews bigContentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification);
                                                bigContentView.setImageViewBitmap(R.id.player_thumb, result);
                                                bigContentView.setTextViewText(R.id.notify_title, title);
                                                bigContentView.setTextViewText(R.id.notify_content, text);
                                                bigContentView.setTextViewText(R.id.notify_time, notifyTime);

                                                Notification notification = builder.build();
                                                notification.bigContentView = bigContentView;

                                                if (Build.VERSION.SDK_INT >= 21) {
                                                    try {
                                                        Class<?> clazz = notification.getClass();
                                                        Field colorField = clazz.getDeclaredField("color");
                                                        colorField.setAccessible(true);
                                                        colorField.set(notification, mContext.getResources().getColor(com.ixnofen.R.color.color_yellow));
                                                    } catch (Throwable e) {
                                                        MLogger.error(TAG, "set android5.0 notify background color error");
                                                    }
                                                }

                                                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
                                                notificationManager.notify(id, notification);
                                            } catch (Throwable t) {     //use default show big picture to show
                                                MLogger.error(TAG, "send bigContentView error");
                                                builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(result));
                                                showNotification(builder, id);
                                            }
                                        }
                                    } else {
                                        showNotification(builder, id);
                                        MLogger.warn(TAG, " get bitmap null ");
                                    }
                                } else {
                                    MLogger.error(TAG, " mBuilder null ");
                                }
                            }
                        });
                        downloadTask.execute(new String[] { info.largeThumbUrl });
                    } else if (info.photourl != null && info.photourl.length() > 0) {
                        BitmapLoadTask downloadTask = new BitmapLoadTask(new BitmapCallback() {
                            public void onPostExecute(Bitmap result) {
                                if (builder != null) {
                                    if (result != null) {
                                        try {
                                            int w = result.getWidth();
                                            int h = result.getHeight();
                                            int sbWH = w > h ? w : h;

                                            Bitmap newBitmap = null;

                                            if (sbWH > 0 && sbWH < 240) { //small images are scaled instead of cropped
                                                newBitmap = scaleBitmap(result, true);
                                            } else {
                                                newBitmap = cropToSquare(result, true);
                                            }

                                            if (newBitmap != null) {
                                                builder.setLargeIcon(newBitmap);
                                            } else {
                                                builder.setLargeIcon(result);
                                            }
                                        } catch (Exception e) {
                                            builder.setLargeIcon(result);
                                        }
                                    }
                                    showNotification(builder, id);
                                } else {
                                    MLogger.error(TAG, " mBuilder null ");
                                }
                            }
                        });
                        downloadTask.execute(new String[] { info.photourl });
                    } else {
                        //small picture layout
                        showNotification(builder, notifyId);
                    }
                } catch (Exception e) {
                    showNotification(builder, notifyId);
                }
            } else if (!ValidUtils.isBlank(info.imtype)) {
                String text = pushText;

                String sayhelloEnabled = "true";
                String chatEnabled = "true";
                String showContentEnabled = "true";

                try {
                    sayhelloEnabled = NoticeHelper.getMsgNoticeSetting(mContext, "SAY_HELLO_MSG_NOTICE_SETTING_SWITCH");
                    chatEnabled = NoticeHelper.getMsgNoticeSetting(mContext, "CHAT_MSG_NOTICE_SETTING_SWITCH");
                    showContentEnabled = NoticeHelper.getMsgNoticeSetting(mContext, "NOTICE_SHOW_CONTENT_SETTING_SWITCH");

                    MLogger.info(TAG, "[NoticeHelper.getMsgNoticeSetting] s1="+sayhelloEnabled+"  s2="+chatEnabled+"  s3="+showContentEnabled);
                } catch (Throwable t) {
                    MLogger.error(TAG, "[NoticeHelper.getMsgNoticeSetting] throwable="+t);
                }

                MLogger.debug(this,"SAY_HELLO_MSG_NOTICE enable = " + sayhelloEnabled);
                // say hello msg notice enable
                if (info.type != 2 || StringUtils.equal(sayhelloEnabled, "true")) {

                    MLogger.debug(this,"CHAT_MSG_NOTICE enable = " + chatEnabled);
                    // chat msg notice enable
                    if (info.type == 2 || info.type == 4 || StringUtils.equal(chatEnabled, "true")) {

                        MLogger.debug(this,"NOTICE_SHOW_CONTENT enable = " + showContentEnabled);
                        // show content notice enable
                        if ((info.type == 2 || info.type == 4)
                                || (StringUtils.equal(chatEnabled, "true") && StringUtils.equal(showContentEnabled, "true"))) {
                            // notice body
                        } else {
                            text = mContext.getString(R.string.im_msg_tip_new).replace("%d",
                                    String.valueOf(NotifyManager.getInstance().unreadCount));
                        }

                        if (info.type != 4) {
                            text = formatMessage(text);
                            mBuilder.setContentTitle(mContext.getString(R.string.im_tip)).setTicker(text)
                                    .setContentText(text);

                            // vibrate / sound defaults
                            if (isForeground()) {
                                if (NoticeHelper.isInnerVibrateEnabled(mContext)) {
                                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                                }
                            } else {

                                boolean vibrateEnabled = NoticeHelper.isVibrateEnabled(mContext);
                                boolean voiceEnabled = NoticeHelper.isVoiceEnabled(mContext);

                                if (vibrateEnabled && voiceEnabled) {
                                    mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                                } else if (!vibrateEnabled && voiceEnabled) {
                                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                                } else if (vibrateEnabled && !voiceEnabled) {
                                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                                }
                            }

                            MLogger.debug(this,"[handleNotify2] imype="+info.imtype);
                            showNotification(mBuilder, notifyId);
                        }
                    }
                }

            } else {
                // notification title
                mBuilder.setContentTitle(info.pushTitle).setTicker(info.pushtext).setContentText(info.pushtext);
                showNotification(mBuilder, notifyId);
            }

        }
    }

    private boolean isForeground() {
        return foregroundFlag.equals("true");
    }

    private void showNotification(NotificationCompat.Builder builder, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            Notification notification = builder.build();
            // tint the notification through its "color" field
            try {
                Class<?> clazz = notification.getClass();
                Field colorField = clazz.getDeclaredField("color");
                colorField.setAccessible(true);
                colorField.set(notification, mContext.getResources().getColor(com.ixnofen.R.color.color_yellow));
            } catch (Throwable e) {
                MLogger.error(TAG, "set android5.0 notify background color error");
            }
            MLogger.info(TAG, "set android5.0 notify id:" + notifyId);
            notificationManager.notify(notifyId, notification);
        } else {
            MLogger.info(TAG, "set notify id:" + notifyId);
            notificationManager.notify(notifyId, builder.build());
        }
    }

    @Override
    public void onCompressError(int errNo) {
        LogCompressManager.getInstance().setCompressListener(null);
        MLogger.info(TAG, "jsmith-onCompressError errNo = " + errNo);
        uploadTimer.cancel();
    }

    @Override
    public void onCompressFinished(String packPath) {
        LogCompressManager.getInstance().setCompressListener(null);
        uploadTimer.cancel();
        MLogger.info(TAG, "jsmith-onCompressFinished packPath = " + packPath);
        LogPuller.sendFeedbackWithFile(mContext, packPath, StringUtils.safeParseInt(logId), "Push自动拉取用户日志", null);
    }

    /**
     * Crops the bitmap to a centered square.
     *
     * @param source  bitmap to crop
     * @param recylce whether to recycle the source once a new bitmap was created
     * @return the square bitmap, or null if source is null
     */
    public Bitmap cropToSquare(Bitmap source, boolean recylce) {
        Bitmap bitmap = null;
        if (source != null) {
            int w = source.getWidth();
            int h = source.getHeight();
            int min = w > h ? h : w;

            int x = w > h ? (w - h) / 2 : 0;
            int y = w > h ? 0 : (h - w) / 2;

            bitmap = Bitmap.createBitmap(source, x, y, min, min, null, false);
            if (recylce) {
                if (source != null && !source.equals(bitmap)
                        && !source.isRecycled()) {
                    source.recycle();
                }
            }
        }
        return bitmap;
    }

    public Bitmap scaleBitmap(Bitmap bmp, boolean isRecycle) {
        Bitmap resizeBmp = null;
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();

            int sbWH = width > height ? width : height;
            if (sbWH > 0 && sbWH < 240) {
                float scale = (float) (1.0 * (240.0 / sbWH));
                MLogger.info(TAG, "scale=" + scale);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, (float) (scale * 1.0));
                resizeBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

                if (isRecycle) {
                    if (bmp != null && !bmp.equals(resizeBmp)
                            && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }
        return resizeBmp;
    }

    public interface BitmapCallback {
        public void onPostExecute(Bitmap bitmap);
    }

    public class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {
        private Bitmap mBitmap = null;
        private BitmapCallback listener = null;

        public BitmapLoadTask(BitmapCallback listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap(params);
        }

        protected void onPostExecute(Bitmap result) {
            if (listener != null) {
                listener.onPostExecute(result);
            }
        }

        protected Bitmap downloadBitmap(String... url) {
            String surl = url[0];
            MLogger.info(TAG, "GetBitmapAsyncTask doInBackground get:" + surl);
            if (surl != null && surl.length() > 0) {
                HttpURLConnection urlConnection;
                try {
                    URL u = new URL(surl);
                    urlConnection = (HttpURLConnection) u.openConnection();
                    try {
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        int statusCode = urlConnection.getResponseCode();
                        if (statusCode == 200) {
                            mBitmap = BitmapFactory.decodeStream(urlConnection
                                    .getInputStream());
                        }
                    } finally {
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    MLogger.error(TAG, e.toString());
                    mBitmap = null;
                }
            }
            return mBitmap;
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    CountDownTimerCompat uploadTimer = new CountDownTimerCompat(LOG_PULL_TIMEOUT_MS, 1000) {
        @Override
        public void onTick(long l) {
            MLogger.debug(TAG, "jsmith-startUpload onTick tick = " + l);
        }

        @Override
        public void onFinish() {
            MLogger.info(TAG, "jsmith-startUpload Collect log more than 90 seconds");
            LogCompressManager.getInstance().setCompressListener(null);
        }
    };

    private String formatMessage(String text) {
        String result;
        try {
            if (SoundImageFilter.containsMedia(text)) {
                text = "[ 语音 ]";
            }

            if (ChannelTicketSpan.containsTicket(text)) {
                text = ChannelTicketSpan.replaceTickets(text, "[ 飞机票 ]");
            }

            if (ImageFilter.containsImageTag(text)) {
                text = ImageFilter.replaceImageTags(text, "[ 图片 ]");
            }

            if (QunGroupRichText.containsLink(text)) {
                text = QunGroupRichText.replaceLinks(text, "[ 飞机票 ]");
            }

            if (AtMentionRichText.containsAtMention(text)) {
                AtMentionRichText atMentionRichText = new AtMentionRichText();

                SpannableString spannable = new SpannableString(text);
                atMentionRichText.render(null, spannable, spannable.length());

                text = atMentionRichText.getMsg();
            }

            text = EmoticonHandler.replaceEmoticons(text, "[ 表情 ]");

            StringBuilder builder = new StringBuilder();
            if (ImageFilter.containsImageTag(text)) {
                builder.reverse();

                Matcher m = ImageFilter.imageTagMatcher(text);
                if (m.find()) {
                    String before = text.substring(0, m.end());
                    String after = text.substring(m.end(), text.length());

                    if (TextUtils.isEmpty(after)) {
                        builder.append(before);
                    } else {
                        builder.append(before).append("\n").append(after);
                    }
                }
            } else {
                builder.append(text);
            }

            result = builder.toString();
        } catch (Throwable t) {
            result = text;
            MLogger.error(TAG, "[showMessage] throwable=" + t);
        }

        return result;
    }
}
