/*
 * Builds and runs a lottery turntable screen from the level configs in TurnTableManager.entryInfo.
 * initView creates the background layout, level select bar, prize panel, spinning pointer, start
 * button and label, loads the current level, then starts a background loop that calls
 * pointer.advance() once per frame. A start-button click sends a fast-lottery request and sets
 * lotteryPending. onLottery then starts the spin and sets where it stops, and turnListener updates
 * the UI when the spin begins and ends. lotteryPending and selectBar.clickDisabled are shared by
 * these paths, so the level cannot be changed while a request or spin is in progress.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
import com.garvato.core.utils.IConnectivityCore.ConnectivityState;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 抽奖view
 */
public class TurntableView extends RelativeLayout implements IFillterPage {

	/**
	 * Replaced whenever rendering restarts, because a Thread object can only be started once.
	 */
	private RenderThread renderThread;
	private TurntablePointer pointer;
	private TurntableSelectBar selectBar;
	private ImageView startButton;
	private PrizePanel prizePanel;
	private TextView lotteryText;
	private ViewGroup contentView;
	/** 回调方法 */
	public TurnTableCallback turnTableCommon;
	/** 回调方法 */
	public OnClickListener clickCallback;

	/**
	 * Written by turnListener from the pointer's loading callback; read by the posted UI runnable
	 * and getIsTurning.
	 */
	private boolean isTurning;
	/**
	 * Target milliseconds per render-loop iteration; initView overwrites it based on the CPU core
	 * count.
	 */
	private int frameRate = 30;
	/**
	 * Index into pageCfgs for the selected level; used for the lottery request, the labels and the
	 * remaining-cost callback.
	 */
	private int curPageIndex = 0;
	/**
	 * Banner from the last lottery result, passed to onHintReceived when the spin ends if it is
	 * non-empty.
	 */
	private String banner = "";

	private final int buttonSize = 110;

	/**
	 * True from a start click until a response, a finished spin or a regained connection clears
	 * it; while true, further clicks send nothing.
	 */
	private boolean lotteryPending;

	/**
	 * Cleared in onDestroy.
	 */
	private Context mContext;

	public TurntableView(Context context) {
		super(context);
		mContext = context;
	}

	public TurntableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must be called before initView, because initView hands the current value to selectBar and
	 * prizePanel at build time.
	 */
	public void setClickCallback(OnClickListener callBack) {
		this.clickCallback = callBack;
	}

