/*
 * Runs the tap-to-light lamp feature in a live channel. Viewer taps become lamp animations on an
 * overlay attached to the activity's decor view, and a background handler thread sends the batched
 * tap count every two seconds. Lamp lists received from other users are queued and played one lamp
 * at a time, and first lamps can become channel notices with inline icons. The pending counters,
 * paidLampQueue and lampTaskScheduled are shared between the UI thread and the mHandler thread.
 * mHandler exists only after onCreateView, so taps, dispatch and onLampActive depend on the view
 * having been created. onLampConfig fills the id and image maps that dispatch, notices and
 * selection read.
 */
package com.yy.mobile.ui.likelamp;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.TeamNameRegistry;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.likelamp.core.LampConfigInfo;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.likelamp.core.LikeLampInfo;
import com.yy.mobile.ui.likelamp.ui.AtmosphereView;
import com.yy.mobile.ui.likelamp.ui.AtmosphereViewForTexture;
import com.yy.mobile.ui.likelamp.ui.IAtmosphereView;
import com.yy.mobile.ui.likelamp.ui.LampView;
import com.yy.mobile.ui.likelamp.ui.LongPressSelectController;
import com.yy.mobile.ui.likelampmachine.LikeLampMachineControl;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.publicchat.SongChooseTailHolder;
import com.yy.mobile.ui.touch.TouchComponent;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.utils.CommonWebPopupComponent;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.revenue.RevenueKeys;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveType;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.webview.IWebViewClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives taps through componentOnClick and componentOnLongClick once onCreateView registers it
 * with the touch component. addLamp from ILikeLampComponentBehavior takes the same path as a tap.
 */
public class LikeLampComponent extends Component implements ILikeLampComponentBehavior {

    /**
     * Used both as the argument key written by newInstance and as the saved-state key, so onCreate
     * can read either source with the same name.
     */
    private static final String EXTRA_IS_GUEST = "extra_is_guest";

    /**
     * Cap on other users' lamps waiting to play. onLampRsp stops reading a list and trims
     * paidLampQueue from its tail once pendingPaidCount reaches it.
     */
    private static final int MAX_PENDING_PAID = 30;

    /**
     * Cap on the viewer's own taps waiting for an animation. Taps beyond it are still counted in
     * pendingLampCount and reported, but they do not queue extra animations: 7 quick taps report
     * 7, yet at most 5 wait to animate at once.
     */
    private static final int MAX_PENDING_FREE_ME = 5;
    /**
     * 点赞请求的发送间隔
     */
    private static final int SEND_REQ_INTERVAL_MS = 2000;

    /**
     * Set in onCreate and nulled in onDestroy; closeLampTry checks it before building its popup.
     */
    private Context mContext;

    /**
     * Built only when null in onCreateView, so the same animation view survives a recreated
     * fragment view.
     */
    private IAtmosphereView atmosphereView;

    /**
     * Only guest instances count taps, accept long presses or show the guide tips; see doAddLamp,
     * componentOnLongClick and isUserActiveGuide.
     */
    private boolean isGuest;

    /**
     * Refreshed from LikeLampClient.isPaidLampEnabled in onCreate and in onUserLampState. Together
     * with isLampTryMode it switches taps to the selected lamp image and the selected lamp id.
     */
    private boolean isMonthPayUser;

    /**
     * 待上报的点赞次数
     */
    private int pendingLampCount = 0;
    /**
     * 待播放的自己点亮的灯数
     */
    private volatile int pendingFreeMeCount = 0;
    /**
     * Decremented by lampDispatchTask once per run, even when paidLampQueue.poll returned null.
     * onLampRsp adds info.times to it along with the matching queue entries.
     */
    private volatile int pendingPaidCount = 0;
    /**
     * 是否为本频道的第一次点赞请求
     */
    private boolean firstReq = true;
    /**
     * 是否正在视频直播
     */
    private boolean isLiveVideo;
    /*当前自己选中的灯*/
    private String selectedLampImg = "";
    /**
     * Sent as the lamp id in sendLampReq for paid or trial users, with a null value replaced by
     * "0". onLampConfig and onSelectedIdChanged set it.
     */
    private String selectedLampId = "";
    /*当前灯是否激活中*/
    private boolean isLampActive;
    /*快速闪烁开关*/
    private boolean isRapidLampRunning;
    /**
     * While a lamp is active, counts the ordinary lamps from others that lampDispatchTask has
     * shown, up to MAX_FREE_OTHER_RETRY. stopActiveTask and resetState set it back to zero.
     */
    private int freeOtherRetryCount;
    /*激活中的灯图片*/
    private String activeLampImg;
    //放灯任务是否已排队，false为未排队,true为已排队.
    private volatile boolean lampTaskScheduled = false;
    /**
     * onLampRsp ignores incoming lists while this is false, between onPause and the next onResume.
     */
    private boolean resumed;

    /**
     * Bound to the looper of the HandlerThread started in onCreateView. sendReqTask,
     * lampDispatchTask and the active and rapid lamp tasks run on it, while UI work is posted
     * through getHandler() instead.
     */
    private SafeHandler mHandler;
    /**
     * Three local bitmaps decoded in onCreate; randomBitmapTask picks one at random for each rapid
     * lamp.
     */
    private Bitmap[] lampBitmaps;

    /**
     * Counts taps while the guide is eligible; doAddLamp shows the pay tip on the third and resets
     * it to zero.
     */
    private int count = 0;
    //lampId -> imgUrl, imgUrl -> reportId
    private HashMap<String, String> lampIdToImgUrl = new HashMap<>();
    /**
     * Only filled for configs with a non-empty reportId. lampDispatchTask looks up the selected
     * image here and sends a stat only when an id is found.
     */
    private ArrayMap<String, String> imgUrlToReportId = new ArrayMap<>();

    /**
     * Static, so every instance sends stats with the same property object; onCreate writes its
     * key1.
     */
    public static final Property reportProperty = new Property();
    /**
     * Holds one entry per lamp to play, so a LikeLampInfo with times 3 appears three times. It is
     * locked on itself, because onLampRsp fills it and lampDispatchTask polls it on the handler
     * thread.
     */
    private LinkedList<LikeLampInfo> paidLampQueue = new LinkedList<>();

    /**
     * Created lazily by firstShowPayLampTip with the image selected at that moment, and released
     * in onDestroy.
     */
    private LampView payLampTip;
    /**
     * Set by onLikeLampTryRsp case 2, or by the trial popup once its page finishes loading.
     * Everywhere else in this class it is treated like isMonthPayUser.
     */
    private boolean isLampTryMode = false;
    /*机器点灯组件*/
    public LikeLampMachineControl machineLampManager;

    /**
     * Filled by getlampInfo from configs of type free_me and free_other, and cleared by reset
     * before each refill.
     */
    private List<LampConfigInfo> freeMeLamps = new ArrayList<>();
    private List<LampConfigInfo> freeOtherLamps = new ArrayList<>();

    /**
     * New urls go to the head and getMachineLamp polls the head, so the newest machine lamp plays
     * first and the oldest is dropped when the queue overflows.
     */
    private LinkedList<String> machineLampQueue = new LinkedList<>();

    public static final String LAMP_CONF_VER_KEY = "pref_lamp_conf_ver";
    /**
     * Read from prefs in onCreate and written back in onDestroy. A list carrying the same version
     * therefore does not trigger a config refetch after a restart.
     */
    private String lampConfVer = "";

    private static final int MAX_FREE_OTHER_RETRY = 8;

    /**
     * Compared against 750 in reqAtmosLayout to decide whether the overlay shifts left of the web
     * panel.
     */
    private int screenWidth;

