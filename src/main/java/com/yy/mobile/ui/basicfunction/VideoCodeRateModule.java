/*
 * Drives a three-button radio group that lets a live viewer pick a video bitrate tier. Media
 * events (code rate info changed or notified, video arrival, anchor quality level) lead to
 * refreshCodeRate, which sorts the offered rates into four tiers in rateGroups and then labels,
 * enables and checks the buttons. When a rate of 4000 or more exists, the buttons shift up one
 * tier and the top button becomes blue light. A user's choice reaches onCheckedChanged, which maps
 * the checked button to the last rate of its tier and asks MediaCore to switch. Detaching the
 * listener and the suppressCheckListener flag keep programmatic checks from switching rates;
 * bindViews must run before setupCodeRate.
 */
package com.yy.mobile.ui.basicfunction;

import android.app.Activity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.duowan.mobile.utils.DecodeSupportUtils;
import com.yy.mobile.ui.basicfunction.listener.SlideFunctionListener;
import com.yy.mobile.ui.basicfunction.report.ActivityBoundModule;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaStreamInfo;
import com.garvato.core.media.YYVideoCodeRateInfo;
import com.garvato.core.media.HardwareDecodeManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class VideoCodeRateModule extends ActivityBoundModule
        implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "CodeRateModule";
    /**
     * Module ID passed to reportLiveAction together with a per-button action code when the user
     * picks a tier without blue light.
     */
    private static final String COUNT_MODULE_ID = "0509";

    /**
     * Tier levels 1 to 4; they are also the keys of rateGroups and the anchor quality levels
     * compared in onAnchorBroadcastLiveQualityNotify.
     */
    private static final int RATE_LEVEL_SMOOTH = 1;
    private static final int RATE_LEVEL_HIGH = 2;
    private static final int RATE_LEVEL_SUPER = 3;
    private static final int RATE_LEVEL_BLUE = 4;

    private RadioGroup codeRateGroup;
    private RadioButton superRateButton;
    private RadioButton highRateButton;
    private RadioButton standardRateButton;

    /**
     * Set true only after refreshCodeRate has finished setting the checked state; while true,
     * every check change hides the slide function panel.
     */
    private boolean slideHideEnabled = false;
    /**
     * Guards setupCodeRate and refreshCodeRate, which dereference the button fields, until
     * bindViews has supplied them.
     */
    private boolean viewsBound = false;
    /**
     * While true, refreshCodeRate does nothing and onCheckedChanged skips rate selection. It is
     * set by the anchor quality notification and cleared by a touch on any button, by
     * onVideoCodeRateInfoChanged, onVideoCodeRateNotify and onMediaVideoArrive, but not by
     * onVideoCodeRateChange.
     */
    private boolean suppressCheckListener = false;

    private SlideFunctionListener slideListener;
    /**
     * Tier key (1 to 4) to the rates in that tier, in codeRateList order; rebuilt by
     * classifyCodeRates, and before the first build every get returns null.
     */
    private SparseArray<List<Integer>> rateGroups = new SparseArray<>();

    public VideoCodeRateModule(Activity activity) {
        super(activity);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Must be called before setupCodeRate; until then setupCodeRate and refreshCodeRate return
     * immediately.
     */
    public void bindViews(RadioGroup codeRateGroup, RadioButton superRateButton,
                          RadioButton highRateButton, RadioButton standardRateButton) {
        this.codeRateGroup = codeRateGroup;
        this.superRateButton = superRateButton;
        this.highRateButton = highRateButton;
        this.standardRateButton = standardRateButton;
        this.viewsBound = true;
    }

    public void setSlideListener(SlideFunctionListener listener) {
        this.slideListener = listener;
    }

    // 初始化码率控件
    public void setupCodeRate() {
        if (!viewsBound) return;
        // Cleared so no check change hides the slide panel until refreshCodeRate has settled the
        // buttons.
        slideHideEnabled = false;

        codeRateGroup.setOnCheckedChangeListener(this);
        refreshCodeRate(CoreManager.getMediaCore().getVideoCodeRateInfo());

        // Touch listeners let a real tap clear suppressCheckListener before the button's check
        // change arrives.
        superRateButton.setOnTouchListener(this);
        highRateButton.setOnTouchListener(this);
        standardRateButton.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs before the RadioButton handles the tap, so the resulting onCheckedChanged is not
        // suppressed; returning false leaves normal touch handling, and thus checking, intact.
        suppressCheckListener = false;
        return false;
    }

    // 刷新码率控件
    private void refreshCodeRate(YYVideoCodeRateInfo codeRateInfo) {
        if (!viewsBound) return;
        if (suppressCheckListener) return;
        MLogger.info(TAG, "[initVideoCodeRate] videoCodeRateInfo:" + codeRateInfo);
        // Resets all three buttons to visible, enabled and the default smooth/high/super labels;
        // the branches below then hide, disable or relabel them.
        superRateButton.setEnabled(true);
        superRateButton.setVisibility(View.VISIBLE);
        highRateButton.setEnabled(true);
        highRateButton.setVisibility(View.VISIBLE);
        standardRateButton.setEnabled(true);
        standardRateButton.setVisibility(View.VISIBLE);

        standardRateButton.setText("流畅");
        highRateButton.setText("高清");
        superRateButton.setText("超清");
        // Without a video stream, or with the stop switch on, the buttons are hidden and the
        // listener stays as it was.
        if ((CoreManager.getMediaCore() != null && !CoreManager.getMediaCore().hasVideoStream())
                || CoreManager.getCore(MediaVideoBasicCore.class).isStopSwitchOn()) {
            updateViewsVisibility(false);
            return;
        }

        // Detached so the setChecked calls below do not reach onCheckedChanged and trigger a rate
        // switch; reattached at the end of this method.
        codeRateGroup.setOnCheckedChangeListener(null);
        classifyCodeRates(codeRateInfo);
        // Needs at least two rates; a single-entry, empty or null list falls to the stream-bitrate
        // branch.
        boolean hasMultipleRates = codeRateInfo != null
                && codeRateInfo.codeRateList != null
                && codeRateInfo.codeRateList.size() > 1;
        if (hasMultipleRates) {
            // With any rate of 4000 or more, the buttons are relabelled one tier up and checked by
            // the current rate; otherwise checking follows the code rate index.
            if (hasBlueLightRate(codeRateInfo)) {
                configureRateButtons();
                updateBlueLightChecked(codeRateInfo);
            } else {
                updateCheckedByIndex(codeRateInfo);
            }
            slideHideEnabled = true;
        } else {
            // 没有多码率时按当前视频流的码率判断画质
            int videoQuality = -1;
            // Bitrate is divided by 1000 and banded at 800, 1200 and 4000. Example: 1,000,000
            // gives 1000, which is the high tier; 4,000,000 gives 4000, which is blue light. With
            // no streams the quality stays -1.
            if (CoreManager.getMediaCore().getStreamList() != null
                    && CoreManager.getMediaCore().getStreamList().size() > 0) {
                int videoBitRate = CoreManager.getMediaCore().getStreamList().get(0).getBitRate();
                int videoBitRateKbps = videoBitRate / 1000;
                if (videoBitRateKbps >= 0 && videoBitRateKbps <= 800) {
                    videoQuality = RATE_LEVEL_SMOOTH;
                } else if (videoBitRateKbps > 800 && videoBitRateKbps <= 1200) {
                    videoQuality = RATE_LEVEL_HIGH;
                } else if (videoBitRateKbps > 1200 && videoBitRateKbps < 4000) {
                    videoQuality = RATE_LEVEL_SUPER;
                } else {
                    videoQuality = RATE_LEVEL_BLUE;
                }
            }
            MLogger.info(TAG, "videoQuality：" + videoQuality);
            // Only the matching button is left visible and checked; -1 falls to the default case
            // and shows just the smooth button.
            switch (videoQuality) {
                case RATE_LEVEL_SUPER:
                    superRateButton.setChecked(true);
                    superRateButton.setText("超清");
                    highRateButton.setVisibility(View.GONE);
                    standardRateButton.setVisibility(View.GONE);
                    break;
                // Blue light has no button of its own, so the super button is checked and
                // relabelled.
                case RATE_LEVEL_BLUE:
                    superRateButton.setChecked(true);
                    superRateButton.setText("蓝光");
                    highRateButton.setVisibility(View.GONE);
                    standardRateButton.setVisibility(View.GONE);
                    break;
                case RATE_LEVEL_HIGH:
                    superRateButton.setVisibility(View.GONE);
                    highRateButton.setChecked(true);
                    standardRateButton.setVisibility(View.GONE);
                    break;
                case RATE_LEVEL_SMOOTH:
                default:
                    superRateButton.setVisibility(View.GONE);
                    highRateButton.setVisibility(View.GONE);
                    standardRateButton.setChecked(true);
                    break;
            }
            slideHideEnabled = true;
        }
        codeRateGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Enables each button only if its tier has rates, then maps the code rate index onto the tiers
     * by cumulative tier sizes.
     */
    private void updateCheckedByIndex(YYVideoCodeRateInfo codeRateInfo) {
        if (rateGroups.get(1).size() > 0) {
            standardRateButton.setEnabled(true);
        } else {
            standardRateButton.setEnabled(false);
        }
        if (rateGroups.get(2).size() > 0) {
            highRateButton.setEnabled(true);
        } else {
            highRateButton.setEnabled(false);
        }
        if (rateGroups.get(3).size() > 0) {
            superRateButton.setEnabled(true);
        } else {
            superRateButton.setEnabled(false);
        }
        int currentCodeRateIndex = codeRateInfo.getCodeRateIndex();
        MLogger.info(this, "currentCodeRateIndex: " + currentCodeRateIndex);
        // Example: rates [500, 1000, 2500] give sizes 1 and 2, so index 0 checks smooth, 1 checks
        // high and 2 or more checks super. The mapping matches the tiers when codeRateList runs
        // from low to high.
        int standardRateSize = rateGroups.get(1).size();
        int highRateSize = rateGroups.get(1).size() + rateGroups.get(2).size();

        if (currentCodeRateIndex < standardRateSize) {
            standardRateButton.setChecked(true);
            superRateButton.setChecked(false);
            highRateButton.setChecked(false);
        } else if (currentCodeRateIndex >= standardRateSize && currentCodeRateIndex < highRateSize) {
            highRateButton.setChecked(true);
            superRateButton.setChecked(false);
            standardRateButton.setChecked(false);
        } else if (currentCodeRateIndex >= highRateSize) {
            superRateButton.setChecked(true);
            standardRateButton.setChecked(false);
            highRateButton.setChecked(false);
        } else {
            superRateButton.setChecked(false);
            standardRateButton.setChecked(false);
            highRateButton.setChecked(false);
        }
    }

    /**
     * True when any rate is 4000 or more; a null info, null list or empty list gives false.
     */
    private boolean hasBlueLightRate(YYVideoCodeRateInfo codeRateInfo) {
        boolean hasBlueLight = false;
        if (codeRateInfo != null && codeRateInfo.codeRateList != null && codeRateInfo.codeRateList.size() > 0) {
            for (int i = 0; i < codeRateInfo.codeRateList.size(); i++) {
                hasBlueLight = hasBlueLight || codeRateInfo.codeRateList.get(i) >= 4000;
            }
        }
        MLogger.debug(TAG, "[hasBlueLightCodeRate] codeRateInfo=" + codeRateInfo + " hasBlueLight=" + hasBlueLight);
        return hasBlueLight;
    }

    // 按码率分档：1 流畅，2 高清，3 超清，其余归入 4 蓝光
    private void classifyCodeRates(YYVideoCodeRateInfo codeRateInfo) {
        // All four keys are put back each time, even with empty lists, so rateGroups.get(1..4) is
        // non-null after the first call.
        rateGroups.clear();
        List<Integer> smoothList = new ArrayList<>();
        List<Integer> highList = new ArrayList<>();
        List<Integer> superList = new ArrayList<>();
        List<Integer> blueList = new ArrayList<>();
        if (codeRateInfo != null && codeRateInfo.codeRateList != null) {
            MLogger.debug(TAG, "[classifyCodeRateGrade] codeRateList=" + codeRateInfo.codeRateList);
            for (int i = 0; i < codeRateInfo.codeRateList.size(); i++) {
                int rate = codeRateInfo.codeRateList.get(i);
                // Example: [600, 1000, 2500, 4500] gives 1:[600], 2:[1000], 3:[2500], 4:[4500]; a
                // rate of 0 or below also lands in tier 4.
                if (rate > 0 && rate <= 800) {
                    smoothList.add(rate);
                } else if (rate > 800 && rate <= 1200) {
                    highList.add(rate);
                } else if (rate > 1200 && rate < 4000) {
                    superList.add(rate);
                } else {
                    blueList.add(rate);
                }
            }
        }
        rateGroups.put(1, smoothList);
        rateGroups.put(2, highList);
        rateGroups.put(3, superList);
        rateGroups.put(4, blueList);
    }

    /**
     * Blue-light layout: the super button becomes blue light, enabled only with 2K decode support.
     * If a super tier exists, the high button shows super and the standard button shows high, or
     * smooth when there is no high tier. Otherwise high and standard keep their own tiers. This
     * matches the mapping in changeCodeRateWithBlueLight.
     */
    private void configureRateButtons() {
        if (isSupport2KDecode()) {
            superRateButton.setEnabled(true);
        } else {
            superRateButton.setEnabled(false);
        }
        superRateButton.setText("蓝光");
        if (rateGroups.get(3) != null && rateGroups.get(3).size() > 0) {
            highRateButton.setEnabled(true);
            highRateButton.setText("超清");
            if (rateGroups.get(2) != null && rateGroups.get(2).size() > 0) {
                standardRateButton.setEnabled(true);
                standardRateButton.setText("高清");
            } else {
                if (rateGroups.get(1) != null && rateGroups.get(1).size() > 0) {
                    standardRateButton.setEnabled(true);
                    standardRateButton.setText("流畅");
                } else {
                    standardRateButton.setEnabled(false);
                    standardRateButton.setText("高清");
                }
            }
        } else {
            if (rateGroups.get(2) != null && rateGroups.get(2).size() > 0) {
                highRateButton.setEnabled(true);
            } else {
                highRateButton.setEnabled(false);
            }
            highRateButton.setText("高清");
            if (rateGroups.get(1) != null && rateGroups.get(1).size() > 0) {
                standardRateButton.setEnabled(true);
            } else {
                standardRateButton.setEnabled(false);
            }
            standardRateButton.setText("流畅");
        }
    }

    /**
     * Requires both 2K decode support and the choice to use hardware decoding; either one false
     * gives false.
     */
    private boolean isSupport2KDecode() {
        boolean support2kDecode = new DecodeSupportUtils().supports2KDecode();
        boolean hardwareDecodeSupported = HardwareDecodeManager.shouldUseHardwareDecode();
        MLogger.info(TAG, "[isSupport2KSoftDecode]  2k_decode=" + support2kDecode + ", hd_decode=" + hardwareDecodeSupported);
        return support2kDecode && hardwareDecodeSupported;
    }

    /**
     * Finds the tier holding the current rate; tiers are disjoint ranges, so at most one matches,
     * and a rate in no list leaves -1.
     */
    private void updateBlueLightChecked(YYVideoCodeRateInfo codeRateInfo) {
        int currentCodeRate = codeRateInfo.codeRate;
        int currentGradeCode = -1;
        for (int grade = 1; grade <= 4; grade++) {
            if (rateGroups.get(grade) != null && rateGroups.get(grade).indexOf(currentCodeRate) != -1) {
                currentGradeCode = grade;
            }
        }
        MLogger.info(this, "[updateBlueLightChecked] coderate: " + currentCodeRate + " , gradeIndex=" + currentGradeCode);
        // A blue-light rate checks the super button only when 2K decode is supported; otherwise
        // the high button is checked.
        if (currentGradeCode == RATE_LEVEL_BLUE) {
            if (isSupport2KDecode()) {
                superRateButton.setChecked(true);
                highRateButton.setChecked(false);
            } else {
                superRateButton.setChecked(false);
                highRateButton.setChecked(true);
            }
            standardRateButton.setChecked(false);
        } else if (currentGradeCode == RATE_LEVEL_SUPER) {
            superRateButton.setChecked(false);
            highRateButton.setChecked(true);
            standardRateButton.setChecked(false);
        } else if (rateGroups.get(3) != null && rateGroups.get(3).size() > 0 && currentGradeCode == RATE_LEVEL_HIGH) {
            superRateButton.setChecked(false);
            highRateButton.setChecked(false);
            standardRateButton.setChecked(true);
        } else if (rateGroups.get(3) != null && rateGroups.get(3).size() == 0 && currentGradeCode == RATE_LEVEL_HIGH) {
            superRateButton.setChecked(false);
            highRateButton.setChecked(true);
            standardRateButton.setChecked(false);
        } else if (currentGradeCode <= 1) {
            standardRateButton.setChecked(true);
            superRateButton.setChecked(false);
            highRateButton.setChecked(false);
        }
    }

    // 主播直播画质级别通知
    @CoreEvent(clientClass = IMediaClient.class)
    public void onAnchorBroadcastLiveQualityNotify(int broadcastQualityLevel) {
        MLogger.info(this, "[onAnchorBroadcastLiveQualityNotify] level=" + broadcastQualityLevel);
        // The event can arrive before bindViews, so it is ignored until all three buttons exist.
        if (superRateButton == null || highRateButton == null || standardRateButton == null) return;
        superRateButton.setVisibility(View.VISIBLE);
        highRateButton.setVisibility(View.VISIBLE);
        standardRateButton.setVisibility(View.VISIBLE);
        superRateButton.setEnabled(true);
        highRateButton.setEnabled(true);
        standardRateButton.setEnabled(true);
        // Without a code rate list, only the button for the anchor's level is shown and checked.
        // Suppression is set first, so those checks select no rate and later refreshes are skipped
        // until a touch or a clearing event.
        if (CoreManager.getMediaCore() == null || CoreManager.getMediaCore().getVideoCodeRateInfo() == null
                || !CoreManager.getMediaCore().getVideoCodeRateInfo().hasCodeRateList()) {
            suppressCheckListener = true;
            switch (broadcastQualityLevel) {
                case RATE_LEVEL_SUPER:
                    superRateButton.setChecked(true);
                    highRateButton.setVisibility(View.GONE);
                    standardRateButton.setVisibility(View.GONE);
                    break;
                case RATE_LEVEL_HIGH:
                    superRateButton.setVisibility(View.GONE);
                    highRateButton.setChecked(true);
                    standardRateButton.setVisibility(View.GONE);
                    break;
                case RATE_LEVEL_SMOOTH:
                default:
                    superRateButton.setVisibility(View.GONE);
                    highRateButton.setVisibility(View.GONE);
                    standardRateButton.setChecked(true);
                    break;
            }
        } else {
            // With a list, buttons above the anchor's level are disabled: level 2 disables super,
            // and level 1 or any unknown level disables super and high.
            switch (broadcastQualityLevel) {
                case RATE_LEVEL_SUPER:
                    break;
                case RATE_LEVEL_HIGH:
                    superRateButton.setEnabled(false);
                    break;
                case RATE_LEVEL_SMOOTH:
                default:
                    superRateButton.setEnabled(false);
                    highRateButton.setEnabled(false);
                    break;
            }
            int codeRateIndex = CoreManager.getMediaCore().getVideoCodeRateInfo().getCodeRateIndex();
            MLogger.debug(TAG, "[onAnchorBroadcastLiveQualityNotify] changingCodeRateIndex=" + codeRateIndex
                    + ", level=" + broadcastQualityLevel);
            // The level is then limited by the current index. An index of 0 or less gives smooth.
            // An index of 2 or more keeps the level. An index of 1 gives high for levels of 2 and
            // up, else smooth. Example: level 3 with index 1 checks high; level 3 with index 0
            // checks smooth.
            if (codeRateIndex <= 0) {
                broadcastQualityLevel = RATE_LEVEL_SMOOTH;
            } else if (codeRateIndex >= 2) {
                if (broadcastQualityLevel == RATE_LEVEL_SUPER) {
                    broadcastQualityLevel = RATE_LEVEL_SUPER;
                }
            } else if (broadcastQualityLevel >= 2) {
                broadcastQualityLevel = RATE_LEVEL_HIGH;
            } else {
                broadcastQualityLevel = RATE_LEVEL_SMOOTH;
            }
            // Set before checking, so onCheckedChanged returns without selecting a rate; the
            // isChecked tests avoid re-checking a button that is already checked.
            suppressCheckListener = true;
            switch (broadcastQualityLevel) {
                case RATE_LEVEL_SUPER:
                    if (!superRateButton.isChecked()) {
                        superRateButton.setChecked(true);
                    }
                    break;
                case RATE_LEVEL_HIGH:
                    if (!highRateButton.isChecked()) {
                        highRateButton.setChecked(true);
                    }
                    break;
                case RATE_LEVEL_SMOOTH:
                default:
                    if (!standardRateButton.isChecked()) {
                        standardRateButton.setChecked(true);
                    }
                    break;
            }
        }
    }

    // 码率选项被选中
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The slide panel is hidden before any early return, so suppressed or ignored changes
        // still hide it; the core's hideSlideFunctions is used when no listener is set.
        if (slideHideEnabled) {
            if (slideListener != null) {
                slideListener.hideSlideFunctionComponent();
            } else {
                CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
            }
        }
        YYVideoCodeRateInfo codeRateInfo = CoreManager.getCore(MediaCore.class).getVideoCodeRateInfo();
        if (codeRateInfo == null || codeRateInfo.codeRateList == null) return;
        // Programmatic checks from the anchor notification stop here, after the panel is hidden
        // but before any rate is selected.
        if (suppressCheckListener) return;

        int codeRateCount = codeRateInfo.codeRateList.size();
        if (!codeRateInfo.hasCodeRateList() || codeRateCount <= 0) return;

        // With a blue-light rate the buttons stand one tier higher, so a separate mapping is used.
        if (hasBlueLightRate(codeRateInfo)) {
            changeCodeRateWithBlueLight(checkedId);
        } else {
            MLogger.info(TAG, "[onCheckedChanged] no blue light");
            // Each button selects the last rate in its tier, in codeRateList order. Example: tier
            // 3 [1500, 2500] selects 2500. A loading indicator is requested and the action is
            // reported.
            if (checkedId == R.id.rdo_super_rate && rateGroups != null && hasRates(3)) {
                showLoadingIfInChannel();
                int sizeIndex = rateGroups.get(3).size();
                CoreManager.getCore(MediaCore.class).selectCodeRate(rateGroups.get(3).get(sizeIndex - 1));
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getAuthCore().getUserId(), COUNT_MODULE_ID, "0003");
            } else if (checkedId == R.id.rdo_high_rate && rateGroups != null && hasRates(2)) {
                showLoadingIfInChannel();
                int sizeIndex = rateGroups.get(2).size();
                CoreManager.getCore(MediaCore.class).selectCodeRate(rateGroups.get(2).get(sizeIndex - 1));
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getAuthCore().getUserId(), COUNT_MODULE_ID, "0002");
            } else if (checkedId == R.id.rdo_standard_rate && rateGroups != null && hasRates(1)) {
                showLoadingIfInChannel();
                int sizeIndex = rateGroups.get(1).size();
                CoreManager.getCore(MediaCore.class).selectCodeRate(rateGroups.get(1).get(sizeIndex - 1));
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getAuthCore().getUserId(), COUNT_MODULE_ID, "0001");
            }
        }
    }

    /**
     * Super selects the last blue-light rate. High selects the super tier, else the high tier.
     * Standard selects the high tier when both super and high exist, else the smooth tier. These
     * choices mirror the labels set by configureRateButtons.
     */
    private void changeCodeRateWithBlueLight(int checkedId) {
        if (checkedId == R.id.rdo_super_rate) {
            MLogger.info(TAG, "[changeCodeRateWithBlueLight] rdo_super_rate");
            showLoadingIfInChannel();
            int sizeIndex = rateGroups.get(4).size();
            CoreManager.getCore(MediaCore.class).selectCodeRate(rateGroups.get(4).get(sizeIndex - 1));
        } else if (checkedId == R.id.rdo_high_rate) {
            showLoadingIfInChannel();
            if (hasRates(3)) {
                MLogger.info(TAG, "[changeCodeRateWithBlueLight] rdo_high_rate super");
                int sizeIndex = rateGroups.get(3).size();
                CoreManager.getCore(MediaCore.class).selectCodeRate(rateGroups.get(3).get(sizeIndex - 1));
            } else if (hasRates(2)) {
                MLogger.info(TAG, "[changeCodeRateWithBlueLight] rdo_high_rate high");
                int sizeIndex = rateGroups.get(2).size();
                CoreManager.getCore(MediaCore.class).selectCodeRate(rateGroups.get(2).get(sizeIndex - 1));
            }
        } else if (checkedId == R.id.rdo_standard_rate) {
            showLoadingIfInChannel();
            if (hasRates(3) && hasRates(2)) {
                MLogger.info(TAG, "[changeCodeRateWithBlueLight] rdo_standard_rate high");
                int sizeIndex = rateGroups.get(2).size();
                CoreManager.getCore(MediaCore.class).selectCodeRate(rateGroups.get(2).get(sizeIndex - 1));
            } else if (hasRates(1)) {
                MLogger.info(TAG, "[changeCodeRateWithBlueLight] rdo_standard_rate standard");
                int sizeIndex = rateGroups.get(1).size();
                CoreManager.getCore(MediaCore.class).selectCodeRate(rateGroups.get(1).get(sizeIndex - 1));
            }
        }
    }

    /** True when the tier has at least one code rate. */
    private boolean hasRates(int tier) {
        return !ValidUtils.isEmptyList(rateGroups.get(tier));
    }

    /**
     * Sets the line-change loading flag only when the stop switch is off and the channel state is
     * not No_Channel.
     */
    private void showLoadingIfInChannel() {
        MediaVideoBasicCore mediaVideoBasicCore = CoreManager.getCore(MediaVideoBasicCore.class);
        if (mediaVideoBasicCore.isStopSwitchOn()
                || CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel) {
            return;
        }
        MLogger.info(TAG, "showMediaVideoLoading");
        mediaVideoBasicCore.setLineChangeVideoLoading(true);
    }

    // 码率信息变化
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoCodeRateInfoChanged(YYVideoCodeRateInfo codeRateInfo) {
        MLogger.info(TAG, "[onVideoCodeRateInfoChanged]");
        // Cleared so the new info is applied even after an anchor quality notification.
        suppressCheckListener = false;
        refreshCodeRate(codeRateInfo);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoCodeRateChange(YYVideoCodeRateInfo codeRateInfo) {
        MLogger.info(TAG, "[onVideoCodeRateChange]");
        // Does not clear suppression, so this refresh is skipped while suppressCheckListener is
        // set.
        refreshCodeRate(codeRateInfo);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoCodeRateNotify(YYVideoCodeRateInfo codeRateInfo) {
        MLogger.info(TAG, "[onVideoCodeRateNotify]");
        suppressCheckListener = false;
        refreshCodeRate(codeRateInfo);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoCropCodeRateChange(YYVideoCodeRateInfo codeRateInfo) {
        // Any non-null crop change hides all three buttons; a later refresh can show them again.
        if (codeRateInfo != null) {
            updateViewsVisibility(false);
        }
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStopFlagSwitch(boolean hideVideoControlRight) {
        MLogger.info(TAG, "[onMediaVideoBasicStopFlagSwitch] stopFlag = " + hideVideoControlRight);
        // A true stop flag hides the buttons; false rebuilds them through refreshCodeRate.
        updateViewsVisibility(!hideVideoControlRight);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoArrive(MediaStreamInfo mediaStreamInfo, List<MediaStreamInfo> allStreamInfos) {
        MLogger.info(this, "[onMediaVideoArrive]");
        suppressCheckListener = false;
        // Refreshes from MediaCore's current info rather than from the stream arguments.
        refreshCodeRate(CoreManager.getMediaCore().getVideoCodeRateInfo());
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        // Only hides; the buttons come back on the next refresh once a stream exists.
        if (CoreManager.getMediaCore() != null && !CoreManager.getMediaCore().hasVideoStream()) {
            updateViewsVisibility(false);
        }
    }

    /**
     * Passing true does not simply show the buttons: refreshCodeRate decides what is visible. The
     * method does nothing until all three buttons are bound.
     */
    private void updateViewsVisibility(boolean visible) {
        if (highRateButton == null || superRateButton == null || standardRateButton == null) return;
        if (!visible) {
            highRateButton.setVisibility(View.GONE);
            superRateButton.setVisibility(View.GONE);
            standardRateButton.setVisibility(View.GONE);
        } else {
            refreshCodeRate(CoreManager.getMediaCore().getVideoCodeRateInfo());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Once cleared, onCheckedChanged falls back to hiding the slide functions through
        // IBasicFunctionCore.
        slideListener = null;
    }

}
