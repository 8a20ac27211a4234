/*
 * Chat panel for the mobile replay screen, built on BasicChatPluginComponent. It measures its
 * position and fixes its height at 142 dp after its view is created and again whenever the screen
 * leaves full screen.
 */
package com.yy.mobile.ui.mobilelive;

import android.os.Bundle;
import android.view.View;

import com.yy.mobile.ui.basicvideomodel.BasicChatPluginComponent;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.utils.DensityUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.ReplayChatNickManager;

public class MobileLiveReplayChatComponent extends BasicChatPluginComponent {
    private ReplayChatNickManager mobileLiveCore;

    /**
     * Sets the inherited modelType on the new instance before the fragment is attached.
     */
    public static MobileLiveReplayChatComponent newInstance(int modelType) {
        MobileLiveReplayChatComponent chatComponent = new MobileLiveReplayChatComponent();
        chatComponent.modelType = modelType;
        return chatComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout();
    }

    @Override
    public void onOrientationChanged(boolean isFullScreen) {
        super.onOrientationChanged(isFullScreen);
        // In full screen the superclass layout is kept; only the return to normal mode triggers a
        // new measurement.
        if (!isFullScreen) refreshLayout();
    }

    /**
     * 刷新聊天窗口位置
     */
    private void refreshLayout() {
        // Position is measured before the height is set; 142 dp is about 426 px at density 3.
        measureWithSpecialDeal();
        setLayoutHeight(DensityUtils.dip2px(getContext(), 142.0f));
    }

    // 临时打开特殊处理标志来测量界面位置，之后还原
    private void measureWithSpecialDeal() {
        // Saves the shared mNeedSpecialDeal flag, forces it true only for this measureUILocation
        // call, then restores it so other users of MediaVideoBasicCore see it unchanged.
        boolean oldDeal = CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().mNeedSpecialDeal;
        CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().mNeedSpecialDeal = true;
        measureUILocation(false);
        CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().mNeedSpecialDeal = oldDeal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