    /**
     * Formatted as yyyy-MM-dd in onResume and appended to the per-day pref keys, so those flags
     * lapse on the next calendar day. It is null until the first onResume.
     */
    private String todayDate;

    /**
     * Created in onCreateView with the main handler and destroyed in onDestroyView.
     */
    private LongPressSelectController longPressController;
    /**
     * Overlay host: atmosContainer is added to the decor view in onCreateView and removed in
     * onDestroy, because it lives outside the fragment's own view tree.
     */
    private ViewGroup windowDecorView;
    private RelativeLayout atmosContainer;

    /**
     * Each pref key below is combined with the user id, and the day-scoped ones also with
     * todayDate, so flags are per user.
     */
    public static final String TODAY_SHOWN_PERF_KEY = "TODAY_SHOWN_PERF";//当天是否已经显示了气泡灯提示
    public static final String GUIDE_CLICKED_PERF_KEY = "GUIDE_CLICKED_PERF";
    public static final String GUIDE_FIRST_MONTH_CLICK_KEY = "GUIDE_FIRST_MONTH_CLICK";
    public static final String GUIDE_FIRST_OTHER_MONTH_CLICK_KEY = "GUIDE_FIRST_OTHER_MONTH_CLICK";
    public static final String TODAY_REPORT_PREF_KEY = "PREF_LAMP_TODAY_REPORT";// 今天是否已上报过自己的首次点灯
    public static final String RENEW_FRAGMENT_TAG = "LIKELAMP_RENEW_FRAGMENT_TAG";

    /**
     * 机器点赞，和自己发的单独处理
     */
    @CoreEvent(clientClass = ILikeLampClient.class)
    public void addLampByMachine(String url) {
        // Machine lamps are queued rather than shown at once; machineLampTask drains the queue at
        // its own pace.
        addMachineLamp(url);
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void addLampByMachineAuto(String url) {
        // Shows the lamp immediately, skipping machineLampQueue and its pacing.
        if (atmosphereView != null) {
            atmosphereView.addLamp(true, url, true);
        }
    }

    //向机器点灯队列中添加imgurl
    private synchronized void addMachineLamp(String lampid) {
        machineLampQueue.addFirst(lampid);
        // Keeps at most 50 entries: with 50 queued, addFirst makes 51 and removeLast drops the
        // oldest back to 50.
        if (machineLampQueue.size() >= 51) {
            //满50删除队尾
            machineLampQueue.removeLast();
        }
    }

    //从队列头部获取imgurl，队列为空时返回"no"
    private synchronized String getMachineLamp() {
        // The sentinel string, not null, is what machineLampTask checks for.
        String imgurl = "no";
        if (machineLampQueue.size() != 0) {
            MLogger.debug(this, "current list is :" + machineLampQueue.size());
            imgurl = machineLampQueue.poll();
        }
        return imgurl;
    }

    private Runnable machineLampTask = new Runnable() {
        @Override
        public void run() {
            // 每300-400毫秒取一次
            ScheduledTaskExecutor.getInstance().postDelayed(machineLampTask, Double.valueOf(100 * Math.random() + 300).longValue());
            String machineLampId = getMachineLamp();
            if (!"no".equals(machineLampId) && atmosphereView != null) {
                atmosphereView.addLamp(true, machineLampId, true);
            }
        }
    };

    /**
     * Full-screen focusable popup over the decor view, closed only by its button. lampDispatchTask
     * posts it through getHandler() instead of showing it from the background thread.
     */
    private void showFirstMonthClickGuide() {
        View popContent = View.inflate(getActivity(), R.layout.guide_lamplike_first_month_layout, null);
        final PopupWindow popWindow = new PopupWindow(popContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);
        popContent.findViewById(R.id.lamplike_month_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        popWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    // 动画周期
    long getRandomTime(boolean set) {
        // With set true the delay is 400 to 500 ms; with false it is 350 to 450 ms. Both dispatch
        // paths pass AppConfig.currentLevel != 2.
        return (long) (set ? 100 * Math.random() + 400 : 100 * Math.random() + 350);
    }

    /**
     * 逐个播放自己点亮和别人点亮的灯
     */
    private Runnable lampDispatchTask = new Runnable() {
        @Override
        public void run() {
            //先排自己的点亮，手动的本地放灯
            if (pendingFreeMeCount > 0) {
                // Free viewers get a random free_me image; paid or trial viewers get their
                // selected lamp.
                if (!isMonthPayUser && !isLampTryMode) {
                    String url = randomFreeMe();
                    atmosphereView.addLamp(true, url, false);
                } else {
                    // The first paid or trial tap for this uid sets the pref flag and shows the
                    // guide popup once. closeLampTry clears the flag so it can show again after a
                    // trial.
                    if (!CommonPrefs.getInstance().getBoolean(GUIDE_FIRST_MONTH_CLICK_KEY + CoreManager.getAuthCore().getUserId(), false)) {
                        CommonPrefs.getInstance().putBoolean(GUIDE_FIRST_MONTH_CLICK_KEY + CoreManager.getAuthCore().getUserId(), true);
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFirstMonthClickGuide();
                            }
                        }, 0);
                    }
                    // No stat is sent when the selected image has no report id.
                    String reportId = imgUrlToReportId.get(selectedLampImg);
                    if (!StringUtils.isNullOrEmpty(reportId)) {
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51016", reportId, reportProperty);
                    }
                    //特权灯或者试用灯的快速点击逻辑
                    if (isLampActive && selectedLampImg.equals(activeLampImg)) {
                        atmosphereView.addLamp(selectedLampImg, 2);
                    } else {
                        atmosphereView.addLamp(true, selectedLampImg, true);
                    }
                }

                pendingFreeMeCount--;
            } else if (pendingPaidCount > 0) {
                LikeLampInfo delayLampInfo;
                synchronized (paidLampQueue) {
                    delayLampInfo = paidLampQueue.poll();
                }

                // A null poll, which happens when the queue was cleared while the count stayed
                // positive, falls through to the ordinary bubble branch.
                if (delayLampInfo != null && "1".equals(delayLampInfo.isMonthPayLamp)) {
                    //显示特权灯
                    if (!isMonthPayUser && !isLampTryMode) {
                        // Posted to the main handler; isFirstMonthLight records the pref as a side
                        // effect, so the tip shows at most once per user this way.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (isLogined() && isFirstMonthLight()) {
                                    firstShowPayLampTip();
                                }
                            }
                        });
                    }

