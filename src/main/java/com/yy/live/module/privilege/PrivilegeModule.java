/*
 * Shows expiry notices for true love and the noble mall in a root layout pinned to the bottom of
 * view group 0. init registers the NobleCore implementation if it is missing, inflates and
 * attaches the root, starts the noble_mall_warn queue and seeds a static statistics property with
 * the current top sid. onExecute takes queue messages that carry a WarnInfo, inflates the noble
 * notice on first use, fills in its text and link, and schedules it to hide after the message's
 * delay. onOrientationChanges resizes the text and the side margins, and onJoinChannelSuccess
 * keeps the statistics property on the current channel.
 */
package com.yy.live.module.privilege;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.module.noble.core.NobleCore;
import com.yy.live.module.noble.core.NobleMallWarnCore;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.userinterfaceQueue.IQueueClient;
import com.garvato.core.channel.userinterfaceQueue.QueueManager;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveService;

/**
 * 负责真爱和贵族商城的到期提示展示
 */
public class PrivilegeModule extends ELBasicModule {

    private TextView trueLoveNoticeText;
    /**
     * Null until the first WarnInfo message inflates the noble notice, so each use checks for null
     * first.
     */
    private TextView nobleNoticeText;
    private View nobleNoticeCloseButton;

    /**
     * 真爱提示小贴士
     */
    private View trueLoveNoticeView;

    /**
     * 真爱成员提示
     */
    private ViewGroup trueLoveNoticeContainer;

    private TextView noticeTextView;

    /**
     * 根视图。
     */
    private ViewGroup privilegeOverdueRoot;
    /**
     * Cached in init; the true love click handler and the recharge URL read the current top mic id
     * and channel info from it.
     */
    private ChannelController channelCore;
    /**
     * Looked up lazily from the root layout; a non-null value also marks the noble notice as
     * already inflated.
     */
    private ViewGroup nobleMallContainer;
    /**
     * Kept so that orientation changes can change the root's side margins in place.
     */
    private LayoutParams noticeLayoutParams;

    /**
     * Static, so every instance shares one property; key1 is overwritten in init and on each
     * channel join and is sent with the click statistic.
     */
    private static final Property statProperty = new Property();

    /**
     * 模块初始化方法。
     * 在这个方法你将初始化该模块的各种需要。
     *
     * @param elModuleContext 模块容器对象。
     * @param s               最初注册模块时的名称。
     */
    @Override
    public void init(ELModuleContext elModuleContext, String s) {
        super.init(elModuleContext, s);
        // The implementation is registered only when NobleCore has none, so a later init does not
        // register it again.
        if (!CoreManager.isRegistered(NobleCore.class)) {
            CoreManager.registerCore(NobleCore.class, NobleMallWarnCore.class);
        }
        channelCore = CoreManager.getChannelController();
        // The root is inflated without a parent; its placement comes from noticeLayoutParams when
        // it is added below.
        privilegeOverdueRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.privilege_over_due_notice_root, null);
        // Dispatching is switched off before the noble_mall_warn queue is started; each call looks
        // the queue up again by name.
        QueueManager.getQueue("noble_mall_warn").setDispatching(false);
        QueueManager.getQueue("noble_mall_warn").start();
        ViewGroup rootViewGroup = elModuleContext.getViewGroup(0);
        noticeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Full width, content height, aligned to the bottom of view group 0.
        noticeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootViewGroup.addView(privilegeOverdueRoot, noticeLayoutParams);

