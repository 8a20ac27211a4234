/*
 * Inflates the basic live-room layout and manages one background view in it (public_chat_bg_view),
 * plus forwards component events to the base container. onCreateView reads businessId from
 * TemplateConfigHolder and applies the portrait background. onOrientationChanged stores the
 * landscape flag, and onVideoChanged reads it to repeat the same choice: a fixed-height danmu
 * background in landscape, or a taller chat background that is shown or hidden by channel and
 * video state in portrait. onResume sets the window to fullscreen when the configuration is
 * landscape. The add, remove and visibility events act only when their channel id equals
 * getActivityContext().
 */
package com.yy.mobile.ui.basicchanneltemplate;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.liveapi.common.ILiveComponentClient;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponentContainer;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.media.IMediaClient;

public class BasicChannelComponentContainer extends ChannelComponentContainer implements IComponentLoadBehavior {
    private ViewGroup contentView;
    private View publicChatBgView;

    /**
     * Heights are in dp and are converted to pixels with ScreenUtils.dip2px against the current
     * context each time a background is applied.
     */
    public final int publicChatBgHeightDp = 232;
    public final int danmuBgHeightDp = 90;
    /**
     * Holds the last value passed to onOrientationChanged. It starts false, so an onVideoChanged
     * before any orientation report takes the portrait branch.
     */
    private boolean landscape = false;
    /**
     * Stays empty when the holder has no config at view creation.
     */
    private String businessId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_live_model_basic, parent, false);
        publicChatBgView = contentView.findViewById(R.id.public_chat_bg_view);
        // The holder's config may not be set yet, and the read is guarded for that case.
        if (TemplateConfigHolder.getInstance().getTemplateConfig() != null) {
            businessId = TemplateConfigHolder.getInstance().getTemplateConfig().businessId;
        }
        // The portrait background is applied at creation whatever the real orientation is. The
        // landscape background is applied only after onOrientationChanged(true).
        setPublicChatBg();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration cf = this.getResources().getConfiguration();

        // The flag is applied on every resume while the configuration is landscape. In portrait
        // nothing is changed here.
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideStatusBar();
        }

    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        landscape = isLandscape;
        if (landscape) {
            setLandscapeDanmuBg();
        } else {
            setPublicChatBg();
        }
    }

    /**
     * The video state that setPublicChatBg checks may change without a rotation, so the background
     * choice is re-run using the stored landscape flag.
     */
    @CoreEvent(coreClientClass = IMediaClient.class)
    public void onVideoChanged() {
        if (landscape) {
            setLandscapeDanmuBg();
        } else {
            setPublicChatBg();
        }
    }

    private void setLandscapeDanmuBg() {
        // publicChatBgView is null until onCreateView has run, and the null check skips the update
        // in that case.
        if (publicChatBgView != null) {
            // The existing layout params are changed in place and set back, which makes the view
            // re-layout with the new height.
            ViewGroup.LayoutParams p = publicChatBgView.getLayoutParams();
            p.height = (int) ScreenUtils.dip2px(danmuBgHeightDp, getContext());
            publicChatBgView.setLayoutParams(p);
            publicChatBgView.setBackgroundResource(R.drawable.dan_mu_bg);
            publicChatBgView.setVisibility(View.VISIBLE);
        }
    }

    private void setPublicChatBg() {
        try {

            // The 232dp background is shown only when both conditions hold. For example, top mic
            // id 5 with style 0 shows it, while top mic id 0, or any style other than 0, hides the
            // view (GONE).
            if (CoreManager.getChannelController().getCurrentTopMicId() > 0
                    && CoreManager.getCore(MediaVideoBasicCore.class).getMediaVideoViewSite().getStyle() == 0) {

                if (publicChatBgView != null) {
                    ViewGroup.LayoutParams p = publicChatBgView.getLayoutParams();
                    p.height = (int) ScreenUtils.dip2px(publicChatBgHeightDp, getContext());
                    publicChatBgView.setLayoutParams(p);
                    publicChatBgView.setBackgroundResource(R.drawable.public_chat_bg);
                    publicChatBgView.setVisibility(View.VISIBLE);

                }

            } else {
                if (publicChatBgView != null) {
                    publicChatBgView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            if (publicChatBgView != null) {
                publicChatBgView.setVisibility(View.GONE);
            }
            MLogger.errorWithStack(this, " add public chat background failed: ", e);
        }
    }

    private void hideStatusBar() {
        // The flag is set only when checkActivityValid() passes, so getActivity() is not used
        // otherwise.
        if (checkActivityValid()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onComponentLoad(ChannelComponent component) {
        onBaseComponenLoad(component);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @CoreEvent(coreClientClass = ILiveComponentClient.class)
    public void onRemoveComponent(int channelGeneratedId, String componentName) {
        MLogger.debug(this, "[onRemoveComponent] context=" + channelGeneratedId + ", componentName=" + componentName);
        // These events come from the core event bus. Comparing the id with getActivityContext()
        // limits the action to this container's own channel instance.
        if (channelGeneratedId == getActivityContext()) {
            this.removeComponent(componentName);
        }
    }

    @CoreEvent(coreClientClass = ILiveComponentClient.class)
    public void onAddComponent(int channelGeneratedId, String className) {
        MLogger.debug(this, "[onAddComponent] context=" + channelGeneratedId + ", componentName=" + className);
        if (channelGeneratedId == getActivityContext()) {
            this.addComponent(className);

        }
    }

    @CoreEvent(coreClientClass = ILiveComponentClient.class)
    public void onSetComponentVisibility(int channelGeneratedId, String className, int visibility) {
        MLogger.debug(
                this,
                "[onSetComponentVisibility] context=" + channelGeneratedId + ", componentName=" + className
                        + ", componentVisibility=" + visibility);
        if (channelGeneratedId == getActivityContext()) {
            this.setComponentVisibility(className, visibility);

        }
    }

}
