/*
 * Builds and drives a lottery turntable screen: initViews inflates a stage, stacks a page
 * selector, prize panel, spinning pointer, start button and label, then starts a thread that
 * advances the pointer at a fixed period. Tapping start requests a lottery for the current page's
 * configuration and blocks repeat requests until a reply arrives. onLottery starts the spin and
 * sets where it stops. turnListener hears spin start and end, updates the button on the UI thread
 * and reports to the TurnTableCallback. onDestroy stops the thread and releases the children.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import com.yy.mobile.ui.turntable.listener.TurnTableIndexListener;
import com.yy.mobile.ui.turntable.listener.TurnTableLoadingListener;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.IConnectivityCore;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class TurntableLotteryView extends RelativeLayout implements IFillterPage {
    private ViewGroup container;
    private Context mContext;
    private TurntablePointer pointer;
    public TurnTableCallback turnTableCommon;
    private TurntableSelectBar selectBar;
    private PrizePanel prizePanel;
    private ImageView startButton;
    private RenderThread renderThread;
    /**
     * Set from the pointer's loading callback: true while the wheel spins, false once it stops;
     * read by getIsTurning.
     */
    private boolean turning;
    /**
     * Milliseconds per render-loop iteration rather than frames per second; initViews picks the
     * value from the CPU core count.
     */
    private int frameRate = 30;
    /**
     * True from a start tap until a reply, a spin end or a connectivity change clears it; while
     * true, further taps send no request and the select bar ignores clicks.
     */
    private boolean lotteryInProgress;
    /**
     * Index into TurnTableManager.entryInfo.lotteryCfgs for the page shown; every lookup checks it
     * against the list size first.
     */
    private int pageIndex = 0;
    /**
     * Text from the last lottery result, shown through the callback when the spin ends, unless it
     * is empty.
     */
    private String banner = "";
    public android.view.View.OnClickListener clickListener;
    private TextView buttonText;
    /**
     * Width and height of the start button in dip.
     */
    private final int buttonSize = 110;

    public TurntableLotteryView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TurntableLotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * 点击回调
     */
    public void setClickCallback(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void initViews(int liveCatacory) {
        // With no configurations nothing is built, so every child view field stays null; the other
        // methods null-check them for this case.
        if (TurnTableManager.entryInfo.lotteryCfgs.size() == 0) {
            return;
        }

        // A single core gets a 68 ms loop period (about 15 iterations a second), any other count
        // gets 30 ms (about 33 a second).
        if (this.getNumCores() == 1) {
            frameRate = 68;
        } else {
            frameRate = 30;
        }
        this.container = ((ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.turntable_main, null));
        // Landscape lets the stage fill the parent; portrait caps it at 360 dip, the same two
        // cases onOrientationChanged applies later.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.container.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) this.dipToPx(360F, this.getContext()));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.container.setLayoutParams(layoutParams);
        }
        this.addView(this.container);

        this.selectBar = new TurntableSelectBar(this.mContext);
        this.selectBar.setData(10, TurnTableManager.entryInfo.lotteryCfgs);
        selectBar.setClickCallBack(clickListener);
        this.selectBar.setupViews(liveCatacory);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) dipToPx(350, mContext), (int) dipToPx(35F, mContext));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) dipToPx(270F, mContext);
        // Children are added in drawing order, so views added later (pointer, button, label) sit
        // above the stage and the select bar.
        this.addView(this.selectBar, layoutParams);
        // The listener is set after setupViews; page changes arrive through selectListener below.
        this.selectBar.setSelectListener(selectListener);

        this.prizePanel = new PrizePanel(this.mContext);
        // setPageIndex and onSelected are the IFillterPage methods the panel may call back through
        // this parent.
        this.prizePanel.setParentView(this);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) dipToPx(53F, this.getContext());
        this.prizePanel.setCfgs(TurnTableManager.entryInfo.lotteryCfgs);
        this.prizePanel.setClickCallBack(clickListener);
        this.addView(this.prizePanel, layoutParams);


        this.pointer = new TurntablePointer(this.mContext);
        this.pointer.setTurnListener(turnListener);
        this.addView(this.pointer);

        this.startButton = new ImageView(this.mContext);
        startButton.setImageResource(R.drawable.lucky_btn_selector);
        layoutParams = new RelativeLayout.LayoutParams((int) dipToPx(buttonSize, this.getContext()), (int) dipToPx(buttonSize, this.getContext()));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) dipToPx(100, this.getContext());
        this.addView(this.startButton, layoutParams);
        this.startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored unless a callback is set and reports the activity as valid.
                if (turnTableCommon != null) {
                    boolean result = turnTableCommon.checkActivityValid();
                    if (!result) {
                        return;
                    }
                } else {
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The outer click listener hears every tap that passes the checks, even one that
                // sends no request because another is pending.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }

                if (!lotteryInProgress) {
                    if (CoreManager.getCore(IChannelTurntableCore.class) != null && pageIndex < TurnTableManager.entryInfo.lotteryCfgs.size()) {
                        // Sends the current page's times and cost; the reply arrives later through
                        // onFastTimes or onLottery.
                        CoreManager.getCore(IChannelTurntableCore.class).requestFastLottery(TurnTableManager.entryInfo.lotteryCfgs.get(pageIndex).times, TurnTableManager.entryInfo.lotteryCfgs.get(pageIndex).cost, 10);
                    }

                    // Set even when no request was sent because the core is missing or the page is
                    // out of range, so the flag then waits for a spin end or connectivity change
                    // to clear.
                    lotteryInProgress = true;
                    if (selectBar != null) {
                        selectBar.clickDisabled = lotteryInProgress;
                    }
                }
            }
        });

        this.buttonText = new TextView(this.mContext);
        this.buttonText.setLines(2);
        this.buttonText.setTextColor(Color.parseColor("#ffffff"));
        this.buttonText.setTextSize(12);
        this.buttonText.setGravity(Gravity.CENTER);
        // A label that is not clickable does not consume touches, so taps over the text reach the
        // start button beneath it.
        this.buttonText.setClickable(false);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) dipToPx(139F, this.getContext());
        this.addView(this.buttonText, layoutParams);

        // The page the select bar starts on drives the first image load.
        this.pageIndex = this.selectBar.getCurPageIndex();
        this.updatePage(this.pageIndex);

        // Must come after the pointer exists; the loop tolerates a null pointer but then does
        // nothing.
        this.startRender();
    }

    private void updatePage(int page) {
        // Out-of-range pages are ignored, leaving the previous images and pointer configuration in
        // place.
        if (page < TurnTableManager.entryInfo.lotteryCfgs.size()) {
            RecycleImageView imageView;

            imageView = (RecycleImageView) this.container.findViewById(R.id.stage_bg);
            // Image paths are the shared entry filePath joined with the per-page file names,
            // loaded at half size.
            String file = TurnTableManager.entryInfo.filePath + TurnTableManager.entryInfo.lotteryCfgs.get(page).backupground;
            ImageLoader.getInstance().loadImage(file, imageView, DecodeOptions.getHalfSizeOptions(), 0);
            imageView = (RecycleImageView) this.container.findViewById(R.id.turntable_bg);
            String turntableFile = TurnTableManager.entryInfo.filePath + TurnTableManager.entryInfo.lotteryCfgs.get(page).turntable;
            ImageLoader.getInstance().loadImage(turntableFile, imageView, DecodeOptions.getHalfSizeOptions(), 0);
            if (this.pointer != null) {
                this.pointer.setPageCfg(TurnTableManager.entryInfo.lotteryCfgs.get(page));
            }
            if (this.prizePanel != null) {
                this.prizePanel.setPageIndex(page);
            }
            if (this.buttonText != null) {
                this.buttonText.setText("点击\n抽奖");
            }
            if (this.turnTableCommon != null) {
                this.turnTableCommon.onLevelChanged(page);
            }
        }
    }

    public void startRender() {
        // A running thread is left alone, so repeated calls never start a second loop.
        if (this.renderThread == null) {
            this.renderThread = new RenderThread();
            this.renderThread.running = true;
            renderThread.start();
        } else if (!this.renderThread.running) {
            // a stopped thread cannot be started again
            this.renderThread = new RenderThread();
            this.renderThread.running = true;
            renderThread.start();
        }
    }

    public void stopRender() {
        if (this.renderThread != null) {
            // Only clears the flag; the loop exits after its current sleep ends, since the thread
            // is not interrupted.
            this.renderThread.running = false;
        }
    }

    public void setTurnTableCommon(TurnTableCallback turnTableCommon) {
        this.turnTableCommon = turnTableCommon;
    }


    public void onFastTimes(int code, int fastTimes, int moneyNum, int costType) {
        // Clears the request lock and re-enables the select bar; the arguments are not examined.
        this.lotteryInProgress = false;
        if (selectBar != null) {
            this.selectBar.clickDisabled = this.lotteryInProgress;

        }
    }

    public void onLottery(TurnTableLotteryResult lotteryInfo) {
        if (lotteryInfo == null || pointer == null) {
            return;
        }

        // Result 0 is success: the pointer spins only if a request is pending, so a duplicate
        // reply does not spin it twice.
        if (lotteryInfo.result == 0) {
            if (lotteryInProgress) {
                this.lotteryInProgress = false;
                this.pointer.startTurn();
            }

            if (this.turnTableCommon != null && this.pageIndex < TurnTableManager.entryInfo.lotteryCfgs.size()) {
                this.turnTableCommon.onCountChanged(TurnTableManager.entryInfo.lotteryCfgs.get(pageIndex).times);
            }

        } else {
            // Any other result clears the lock at once, since no spin will follow to clear it.
            this.lotteryInProgress = false;
            if (selectBar != null) {
                this.selectBar.clickDisabled = this.lotteryInProgress;
            }
        }

        banner = lotteryInfo.banner;

        // showId is 1-based and stop indexes are 0-based: showId 3 stops at index 2, while showId
        // 0 or below sets no stop.
        if (lotteryInfo.showId - 1 >= 0) {
            this.setStopRotate(lotteryInfo.showId - 1);
        }

        this.pointer.setRewardCount(lotteryInfo.reward_map);


    }

    public void setStopRotate(int stopIndex) {
        if (pointer != null) {
            this.pointer.setStopRotate(stopIndex);
        }
    }

    public void onDestroy() {
        // The loop reads the pointer field each pass, so nulling it below is tolerated even if the
        // thread has not exited yet.
        this.stopRender();
        this.renderThread = null;
        if (this.prizePanel != null) {
            this.prizePanel.onDestroy();
            this.prizePanel = null;
        }
        if (this.pointer != null) {
            this.pointer.onDestroy();
            this.pointer = null;
        }
        if (this.selectBar != null) {
            // The select bar is destroyed but its field is kept.
            this.selectBar.onDestroy();
        }
        mContext = null;
        removeAllViews();
        this.turnTableCommon = null;
        clickListener = null;
    }

    public float dipToPx(float dipValue, Context context) {
        // densityDpi 160 is the 1:1 baseline; at 480 dpi the factor is 3, so 360 dip becomes 1080
        // px.
        return (dipValue * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    private int getNumCores() {
        int num = 1;
        try {
            class CpuDirFilter implements FileFilter {
                public boolean accept(File pathname) {
                    // Only cpu plus one digit matches, so names such as cpu10 or cpufreq are not
                    // counted.
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            }
            // listFiles returns null when the path cannot be listed; the resulting exception is
            // caught and the count stays 1.
            num = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {

        }
        return num;
    }


    public void refreshPrizes() {
        if (prizePanel != null) {
            this.prizePanel.refresh();
        }
    }

    private void showToast(String hint) {
        if (this.turnTableCommon != null) {
            this.turnTableCommon.onHintReceived(hint);
        }
    }

    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        // Any state other than NetworkUnavailable clears the request lock and re-enables the
        // select bar, so a request lost while offline does not keep them locked.
        if (currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            this.lotteryInProgress = false;
            if (selectBar != null) {
                this.selectBar.clickDisabled = this.lotteryInProgress;
            }
        }
    }

    @Override
    public void onSelectedPage(int index) {
    }

    @Override
    public void onSelected(int index, boolean status) {
        // Only a selection with status true notifies the callback with the step 10 and all
        // configurations, then reloads the page held in pageIndex.
        if (status) {
            if (this.turnTableCommon != null) {
                this.turnTableCommon.onPagesReceived(10, index, TurnTableManager.entryInfo.lotteryCfgs);
            }

            this.updatePage(pageIndex);
        }
    }

    @Override
    public void setPageIndex(int index) {
    }

    public void onOrientationChanged(boolean landscape) {
        if (container != null) {
            if (landscape) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                container.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) this.dipToPx(360F, this.getContext()));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                container.setLayoutParams(layoutParams);
            }

        }
    }

    private class RenderThread extends Thread {
        public volatile boolean running;

        private RenderThread() {
        }

        public void run() {
            try {
                // running is volatile so a stopRender call from another thread is seen on the next
                // check.
                while (running) {
                    long startTime = System.currentTimeMillis();
                    // Copied to a local so onDestroy nulling the field between the check and the
                    // call cannot cause a null dereference.
                    TurntablePointer currentPointer = TurntableLotteryView.this.pointer;
                    if (currentPointer != null) {
                        currentPointer.advance();
                    }
                    int span = (int) (System.currentTimeMillis() - startTime);
                    // Sleeps for what is left of the period: advance taking 12 ms with a 30 ms
                    // period sleeps 18 ms; a pass that takes the whole period or more, or a clock
                    // step backwards, skips the sleep.
                    if ((span >= 0) && (span < frameRate)) {
                        Thread.sleep(frameRate - span);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives spin start and end from the pointer and hands the view updates to the button's
     * message queue so they run on the UI thread.
     */
    private TurnTableLoadingListener turnListener = new TurnTableLoadingListener() {
        @Override
        public void onLoadingChanged(boolean isStart) {
            if (startButton != null) {
                if (isStart) {
                    turning = isStart;
                } else {
                    turning = isStart;
                }
                // The posted runnable reads turning when it runs, so a quick start-then-stop
                // applies the latest state for both posts.
                startButton.post(new Runnable() {
                    public void run() {
                        if (pointer != null) {

                            if (turning) {
                                startButton.setEnabled(false);
                                buttonText.setText("抽奖中");
                                // A hardware layer is used only while spinning and dropped when
                                // the wheel stops.
                                pointer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            } else {
                                startButton.setEnabled(true);
                                buttonText.setText("点击\n抽奖");
                                pointer.setLayerType(View.LAYER_TYPE_NONE, null);

                                if (!StringUtils.isEmpty(banner)) {
                                    showToast(banner);
                                }

                                if (turnTableCommon != null) {
                                    turnTableCommon.onStepChanged(10);
                                }
                                // The spin end clears the request lock and shows the saved banner,
                                // so the next tap can send a new request.
                                lotteryInProgress = false;
                            }



                            if (selectBar != null) {
                                // The select bar stays disabled for the whole spin and re-enables
                                // when it ends.
                                selectBar.clickDisabled = turning;
                            }
                        }

                        if (turnTableCommon != null) {
                            // The callback hears every start and end, even after the pointer has
                            // been released.
                            turnTableCommon.onLoadingChanged(turning);
                        }
                    }
                });
            }
        }
    };

    public boolean getIsTurning() {
        return turning;
    }

    private TurnTableIndexListener selectListener = new TurnTableIndexListener() {
        @Override
        public void onIndexChanged(int index) {
            // Stores the new page before updatePage so later requests use it, then notifies the
            // outer listener with a null view, which that listener must accept.
            pageIndex = index;
            updatePage(index);
            if (clickListener != null) {
                clickListener.onClick(null);
            }
        }
    };

}