        // With no controller the static key keeps whatever value it already had until
        // onJoinChannelSuccess sets it.
        if (CoreManager.getChannelController() != null) {
            statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        }
    }

    /**
     * 点击进入真爱充值
     */
    private OnClickListener trueLoveNoticeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MLogger.debug(this, "trueLoveNoticeContainer click");

            // The statistic is reported before the notice hides, the recharge page opens and a
            // love request goes out for the current user and top mic.
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51010", "0004", statProperty);

            trueLoveNoticeContainer.setVisibility(View.GONE);
            openTrueLoveRecharge();
            CoreManager.getCore(TrueLoveService.class).sendLoveRequest(CoreManager.getAuthCore().getUserId(), channelCore.getCurrentTopMicId());
        }

    };

    /**
     * 初始化真爱到期提示
     */
    private void inflateTrueLoveNotice() {
        // Inflates once: later calls do nothing, and nothing happens while the root is null. The
        // notice is 250dp wide and fills the container's height.
        if (null == trueLoveNoticeContainer && privilegeOverdueRoot != null) {
            trueLoveNoticeContainer = (ViewGroup) privilegeOverdueRoot.findViewById(R.id.layout_truelove_notice_container);
            trueLoveNoticeContainer.setOnClickListener(trueLoveNoticeClickListener);
            trueLoveNoticeView = LayoutInflater.from(context).inflate(R.layout.truelove_layout_over_due_notice, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) ScreenUtils.dpToPx(250, context), ViewGroup.LayoutParams.MATCH_PARENT);
            trueLoveNoticeContainer.addView(trueLoveNoticeView, lp);
        }
    }

    private void inflateNobleMallNotice() {
        // Same inflate-once guard as the true love notice; the noble notice is also 250dp wide.
        if (null == nobleMallContainer && privilegeOverdueRoot != null) {
            nobleMallContainer = (ViewGroup) privilegeOverdueRoot.findViewById(R.id.layout_noble_mall_container);
            View root = LayoutInflater.from(context).inflate(R.layout.privilege_layout_over_due_notice, null);
            nobleNoticeText = (TextView) root.findViewById(R.id.noble_notice_txt);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Density below 2 gets 13sp and anything else 14sp: density 1.5 gives 13, density 3.0
            // gives 14. Portrait orientation applies the same rule again.
            if (dm.density < 2) {
                nobleNoticeText.setTextSize(13);
            } else {
                nobleNoticeText.setTextSize(14);
            }
            nobleNoticeCloseButton = root.findViewById(R.id.iv_chat_message_close);
            nobleNoticeCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides only the container; the next warning message makes it visible again.
                    nobleMallContainer.setVisibility(View.GONE);
                }
            });
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) ScreenUtils.dpToPx(250, context), ViewGroup.LayoutParams.MATCH_PARENT);
            nobleMallContainer.addView(root, lp);
        }
    }

    private void openTrueLoveRecharge() {
        // Opens nothing unless the activity is valid and true love is enabled for the current top
        // mic id, read as an unsigned 32-bit value. The URL combines the top mic id, top and sub
        // sid, and user id.
        if (checkActivityValid() && TrueLoveData.AutoFlowerUtils.isTrueLoveEnabled(Uint32.toUInt(getChannelController().getCurrentTopMicId()))) {
            String url = EntIdentity.getWebUrl(EntIdentity.WebEntry.channelTrueLoveRecharge,
                    channelCore.getCurrentTopMicId(),
                    channelCore.getCurrentChannelInfo().topSid,
                    channelCore.getCurrentChannelInfo().subSid,
                    CoreManager.getAuthCore().getUserId());
            // When the navigation API is unavailable the click does nothing further.
            if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(context, url);
            }
        }
    }


    /**
     * 到时隐藏贵族商城提示
     */
    private Runnable hideNobleMallNoticeTask = new Runnable() {
        @Override
        public void run() {
            // Guards against the task running when the container was never found.
            if (nobleMallContainer != null) {
                nobleMallContainer.setVisibility(View.GONE);
            }
        }
    };

    @CoreEvent(clientClass = IQueueClient.class)
    public void onExecute(QueueMessage msg) {
        // Null messages and messages whose payload is not a WarnInfo are ignored.
        if (msg != null && msg.object instanceof NobleMallWarnCore.WarnInfo) {
            inflateNobleMallNotice();
            final NobleMallWarnCore.WarnInfo warnInfo = (NobleMallWarnCore.WarnInfo) msg.object;
            if (nobleNoticeText != null) {
                // A null warning text shows as an empty string.
                nobleNoticeText.setText(warnInfo.text != null ? warnInfo.text : "");
            }
            if (nobleMallContainer != null) {
                nobleMallContainer.setVisibility(View.VISIBLE);
                // Each message replaces the click listener, so a tap opens the URL of the latest
                // warning; warnInfo is final so the listener can capture it.
                nobleMallContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(context, warnInfo.url);
                        }
                    }
                });
            }
            // Removing the pending hide first restarts the timer, in milliseconds as postDelayed
            // takes. Example: a warning at 0ms with delay 5000, then one at 3000ms with delay
            // 5000, hides at 8000ms rather than 5000ms.
            getHandler().removeCallbacks(hideNobleMallNoticeTask);
            getHandler().postDelayed(hideNobleMallNoticeTask, msg.delay);
        }

    }

    /**
     * 横竖屏状态切换时调用。
     *
     * @param isLandscape 是否为横屏。
     */
    @Override
    public void onOrientationChanges(boolean isLandscape) {
        // Landscape uses 18sp text and 60dp side margins; portrait restores the density-based size
        // and zero margins.
        if (isLandscape) {

            if (nobleNoticeText != null) {
                nobleNoticeText.setTextSize(18);

            }
            if (noticeLayoutParams != null && privilegeOverdueRoot != null) {
                noticeLayoutParams.rightMargin = (int) ScreenUtils.dpToPx(60, context);
                noticeLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(60, context);
                // The params object is changed in place, so requestLayout is needed for the new
                // margins to take effect.
                privilegeOverdueRoot.requestLayout();
            }

        } else {
            if (nobleNoticeText != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                if (dm.density < 2) {
                    nobleNoticeText.setTextSize(13);
                } else {
                    nobleNoticeText.setTextSize(14);
                }
            }
            if (noticeLayoutParams != null && privilegeOverdueRoot != null) {
                noticeLayoutParams.rightMargin = 0;
                noticeLayoutParams.leftMargin = 0;
                privilegeOverdueRoot.requestLayout();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // Keeps key1 on the joined channel's top sid so that later click statistics report that
        // channel.
        statProperty.putString("key1", String.valueOf(channelInfo.topSid));
    }

}
