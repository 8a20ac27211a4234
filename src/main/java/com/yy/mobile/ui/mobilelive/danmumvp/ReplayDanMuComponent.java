/*
 * Danmu component for replay channels that ties a ReplayDanMuCoreImpl session to the singleton
 * ReplayDanMuHelper and this component's danmu view. onCreate registers and fetches the core, and
 * initView binds the context and view. Each orientation or lifecycle change then sets three things
 * together: whether the core is a CoreManager client, whether its session is enabled, and whether
 * the helper is open. Landscape turns all three on, and portrait and onDestroyView turn all three
 * off. onPause turns off only the last two. channelSwitchListener offers to switch channel when a
 * danmu's payload names another channel.
 */
package com.yy.mobile.ui.mobilelive.danmumvp;

import android.os.Bundle;

import com.yy.live.helper.ConfirmDialog;
import com.yy.mobile.richtext.ChannelTicketHandler;
import com.yy.mobile.ui.basicgunview.BaseDanMuComponent;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreRegistry;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveSession;

import java.util.List;

/**
 * 回播频道弹幕组件
 */
public class ReplayDanMuComponent extends BaseDanMuComponent {
    private static final String TAG = "ReplayDanMuComponent";
    /**
     * Only assigned in onCreate, which is why the orientation and lifecycle callbacks check it for
     * null.
     */
    private MobileLiveSession replayCore;

    public static ReplayDanMuComponent newInstance() {
        return new ReplayDanMuComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreate");
        // Registration comes first so that getCore on the next line can resolve MobileLiveSession
        // to ReplayDanMuCoreImpl.
        CoreRegistry.register(MobileLiveSession.class, ReplayDanMuCoreImpl.class, false);
        replayCore = CoreManager.getCore(MobileLiveSession.class);
    }

    @Override
    protected boolean shouldRefreshOnJoin() {
        return false;
    }

    @Override
    public void initView() {
        replayCore.setContext(getContext());
        ReplayDanMuHelper.getInstance().setSelfEnabled(useSurfaceView);
        ReplayDanMuHelper.getInstance().setViewControl(danmuView);
        // Landscape adds the core as a client and enables it so replay messages reach the helper.
        // Portrait removes the core as a client and disables it.
        if (isLandscape) {
            replayCore.endSession();
            replayCore.setSessionEnabled(true);
            ReplayDanMuHelper.getInstance().setOpen(true);
        } else {
            replayCore.startSession();
            replayCore.setSessionEnabled(false);
            ReplayDanMuHelper.getInstance().setOpen(false);
        }
        danmuView.setOnClickListener(channelSwitchListener);
        danmuView.setDanMuListener(ReplayDanMuHelper.getInstance().getSelectionListener());
    }

    @Override
    protected void onLandscape() {
        if (replayCore != null) {
            replayCore.endSession();
            replayCore.setSessionEnabled(true);
        }
        ReplayDanMuHelper.getInstance().setOpen(true);
    }

    @Override
    protected void onPortrait() {
        if (replayCore != null) {
            replayCore.startSession();
            replayCore.setSessionEnabled(false);
        }
        ReplayDanMuHelper.getInstance().setOpen(false);
    }

    @Override
    protected boolean isSurfaceViewPreferred() {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only landscape is re-enabled here; a portrait view stays disabled and closed as onPause
        // left it.
        if (isLandscape) {
            if (replayCore != null) {
                replayCore.endSession();
                replayCore.setSessionEnabled(true);
            }
            ReplayDanMuHelper.getInstance().setOpen(true);
        }
    }

    @Override
    protected void registerDanmuListener() {
        // 不需要
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause disables the session but leaves the core registered as a client, so
        // updateReplayCurrentMessage ignores incoming messages until it is enabled again.
        if (replayCore != null) {
            replayCore.setSessionEnabled(false);
        }
        ReplayDanMuHelper.getInstance().setOpen(false);
        ReplayDanMuHelper.getInstance().reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // startSession removes the core from CoreManager's clients so it stops receiving events
        // once the view is gone.
        if (replayCore != null) {
            replayCore.setSessionEnabled(false);
            replayCore.startSession();
        }
        ReplayDanMuHelper.getInstance().setSelfEnabled(false);
        ReplayDanMuHelper.getInstance().setOpen(false);
        ReplayDanMuHelper.getInstance().reset();
        // The singleton helper and the registered core outlive this view, so their references to
        // danmuView and the Context are dropped before clear.
        ReplayDanMuHelper.getInstance().setViewControl(null);
        if (replayCore != null) {
            replayCore.setContext(null);
        }
        ReplayDanMuHelper.getInstance().clear();
    }

    /**
     * Only the first parsed ticket is used, and the dialog appears only when its top or sub
     * channel differs from the current channel. An empty ticket list does nothing.
     */
    protected DanmuListener channelSwitchListener = new DanmuListener() {

        @Override
        public void onDanmuAdded(long timeStamp, final String jsonString) {
            if (jsonString != null) {
                try {
                    final List<ChannelTicketHandler.TicketInfo> channelInfos = ChannelTicketHandler.parseTickets(jsonString);
                    long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                    long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                    if (channelInfos.size() > 0 && (channelInfos.get(0).topSid != topSid || channelInfos.get(0).subSid != subSid)) {
                        new ConfirmDialog(getContext()).show("是否切换频道？", "确定", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onOk() {
                                TemplateSelector.getInstance().universalToChannel(getContext(), String.valueOf(channelInfos.get(0).topSid), String.valueOf(channelInfos.get(0).subSid), "90001", null);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                    }
                } catch (Throwable throwable) {
                    // Any failure, such as unparsable JSON or missing current channel info, is
                    // logged and the danmu is ignored.
                    MLogger.error(TAG, throwable);
                }

            }
        }
    };
}
