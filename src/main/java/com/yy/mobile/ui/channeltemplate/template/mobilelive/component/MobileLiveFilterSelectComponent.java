/*
 * Edits the beauty (smoothing) strength and thin-face strength with two seek bars in a bottom
 * dialog. Each bar change is stored in MobileLiveFilterSettings and pushed to the template's video
 * component. A beauty change is also reported to the anchor and preview components. While the user
 * drags a bar, a number label follows the thumb, and it is hidden again when the drag ends.
 * onCreate records the orientation, which onCreateView then uses to choose the layout. An optional
 * visibility listener hears true when the view is created and false on dismiss.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mediaframework.gpuimage.FilterType;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveAnchorBasicFunctionComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLivePreviewBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.mobilelive.MobileLiveFilterSettings;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.statistic.StatisticApi;

public class MobileLiveFilterSelectComponent extends PopupComponent implements SeekBar.OnSeekBarChangeListener {

    private View rootView;
    private View beautyLayout;
    private SeekBar beautySeekBar;
    private TextView beautyProgressText;
    private View thinFaceLayout;
    private SeekBar thinFaceSeekBar;
    private TextView thinFaceProgressText;
    private boolean isLandscape;
    private FragmentVisibilityListener visibilityListener;

    public static MobileLiveFilterSelectComponent newInstance() {
        return new MobileLiveFilterSelectComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // The orientation is captured once here, so a landscape or portrait layout is chosen for
        // this instance's lifetime.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Unlike the parent sticker dialog, the height wraps its content rather than using a fixed
        // dp value.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isLandscape) {
            rootView = inflater.inflate(R.layout.mobile_live_filter_select_landscape, container, false);
        } else {
            rootView = inflater.inflate(R.layout.mobile_live_filter_select, container, false);
        }

        beautyLayout = rootView.findViewById(R.id.layout_beauty_adjust);
        beautySeekBar = (SeekBar) rootView.findViewById(R.id.sb_beauty_adjust);
        beautyProgressText = (TextView) rootView.findViewById(R.id.tv_beauty_progress);
        thinFaceLayout = rootView.findViewById(R.id.layout_thin_face_adjust);
        thinFaceSeekBar = (SeekBar) rootView.findViewById(R.id.sb_thin_face_adjust);
        thinFaceProgressText = (TextView) rootView.findViewById(R.id.tv_thin_face_progress);

        // Both bars start at 0 unless the beauty filter is currently enabled. In that case the
        // stored progress values are restored.
        int progress = 0;
        int thinFaceProgress = 0;
        if (CoreManager.getMediaCore().isBeautyFilterEnabled()) {
            progress = CoreManager.getCore(MobileLiveFilterSettings.class).getFilterProgress();
            thinFaceProgress = CoreManager.getCore(MobileLiveFilterSettings.class).getThinFaceProgress();
        }
        // The listener is attached before setProgress. Android reports a value change made this
        // way through onProgressChanged, so the stored values are written back and the filter is
        // reapplied.
        beautySeekBar.setOnSeekBarChangeListener(this);
        beautySeekBar.setProgress(progress);
        thinFaceSeekBar.setOnSeekBarChangeListener(this);
        thinFaceSeekBar.setProgress(thinFaceProgress);

        if (visibilityListener != null) {
            visibilityListener.onFragmentVisiable(true);
        }

        // With a DOUBLE live config, the thin-face row and its label are hidden and only the
        // beauty bar remains.
        if (CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE) {
            thinFaceLayout.setVisibility(View.GONE);
            thinFaceProgressText.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 没有邀请入口时，单独增加底部padding，调整美颜布局的topMargin并移除垂直居中
        if (!CoreManager.getCore(MobileLiveInviteList.class).isInviteOpen()) {
            rootView.setPadding(0, 0, 0, (int) ScreenUtils.dpToPx(36, getContext()));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) beautyLayout.getLayoutParams();
            lp.topMargin = (int) ScreenUtils.dpToPx(49, getContext());
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        // requestLayout runs in both branches so that any changed margin, padding or rule takes
        // effect.
        rootView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == beautySeekBar) {
            CoreManager.getCore(MobileLiveFilterSettings.class).setFilterProgress(progress);
            // filterType is 1 when progress is above 0 and 0 otherwise. Only a positive progress
            // keeps the stored filter type; 0 falls back to Normal.
            int filterType = 0;
            MobileLiveVideoComponentBehavior behavior = null;
            if (getTemplate() != null) {
                behavior = getTemplate().findComponentByInterface(MobileLiveVideoComponentBehavior.class);
            }
            boolean isChecked = false;
            if (progress > 0) {
                isChecked = true;
            }

            FilterType currentType = isChecked ? CoreManager.getCore(MobileLiveFilterSettings.class).getFilterType() : FilterType.Normal;
            filterType = isChecked ? 1 : 0;

            MobileLiveVideoComponentBehavior component = getTemplate().findComponentByInterface(MobileLiveVideoComponentBehavior.class);
            // A stored BeautyFace type overrides a Normal result. For example, dragging to 0 with
            // BeautyFace stored keeps BeautyFace and the filter stays enabled. filterType is still
            // 0, and listeners are still told false.
            if (CoreManager.getCore(MobileLiveFilterSettings.class).getFilterType() == FilterType.BeautyFace &&
                    (currentType == FilterType.Normal)) {
                currentType = FilterType.BeautyFace;
                CoreManager.getMediaCore().setBeautyFilterEnabled(true);
            } else {
                CoreManager.getMediaCore().setBeautyFilterEnabled(isChecked);
            }

            if (behavior != null) {
                // The filter parameters come from the stored beauty style, not from the progress
                // value passed in here.
                behavior.setFilterInfo(currentType, filterType, CoreManager.getCore(MobileLiveFilterSettings.class).getBeautyStyle().getFilterParams());
            }

            // The anchor and preview components are each told whether beauty is on, meaning
            // progress is greater than 0. Missing components are skipped.
            MobileLiveAnchorBasicFunctionComponentBehavior anchorBehavior = getTemplate().findComponentByInterface(MobileLiveAnchorBasicFunctionComponentBehavior.class);
            if (anchorBehavior != null) {
                anchorBehavior.onBeautyChanged(isChecked);
            }
            MobileLivePreviewBehavior previewBehavior = getTemplate().findComponentByInterface(MobileLivePreviewBehavior.class);
            if (previewBehavior != null) {
                previewBehavior.onBeautyChanged(isChecked);
            }
            updateLabelPosition(seekBar);
        } else if (seekBar == thinFaceSeekBar) {
            CoreManager.getCore(MobileLiveFilterSettings.class).setThinFaceProgress(progress);
            MobileLiveVideoComponentBehavior behavior = getTemplate().findComponentByInterface(MobileLiveVideoComponentBehavior.class);
            if (behavior != null) {
                // The value pushed to the video component is read back from settings after it is
                // stored, not taken directly from the bar.
                behavior.setThinFaceParams(CoreManager.getCore(MobileLiveFilterSettings.class).getThinFaceProgress());
            }

            updateLabelPosition(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The label is positioned before it becomes visible so it does not appear at a stale spot.
        updateLabelPosition(seekBar);
        if (seekBar == beautySeekBar) {
            beautyProgressText.setVisibility(View.VISIBLE);
        } else if (seekBar == thinFaceSeekBar) {
            thinFaceProgressText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == beautySeekBar) {
            beautyProgressText.setVisibility(View.INVISIBLE);

            // Only the beauty bar sends a statistics event when a drag ends.
            CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "51309", "0002");
        } else if (seekBar == thinFaceSeekBar) {
            thinFaceProgressText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateLabelPosition(SeekBar seekBar) {
        // 38 is the fallback used before Jelly Bean, where the thumb drawable cannot be read.
        // Despite the name, the thumb's full intrinsic width replaces it later.
        int thumbHalfWidth = 38;
        if (seekBar == beautySeekBar) {
            beautyProgressText.setText(String.valueOf(seekBar.getProgress()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                thumbHalfWidth = seekBar.getThumb().getIntrinsicWidth();
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) beautyProgressText.getLayoutParams();
            // The label is centred over the thumb using integer maths. For example, width 600,
            // thumb 38, progress 50, max 100, left 20 and label width 40 give 562*50/100 = 281,
            // then +20-20 = 281, and the margin is 281+19 = 300.
            int sliderPositionX = (seekBar.getWidth() - thumbHalfWidth) * seekBar.getProgress() / seekBar.getMax() + seekBar.getLeft() - beautyProgressText.getMeasuredWidth() / 2;
            lp.leftMargin = sliderPositionX + (thumbHalfWidth / 2);
        } else if (seekBar == thinFaceSeekBar) {
            thinFaceProgressText.setText(String.valueOf(seekBar.getProgress()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                thumbHalfWidth = seekBar.getThumb().getIntrinsicWidth();
            }
            // This mirrors the beauty branch for the thin-face bar and its own label.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thinFaceProgressText.getLayoutParams();
            int sliderPositionX = (seekBar.getWidth() - thumbHalfWidth) * seekBar.getProgress() / seekBar.getMax() + seekBar.getLeft() - thinFaceProgressText.getMeasuredWidth() / 2;
            lp.leftMargin = sliderPositionX + (thumbHalfWidth / 2);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (visibilityListener != null) {
            visibilityListener.onFragmentVisiable(false);
        }
    }

    public void setVisibilityListener(FragmentVisibilityListener listener) {
        visibilityListener = listener;
    }
}
