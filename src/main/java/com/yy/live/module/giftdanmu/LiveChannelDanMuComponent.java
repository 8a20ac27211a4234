/*
 * Hosts the danmu view and connects it to the shared DanMuController singleton, which this
 * component sets up and tears down across its lifecycle. The controller is opened in landscape and
 * closed in portrait, on pause and when the view is destroyed. Pause and teardown also reset it.
 * Taps on a danmu go to danMuClickListener, which reads a channel ticket from the danmu text and,
 * if it points to another channel, asks before switching.
 */
package com.yy.live.module.giftdanmu;

import android.os.Bundle;

import com.yy.live.helper.ConfirmDialog;
import com.yy.live.module.giftdanmu.ChannelDanMuParser.ChannelTicket;
import com.yy.mobile.ui.basicgunview.BaseDanMuComponent;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.util.List;

public class LiveChannelDanMuComponent extends BaseDanMuComponent {

    private static final String TAG = "LiveChannelDanMuComponent";

    public static LiveChannelDanMuComponent newInstance() {
        LiveChannelDanMuComponent  fragment = new LiveChannelDanMuComponent();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG,"onCreate");
    }

    @Override
    public void initView() {
        // The controller gets the view and flags first, then its open state is set from the
        // current orientation, and only then are the view's bounds and listeners wired.
        DanMuController.getInstance().setSelfEnabled(useSurfaceView);
        DanMuController.getInstance().setViewControl(danmuView);
        if(isLandscape) {
            DanMuController.getInstance().setOpen(true);
        } else {
            DanMuController.getInstance().setOpen(false);
        }
        // Each of the indices 0 to 3 gets the same bound value, 2.
        for(int i=0; i<4; i++) {
            danmuView.setDanmuBounds(i, 2);
        }
        danmuView.setOnClickListener(danMuClickListener);
        danmuView.setDanMuListener(DanMuController.getInstance().getSelectionListener());
    }
    
    @Override
    protected void onLandscape() {
        DanMuController.getInstance().setOpen(true);
    }
    
    @Override
    protected void onPortrait() {
        DanMuController.getInstance().setOpen(false);
    }
    
    @Override
    protected boolean shouldRefreshOnJoin() {
        return true;
    }
    
    @Override
    protected void registerDanmuListener() {
        // Unlike initView, this never closes the controller in portrait. It skips view setup when
        // danmuView is null, but still passes that view to the controller.
        if(danmuView != null) {
            danmuView.setOnClickListener(danMuClickListener);
            danmuView.setDanMuListener(DanMuController.getInstance().getSelectionListener());
            for(int i=0; i<4; i++) {
                danmuView.setDanmuBounds(i, 2);
            }
        }
        if(isLandscape) {
            DanMuController.getInstance().setOpen(true);
        }
        DanMuController.getInstance().setSelfEnabled(useSurfaceView);
        DanMuController.getInstance().setViewControl(danmuView);
    }

    @Override
    protected boolean isSurfaceViewPreferred() {
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if(isLandscape) {
            DanMuController.getInstance().setOpen(true);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The controller is closed and reset on every pause. onResume reopens it only in
        // landscape, so in portrait it stays closed after coming back.
        DanMuController.getInstance().setOpen(false);
        DanMuController.getInstance().reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The singleton outlives this view, so it is disabled, closed, reset, detached from the
        // view and cleared when the view goes away.
        DanMuController.getInstance().setSelfEnabled(false);
        DanMuController.getInstance().setOpen(false);
        DanMuController.getInstance().reset();
        DanMuController.getInstance().setViewControl(null);
        DanMuController.getInstance().clear();
    }
    
    protected DanmuListener danMuClickListener = new DanmuListener () {

        @Override
        public void onDanmuAdded(long key, final String dannum) {
            if(dannum != null) {
                // Any failure while parsing the text or reading the current channel, including a
                // null channel info, is caught below and only logged.
                try {
                    final List<ChannelTicket> channels = ChannelDanMuParser.parseChannels(dannum);
                    long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                    long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                    // 点击的弹幕指向其他频道时，询问是否切换
                    if(channels.size() > 0 && (channels.get(0).sid != topSid || channels.get(0).subSid != subSid)) {
                        // Only the first parsed ticket counts. The dialog appears when its sid or
                        // subSid differs from the current channel, so a danmu for the current
                        // channel does nothing.
                        new ConfirmDialog(getContext()).showDialog("是否切换频道？", "确定", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onOk() {
                                // Both ids are passed as strings, read from the same final list
                                // that the dialog callback captured.
                                TemplateSelector.getInstance().universalToChannel(getContext(), String.valueOf(channels.get(0).sid), String.valueOf(channels.get(0).subSid), "90001", null);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }  catch (Throwable e) {
                    MLogger.error(TAG, e);
                }
            }
        }

    };

}