                    // imgUrl is null when sourceStr has no entry in the current config.
                    String imgUrl = lampIdToImgUrl.get(delayLampInfo.sourceStr);
                    if (isLampActive && imgUrl != null && imgUrl.equals(activeLampImg)) {
                        atmosphereView.addLamp(imgUrl, 2);
                    } else {
                        atmosphereView.addLamp(false, imgUrl, true);
                    }
                } else {
                    //显示普通气泡灯
                    if (isLampActive && freeOtherRetryCount < MAX_FREE_OTHER_RETRY) {
                        String url = randomFreeOther();
                        atmosphereView.addLamp(false, url, false);
                        freeOtherRetryCount++;
                    }

                    if (!isLampActive) {
                        String url = randomFreeOther();
                        atmosphereView.addLamp(false, url, false);
                    }
                }

                // Decremented whether or not a lamp was drawn, so the count keeps step with the
                // queue.
                pendingPaidCount--;
            }
            // Uses the same monitor as scheduleLampDispatch. A tap racing the last check either
            // finds the flag still true, and this run reposts because its count is positive, or
            // finds it false and posts a new chain.
            synchronized (LikeLampComponent.this) {
                if (pendingFreeMeCount > 0 || pendingPaidCount > 0) {
                    mHandler.postDelayed(lampDispatchTask, getRandomTime(AppConfig.getInstance().currentLevel != 2));
                } else {
                    //全部播放完把标志位置成false；
                    lampTaskScheduled = false;
                }
            }
        }
    };

    // 发送一次请求，然后开启延迟重发
    private Runnable sendReqTask = new Runnable() {
        @Override
        public void run() {
            sendLampReq();
            mHandler.postDelayed(sendReqTask, SEND_REQ_INTERVAL_MS);
        }
    };

    /**
     * Posted by onLampActive after the active duration; it ends the active phase so activeLampTask
     * stops reposting and the ordinary-lamp limit resets.
     */
    private Runnable stopActiveTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            isLampActive = false;
            freeOtherRetryCount = 0;
        }
    };

    /**
     * Runs one second after stopActiveTask, which ends randomBitmapTask's 200 ms loop.
     */
    private Runnable stopRapidTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            isRapidLampRunning = false;
        }
    };

    Runnable randomBitmapTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            // floor(random * 3) gives 0, 1 or 2, a valid index into the three bitmaps.
            int index = (int) Math.floor(Math.random() * lampBitmaps.length);
            atmosphereView.addLamp(lampBitmaps[index]);
            if (isRapidLampRunning) {
                mHandler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Draws the active lamp image every 200 to 400 ms while isLampActive holds; an empty image
     * skips drawing but keeps the loop.
     */
    Runnable activeLampTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            if (!TextUtils.isEmpty(activeLampImg)) {
                atmosphereView.addLamp(activeLampImg, 2);
            }
            if (isLampActive) {
                mHandler.postDelayed(this, (long) (200 * Math.random() + 200));
            }
        }
    };

    /**
     * At trial timeout, an active trial is closed at once. Otherwise lampTryState becomes 2, and
     * the next click of a free guest calls closeLampTry.
     */
    private Runnable tryCloseTask = new Runnable() {
        @Override
        public void run() {
            if (isLampTryMode) {
                closeLampTry();
            } else {
                lampTryState = 2;
            }
        }
    };

    /**
     * Posted after freeMinute seconds by onLikeLampTryRsp case 1. State 1 makes the next click of
     * a free guest call setRecentCount and go back to -1.
     */
    private Runnable tryStateResetTask = new Runnable() {
        @Override
        public void run() {
            lampTryState = 1;
        }
    };

    /**
     * Passes isGuest through the arguments bundle, which onCreate reads before falling back to
     * saved state.
     */
    public static LikeLampComponent newInstance(boolean isGuest) {
        LikeLampComponent component = new LikeLampComponent();
        Bundle arg = new Bundle();
        arg.putBoolean(EXTRA_IS_GUEST, isGuest);
        component.setArguments(arg);
        return component;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (getArguments() != null) {
            // The arguments take precedence; saved state is read only when no arguments are set.
            isGuest = getArguments().getBoolean(EXTRA_IS_GUEST);
        } else if (savedInstanceState != null) {
            isGuest = savedInstanceState.getBoolean(EXTRA_IS_GUEST);
        }

        // reportProperty is static and shared by every instance; key1 holds the top channel sid,
        // when a channel is known, for every stat sent here.
        if (CoreManager.getChannelController().getCurrentChannelInfo() != null) {
            reportProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
            CoreManager.getCore(LikeLampClient.class).setOtherCount(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
        }

        machineLampManager = LikeLampMachineControl.getInstance();
        // Initial paid state; onUserLampState refreshes it later.
        isMonthPayUser = CoreManager.getCore(LikeLampClient.class).isPaidLampEnabled();
        Bitmap lampBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cubic_pink);
        Bitmap lampBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cubic_yellow);
        Bitmap lampBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cubic_light_blue);
        lampBitmaps = new Bitmap[]{lampBitmap1, lampBitmap2, lampBitmap3};
        // An empty stored value leaves lampConfVer as "", so the first lamp list with any version
        // triggers a config refetch.
        String savedVer = CommonPrefs.getInstance().getString(LAMP_CONF_VER_KEY);
        if (!StringUtils.isNullOrEmpty(savedVer)) {
            lampConfVer = savedVer;
        }
        screenWidth = ScreenUtils.getScreenWidth(mContext);
    }

    private ViewGroup lampView;
    private ViewGroup extraContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built on every call, while the animation overlay is built only once.
        lampView = (ViewGroup) inflater.inflate(R.layout.fragment_like_lamp, container, false);

        //动画view
        if (atmosphereView == null) {
            // One device model on API 18 gets the texture-based animation view; all others get
            // AtmosphereView.
            if (Build.VERSION.SDK_INT == 18 && "R7007".equals(Build.MODEL)) {
                atmosphereView = new AtmosphereViewForTexture(mContext);
            } else {
                atmosphereView = new AtmosphereView(mContext);
            }
        }
        // Attaches the overlay only when not already parented. It is 40x240 dp at the bottom right
        // of a full-window container with a 44 dp bottom margin, and the lamp view is 100x240 dp.
        if (atmosphereView.getParent() == null) {
            windowDecorView = (ViewGroup) getActivity().getWindow().getDecorView();
            atmosContainer = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) ScreenUtils.convertDpToPixel(40, mContext), (int) ScreenUtils.convertDpToPixel(240, mContext));
            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            atmosContainer.addView((View) atmosphereView, lp1);

            RelativeLayout.LayoutParams lpa1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpa1.bottomMargin = DensityUtils.dip2px(mContext, 44);
            windowDecorView.addView(atmosContainer, lpa1);

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams((int) ScreenUtils.convertDpToPixel(100, mContext), (int) ScreenUtils.convertDpToPixel(240, mContext));
            lp2.bottomMargin = DensityUtils.dip2px(mContext, 44);
            lampView.setLayoutParams(lp2);
        }
        // Applies an initial web width through webviewwidth, which also runs reqAtmosLayout.
        webviewwidth(RevenueKeys.showCount);
        // Each onCreateView starts a fresh thread and handler, and onDestroyView quits that
        // thread. Code that posts to mHandler needs this to have run.
        handlerThread = new HandlerThread("LikeLampHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        mHandler = new SafeHandler(looper);
        mHandler.postDelayed(sendReqTask, SEND_REQ_INTERVAL_MS);
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            // Found by tag; registering this component routes taps and long presses to
            // componentOnClick and componentOnLongClick.
            TouchComponent touchComponent = (TouchComponent) getActivity().getSupportFragmentManager().findFragmentByTag("basic_live_touch_component");
            if (touchComponent != null) {
                touchComponent.setTouchListener(this);
                touchComponent.setTouchClickable(true);
            }
        }

        longPressController = new LongPressSelectController(getActivity(), getHandler());

        // Alpha 0 hides the animation while touch is blocked; gift and swipe events change it
        // later.
        if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
            atmosphereView.setAlphaFactor(0f);
        } else {
            atmosphereView.setAlphaFactor(1.0f);
        }
        return lampView;
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // The method takes portrait, so the landscape flag is inverted.
        reqAtmosLayout(!isLandscape);
    }

    /**
     * Moves both the lamp view and the overlay container; it does nothing before onCreateView
     * builds them.
     */
    private void reqAtmosLayout(boolean isPortrait) {
        if (lampView != null && atmosContainer != null) {
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) atmosContainer.getLayoutParams();
            if (!isPortrait) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) ScreenUtils.convertDpToPixel(100, mContext), (int) ScreenUtils.convertDpToPixel(240, mContext));
                lp.gravity = Gravity.RIGHT;
                lp.rightMargin = 0;
                // In landscape the bottom margin is 90 dp when the quick gift bar shows and 44 dp
                // otherwise, with no right margin.
                lp.bottomMargin = giftQuickLayoutShown ? (int) ScreenUtils.convertDpToPixel(90, mContext) : (int) ScreenUtils.convertDpToPixel(44, mContext);
                if (lampView.getParent() != null) {
                    lampView.setLayoutParams(lp);
                }
                lp2.rightMargin = 0;
                lp2.bottomMargin = giftQuickLayoutShown ? (int) ScreenUtils.convertDpToPixel(90, mContext) : (int) ScreenUtils.convertDpToPixel(44, mContext);
                atmosContainer.setLayoutParams(lp2);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) ScreenUtils.convertDpToPixel(100, mContext), (int) ScreenUtils.convertDpToPixel(240, mContext));
                lp.gravity = Gravity.RIGHT;

                // In portrait, the overlay moves left by the web panel width only on wide screens,
                // when the video is not live in default style or the style is not default.
                // Example: width 1080, default style, live video gives margin 0; the same without
                // live video and a 300 web width gives margin 300.
                boolean displayInWeb =
                        (screenWidth >= 750 &&
                                ((isDefaultVideoStyle && (!isLiveVideo)) ||
                                        (!isDefaultVideoStyle)))
                                && webViewWidth != 0;
                if (displayInWeb) {
                    lp.rightMargin = webViewWidth;
                    lp2.rightMargin = webViewWidth;
                } else {
                    lp.rightMargin = 0;
                    lp2.rightMargin = 0;
                }

                if (giftQuickLayoutShown && displayInWeb) {
                    lp.bottomMargin = (int) ScreenUtils.convertDpToPixel(44, mContext);
                    lp2.bottomMargin = (int) ScreenUtils.convertDpToPixel(44, mContext);
                } else {
                    lp.bottomMargin = (int) ScreenUtils.convertDpToPixel(44, mContext);
                    lp2.bottomMargin = (int) ScreenUtils.convertDpToPixel(44, mContext);
                }
                // The lamp view's params change only once it is attached to a parent.
                if (lampView.getParent() != null) {
                    lampView.setLayoutParams(lp);
                }
                atmosContainer.setLayoutParams(lp2);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_GUEST, isGuest);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (atmosphereView != null) {
            atmosphereView.onResume();
            // Restarts the machine lamp loop immediately; onPause removed it.
            if (machineLampTask != null) {
                ScheduledTaskExecutor.getInstance().postDelayed(machineLampTask, 0);
            }

        }

        if (CoreManager.getChannelController().getCurrentChannelInfo() != null && isLogined()) {
            // Runs only inside a channel for a logged-in user.
            CoreManager.getCore(LikeLampClient.class).setQuickCount(CoreManager.getAuthCore().getUserId());
        }

        // Refreshed on every resume so the day-scoped pref keys follow the current date.
        todayDate = DateFormatUtil.getDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Drops all queued playback so stale lamps are not replayed after returning. resumed is
        // false here, so onLampRsp also ignores lists until the next resume.
        pendingFreeMeCount = 0;
        pendingPaidCount = 0;
        synchronized (paidLampQueue) {
            paidLampQueue.clear();
        }
        // Cleared so the next tap or lamp list can start a new dispatch chain.
        lampTaskScheduled = false;
        if (atmosphereView != null) {
            atmosphereView.onPause();
        }
        if (machineLampTask != null) {
            ScheduledTaskExecutor.getInstance().removeCallbacks(machineLampTask);
        }
    }

    private boolean giftQuickLayoutShown;
    private HandlerThread handlerThread;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (longPressController != null) {
            longPressController.destroy();
        }
        longPressController = null;
        handlerThread.quit();
        handlerThread = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        // The config version is persisted before super, so onCreate can restore it later.
        CommonPrefs.getInstance().putString(LAMP_CONF_VER_KEY, lampConfVer);
        super.onDestroy();
        if (machineLampManager != null) {
            machineLampManager.destory();
            machineLampManager = null;
        }

        if (payLampTip != null) {
            payLampTip.release();
        }
        // The overlay was added to the decor view, outside this fragment's view, so it has to be
        // removed explicitly.
        if (windowDecorView != null && atmosContainer != null) {
            windowDecorView.removeView(atmosContainer);
        }
        mContext = null;
    }

    @Override
    public void componentOnClick(View v) {
        doAddLamp();

        if (isGuest && !isMonthPayUser) {
            if (lampTryState != -1) {
                if (lampTryState == 1) {
                    CoreManager.getCore(LikeLampClient.class).setRecentCount(CoreManager.getAuthCore().getUserId());
                    lampTryState = -1;
                } else if (lampTryState == 2) {
                    closeLampTry();
                }
            }
        }
    }

    @Override
    public boolean componentOnLongClick(View v) {
        // Returns false, so the View-based long click is not consumed here; the MotionEvent
        // overload below handles long presses.
        return false;
    }

    @Override
    public void componentOnLongClick(MotionEvent event) {
        // Lamp selection by long press is open only to logged-in guests with a paid lamp or an
        // active trial.
        if (isLogined() && (isMonthPayUser || isLampTryMode) && isGuest && longPressController != null) {
            longPressController.onLongPress(event);
        }
    }

    /**
     * Ignored for users who are not logged in or not guests. pendingLampCount is changed under the
     * lock because sendLampReq reads and subtracts it on the handler thread.
     */
    private void doAddLamp() {
        if (isLogined() && isGuest) {
            synchronized (this) {
                pendingLampCount++;
            }

            if (pendingFreeMeCount < MAX_PENDING_FREE_ME) {
                pendingFreeMeCount++;
            }

            //判断是否需要显示引导提示
            if (isUserActiveGuide()) {
                //用户主动点击满3次，显示提示
                count++;
                // The third eligible tap shows the tip for free viewers and sets today's flag,
                // which makes isUserActiveGuide false for the rest of the day.
                if (count == 3) {
                    if (!isMonthPayUser && !isLampTryMode) {
                        firstShowPayLampTip();
                        CommonPrefs.getInstance().putBoolean(TODAY_SHOWN_PERF_KEY + todayDate + CoreManager.getAuthCore().getUserId(), true);
                    }
                    count = 0;
                }
            }

            scheduleLampDispatch();
        }
    }

    /**
     * Starts at most one dispatch chain; lampTaskScheduled stays true until the chain finds both
     * counters at zero.
     */
    private void scheduleLampDispatch() {
        synchronized (this) {
            if (!lampTaskScheduled) {
                lampTaskScheduled = true;
                mHandler.postDelayed(lampDispatchTask, getRandomTime(AppConfig.getInstance().currentLevel != 2));
            }
        }
    }

    /**
     * Reads a snapshot and subtracts it afterwards rather than zeroing, so taps arriving mid-send
     * are kept. Example: snapshot 4 and 2 new taps leave 6; subtracting 4 leaves 2 for the next
     * cycle. Nothing is sent without network, login or pending taps.
     */
    private void sendLampReq() {

        if (isNetworkAvailable()) {
            String isMonthStr = "0";
            if (pendingLampCount > 0 && isLogined()) {
                final int sendCount;
                synchronized (this) {
                    sendCount = pendingLampCount;
                }
                if (isMonthPayUser || isLampTryMode) {
                    isMonthStr = (selectedLampId != null) ? selectedLampId : "0";
                } else {
                    isMonthStr = "0";
                }

                //获取勋章等扩展信息
                String extendInfo = appendMedalName();
                MLogger.debug(this, "extendInfo=" + extendInfo);

                //网络通了，发给服务器
                if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {
                    // firstReq is true only on the first send after onCreate or a channel join.
                    // The sendLamp call needs cached user info and is skipped without it.
                    CoreManager.getCore(LikeLampClient.class).sendLamp(CoreManager.getAuthCore().getUserId(),
                            CoreManager.getUserCore().getCacheLoginUserInfo().nickName, firstReq,
                            sendCount, "0", isMonthPayUser || isLampTryMode, isMonthStr, AppUtils.getAppVersion(mContext),
                            false, extendInfo);
                    //大于等于3次,通知界面层
                    if (sendCount >= 3) {
                        CoreManager.notifyClients(ILikeLampClient.class, "onSendLamp", sendCount);
                    }
                }

                // The heart is sent with the same count even when cached user info was missing.
                long channelMicId = CoreManager.getChannelController().getCurrentTopMicId();
                CoreManager.getCore(LikeLampClient.class).sendHeart(channelMicId, sendCount);
                firstReq = false;
                synchronized (this) {
                    pendingLampCount -= sendCount;
                }
            }
        }
    }

    /**
     * The boolean is turned into a string and compared with "false", so a true flag means today's
     * first lamp was already reported.
     */
    private boolean isTodayReportLamp(long uid) {
        String isReported = UidPref.forUid(uid).getBoolean(TODAY_REPORT_PREF_KEY + todayDate, false) + "";

        if (isReported.equals("false")) {
            return false;
        }

        return true;
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    // 广播点灯消息并添加可播放的灯进队列
    public void onLampRsp(List<LikeLampInfo> lampInfoList) {
        if (lampInfoList != null && resumed) {
            CoreManager.notifyClients(ILikeLampClient.class, "onRecieveLampList", lampInfoList);

            //配置版本变化时重新拉取配置
            if (lampInfoList.size() > 0) {
                if (!lampConfVer.equals(lampInfoList.get(0).lampConfVer)) {
                    lampConfVer = lampInfoList.get(0).lampConfVer;

                    CoreManager.getCore(LikeLampClient.class).setOtherCount(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                }
            }
        }

        if (lampInfoList != null && resumed) {
            // Once the paid queue is full, nothing from this list is queued, although the
            // broadcast and version check above have already run.
            if (pendingPaidCount >= MAX_PENDING_PAID) {
                return;
            }

            long myUid = CoreManager.getAuthCore().getUserId();

            for (LikeLampInfo info : lampInfoList) {
                ChannelMessage message;
                //自己当天第一次点灯的上报
                if (info.isFirst == 1 && info.isMonthPayLamp != null && info.isMonthPayLamp.equals("0") && info.fansUid == myUid && !isTodayReportLamp(myUid)) {
                    UidPref.forUid(myUid).putBoolean(TODAY_REPORT_PREF_KEY + todayDate, true);
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0019", reportProperty);
                } else if (info.isFirst == 1 && info.isMonthPayLamp != null && info.isMonthPayLamp.equals("1") && info.fansUid == myUid && !isTodayReportLamp(myUid)) {
                    UidPref.forUid(myUid).putBoolean(TODAY_REPORT_PREF_KEY + todayDate, true);
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0020", reportProperty);
                }

                // A notice is posted only for a first lamp that is paid or marked to show on
                // screen.
                if (info.isFirst == 1 && ("1".equals(info.isMonthPayLamp) || info.isShowOnScreen == 1)) {
                    message = new LikeLampChannelMessage();

                    if (CoreManager.getChannelController().getCurrentChannelInfo() != null) {
                        message.sid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                    }

                    message.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
                    message.priority = 1;
                    message.uid = info.fansUid;

                    parseLikeLampResInfo(info.extInfo, message);

                    message.nickname = info.fansNick;
                    // The text ends with the placeholder lampIcon, which is later covered by an
                    // image span at the same offsets.
                    message.text = " \u70b9\u4eae\u4e86 " + "lampIcon";

                    String lampMsg = message.getFormatNick() + " " + message.text;
                    message.spannable = new SpannableStringBuilder(lampMsg);

                    // The icon placed in a paid notice is the sender's lamp image, looked up from
                    // info.sourceStr. It falls back to the local pay drawable when that lamp has
                    // no image.
                    if ("1".equals(info.isMonthPayLamp)) {
                        String senderLampImg = lampIdToImgUrl.get(info.sourceStr);
                        message.isPaidLikeLamp = true;
                        // Colors the escaped phrase in the text; the index is searched in lampMsg,
                        // which is also the spannable's text.
                        int previousIndex = lampMsg.indexOf(" \u70b9\u4eae\u4e86 ");
                        if (message.spannable != null && previousIndex > -1) {
                            message.spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#7bf0d6")), previousIndex, previousIndex + " \u70b9\u4eae\u4e86 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        //发送者的灯无图片时使用本地付费灯图标
                        if (TextUtils.isEmpty(senderLampImg)) {
                            // Without a sender image the local pay drawable is used, and the
                            // message is dropped when that drawable is null too.
                            BitmapDrawable drawable = atmosphereView.getLocalPay();
                            if (drawable != null) {
                                getLocalPayLampIcon(lampMsg, drawable, message);
                                CoreManager.getChannelController().appendChannelMessage(message);
                            }
                        } else {

                            // The message is appended inside getLampIconSpanable, either at once
                            // from the cache or after the image loads.
                            getLampIconSpanable(R.drawable.bottle, (int) ScreenUtils.convertDpToPixel(18, mContext), (int) ScreenUtils.convertDpToPixel(18f, mContext), lampMsg, senderLampImg, message, info.fansNick.length());
                        }
                    } else {
                        message.isPaidLikeLamp = false;
                        int previousIndex = lampMsg.indexOf(" \u70b9\u4eae\u4e86 ");
                        if (message.spannable != null && previousIndex > -1) {
                            message.spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda81")), previousIndex, previousIndex + " \u70b9\u4eae\u4e86 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // Free notices use a local 18 dp resource icon and are appended
                        // synchronously.
                        BitmapDrawable drawable = ImageLoader.getInstance().getDrawableFromResource((int) ScreenUtils.convertDpToPixel(18f, mContext), (int) ScreenUtils.convertDpToPixel(18f, mContext), R.drawable.icon_like_test);
                        if (drawable != null) {
                            getLocalPayLampIcon(lampMsg, drawable, message);
                            CoreManager.getChannelController().appendChannelMessage(message);
                        }
                    }
                }

                //不是自己的点灯加入队列中
                if (info.fansUid != myUid) {
                    // Each lamp time becomes one queue entry, so info.times 3 adds 3 to the count
                    // and 3 entries.
                    pendingPaidCount += info.times;
                    synchronized (paidLampQueue) {
                        for (int i = 0; i < info.times; i++) {
                            paidLampQueue.add(info);
                        }
                    }

                    scheduleLampDispatch();
                }

                // Stops reading the rest of the list and clamps the count and the queue to
                // MAX_PENDING_PAID.
                if (pendingPaidCount >= MAX_PENDING_PAID) {
                    // Example: count 28 and times 5 give 33; both count and queue are cut back to
                    // 30 and the rest of the list is skipped.
                    pendingPaidCount = MAX_PENDING_PAID;
                    synchronized (paidLampQueue) {
                        while (paidLampQueue.size() > MAX_PENDING_PAID) {
                            paidLampQueue.removeLast();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called on channel join, so lamp state from the previous channel does not carry over.
     */
    private void resetState() {
        firstReq = true;
        pendingFreeMeCount = 0;
        pendingPaidCount = 0;
        synchronized (paidLampQueue) {
            paidLampQueue.clear();
        }
        giftQuickLayoutShown = false;
        webViewWidth = 0;

        isLampActive = false;
        isRapidLampRunning = false;
        freeOtherRetryCount = 0;
        isLiveVideo = false;
        isDefaultVideoStyle = true;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        resetState();
        if (atmosphereView != null) {
            // Pausing and resuming the animation view restarts it for the new channel before the
            // local pay index is set.
            atmosphereView.onPause();
            atmosphereView.onResume();
            atmosphereView.setLocalPayIndex();
        }

        if (CoreManager.getChannelController().getCurrentChannelInfo() != null) {
            CoreManager.getCore(LikeLampClient.class).setOtherCount(channelInfo.topSid);
        }

        // Layout is recomputed because resetState cleared the web width and the video flags.
        reqAtmosLayout(isPortrait());
    }

    @Override
    public void addLamp() {
        doAddLamp();
    }

    //用户是否主动点击第一次点亮并弹出气泡弹框调用的出入口
    public boolean isFirstMonthLight() {
        long myUid = CoreManager.getAuthCore().getUserId();
        if (isGuest && !CommonPrefs.getInstance().getBoolean(GUIDE_FIRST_OTHER_MONTH_CLICK_KEY + myUid, false)
                && !CommonPrefs.getInstance().getBoolean(GUIDE_CLICKED_PERF_KEY + myUid, false)
                && (payLampTip == null || (payLampTip != null && !LampView.lampShown))
                && !CommonPrefs.getInstance().getBoolean(TODAY_SHOWN_PERF_KEY + todayDate + myUid, false)) {
            CommonPrefs.getInstance().putBoolean(GUIDE_FIRST_OTHER_MONTH_CLICK_KEY + myUid, true);
            return true;
        }

        return false;
    }

    //是否用户主动操作的提示入口
    private boolean isUserActiveGuide() {
        long myUid = CoreManager.getAuthCore().getUserId();
        // Unlike isFirstMonthLight it has no side effect and no once-per-user flag, so it stays
        // true on each tap until the tip is shown or clicked.
        return isGuest && !CommonPrefs.getInstance().getBoolean(GUIDE_CLICKED_PERF_KEY + myUid, false)
                && !CommonPrefs.getInstance().getBoolean(TODAY_SHOWN_PERF_KEY + todayDate + myUid, false)
                && (payLampTip == null || (payLampTip != null && !LampView.lampShown));
    }

    /**
     * 更新下载完毕的灯配置到内存
     * lampId -> imgUrl
     * imgUrl -> reportId
     */
    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLampConfig(List<LampConfigInfo> configs) {
        // The maps and lists are cleared before refilling, so lamps missing from the new config
        // disappear.
        reset();
        if (configs != null && configs.size() > 0) {
            for (int i = 0; i < configs.size(); i++) {
                lampIdToImgUrl.put(configs.get(i).id, configs.get(i).imgurl);
                // 灯图片链接与上报Id建立映射关系
                if (configs.get(i).reportId != null && configs.get(i).reportId.length() > 0) {
                    imgUrlToReportId.put(configs.get(i).imgurl, configs.get(i).reportId);
                }
            }
        }

        if (configs != null) {
            getlampInfo(configs);//按类型分组灯配置
        }

        // Selection with no stored id: use the default lamp, else the first other lamp. With a
        // stored id that is still configured, keep it; otherwise take the first quick lamp, else
        // the first paid one, and store that choice.
        if (CommonPrefs.getInstance().get("SELECTED_ID_PREF_KEY" + CoreManager.getAuthCore().getUserId()) == null) {
            LampConfigInfo firstLamp = CoreManager.getCore(LikeLampClient.class).getDefaultLamp();
            if (firstLamp == null) {
                if (CoreManager.getCore(LikeLampClient.class).getOtherLampConfigs().size() > 0) {
                    firstLamp = CoreManager.getCore(LikeLampClient.class).getOtherLampConfigs().get(0);
                }
            }
            if (firstLamp != null) {
                selectedLampId = firstLamp.id;
                selectedLampImg = lampIdToImgUrl.get(selectedLampId);
            }
        } else {
            selectedLampId = CommonPrefs.getInstance().get("SELECTED_ID_PREF_KEY" + CoreManager.getAuthCore().getUserId());
            if (lampIdToImgUrl.containsKey(selectedLampId)) {
                //基于上次选中的lampId去获取图片
                selectedLampImg = lampIdToImgUrl.get(selectedLampId);
            } else {
                //取快速点亮的第一个灯，没有则取付费灯列表的第一个
                ArrayMap<Integer, LampConfigInfo> quickLamps = CoreManager.getCore(LikeLampClient.class).getQuickLampMap();
                if (quickLamps.size() > 0) {
                    selectedLampId = quickLamps.valueAt(0).id;
                    selectedLampImg = lampIdToImgUrl.get(selectedLampId);
                } else if (CoreManager.getCore(LikeLampClient.class).getPaidLampConfigs().size() > 0) {
                    selectedLampId = CoreManager.getCore(LikeLampClient.class).getPaidLampConfigs().get(0).id;
                    selectedLampImg = lampIdToImgUrl.get(selectedLampId);
                }
                CommonPrefs.getInstance().putString("SELECTED_ID_PREF_KEY" + CoreManager.getAuthCore().getUserId(), selectedLampId);
            }
        }
    }

    /**
     * Only types free_me and free_other are kept; other types stay out of both lists.
     */
    private void getlampInfo(List<LampConfigInfo> configs) {
        for (LampConfigInfo info : configs) {
            switch (info.type) {
                case "free_me":
                    freeMeLamps.add(info);
                    break;
                case "free_other":
                    freeOtherLamps.add(info);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将lampIcon占位符替换为灯图片后写入message.spannable并发送
     *
     * @param drawableResId 未使用
     */
    public void getLampIconSpanable(int drawableResId, final int width, final int height, String str, String imgUrl, final ChannelMessage message, final int nickNameLen) {

        // Does nothing on empty text; in that case the message is never appended.
        if (EmptyUtils.empty(str)) {
            return;
        }

        // Reuses the spannable that already has the color span, so both styles end up on the
        // message.
        final SpannableStringBuilder spaStr = message.spannable != null ? message.spannable : new SpannableStringBuilder(str);

        //匹配lampIcon占位符
        final Matcher ma = Pattern.compile("lampIcon").matcher(str);

        final DecodeOptions decodeOptions = new DecodeOptions(width, height);

        // A cached image is applied synchronously; otherwise the load callback applies it and
        // appends the message only when a drawable arrives.
        BitmapDrawable bitmapDrawable = ImageLoader.getInstance().getCachedDrawable(imgUrl, decodeOptions);

        if (bitmapDrawable == null) {
            ImageLoader.getInstance().loadImage(imgUrl, new RecycleImageView(mContext), new DecodeOptions(width, height), 0, 0,
                    ImageLoader.getInstance().getDefaultConfig(), new ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            if (response instanceof ImageHolder) {
                                ImageHolder holder = (ImageHolder) response;
                                if (holder.drawable != null) {
                                    holder.drawable.setBounds(0, 0, width, height);
                                    while (ma.find()) {
                                        spaStr.setSpan(new CenteredImageSpan(holder.drawable, 2.0F), ma.start(), ma.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }

                                    message.spannable = spaStr;
                                    CoreManager.getChannelController().appendChannelMessage(message);
                                }
                            }
                        }
                    }, null);
        } else {
            bitmapDrawable.setBounds(0, 0, width, height);
            while (ma.find()) {
                spaStr.setSpan(new CenteredImageSpan(bitmapDrawable, 2.0F), ma.start(), ma.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            message.spannable = spaStr;
            CoreManager.getChannelController().appendChannelMessage(message);
        }
    }

    //自己点亮时从free_me配置中随机取一个
    private String randomFreeMe() {
        Random random = new Random();

        String lampImg = null;
        if ((freeMeLamps != null && freeMeLamps.size() > 0)) {
            int index = random.nextInt(freeMeLamps.size());
            LampConfigInfo lampConfInfo = freeMeLamps.get(index);
            if (lampConfInfo != null) {
                lampImg = lampConfInfo.imgurl;
            }
        }

        return lampImg;
    }

    /**
     * Same random pick over the free_other configs, with null when none are loaded.
     */
    private String randomFreeOther() {
        Random random = new Random();
        String lampImg = null;
        if (freeOtherLamps != null && freeOtherLamps.size() > 0) {
            //随机取出一个
            int index = random.nextInt(freeOtherLamps.size());
            LampConfigInfo lampConfInfo = freeOtherLamps.get(index);

            if (lampConfInfo != null) {
                lampImg = lampConfInfo.imgurl;
            }
        }

        return lampImg;
    }

    private void firstShowPayLampTip() {
        // Created once, so later calls reuse the lamp image and paid flag from the first call.
        if (payLampTip == null) {
            payLampTip = new LampView(lampView, mContext, getChildFragmentManager(), selectedLampImg, isMonthPayUser || isLampTryMode);
        }

        payLampTip.show();
    }

    /**
     * Clears only collections that hold entries; onLampConfig calls it before rebuilding.
     */
    private void reset() {
        if (freeMeLamps != null && freeMeLamps.size() > 0) {
            freeMeLamps.clear();
        }

        if (freeOtherLamps != null && freeOtherLamps.size() > 0) {
            freeOtherLamps.clear();
        }
        if (lampIdToImgUrl != null && lampIdToImgUrl.size() > 0) {
            lampIdToImgUrl.clear();
        }

        if (imgUrlToReportId != null && imgUrlToReportId.size() > 0) {
            imgUrlToReportId.clear();
        }
    }

    /**
     * Builds the extension JSON sent with each lamp request; parseLikeLampResInfo reads the same
     * keys from other users' lamps. On an exception the fields put so far are still returned.
     */
    private String appendMedalName() {
        JSONObject obj = new JSONObject();
        try {
            int nobleLevel = 0;
            if (!EntIdentity.isInvalid()) {
                if (EntIdentity.current.level > 0) {
                    nobleLevel = EntIdentity.current.level;
                }
            }
            int knightLevel = 0, comboTaskLevel = 0;
            String actualFansLevel = "", actualMedal = "";
            boolean isCBA = false;
            TrueLoveData.GroupMedalInfo info = TreasureMedalHelper.getCurrentMedalInfo();
            if (info != null) {
                actualMedal = info.actualMedal;
                actualFansLevel = info.actualFansLevel;
                isCBA = info.isCBA;
            }
            CavalierInfo cavalierInfo = CoreManager.getCore(ICavalierManager.class).getCavalierInfo(CoreManager.getAuthCore().getUserId());
            if (cavalierInfo != null) {
                // A current time at or after the due time gives level 0, so expired knight and
                // combo levels are sent as zero.
                if (DateFormatter.compareTime(DateFormatter.getCurrentTime(), cavalierInfo.dueTime) >= 0) {
                    knightLevel = 0;
                } else {
                    knightLevel = cavalierInfo.medalLevel;
                }

                if (DateFormatter.compareTime(DateFormatter.getCurrentTime(), cavalierInfo.comboDueTime) >= 0) {
                    comboTaskLevel = 0;
                } else {
                    comboTaskLevel = cavalierInfo.comboLevel;
                }
            } else {
                knightLevel = 0;
            }
            obj.put("NobleLevel", nobleLevel);
            obj.put("treasureGroupMedalName", actualMedal);
            obj.put("treasureGroupMedalType", isCBA ? "1" : "0");
            obj.put("treasureFansLevel", actualFansLevel);
            obj.put("comboTaskLevel", comboTaskLevel);
            obj.put("songchooseTail", SongChooseTailHolder.getInstance().isCurrentSongChooseTail());
            obj.put("knightLevel", knightLevel);
        } catch (Exception ex) {
            MLogger.error(this, ex);
        }
        return obj.toString();
    }

    /**
     * Copies the sender's levels and medal onto the notice; empty fields leave the message
     * defaults, and malformed JSON only prints the stack trace.
     */
    private void parseLikeLampResInfo(String extInfo, ChannelMessage channelMessage) {
        if (!StringUtils.isNullOrEmpty(extInfo)) {
            try {
                JSONObject object = new JSONObject(extInfo);
                String nobleLevel = object.optString("NobleLevel");
                String groupMedalName = object.optString("treasureGroupMedalName");
                String groupMedalType = object.optString("treasureGroupMedalType");
                String knightLevel = object.optString("knightLevel");
                String comboTaskLevel = object.optString("comboTaskLevel");
                boolean tailShow = object.optBoolean("songchooseTail");
                String fansLevel = object.optString("treasureFansLevel");

                if (!TextUtils.isEmpty(nobleLevel)) {
                    channelMessage.nobleLevel = StringUtils.safeParseInt(nobleLevel);
                }
                if (!TextUtils.isEmpty(comboTaskLevel)
                        && StringUtils.safeParseInt(comboTaskLevel) > 0) {
                    channelMessage.tailMap.put("comboTaskLevel", comboTaskLevel);

                }
                //单独处理直播间里边的自己
                if (tailShow && channelMessage.uid == CoreManager.getAuthCore().getUserId()) {
                    channelMessage.tailMap.put("songchooseTail", "true");
                } else {
                    channelMessage.tailMap.put("songchooseTail", "false");
                }
                if (!TextUtils.isEmpty(knightLevel)) {
                    channelMessage.knightLevel = StringUtils.safeParseInt(knightLevel);
                }
                if (!TextUtils.isEmpty(groupMedalName)) {
                    channelMessage.trueloveMedal = groupMedalName;
                }
                if (!TextUtils.isEmpty(fansLevel)) {
                    channelMessage.trueLoveLevel = StringUtils.safeParseInt(fansLevel);
                }
                if (!TextUtils.isEmpty(groupMedalType)) {
                    channelMessage.isCBA = "1".equals(groupMedalType);
                } else {
                    // Without an explicit medal type, the CBA flag comes from whether the medal
                    // name is a registered team name.
                    channelMessage.isCBA = TeamNameRegistry.isTeamName(channelMessage.trueloveMedal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Synchronous variant at a fixed 18 dp size. It only sets message.spannable, so callers append
     * the message themselves.
     */
    public void getLocalPayLampIcon(String str, BitmapDrawable drawable, final ChannelMessage message) {

        if (EmptyUtils.empty(str)) {
            return;
        }

        final int width = (int) ScreenUtils.convertDpToPixel(18, mContext);
        final int height = (int) ScreenUtils.convertDpToPixel(18, mContext);
        final SpannableStringBuilder spaStr = message.spannable != null ? message.spannable : new SpannableStringBuilder(str);

        //匹配lampIcon占位符
        final Matcher ma = Pattern.compile("lampIcon").matcher(str);
        drawable.setBounds(0, 0, width, height);
        while (ma.find()) {
            spaStr.setSpan(new CenteredImageSpan(drawable, 2.0F), ma.start(), ma.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        message.spannable = spaStr;
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onSelectedIdChanged(String lampId) {
        // selectedLampImg becomes null when the id is not in the current config.
        selectedLampId = lampId;
        selectedLampImg = lampIdToImgUrl.get(selectedLampId);
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onUserLampState(String selectedId, String selectedImg, String state, String hasAutoPayEnabled) {
        // The arguments are ignored; the paid state is read again from LikeLampClient.
        isMonthPayUser = CoreManager.getCore(LikeLampClient.class).isPaidLampEnabled();
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIShow() {
        if (atmosphereView != null) {
            // Gift UI showing or created dims the lamps to 0.3; hiding it restores 1.0.
            atmosphereView.setAlphaFactor(0.3f);
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUICreated(RelativeLayout bar) {
        if (atmosphereView != null) {
            atmosphereView.setAlphaFactor(0.3f);
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIHide() {
        if (atmosphereView != null) {
            atmosphereView.setAlphaFactor(1.0f);
        }
    }

    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onSwipeLandScape(String swipeLandStr) {
        // A right swipe in landscape hides the lamps, and any other swipe value shows them.
        if ("swipe_right".equals(swipeLandStr)) {
            if (atmosphereView != null) {
                atmosphereView.setAlphaFactor(0f);
            }
        } else {
            if (atmosphereView != null) {
                atmosphereView.setAlphaFactor(1.0f);
            }
        }
    }

    private int webViewWidth;

    @CoreEvent(clientClass = IWebViewClient.class)
    public void webviewwidth(float webWidth) {
        // The width is truncated to int and used by reqAtmosLayout as the portrait right margin.
        webViewWidth = (int) webWidth;
        reqAtmosLayout(isPortrait());
    }

    private boolean isDefaultVideoStyle = true;

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        // The video counts as not live when there are fewer than two streams and there is a
        // template config, no live type, NOT_LIVING or no stream at all. Two or more streams
        // always count as live.
        if (CoreManager.getMediaCore().getStreamListSize() < 2 &&
                (TemplateConfigHolder.getInstance().getTemplateConfig() != null ||
                        CoreManager.getCore(MobileLiveCore.class).getLiveType() == null ||
                        CoreManager.getCore(MobileLiveCore.class).getLiveType() == MobileLiveType.NOT_LIVING ||
                        CoreManager.getMediaCore().getStreamListSize() < 1)) {
            isLiveVideo = false;
        } else {
            isLiveVideo = true;
        }

        MediaVideoViewSite site = CoreManager.getCore(MediaVideoBasicCore.class).getSecondaryViewSite();

        // A secondary view site with style 1 marks the layout as non-default, which changes
        // displayInWeb.
        if (site != null && site.getStyle() == 1) {
            isDefaultVideoStyle = false;
        } else {
            isDefaultVideoStyle = true;
        }

        reqAtmosLayout(isPortrait());
    }


    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftQuickLayoutVisibilityChanged(boolean visible) {
        // The flag only changes the landscape bottom margin, from 44 dp to 90 dp.
        giftQuickLayoutShown = visible;
        reqAtmosLayout(isPortrait());
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLampActive(String lampId, String numberStr) {
        MLogger.debug(this, "onLampActive Receive");
        if (!isLampActive) {
            //初始化放灯状态
            isLampActive = true;
            isRapidLampRunning = true;
            activeLampImg = lampIdToImgUrl.get(lampId);
            mHandler.post(activeLampTask);
            mHandler.post(randomBitmapTask);
            int seconds = StringUtils.safeParseInt(numberStr);
            mHandler.postDelayed(stopActiveTask, seconds * 1000);
            mHandler.postDelayed(stopRapidTask, (seconds + 1) * 1000);
        }
    }

    /**
     * -1 means no pending trial action; 1 is set by tryStateResetTask and 2 by tryCloseTask, and
     * componentOnClick acts on both.
     */
    private int lampTryState = -1;

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLikeLampTryRsp(int isTrial, int freeMinute, long timeout) {
        switch (isTrial) {
            case 0:
                isLampTryMode = false;
                break;
            case 1:
                isLampTryMode = false;
                getHandler().postDelayed(tryStateResetTask, freeMinute * 1000);
                break;
            case 2:
                isLampTryMode = true;
                CommonPrefs.getInstance().putBoolean("LIKE_LAMP_TRY", true);
                break;
            default:
                break;
        }

        getHandler().removeCallbacks(tryCloseTask);
        if (isLampTryMode && timeout > 0) {
            getHandler().postDelayed(tryCloseTask, timeout * 1000);
        }

        // A zero timeout while the stored trial flag is set closes the trial immediately.
        if (CommonPrefs.getInstance().getBoolean("LIKE_LAMP_TRY", false) && timeout == 0) {
            getHandler().post(tryCloseTask);
        }
    }

    private CommonWebPopupComponent trailWebPopup;

    /**
     * Does nothing once mContext is null after onDestroy. Otherwise it ends trial mode, shows the
     * end popup, refreshes the quick count and clears the stored flags so the first-click guide
     * can show again.
     */
    private void closeLampTry() {
        if (mContext != null) {
            isLampTryMode = false;

            if (trailWebPopup == null) {
                trailWebPopup = new CommonWebPopupComponent();
            }

            String url = "https://web.example/html/openAtmosphere/v2/trailPopupEnd.html";
            trailWebPopup.setUrl(url)
                    .setWidth(DensityUtils.dip2px(mContext, 280))
                    .setHeight(DensityUtils.dip2px(mContext, 295))
                    .setDimBackground(true)
                    .setTransparentBackground(true)
                    .setCancelOnTouchOutside(false)
                    .setGravity(Gravity.CENTER)
                    .setWebViewEventListener(null)
                    .show(getFragmentManager(), "LIKE_LAMP_TRY_CLOSE");

            CoreManager.getCore(LikeLampClient.class).setQuickCount(CoreManager.getAuthCore().getUserId());

            CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "hideLampLikeEdit");
            CommonPrefs.getInstance().putBoolean("LIKE_LAMP_TRY", false);
            CommonPrefs.getInstance().putBoolean(GUIDE_FIRST_MONTH_CLICK_KEY + CoreManager.getAuthCore().getUserId(), false);
            lampTryState = -1;
        }
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLikeLampTryUploadRsp(long timeout) {
        if (trailWebPopup == null) {
            trailWebPopup = new CommonWebPopupComponent();
        }

        String url = "https://web.example/html/openAtmosphere/v2/trailPopup.html";
        trailWebPopup.setUrl(url)
                .setWidth(DensityUtils.dip2px(mContext, 280))
                .setHeight(DensityUtils.dip2px(mContext, 295))
                .setDimBackground(true)
                .setTransparentBackground(true)
                .setCancelOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setWebViewEventListener(new WebViewEventAdapter() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        isLampTryMode = true;
                    }
                })
                .show(getFragmentManager(), "LIKE_LAMP_TRY_START");

        CoreManager.getCore(ClientNotifier.class).notifyClients(ILikeLampClient.class, "hideLampLikeEdit");
        CommonPrefs.getInstance().putBoolean(TODAY_SHOWN_PERF_KEY + todayDate + CoreManager.getAuthCore().getUserId(), true);

        getHandler().postDelayed(tryCloseTask, timeout * 1000);
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onJsCallCloseWeb() {
        if (trailWebPopup != null) {
            trailWebPopup.hide();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        //通过反射清除子FragmentManager的引用
        try {
            Field childFragmentManager = Fragment.class.
                    getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Throwable e) {
            MLogger.info(this, "[LikeLampComponent][onDetach Error]");
        }
    }
}
