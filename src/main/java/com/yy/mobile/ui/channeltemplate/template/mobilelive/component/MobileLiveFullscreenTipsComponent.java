/*
 * Shows a full-screen, semi-transparent tips dialog whose content depends on a type string passed
 * through arguments. For the enlarge type it only logs, and the inflated layout is shown as is.
 * Any other value shows the filter tips image, offset for the current orientation. Tapping the
 * tips layout hides the dialog. On destruction, the template's chat message component is told the
 * tips have finished.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveChatMessageComponentBehavior;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;

public class MobileLiveFullscreenTipsComponent extends PopupComponent {

    private RelativeLayout rootView;
    private RelativeLayout fullscreenTipsLayout;
    private ImageView filterTipsImage;
    private String tipsType;

    public static final String TYPE_ENLARGE = "enlarge";
    public static final String TYPE_FILTER = "filter";
    public static final String KEY_SHOWN_ENLARGE_TIPS = "HAS_SHOWN_ENLARGE_COMMONSCREEN_TIPS";
    public static final String KEY_SHOWN_FILTER_TIPS = "HAS_SHOWN_FILTER_COMMONSCREEN_TIPS";

    /**
     * The type travels in the arguments bundle, so it is read back in onCreate.
     */
    public static MobileLiveFullscreenTipsComponent newInstance(String type) {
        Bundle arg = new Bundle();
        arg.putString("TIPS_TYPE", type);
        MobileLiveFullscreenTipsComponent fragment = new MobileLiveFullscreenTipsComponent();
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than TYPE_ENLARGE, including null, leads to the filter tips branch in
        // onCreateView.
        tipsType = getArguments().getString("TIPS_TYPE");
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window alpha of 0.8 makes the whole tips window slightly transparent, with no dim
        // behind it. It covers the full screen.
        lp.alpha = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.mobile_live_fullscreen_tips, container, false);

        fullscreenTipsLayout = (RelativeLayout) rootView.findViewById(R.id.fullscreen_tips_layout);

        if (TYPE_ENLARGE.equals(tipsType)) {
            MLogger.info("MobileLiveFullscreenTipsComponent", "full tips show");

        } else {
            rootView.findViewById(R.id.filter_tips_layout).setVisibility(View.VISIBLE);

            filterTipsImage = (ImageView) rootView.findViewById(R.id.filter_tips_img);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The filter tip image and its left margin follow the orientation: 130dp in landscape
            // and 10dp in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                filterTipsImage.setImageResource(R.drawable.liveroom_tips_publicscreen_jingjian_landscape);
                lp.setMargins(DisplayUtils.dip2px(getContext(), 130), 0, 0, 0);
            } else {
                filterTipsImage.setImageResource(R.drawable.liveroom_tips_publicscreen_jingjian);
                lp.setMargins(DisplayUtils.dip2px(getContext(), 10), 0, 0, 0);
            }
            filterTipsImage.setLayoutParams(lp);
        }

        // Only taps on the tips layout are handled, and each one hides the dialog.
        fullscreenTipsLayout.setOnClickListener(clickListener);
        return rootView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };

    @Override
    public void onDestroy() {
        // The chat message component is notified before super.onDestroy, on every destruction,
        // whatever the tips type.
        getTemplate().findComponentByInterface(MobileLiveChatMessageComponentBehavior.class).tipsFinish();
        super.onDestroy();
    }
}