	/**
	 * Builds nothing when there are no level configs, so every field stays null; later methods
	 * null-check for this reason. Views are added in order, so later ones (pointer, button, label)
	 * draw above earlier ones.
	 */
	public void initView() {
		if (TurnTableManager.entryInfo.pageCfgs.size() == 0) {
			return;
		}
		// The loop sleeps to fill each frame, so a single core gets 68 ms frames (about 15 per
		// second) instead of 30 ms (about 33 per second).
		if (getNumCores() == 1) {
			frameRate = 68;
		} else {
			frameRate = 30;
		}
		contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.turntable_main, null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Landscape fills the parent, and portrait is
		// fixed at 360dp high; onOrientationChanged repeats the same rule.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
			contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			contentView.setLayoutParams(contentParams);
		} else {
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, (int) dpToPx(360, getContext()));
			contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			contentView.setLayoutParams(contentParams);
		}
		addView(contentView);

		selectBar = new TurntableSelectBar(mContext);
		selectBar.setData(20, TurnTableManager.entryInfo.pageCfgs);
		selectBar.setClickCallBack(this.clickCallback);
		selectBar.initView();
		RelativeLayout.LayoutParams selectbarparams = new RelativeLayout.LayoutParams((int) dpToPx(350, mContext), (int) dpToPx(35, mContext));
		selectbarparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		selectbarparams.topMargin = ((int) dpToPx(270, mContext));
		addView(selectBar, selectbarparams);
		selectBar.setSelectListener(selectListener);

		prizePanel = new PrizePanel(mContext);
		prizePanel.setParentView(this);
		RelativeLayout.LayoutParams prizeParams = new RelativeLayout.LayoutParams(-1, -2);
		prizeParams.topMargin = (int) dpToPx(53, getContext());
		prizePanel.setCfgs(TurnTableManager.entryInfo.pageCfgs);
		prizePanel.setClickCallBack(this.clickCallback);
		addView(prizePanel, prizeParams);

		pointer = new TurntablePointer(mContext);
		pointer.setTurnListener(turnListener);
		addView(pointer);

		startButton = new ImageView(mContext);
		startButton.setImageResource(R.drawable.lucky_btn_selector);
		LayoutParams params = new LayoutParams((int) dpToPx(buttonSize, getContext()), (int) dpToPx(buttonSize, getContext()));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.topMargin = (int) dpToPx(100, getContext());
		addView(startButton, params);
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens unless a callback is set and it reports the activity as valid.
				// The network check comes before the pending check, so an offline click always
				// shows the toast.
				if (turnTableCommon != null && turnTableCommon.checkActivityValid()) {
					// 首先判断网络连通性
					if (!NetworkUtils.isNetworkAvailable(getContext())) {
						Toast.makeText(getContext(), com.duowan.mobile.livecore.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
						return;
					}
					if (clickCallback != null) {
						clickCallback.onClick(v);
					}
					// clickCallback has already been notified, so a click during a pending request
					// still reaches the host but sends no second request.
					if (lotteryPending) {
						return;
					} else {
						if (CoreManager.getCore(IChannelTurntableCore.class) != null) {
							if (curPageIndex < TurnTableManager.entryInfo.pageCfgs.size()) {
								CoreManager.getCore(IChannelTurntableCore.class).requestFastLottery(TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).times,
										TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).cost, 20);
							}
						}
						// Mirrored into the select bar so the level cannot change while the answer
						// is awaited.
						lotteryPending = true;
						if (selectBar != null) {
							selectBar.clickDisabled = lotteryPending;
						}
					}
				}
			}
		});

		lotteryText = new TextView(mContext);
		lotteryText.setLines(2);
		lotteryText.setTextColor(Color.parseColor("#ffffff"));
		lotteryText.setTextSize(12);
		lotteryText.setGravity(Gravity.CENTER);
		lotteryText.setClickable(false);
		RelativeLayout.LayoutParams textPara = new RelativeLayout.LayoutParams(-2, -2);
		textPara.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textPara.topMargin = (int) dpToPx(139, getContext());
		addView(lotteryText, textPara);

		// Starts on whatever level the select bar reports as current, so the bar and the view
		// agree.
		curPageIndex = selectBar.getCurPageIndex();
		loadPage(curPageIndex);
		startRender();
	}

	/**
	 * 加载不同等级（类型）的转盘信息
	 */
	private void loadPage(int index) {
		// Out-of-range indexes are ignored. Image paths are entryInfo.filePath joined with the
		// file names from the level config.
		if (index >= TurnTableManager.entryInfo.pageCfgs.size()) {
			return;
		}
		final RecycleImageView stage_bg = (RecycleImageView) contentView.findViewById(R.id.stage_bg);
		String bg = TurnTableManager.entryInfo.filePath + TurnTableManager.entryInfo.pageCfgs.get(index).backupground;
		ImageLoader.getInstance().loadImage(bg, stage_bg, DecodeOptions.getHalfSizeOptions(), 0);

		RecycleImageView turnable_bg = (RecycleImageView) contentView.findViewById(R.id.turntable_bg);
		bg = TurnTableManager.entryInfo.filePath + TurnTableManager.entryInfo.pageCfgs.get(index).turntable;
		ImageLoader.getInstance().loadImage(bg, turnable_bg, DecodeOptions.getHalfSizeOptions(), 0);

		if (pointer != null) {
			pointer.setPageCfg(TurnTableManager.entryInfo.pageCfgs.get(index));
		}
		if (prizePanel != null) {
			prizePanel.setPageIndex(index);
		}
		if (lotteryText != null) {
			String text = "";
			// Label priority: a free next draw first, then the first-draw text (only for
			// single-draw levels while first_lottery is 1), then text chosen by the draw count.
			if (TurnTableManager.entryInfo.pageCfgs.get(index).freeLottery != null && TurnTableManager.entryInfo.pageCfgs.get(index).freeLottery.nextFree == 1) {
				text = "本次\n" + "免单";
			} else if (TurnTableManager.entryInfo.first_lottery == 1 && TurnTableManager.entryInfo.pageCfgs.get(index).times == 1) {
				text = "首抽\n" + "必中";
			} else {
				switch (TurnTableManager.entryInfo.pageCfgs.get(index).times) {
				case 1:
					text = "点击\n" + "抽奖";
					break;
				case 10:
					text = "十连抽";
					break;
				case 100:
					text = "一百\n" + "连抽";
					break;

				default:
					text = "点击\n" + "抽奖";
					break;
				}
			}

			lotteryText.setText(text);
		}
		if (turnTableCommon != null) {
			turnTableCommon.onLevelChanged(index);
		}
	}

	/**
	 * 开始渲染
	 */
	public void startRender() {
		// If a live loop already exists this does nothing, so repeated calls never run two loops
		// at once.
		if (renderThread == null) {
			renderThread = new RenderThread();
			renderThread.running = true;
			renderThread.start();
		} else {
			if (!renderThread.running) {
				// 线程只能启动一次，重新开始时新建线程
				renderThread = new RenderThread();
				renderThread.running = true;
				renderThread.start();
			}
		}
	}

	/**
	 * 停止渲染线程
	 */
	public void stopRender() {
		// Only clears the flag; the loop exits at its next check, up to one frame later.
		if (renderThread != null) {
			renderThread.running = false;
		}
	}

	private class RenderThread extends Thread {
		public volatile boolean running;

		private RenderThread() {
		}

		@Override
		public void run() {
			long time;
			int delta;
			try {
				while (running) {
					time = System.currentTimeMillis();
					// Copied to a local so the null check and the advance() call use the same
					// reference even if onDestroy clears the field meanwhile.
					TurntablePointer curPointer = pointer;
					if (curPointer != null) {
						curPointer.advance();
					}
					// Sleeps away the rest of the frame; for example, advance taking 5 ms with
					// frameRate 30 sleeps 25 ms. A negative delta or one of a full frame or more
					// skips the sleep.
					delta = (int) (System.currentTimeMillis() - time);
					if (delta >= 0 && delta < frameRate) {
						Thread.sleep(frameRate - delta);
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop and the thread.
				e.printStackTrace();
			}
		}
	}

	public void setTurnTableCommon(TurnTableCallback turnTableCommon) {
		this.turnTableCommon = turnTableCommon;
	}

	/**
	 * The arguments are not used; this only clears the pending state and re-enables the select
	 * bar.
	 */
	public void onFastTimes(int first, int last, int count, int price) {
		lotteryPending = false;
		if (this.selectBar != null) {
			this.selectBar.clickDisabled = lotteryPending;
		}
	}

	public void onLottery(TurnTableLotteryResult result) {
		if (result == null || pointer == null) {
			return;
		}
		// On success the spin starts only if a request is still pending. The select bar stays
		// disabled until turnListener sees the spin end. On failure the bar is re-enabled at once.
		if (result.result == 0) {
			if (lotteryPending) {
				lotteryPending = false;
				pointer.startTurn();
			}
		} else {
			lotteryPending = false;
			if (this.selectBar != null) {
				this.selectBar.clickDisabled = lotteryPending;
			}
		}
		banner = result.banner;
		// showId is 1-based: showId 3 stops at slot 2, and showId 0 or below leaves the stop
		// position unchanged.
		if (result.showId - 1 >= 0) {
			setStopRotate(result.showId - 1);
		}
		pointer.setRewardCount(result.reward_map);
		if (curPageIndex < TurnTableManager.entryInfo.pageCfgs.size()) {
			// Reports cost × times (cost 10 and 10 draws gives 100) unless the current level's
			// next draw is free.
			if (TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).freeLottery == null || TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).freeLottery.nextFree != 1) {
				if (turnTableCommon != null && curPageIndex < TurnTableManager.entryInfo.pageCfgs.size()) {
					turnTableCommon.onTimeRemain(TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).cost * TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).times);
				}
			}
		}
	}

	/**
	 * 设置转盘要停止的位置（抽中的位置）
	 */
	public void setStopRotate(int showId) {
		if (pointer != null) {
			pointer.setStopRotate(showId);
		}
	}

	/**
	 * Posts to startButton so all view changes run on the UI thread. The runnable reads isTurning
	 * when it runs, so it sees the latest value.
	 */
	private TurnTableLoadingListener turnListener = new TurnTableLoadingListener() {

		@Override
		public void onLoadingChanged(boolean isLoading) {

			if (startButton != null) {
				isTurning = isLoading;
				startButton.post(new Runnable() {

					@Override
					public void run() {
						if (pointer != null) {
							if (isTurning) {
								startButton.setEnabled(false);
								lotteryText.setText("抽奖中");
								// A hardware layer is used only while spinning and dropped at the
								// end.
								pointer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							} else {
								startButton.setEnabled(true);
								if (turnTableCommon != null) {
									turnTableCommon.onStepChanged(20);
								}
								// When the spin ends the label is rebuilt from the free flag and
								// the draw count only; the first-draw text is not considered here.
								if (TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).freeLottery != null && TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).freeLottery.nextFree == 1) {
									lotteryText.setText("本次\n" + "免单");
								} else {
									switch (TurnTableManager.entryInfo.pageCfgs.get(curPageIndex).times) {
									case 1:
										lotteryText.setText("点击\n" + "抽奖");
										break;
									case 10:
										lotteryText.setText("十连抽");
										break;
									case 100:
										lotteryText.setText("一百\n" + "连抽");
										break;
									default:
										lotteryText.setText("点击\n" + "抽奖");
										break;
									}
								}

								pointer.setLayerType(View.LAYER_TYPE_NONE, null);
								if (!StringUtils.isEmpty(TurntableView.this.banner)) {
									showToast(TurntableView.this.banner);
								}
								// Clearing here also covers a successful draw, where onLottery
								// left the flag set until the spin finished.
								lotteryPending = false;
							}
							if (selectBar != null) {
								selectBar.clickDisabled = isTurning;
							}
						}
						if (turnTableCommon != null) {
							turnTableCommon.onLoadingChanged(isTurning);
						}
					}
				});
			}
		}
	};

	/**
	 * Notifies clickCallback with a null view, so that callback must accept null.
	 */
	private TurnTableIndexListener selectListener = new TurnTableIndexListener() {

		@Override
		public void onIndexChanged(int index) {
			curPageIndex = index;
			loadPage(index);
			if (clickCallback != null) {
				clickCallback.onClick(null);
			}
		}
	};

	/**
	 * 停止渲染并释放资源
	 */
	public void onDestroy() {
		// After this, onLottery returns early because pointer is null, and loadPage no longer
		// notifies anyone.
		stopRender();
		renderThread = null;
		if (prizePanel != null) {
			prizePanel.onDestroy();
			prizePanel = null;
		}
		if (pointer != null) {
			pointer.onDestroy();
			pointer = null;
		}
		if (selectBar != null) {
			selectBar.onDestroy();
		}
		mContext = null;
		removeAllViews();
		turnTableCommon = null;
		clickCallback = null;
	}

	/**
	 * dp -> px
	 */
	public float dpToPx(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi / 160; at 480 dpi the factor is 3, so 360dp becomes 1080px.
		float px = dp * (metrics.densityDpi / 160f);

		return px;
	}

	/**
	 * Counts entries in that directory named "cpu" followed by one digit. Any exception, including
	 * the NullPointerException when listFiles returns null, yields 1.
	 */
	private int getNumCores() {
		class CpuDirFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				return Pattern.matches("cpu[0-9]", pathname.getName());
			}
		}
		try {
			File dir = new File("/sys/devices/system/cpu/");
			return dir.listFiles(new CpuDirFilter()).length;
		} catch (Exception e) {
			return 1;
		}
	}

	public void refreshPrizePanel() {
		if (prizePanel != null) {
			prizePanel.refresh();
		}
	}

	/**
	 * Does not show a toast itself; it forwards the text to onHintReceived and drops it when no
	 * callback is set.
	 */
	private void showToast(String toast) {
		if (turnTableCommon != null) {
			turnTableCommon.onHintReceived(toast);
		}
	}

	/**
	 * Any state other than NetworkUnavailable clears the pending request so the user can try
	 * again.
	 */
	public void onConnectivityChange(ConnectivityState last, ConnectivityState now) {
		if (now != ConnectivityState.NetworkUnavailable) {
			lotteryPending = false;
			if (this.selectBar != null) {
				this.selectBar.clickDisabled = lotteryPending;
			}
		}
	}

	/**
	 * Has no effect before initView has created contentView.
	 */
	public void onOrientationChanged(boolean isLandscape) {
		if (contentView != null) {
			if (isLandscape) {
				RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
				contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				contentView.setLayoutParams(contentParams);
			} else {
				RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, (int) dpToPx(360, getContext()));
				contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				contentView.setLayoutParams(contentParams);
			}
		}
	}

	public boolean getIsTurning() {
		return isTurning;
	}

	@Override
	public void onSelected(int index, boolean selected) {
		if (selected) {
			if (turnTableCommon != null) {
				turnTableCommon.onPagesReceived(20, index, TurnTableManager.entryInfo.pageCfgs);
			}
			loadPage(curPageIndex);
		}
	}

	@Override
	public void setPageIndex(int index) {

	}

	@Override
	public void onSelectedPage(int selectedPic2) {
	}
}
