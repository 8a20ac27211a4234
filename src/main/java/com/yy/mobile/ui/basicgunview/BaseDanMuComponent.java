/*
 * Hosts a scrolling bullet-screen view and drives it from the fragment lifecycle, orientation
 * changes and core events. onCreateView builds the view, sizes it, lets the subclass wire it up in
 * initView, then shows it in landscape or hides it in portrait. The view implementation is chosen
 * per channel by DanmuConfigService, either a canvas view or an OpenGL surface view, and may be
 * swapped on a later channel join. Taps on ticket or link items are parsed for channel ids and,
 * after a confirm dialog, switch channels. A hide-event counter and a delayed runnable restore
 * visibility only once every hide has been matched by a show.
 */
package com.yy.mobile.ui.basicgunview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.liveapi.pk.IPKClient;
import com.yy.mobile.richtext.ChannelAirTicketParser;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicgunview.danmucanvas.view.DanmuViewCanvas;
import com.yy.mobile.ui.basicgunview.danmuopengl.DanmakuSurfaceView;
import com.yy.mobile.ui.basicgunview.danmuopengl.util.GlResourceManager;
import com.yy.mobile.ui.basicgunview.danmucanvas.utils.BitmapPool;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basicgunview.DanmuConfigService;
import com.garvato.core.basicgunview.DanmuConfigValue;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseDanMuComponent extends Component {
    protected ViewGroup danmuContainer;
    /**
     * Set by createDanmuView, may be replaced by refreshForChannel, and null after onDestroy.
     * Event handlers therefore check it for null.
     */
    protected DanmuViewControl danmuView;
    protected DanmuConfigService danmuConfigClient;
    protected boolean isLandscape;

    protected float screenWidth;
    /**
     * Records which implementation is current, so releaseDanmuView recycles the shared BitmapPool
     * only for the canvas view.
     */
    protected boolean useSurfaceView = false;
    //用户解析的弹幕内容
    protected int parsedTopSid = 0;
    protected int parsedSubSid = 0;
    //协议头
    public String ticketUrlRegex = "((((?i)yy)://pd-)((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";

    /**
     * Result holder for parsePlaneTicket; a topSid of 0 means no id was found.
     */
    public class ChannelSidInfo {
        int topSid = 0;
        long subSid = 0;

        public ChannelSidInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public BaseDanMuComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(this, "onCreate");
        // Needed before onCreateView, because createDanmuView queries it for the view type.
        danmuConfigClient = CoreManager.getCore(DanmuConfigService.class);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载的fragment表单
        danmuContainer = (ViewGroup) inflater.inflate(R.layout.fragment_basic_danmu, container, false);
        MLogger.info(this, "onCreateView");
        //清除纹理
        GlResourceManager.reset();
        // The order of the steps below matters. screenWidth must be set before configureDanmuView
        // copies it into the view. initView runs after the view exists so the subclass can attach
        // its listener. refreshDanmuView runs last to show or hide the configured view.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        //创建弹幕view
        createDanmuView();
        //重新计算界面宽度
        screenWidth = (float) getResources().getDisplayMetrics().widthPixels;
        //弹幕view的配置参数初始化
        configureDanmuView();
        initView();
        refreshDanmuView();
        return danmuContainer;
    }

    /**
     * Shows and attaches the view in landscape; hides it in portrait without detaching it.
     */
    protected void refreshDanmuView() {
        if (isLandscape) {
            showSelf();
            layoutDanmuView();
            if (danmuView != null) {
                danmuView.showDanmu();
            }
        } else {
            hideSelf();
            if (danmuView != null) {
                danmuView.hideDanmu();
            }
        }
    }

    protected void createDanmuView() {
        // The choice depends on the current channel's topSid and the subclass preference. Every
        // branch assigns a new view, so danmuView is non-null afterwards, and an unlisted value
        // falls back to the surface view.
        DanmuConfigValue danmuConfigValue = danmuConfigClient.getDanmuConfigValue(CoreManager.getChannelController().getCurrentChannelInfo().topSid, isSurfaceViewPreferred());
        switch (danmuConfigValue) {
            case Canvas:
                danmuView = new DanmuViewCanvas(this.getContext());
                MLogger.info(this, "DanmuViewCanvas");
                useSurfaceView = false;
                break;
            case OpenGLSurfaceView:
                danmuView = new DanmakuSurfaceView(this.getContext());
                MLogger.info(this, "DanmakuSurfaceView");
                useSurfaceView = true;
                break;
            default:
                //默认是DanmakuSurfaceView
                danmuView = new DanmakuSurfaceView(this.getContext());
                MLogger.info(this, "DanmakuSurfaceView");
                useSurfaceView = true;
                break;
        }
    }

    protected void configureDanmuView() {
        // Default setup: 3 lines, 4 line spacing, speed 60 and draw time 4000. It is applied again
        // after refreshForChannel, which may have built a new view.
        if (danmuView != null) {
            danmuView.setScreenWidth(screenWidth);
            danmuView.setLines(3);
            danmuView.setLineSpace(4);
            //开发设置传递速率为60px
            danmuView.setSpeed(60);
            //弹幕出现在界面的持续时间
            danmuView.setDrawTime(4000);
            danmuView.setOnClickListener(clickListener);
        }
    }

    protected void layoutDanmuView() {
        // The view is laid out 90dp high, with 62dp left and 48dp right margins, aligned to the
        // bottom of the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.dpToPx(90, this.getContext())));
        layoutParams.setMargins((int) ScreenUtils.dpToPx(62, this.getContext()), 0, (int) ScreenUtils.dpToPx(48, this.getContext()), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        if (danmuView != null) {
            danmuView.attachTo(danmuContainer, layoutParams);
        }
    }

    protected abstract boolean shouldRefreshOnJoin() ;

    protected abstract void registerDanmuListener() ;

    protected abstract boolean isSurfaceViewPreferred() ;

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(final ChannelInfo channelInfo) {
        // Refresh depends on the subclass flag and a non-null channel. The listener is
        // re-registered in either case, since the view may have been replaced.
        if (shouldRefreshOnJoin() && channelInfo != null) {
            refreshForChannel(channelInfo.topSid);
        }
        registerDanmuListener();
    }

    protected void refreshForChannel(long topSid) {
        //横竖屏检测
        if (isLandscape) {
            if (danmuView != null) {
                // Only a switch from a non-surface view to the OpenGL surface view is handled. The
                // old view is detached before release so the container no longer holds it.
                if (!(danmuView instanceof SurfaceView)
                        && danmuConfigClient.getDanmuConfigValue(topSid, isSurfaceViewPreferred()) == DanmuConfigValue.OpenGLSurfaceView) {
                    danmuView.detachFrom(danmuContainer);
                    releaseDanmuView();
                    createDanmuView();
                }
            } else {
                // In landscape with no view at all, one is created before the configuration below.
                createDanmuView();
            }
            configureDanmuView();
            layoutDanmuView();
            // Hiding before showing restarts display even if the view was already showing.
            if (danmuView.isDanmuShowing()) {
                danmuView.hideDanmu();
            }
            danmuView.showDanmu();
        }
    }

    @Override
    public void onOrientationChanged(boolean hidden) {
        MLogger.info(this, "onOrientationChanged  isLandscape = " + hidden);
        // The parameter is taken as the landscape flag. Resetting the counter drops earlier hide
        // events, so they cannot keep the view invisible in the new orientation.
        isLandscape = hidden;
        hiddenEventCount = 0;
        if (isLandscape) {
            // The width is measured again because it changes with orientation, and the view
            // scrolls across it.
            screenWidth = (float) getResources().getDisplayMetrics().widthPixels;
            showSelf();
            if (danmuView != null) {
                danmuView.setScreenWidth(screenWidth);
            }
            layoutDanmuView();
            if (danmuView != null && !danmuView.isDanmuShowing()) {
                danmuView.showDanmu();
            }
            onLandscape();
        } else {
            // In portrait the view is detached as well as hidden; layoutDanmuView attaches it
            // again on the way back to landscape.
            if (danmuView != null) {
                danmuView.detachFrom(danmuContainer);
            }
            if (danmuView != null && danmuView.isDanmuShowing()) {
                danmuView.hideDanmu();
            }
            hideSelf();
            onPortrait();
        }
    }

    protected abstract void onLandscape();

    protected abstract void onPortrait();

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info(this, "onResume");
        resumeDanmu();
    }

    protected void resumeDanmu() {
        // Acts only in landscape on a hidden view. GL resources are reset before the view resumes
        // and shows.
        if (isLandscape && danmuView != null && !danmuView.isDanmuShowing()) {
            GlResourceManager.reset();
            danmuView.onResume();
            danmuView.showDanmu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLogger.info(this, "onPause");
        pauseDanmu();
    }

    protected void pauseDanmu() {
        // The counterpart of resumeDanmu, also limited to landscape. The view is hidden before
        // onPause.
        if (isLandscape && danmuView != null && danmuView.isDanmuShowing()) {
            danmuView.hideDanmu();
            danmuView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MLogger.info(this, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLogger.info(this, "onDestroyView");

        // Runs the portrait path so the view is detached and the subclass's onPortrait teardown
        // happens.
        onOrientationChanged(false);
        if (danmuView != null) {
            danmuView.hideDanmu();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLogger.info(this, "onDestroy");
        // Cancels any pending delayed show so it cannot run after destruction.
        if (getHandler() != null) {
            getHandler().removeCallbacks(runnable);
        }
        if (danmuView != null) {
            // After release the field is nulled, which the null checks in the event handlers rely
            // on.
            releaseDanmuView();
            danmuView = null;
        }
    }

    private void releaseDanmuView() {
        // Only the canvas implementation draws from the shared BitmapPool, so only it recycles the
        // pool.
        if (!useSurfaceView) {
            BitmapPool.getInstance().recycle();
        }
        danmuView.releaseDanmu();
    }

    //解析链接
    public ChannelSidInfo parsePlaneTicket(String msg) {
        // Takes ids from the first and second digit runs of each regex match in the parsed ticket
        // text. Non-ticket input returns a holder with both ids at 0. Any unexpected error is
        // logged and yields whatever was found so far.
        ChannelSidInfo channelSidInfo = new ChannelSidInfo();
        Pattern pattern = null;
        pattern = Pattern.compile(ticketUrlRegex);
        String ticketUrl;
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m;
        try {
            if (ChannelAirTicketParser.isChannelAirTicket(msg)) {
                // The parser's result is turned into a string before the regex runs over it.
                ticketUrl = String.valueOf(ChannelAirTicketParser.parseCompleteFormat(msg));
                Matcher matcher = pattern.matcher(ticketUrl);

                // Each match overwrites the fields, so the last match in the text wins.
                while (matcher.find()) {
                    String subLink = ticketUrl.substring(matcher.start(), matcher.end());
                    m = p.matcher(subLink);
                    try {
                        if (m.find()) {
                            parsedTopSid = Integer.parseInt(subLink.substring(m.start(), m.end()));
                            channelSidInfo.topSid = parsedTopSid;
                        }
                        if (m.find()) {
                            parsedSubSid = Integer.parseInt(subLink.substring(m.start(), m.end()));
                            channelSidInfo.subSid = parsedSubSid;
                        }
                    } catch (NumberFormatException format_e) {
                        MLogger.errorWithStack("tom_qk", "parse Channel sid or subSid error :%s", format_e);

                    }
                }
            }
        } catch (Throwable throwable) {
            MLogger.error(this, "throwable = " + throwable);
        }
        return channelSidInfo;
    }

    /**
     * Click handler installed by configureDanmuView. Only ticket or link text with a parsable
     * non-zero topSid leads to any action.
     */
    private DanmuListener clickListener = new DanmuListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onDanmuAdded(long uid, String msg) {
            //弹幕文字点击事件
            try {
                // ticket
                if (null != msg && (ChannelTicketSpan.isChannelAirTicket(msg) || QunGroupRichText.containsLink(msg))) {
                    final ChannelSidInfo sidInfo = parsePlaneTicket(msg);
                    // A topSid of 0 means nothing was parsed, so the click is ignored.
                    if (sidInfo != null && sidInfo.topSid != 0) {
                        ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                        //判断是不是同一个channel
                        long topSid = channelInfo.topSid;
                        long subSid = channelInfo.subSid;
                        // The ticket must match both the topSid and the subSid of the current
                        // channel to count as the same channel, and a click on it does nothing.
                        if (topSid == sidInfo.topSid && subSid == sidInfo.subSid) {
                            // 点击当前频道飞机票。

                        } else {
                            // 点击其他频道飞机票
                            //当前点歌主播 无法切换频道 点歌模式
                            if (CoreManager.getCore(SongChooseCore.class) != null &&
                                    CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()) {
                                // When song choosing is on and the current top mic is the
                                // song-choose anchor, a stay-or-leave dialog replaces the normal
                                // confirm.
                                if (CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId) {
                                    final String title = "真的要离开吗？";
                                    final String sub = "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~";
                                    getLinkDialogManager().showClickableOkCancelDialog(title, sub,
                                            "留在主播间", "残忍离去", false, false, new DialogLinkManager.OkCancelDialogListener() {
                                                {
                                                    if (Boolean.FALSE) {
                                                        System.out.println(Hack.class);
                                                    }
                                                }

                                                @Override
                                                public void onOk() {

                                                }

                                                @Override
                                                public void onCancel() {
                                                    // In this dialog the cancel button is the one that
                                                    // leaves. It switches channel and notifies
                                                    // song-choose clients of the forced exit.
                                                    TemplateSelector.getInstance().universalToChannel(getActivity(), String.valueOf(sidInfo.topSid), String.valueOf(sidInfo.subSid), "90001", null);
                                                    CoreManager.notifyClients(ISongChooseClient.class, "onSongChooseUserForceExitLive");
                                                }
                                            });
                                    // Skips the generic confirm dialog below.
                                    return;
                                }
                            }
                            final String title = "确定退出当前直播间?";
                            getLinkDialogManager().showOkCancelGravityDialogDefault(title, "确认",
                                    "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                        {
                                            if (Boolean.FALSE) {
                                                System.out.println(Hack.class);
                                            }
                                        }

                                        @Override
                                        public void onOk() {
                                            // Switches to the ticket's channel only on confirm.
                                            TemplateSelector.getInstance().universalToChannel(getActivity(), String.valueOf(sidInfo.topSid), String.valueOf(sidInfo.subSid), "90001", null);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                }

            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    };

    /**
     * Counts hide events not yet matched by a show event. It never drops below 0 and is reset on
     * every orientation change.
     */
    private int hiddenEventCount = 0;

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channel) {
        if (danmuView != null) {
            danmuView.hideDanmu();
        }
    }

    @CoreEvent(clientClass = IDanmuViewBasicClient.class)
    public void switchShowDanmuStatus(boolean status) {
        MLogger.info(this, "switchShowDanmuCount = " + hiddenEventCount + "  misLandscape = " + isLandscape + " status = " + status
                + "  ICoreManagerBase.getCore(ITouchCore.class).getBModuleIsDimiss() = " +
                CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked());
        // Events are ignored entirely in portrait or while touch is blocked, and the counter is
        // left unchanged.
        if (isLandscape && !CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
            if (status) {
                // Example: two hides bring the count to 2. One show brings it to 1 and the view
                // stays invisible; a second show brings it to 0 and schedules the view to become
                // visible.
                if (hiddenEventCount - 1 < 0) {
                    hiddenEventCount = 0;
                } else {
                    hiddenEventCount--;
                }

                if (hiddenEventCount == 0) {
                    if (getHandler() != null) {
                        getHandler().removeCallbacks(runnable);
                        // Removing any pending callback first keeps at most one delayed show
                        // queued, which runs 250 ms later.
                        getHandler().postDelayed(runnable, 250);
                    }
                }
            } else {
                // A hide cancels any pending delayed show and makes the view invisible at once.
                hiddenEventCount++;
                if (getHandler() != null) {
                    getHandler().removeCallbacks(runnable);
                }
                if (danmuView != null) {
                    danmuView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The delayed show posted by switchShowDanmuStatus. It is cancelled by a later hide or by
     * onDestroy.
     */
    private Runnable runnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            if (danmuView != null) {
                danmuView.setVisibility(View.VISIBLE);
            }
        }
    };

    @CoreEvent(clientClass = IDanmuViewBasicClient.class)
    public void showSurfaceDanmuStatus(boolean status) {
        // Only surface-view implementations react; the canvas view ignores this event.
        if (danmuView != null && danmuView instanceof SurfaceView) {
            if (status) {
                danmuView.setVisibility(View.VISIBLE);
            } else {
                danmuView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @CoreEvent(clientClass = IPKClient.class)
    public void onPKStart() {
        MLogger.debug(this, "[onPKStart] lm onPKStart");
        if (danmuView != null) {
            //修改获取的行数
            danmuView.setLines(2);
        }
    }

    @CoreEvent(clientClass = IPKClient.class)
    public void onPKStop() {
        MLogger.debug(this, "[onPKStart] lm onPKStart");
        if (danmuView != null) {
            //修改获取的行数
            danmuView.setLines(3);
        }
    }

    /**
     * Called from onCreateView after the view is created and configured, and before
     * refreshDanmuView.
     */
    protected abstract void initView();
}
