/*
 * Shows a full-width popup pinned to the bottom of the screen with two entries. The first opens
 * the room setting or room manage page, depending on the current channel's limit state. The second
 * opens the plugin center. Each click dismisses the popup and reports a statistic. onCreate picks
 * a fullscreen no-title style, onCreateDialog configures the window, onCreateView inflates and
 * wires both entries, and onDismiss removes the fragment and clears the static isShowing flag.
 * Both entry views share this class's touch listener for press feedback.
 */
package com.yy.mobile.ui.basicfunction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.plugincenter.PluginCenterComponent;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

/**
 * Function : 权限管理弹窗
 */
public class AuthoritySelectPopup extends PopupComponent implements View.OnTouchListener {

    public static final String TAG = "AuthoritySelectPopup";
    /**
     * Static, so every instance shares it; onDismiss sets it back to false.
     */
    public static boolean isShowing = false;
    /**
     * Picks between the two branches in onCreateDialog: a 0.55 dim behind the window, or clearing
     * the dim flag. It starts false.
     */
    private boolean dimBackground = false;

    public AuthoritySelectPopup() {
        // Boolean.FALSE unboxes to false, so this println never runs; the same guard recurs in the
        // constructors and anonymous initializers below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here in onCreate so that it is already in place when onCreateDialog
        // builds the dialog.
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the window cancels the dialog, which leads to onDismiss and its cleanup.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background means only the inflated layout draws anything, and the layout
        // parameters below make the window full width and as tall as its content.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (dimBackground) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = null;
        try {
            // Any exception from inflating or wiring the views is caught below, so a missing view
            // id ends with a null root instead of a crash.
            root = inflater.inflate(R.layout.layout_anthority_select, container);

            View imgManager = root.findViewById(R.id.img_manager);
            // This class is also the touch listener, so the view dims while pressed; the click
            // listener still fires because onTouch returns false.
            imgManager.setOnTouchListener(this);
            imgManager.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The popup is dismissed first, then the channel ids are read to pass to the
                    // chosen page.
                    dismiss();
                    long currentTopSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                    long currentSubSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                    // Guest limit is checked first, so when both limits are on, the setting page
                    // wins. When neither is on, no page opens, but the statistic below is still
                    // reported.
                    if (com.garvato.core.CoreManager.getChannelController().isGuestLimitedNow()) {
                        CoreApiManager.getInstance().getApi(BasicFunctionApi.class).navToLiveRoomSetting(getActivity(), currentTopSid, currentSubSid);
                    } else if (com.garvato.core.CoreManager.getChannelController().isTextLimitedNow()) {
                        CoreApiManager.getInstance().getApi(BasicFunctionApi.class).navToLiveRoomManage(getActivity(), currentTopSid, currentSubSid);
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0010");
                }
            });

            View imgPlugin = root.findViewById(R.id.img_plugin);
            // Gets the same press-dimming touch feedback as the manager entry.
            imgPlugin.setOnTouchListener(this);
            imgPlugin.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // 插件中心统计 -- 点击插件中心
                    final Property prop = com.garvato.core.plugincenter.PluginCenterStatistics.buildStatProperty();
                    // Here the statistic is reported before dismissing, unlike the manager entry,
                    // which dismisses first.
                    CoreManager.getCore(com.garvato.core.statistic.StatisticApi.class).reportObjectStat(
                            CoreManager.getCore(IAuthCore.class).getUserId(), "51710", "0002", prop);
                    // The plugin center is then opened with the current text-limit state passed
                    // in.
                    dismiss();
                    // 点开插件中心界面
                    PluginCenterComponent.popupCompnent(getActivity(), CoreManager.getChannelController().isTextLimitedNow());
                }
            });
        } catch (Throwable th) {
            // Logs the failure and returns null instead of letting the exception escape
            // onCreateView.
            MLogger.error(TAG, th.getMessage());
            root = null;
        }
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state. Any exception is swallowed so that isShowing is still reset below.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Throwable th) {
            // ignore
        }
        isShowing = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down dims the view to 0.6 alpha and up restores 1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so the view's click listener still runs.
        return false;
    }

}
