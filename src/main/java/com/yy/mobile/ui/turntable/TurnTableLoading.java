/*
 * Shows a bottom-anchored loading popup for the turntable, added and removed by the fragment tag
 * "TurnTableLoading" through the two static helpers. The dialog window is sized by orientation,
 * and the inflated layout holds an image that spins nonstop. The popup dismisses itself when
 * either core event arrives, turntable shown or plugin init finished, and onDestroy stops the spin
 * and dismisses if the activity is still valid.
 */
package com.yy.mobile.ui.turntable;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.plugincenter.IPluginCenterClient;

public class TurnTableLoading extends BasePopupComponent {
    private ImageView loadingImage;
    public TurnTableLoading() {
    }
    /**
     * Both helpers must use the same tag, since removal finds the fragment by it.
     */
    public static void popuComponent(FragmentActivity activity) {
        ViewUtils.showPopup(activity, activity.getSupportFragmentManager(), TurnTableLoading.class, "TurnTableLoading");
    }
    public static void removeComponent(FragmentActivity activity) {
        ViewUtils.removeFragment(activity, activity.getSupportFragmentManager(), "TurnTableLoading", false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.left_bottom_popup_scale_menu_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_black);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Configuration mConfiguration = getContext().getResources().getConfiguration();
        // Landscape fills the screen; portrait is 360dp high and pinned to the bottom.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dp2px(360, getActivity()));
        }
        // Dimming is cleared so the screen behind stays fully visible around the popup.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before onCreateDialog builds the window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.turntable_loading_layout,container,false);
        loadingImage = (ImageView) root.findViewById(R.id.turntable_loading_img);
        startRotation();
        return root;
    }
    /**
     * Either event ends the loading state; dismissAllowingStateLoss lets dismissal work even after
     * the activity saved its state.
     */
    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onShowTurnTable(String url){
        if(checkActivityValid()){
            dismissAllowingStateLoss();
        }
    }
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public  void pluginInitFinish(){
        if(checkActivityValid()){
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // The animator repeats forever, so it is cancelled before the reference is dropped to stop
        // it updating the image.
        if(rotationAnimator != null){
            rotationAnimator.cancel();
        }
        if(loadingImage != null){
            loadingImage.clearAnimation();
        }
        rotationAnimator = null;
        if(checkActivityValid()){
            dismissAllowingStateLoss();
        }
        super.onDestroy();
    }
    private ObjectAnimator rotationAnimator;
    private void startRotation(){
        // One full turn per second, restarting from 0 each cycle.
        rotationAnimator = ObjectAnimator.ofFloat(loadingImage,"rotation",0,360);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.start();
    }
}
