/*
 * A full-screen, transparent popup that offers two camera actions during a mobile live stream:
 * switching dual-camera mode on or off, and flipping the camera. Each action is sent as a named
 * notification to IMobileLiveClient listeners and reported as a statistic. onCreateView inflates
 * the layout, labels the mode button from the current live config, places the menu for the screen
 * orientation, and shows a one-time guide overlay. Every tap goes through onClick, and the guide
 * overlay and the onHideDualCameraGuide event both lead to updateGuideVisibility. Two CommonPrefs
 * flags, both read with a default of true, record whether each one-time guide has already been
 * shown.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.statistic.StatisticApi;

public class MobileLiveDualCameraMenu extends PopupComponent implements View.OnClickListener {
    public static final String TAG = "MOBILE_LIVE_DUAL_CAMERA_MENU";
    public static final String FIRST_SHOW_DUAL_CAMERA_MENU_KEY = "is_first_show_dual_camera_menu";
    /**
     * Once onCreateView has shown the first guide, it writes false here, so that guide appears on
     * a later opening only if the stored flag is cleared. It is also the flag
     * updateGuideVisibility reads to decide between hiding the overlay and closing the menu.
     */
    public static final String FIRST_ENTER_DUAL_CAMERA_MODE_KEY = "is_first_enter_dual_camera_mode";

    /**
     * DUAL_MODE is the guide shown the first time the menu opens; SWITCH_CAMERA is shown the first
     * time the user enters dual mode from this menu.
     */
    enum GuideType {
        DUAL_MODE, SWITCH_CAMERA
    }

    private View rootView;
    private View menuContainer;
    private LinearLayout menuLayout;
    private TextView dualCameraText;
    private TextView flipCameraText;

    /**
     * The overlay that holds the guide images; it is also clickable, and its clicks go to
     * updateGuideVisibility.
     */
    private View guideContainer;
    private ImageView guideImage;
    private ImageView guideHandImage;
    private ImageView guideCameraImage;

    public MobileLiveDualCameraMenu() {

    }

    public static MobileLiveDualCameraMenu newInstance() {
        MobileLiveDualCameraMenu dualCameraMenu = new MobileLiveDualCameraMenu();
        return dualCameraMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before onCreateDialog builds the dialog from it, which is why it
        // comes before super.onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobilelive_dual_camera_menu, container, false);

        menuContainer = rootView.findViewById(R.id.rl_dual_camera_menu_container);
        // The container covers the whole dialog, so a tap anywhere outside the menu buttons
        // reaches onClick's final else branch and closes the popup.
        menuContainer.setOnClickListener(this);

        menuLayout = (LinearLayout) rootView.findViewById(R.id.ll_dual_camera_menu);

        dualCameraText = (TextView) rootView.findViewById(R.id.tv_camera_dual);
        flipCameraText = (TextView) rootView.findViewById(R.id.tv_camera_flip);

        guideContainer = rootView.findViewById(R.id.v_dual_menu_guide_container);
        guideContainer.setOnClickListener(this);
        guideImage = (ImageView) rootView.findViewById(R.id.img_dual_menu_guide);
        guideHandImage = (ImageView) rootView.findViewById(R.id.img_dual_menu_guide_hand);
        guideCameraImage = (ImageView) rootView.findViewById(R.id.img_dual_menu_guide_camera);

        // The mode button shows "exit" while the live config is already DOUBLE and "dual"
        // otherwise; onClick reads the same check to choose which action to send.
        if (isDualMode()) {
            setupButton(dualCameraText, 2);
        } else {
            setupButton(dualCameraText, 1);
        }
        setupButton(flipCameraText, 3);

        menuLayout.setLayoutParams(createMenuLayoutParams());

        // The flag is written only after the guide is shown, so if guideContainer or guideImage is
        // null, showGuide returns early and the flag is still set to false.
        if (CommonPrefs.getInstance().getBoolean(FIRST_SHOW_DUAL_CAMERA_MENU_KEY, true)) {
            showGuide(GuideType.DUAL_MODE);
            CommonPrefs.getInstance().putBoolean(FIRST_SHOW_DUAL_CAMERA_MENU_KEY, false);
        }

        return rootView;
    }

    // type: 1 = enter dual mode, 2 = exit dual mode, anything else = flip camera
    private void setupButton(TextView textView, int type) {
        String text = "";
        Drawable d = null;
        switch (type) {
            case 1:
                text = getString(R.string.mobile_live_camera_dual);
                d = getResources().getDrawable(R.drawable.ico_camera_double);
                break;
            case 2:
                text = getString(R.string.mobile_live_camera_exit);
                d = getResources().getDrawable(R.drawable.ico_camera_single);
                break;
            default:
            case 3:
                text = getString(R.string.mobile_live_camera_flip);
                d = getResources().getDrawable(R.drawable.ico_camera_flip);
                break;
        }

        textView.setText(text);
        // setCompoundDrawables draws with the drawable's own bounds and ignores its intrinsic
        // size, so the bounds must be set first or the icon has zero size. The padding of 20 is in
        // pixels, not dp.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        textView.setCompoundDrawables(d, null, null, null);
        textView.setCompoundDrawablePadding(20);
        textView.setOnClickListener(this);
    }

    /**
     * The menu box is 100 x 96 dp and is anchored to the bottom. In landscape it sits at the right
     * edge, 106 dp in from the right; in portrait it sits at the left, 23 dp in. It is 47 dp above
     * the bottom in both cases. The two guide helpers below follow the same mirrored scheme so
     * that the hand and camera images line up with the menu.
     */
    private RelativeLayout.LayoutParams createMenuLayoutParams() {
        boolean isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 100f),
                DisplayUtils.dip2px(getContext(), 96f));
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (isLandScape) {
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relParams.setMargins(0, 0, DisplayUtils.dip2px(getContext(), 106f), DisplayUtils.dip2px(getContext(), 47f));
        } else {
            relParams.setMargins(DisplayUtils.dip2px(getContext(), 23f), 0, 0, DisplayUtils.dip2px(getContext(), 47f));
        }
        return relParams;
    }

    private RelativeLayout.LayoutParams createGuideHandLayoutParams() {
        boolean isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (isLandScape) {
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relParams.setMargins(0, 0, DisplayUtils.dip2px(getContext(), 45f), DisplayUtils.dip2px(getContext(), 110f));
        } else {
            relParams.setMargins(DisplayUtils.dip2px(getContext(), 105f), 0, 0, DisplayUtils.dip2px(getContext(), 110f));
        }
        return relParams;
    }

    private RelativeLayout.LayoutParams createGuideCameraLayoutParams() {
        boolean isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (isLandScape) {
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relParams.setMargins(0, 0, DisplayUtils.dip2px(getContext(), 139f), DisplayUtils.dip2px(getContext(), 8f));
        } else {
            relParams.setMargins(DisplayUtils.dip2px(getContext(), 54f), 0, 0, DisplayUtils.dip2px(getContext(), 8f));
        }
        return relParams;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The window settings below do not dim what lies behind it and give it a transparent
        // background, so the content behind stays undimmed. MATCH_PARENT makes the window fill the
        // screen so that outside taps land on menuContainer.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
        // The no-title feature has to be requested before the dialog's content is set, so it is
        // requested here, while the dialog is being built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Each branch reports its own action code with the current user id.
        if (v.getId() == R.id.tv_camera_dual) {
            if (isDualMode()) {
                CoreManager.notifyClients(IMobileLiveClient.class, "quitDualLiveModel");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51315", "0008");
                hide();
            } else {
                CoreManager.notifyClients(IMobileLiveClient.class, "joinDualLiveModel");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51315", "0006");

                // The first time the user enters dual mode, the menu stays open: the buttons are
                // hidden and the switch-camera guide takes their place. On later entries the popup
                // simply closes.
                if (CommonPrefs.getInstance().getBoolean(FIRST_ENTER_DUAL_CAMERA_MODE_KEY, true)) {
                    menuLayout.setVisibility(View.GONE);
                    showGuide(GuideType.SWITCH_CAMERA);
                    CommonPrefs.getInstance().putBoolean(FIRST_ENTER_DUAL_CAMERA_MODE_KEY, false);
                } else {
                    hide();
                }
            }
        } else if (v.getId() == R.id.tv_camera_flip) {
            CoreManager.notifyClients(IMobileLiveClient.class, "onCameraFlip");
            if (isDualMode()) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51315", "0009");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51315", "0005");
            }
            hide();
        } else if (v.getId() == R.id.v_dual_menu_guide_container){
            updateGuideVisibility();
        } else {
            hide();
        }
    }

    private void showGuide(GuideType guideType) {
        // If this runs before onCreateView has set these views, the method does nothing.
        if (guideContainer == null || guideImage == null) {
            return;
        }

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        boolean isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        guideContainer.setVisibility(View.VISIBLE);

        switch (guideType) {
            case DUAL_MODE:
                guideImage.setImageResource(R.drawable.btn_guide_double);
                guideHandImage.setImageResource(R.drawable.btn_guide_double_hand);
                guideHandImage.setLayoutParams(createGuideHandLayoutParams());
                guideCameraImage.setImageResource(R.drawable.ic_mobile_live_switch_camera);
                guideCameraImage.setLayoutParams(createGuideCameraLayoutParams());
                break;
            case SWITCH_CAMERA:
                guideImage.setImageResource(R.drawable.btn_guide_switch);
                // Only the switch-camera guide hides the hand and camera images; the DUAL_MODE
                // branch sets their images and positions but does not change their visibility.
                guideHandImage.setVisibility(View.GONE);
                guideCameraImage.setVisibility(View.GONE);
                break;
        }

        // The guide image is placed with a top margin of 100 dp in landscape and 200 dp in
        // portrait.
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (isLandScape) {
            relParams.setMargins(0, DisplayUtils.dip2px(getContext(), 100f), 0, 0);
        } else {
            relParams.setMargins(0, DisplayUtils.dip2px(getContext(), 200f), 0, 0);
        }

        guideImage.setLayoutParams(relParams);
    }

    private boolean isDualMode() {
        return CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE;
    }

    /**
     * This handler is driven by IMobileLiveClient events rather than by a tap, but it follows the
     * same rule as a tap on the guide overlay.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onHideDualCameraGuide() {
        updateGuideVisibility();
    }

    // Only hides the guide overlay while the dual mode guide is pending; otherwise closes the menu.
    private void updateGuideVisibility() {
        // Worked example: on the first opening the DUAL_MODE guide is up and this flag is still
        // true, so a tap only removes the overlay and leaves the menu usable. After the first
        // dual-mode entry, onClick has already set the flag to false, so a tap on the
        // SWITCH_CAMERA guide closes the whole popup.
        if (CommonPrefs.getInstance().getBoolean(FIRST_ENTER_DUAL_CAMERA_MODE_KEY, true)) {
            guideContainer.setVisibility(View.GONE);
        } else {
            hide();
        }
    }
}
