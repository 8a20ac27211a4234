/*
 * Bottom-anchored popup dialog where the user applies for, or cancels, a lianmai request. An apply
 * click records the current top mic id as the tcid and locks the apply button until
 * onLianMaiAppRsp arrives. On success the dialog swaps to the cancel button and the waiting view,
 * whose timer is fed by onLianMaiTick; a failure or onLianMaiTimeout restores the apply state. A
 * cancel click resets the manager's apply state and closes the dialog. The dialog also closes on a
 * tap outside the panel, on an invite from the current top mic user, or when the lianmai switch is
 * turned off.
 */
package com.yy.mobile.ui.lianmai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.LianMaiNotifyEvent;
import com.garvato.core.lianmai.LianMaiResultEvent;
import com.garvato.core.statistic.StatisticApi;

public class LianMainComponent extends BasePopupComponent implements View.OnClickListener {
    private LainMainLoadingView loadingView;
    private Button applyButton;
    private Button cancelButton;
    private View rootView;

    public static LianMainComponent newInstance() {
        LianMainComponent lianMainComponent = new LianMainComponent();
        return lianMainComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A tap on rootView outside the inner container closes the dialog.
        // dismissAllowingStateLoss is used everywhere here, so closing after the state has been
        // saved does not throw.
        rootView = inflater.inflate(R.layout.fragment_lianmai_layout, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        initView();
        return rootView;
    }

    private void initView() {
        applyButton = (Button) rootView.findViewById(R.id.apply);
        cancelButton = (Button) rootView.findViewById(R.id.cancel);
        loadingView = (LainMainLoadingView) rootView.findViewById(R.id.content);
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // 点击中间空白区域弹窗不消失
        rootView.findViewById(R.id.lianmai_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // If a request is already being checked when the dialog opens, it starts in the waiting
        // state and passes false, so the apply list is not reset again.
        if (CoreManager.getCore(ILianMaiManager.class).isCheckingAuth()) {
            applyButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            loadingView.setLoadingShow(false);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply) {
            // Apply only records the current top mic id as the tcid and locks the button with the
            // applying text; the button stays locked until onLianMaiAppRsp unlocks it.
            CoreManager.getCore(ILianMaiManager.class).setCurrentTcid(CoreManager.getChannelController().getCurrentTopMicId());
            applyButton.setClickable(false);
            applyButton.setText(R.string.lianmai_applying);
            CoreManager.getCore(StatisticApi.class).reportEventExtra(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0002", "");
        } else if (v.getId() == R.id.cancel) {
            // cancelLianMai already closes the dialog before listeners are told of
            // onCancelLianMai.
            cancelLianMai();
            CoreManager.notifyClients(ILianMaiClient.class, "onCancelLianMai");
            CoreManager.getCore(StatisticApi.class).reportEventExtra(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0003", "");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so the dialog window goes full screen only in
        // landscape.
        if (2 == getResources().getConfiguration().orientation) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // With the dim cleared and a transparent background, the panel sits at the bottom of the
        // screen over visible content.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onLianMaiAppRsp(boolean success, LianMaiResultEvent result) {
        if (success) {
            applyButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            loadingView.setLoadingShow(true);
        } else {
            applyButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            loadingView.showApplyState();
        }
        applyButton.setClickable(true);
        applyButton.setText(R.string.lianmai_apply);
    }

    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onLianMaiTick(long time) {
        loadingView.onLianMaiTick(time);
    }

    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onLianMaiTimeout() {
        applyButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        loadingView.showApplyState();
    }

    private void cancelLianMai() {
        // Apply is disabled and the apply list is reset before the cancel call, and the dialog
        // closes last.
        CoreManager.getCore(ILianMaiManager.class).setApplyEnabled(false);
        CoreManager.getCore(ILianMaiManager.class).resetApplyList();
        CoreManager.getCore(ILianMaiManager.class).cancelLianMai();
        dismissAllowingStateLoss();
    }

    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onInviteLianMai(long anchorUid, long sid, long subSid, long tcId) {
        // Only an invite from the user currently on the top mic closes the dialog; other invites
        // leave it open.
        if (CoreManager.getChannelController().getCurrentTopMicId() == anchorUid) {
            dismissAllowingStateLoss();
        }
    }

    @CoreEvent(coreClientClass = IBasicFunctionClient.class)
    public void onLianMaiSwitchChanged(boolean isOpen, LianMaiNotifyEvent info) {
        // Turning the lianmai switch off closes the dialog; turning it on changes nothing.
        if (!isOpen) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the loading animation before the fragment is torn down.
        loadingView.dismiss();
        super.onDestroy();
    }
}
