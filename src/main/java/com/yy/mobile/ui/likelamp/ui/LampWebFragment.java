/*
 * Shows a bottom-anchored, full-width popup dialog that hosts a web view fragment for the
 * like-lamp page in its lamp_web_layout container. onCreateView builds the page URL from the
 * current channel's top mic id, top and sub channel ids, and the signed-in user id, then creates
 * the web fragment through WebViewFragmentApi and adds it as a child. The page can resize the
 * container through changeHeight, and core events close the dialog, swap in LikeLampRenewFragment
 * or hide the popup. Each time the popup becomes visible again, the URL is rebuilt and pushed to
 * the existing web fragment.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.help.WebViewEventAdapter;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.noble.EntIdentity;

public class LampWebFragment extends BasePopupComponent {

    private View rootView;

    /// 容器view
    private View webContainer;

    /**
     * Set once the web fragment exists; onHiddenChanged uses it to reload the page.
     */
    private IWebViewFragmentInterface webViewFragment;


    /**
     * Last built page URL, rebuilt in initView, onHiddenChanged and onJoinChannelSuccess.
     */
    private String uri = "";
    /**
     * Tag of the web fragment within the child fragment manager.
     */
    private static final String fragmentTag = "lamp_tag";
    private ChannelController channelCore;//频道服务接口

    /**
     * Hides the popup through hideSelf rather than dismissing the dialog.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View view) {
            LampWebFragment.this.hideSelf();
        }
    };

    public LampWebFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen, no-title theme with the normal style; onCreateDialog then shapes the
        // window into a bottom panel.
        int style = STYLE_NORMAL, theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        setStyle(style, theme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Tapping outside cancels the dialog. The window has no dim layer and a transparent
        // background, sits at the bottom, spans the full width, wraps its content height and uses
        // the DialogAnimation transitions.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lamp_web_layout, container, false);

        // Fetched before initView because initView reads channel state from it.
        channelCore = CoreManager.getChannelController();

        initView();
        return rootView;
    }


    private void initView() {
        webContainer = rootView.findViewById(R.id.lamp_web_layout);
        // A top mic id of 0 or less is passed as 0, so the URL carries a non-negative id.
        if (channelCore.getCurrentTopMicId() > 0) {
            uri = EntIdentity.buildUri(EntIdentity.WebEntry.lamp_web, channelCore.getCurrentTopMicId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
        } else {
            uri = EntIdentity.buildUri(EntIdentity.WebEntry.lamp_web, 0, channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
        }
        MLogger.debug(this,  "[initView],uri==" + uri );

        // Null when WebViewFragmentApi is not registered; then nothing is attached and
        // webViewFragment stays null.
        final BaseLinkFragment mWVFragment = createWebFragment(uri);
        if (mWVFragment != null) {
            webViewFragment = (IWebViewFragmentInterface) mWVFragment;
            if (!isDetached() && webContainer != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // A detached fragment is reattached, a new one is added under fragmentTag, and one
                // that is already added is left alone; commitAllowingStateLoss lets the commit
                // proceed even after state has been saved.
                if (mWVFragment.isDetached()) {
                    ft.attach(mWVFragment);
                } else if (!mWVFragment.isAdded()) {
                    ft.add(R.id.lamp_web_layout, mWVFragment, fragmentTag);
                }
                ft.commitAllowingStateLoss();
            } else {
                MLogger.warn(this,  "[initView],Can't not show mWVFragment");
            }
        }
    }

    private BaseLinkFragment createWebFragment(String url) {
        WebViewEventAdapter eventAdapter = new WebViewEventAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void changeHeight(int height) {
                MLogger.debug(this,  "[getOrCreatWebViewFragment],changeHeight=" + height);
                if (webContainer != null) {
                    ViewGroup.LayoutParams paramsWebContainer = webContainer.getLayoutParams();
                    paramsWebContainer.height = height;
                    webContainer.requestLayout();
                }
            }
        };

        BaseLinkFragment mWVFragment = null;
        if (CoreApiManager.getInstance().getApi(WebViewFragmentApi.class) != null) {
            mWVFragment = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(url, true, eventAdapter, false);
        }
        return mWVFragment;
    }


    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLampCloseWeb() {
        dismissAllowingStateLoss();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            if (channelCore.getCurrentChannelInfo() != null) {
                uri = EntIdentity.buildUri(EntIdentity.WebEntry.lamp_web, channelCore.getCurrentTopMicId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                MLogger.debug(this,  "[onHiddenChanged] ,refresh webview uri==" + uri );
                if(!StringUtils.isEmpty(uri) && webViewFragment != null){
                    webViewFragment.setUrl(uri,true);
                }
            }
        }
    }

    /**
     * 进入房间事件
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        MLogger.debug(this,  "[onJoinChannelSuccess] come on@@" );
        if (channelCore.getCurrentChannelInfo() != null) {
            uri = EntIdentity.buildUri(EntIdentity.WebEntry.lamp_web, channelCore.getCurrentTopMicId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
        }
    }


    @CoreEvent(clientClass = ILikeLampClient.class)
    public void openLampLikeEditFragment() {
        if (!isDetached() && rootView != null && webContainer != null) {
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.live_room_left_in_from_left, R.anim.live_room_right_out_from_left, R.anim.live_room_left_in_from_left, R.anim.live_room_right_out_from_left)
                    .replace(R.id.lamp_web_layout, new LikeLampRenewFragment(), "LIKELAMP_RENEW_FRAGMENT_TAG")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void hideLampLikeEdit() {
        if(isShowing()){
            hide();
        }
    }
}
