/*
 * Builds and drives one seat of the swivel-chair game. It inflates the seat layout and places the
 * multiplier badge on the right or left according to the seat number. It shows the multiplier as
 * digit images, along with the bet amount, the anchor name and a selected badge. A tap on the
 * chair container plays a press animation and reports the seat number to a weakly held listener,
 * gated by the static bet flags in GamePanel. A main-looper handler steps a ten-frame chair
 * animation and, at its end, loads the anchor head from the stored URL, so setHeadUrl should come
 * before startFrameAnimation.
 */
package com.yy.mobile.ui.swivelChair;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.CustomStrokeTextView;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.lang.ref.WeakReference;

public class ChairItemView implements View.OnTouchListener {
	private RelativeLayout multipleContainer;		//倍数容器
	private LinearLayout bettingMoneyLayout;
	private RecycleImageView multipleBgIcon;  	    // 倍数背景
	private RecycleImageView selectedIcon;			// 选中角标
	private LinearLayout chairContainer;
	private RecycleImageView chairImage;			// 椅子图片
	private CustomStrokeTextView bettingMoneyText;	// 投注金额
	private LinearLayout multipleLayout;			// 多值容器
	private RelativeLayout anchorInfoLayout;		// 主播信息容器
	private CircleImageView anchorHead;				// 主播头像
	private TextView anchorNameText;				// 主播名字

	/**
	 * Used only for the stroke style of the bet-amount text, set in the constructor.
	 */
	private static final int strokeWidth = 8;      // 数字边框宽度
	private static final int textSize = 18;        // 数字文本大小
	/**
	 * Set on the first setSelectedState(true) so the badge image is loaded once; nothing resets
	 * it.
	 */
	private boolean selectedAnimShown = false;

	private Context mContext;					// 上下文
	private int position;						// 座位
	private int multiple;						// 倍数
	/**
	 * True while the frame animation runs; frameRunnable reposts itself only while this holds, and
	 * clears it after the last frame.
	 */
	private boolean animating = false;
	/**
	 * Set by a positive setBettingMoney or by setBetted; clearBettingMoney, hideViews and
	 * resetHead leave it unchanged.
	 */
	private boolean betted = false;				// 是否已下注
	/**
	 * Milliseconds between frames: ten frames at 30 ms make one pass take about 300 ms.
	 */
	private int frameDelay = 30;				// 动画延迟
	private int frameIndex = 0;				    // 下一帧
	/**
	 * Chair frames shown in order by frameRunnable; the array length marks the end of each pass.
	 */
	private int[] bgFrames =
	{
		R.drawable.swivelchair_bm_1,
		R.drawable.swivelchair_bm_2,
		R.drawable.swivelchair_bm_3,
		R.drawable.swivelchair_bm_4,
		R.drawable.swivelchair_bm_5,
		R.drawable.swivelchair_bm_6,
		R.drawable.swivelchair_bm_7,
		R.drawable.swivelchair_bm_8,
		R.drawable.swivelchair_bm_9,
		R.drawable.swivelchair_bm_10
	};
	/**
	 * Indexed by digit value, so sc_0 must stay at index 0 through sc_9 at index 9.
	 */
	private int[] digitImages =			// 倍数数字icon
	{
		R.drawable.sc_0,
		R.drawable.sc_1,
		R.drawable.sc_2,
		R.drawable.sc_3,
		R.drawable.sc_4,
		R.drawable.sc_5,
		R.drawable.sc_6,
		R.drawable.sc_7,
		R.drawable.sc_8,
		R.drawable.sc_9
	};

	/**
	 * Frame callbacks run on the main thread, where the image views may be updated.
	 */
	private SafeHandler handler = new SafeHandler(Looper.getMainLooper());

	private View view;
	private RelativeLayout.LayoutParams layoutParams;
	private Animation clickDownAnim;
	private Animation clickUpAnim;
	/**
	 * Held weakly so this seat does not keep the listener alive.
	 */
	private WeakReference<GamePanel.ChairClickListener> listener;
	private String headUrl = "";
	/**
	 * Set when a press is accepted on ACTION_DOWN, so only that press plays the release animation.
	 */
	private boolean needUp = false;


	public ChairItemView(Context context, int position) {

		this.mContext = context;
		this.position = position;

		this.view = LayoutInflater.from(context).inflate(R.layout.item_swivelchair_chair, null);
        this.clickDownAnim = AnimationUtils.loadAnimation(mContext,R.anim.swivelchair_click_down);
		this.clickUpAnim = AnimationUtils.loadAnimation(mContext,R.anim.swivelchair_click_up);

		bettingMoneyText = (CustomStrokeTextView) view.findViewById(R.id.betting_money_tx);
		bettingMoneyText.setStrokeStyle(textSize, strokeWidth, 151,72,33);
		bettingMoneyText.setTextColor(Color.rgb(255, 249, 223));

		anchorNameText = (TextView) view.findViewById(R.id.anchor_name_tx);
		multipleBgIcon = (RecycleImageView) view.findViewById(R.id.multiple_bg_icon);
		selectedIcon = (RecycleImageView) view.findViewById(R.id.chair_riv_selected);
		anchorHead = (CircleImageView) view.findViewById(R.id.anchor_head_civ);
		multipleLayout = (LinearLayout) view.findViewById(R.id.txt_multiple_ll);
		multipleContainer = (RelativeLayout) view.findViewById(R.id.multiple_rl);
		chairImage = (RecycleImageView) view.findViewById(R.id.chair_riv);
		chairContainer = (LinearLayout) view.findViewById(R.id.chair_contair_ll);
		chairContainer.setOnTouchListener(this);
		ImageLoader.getInstance().loadResource(R.drawable.swivelchair_yz_bm, chairImage,
				DecodeOptions.getDefaultOptions());
		anchorInfoLayout = (RelativeLayout) view.findViewById(R.id.anchor_info_rl);
		bettingMoneyLayout = (LinearLayout) view.findViewById(R.id.betting_money_ll);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Seats 0, 1 and 3 align the multiplier badge to the parent's right, seats above 3 to the
		// left, and seat 2 (or a negative seat) gets no alignment rule.
		if (position <= 3 && position != 2) {
			if (position == 1 || position == 3 || position == 0) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		multipleContainer.setLayoutParams(layoutParams);
		// Badge background by seat group: above 3 uses reward_icon_1, 2 and 3 use reward_icon_2, 0
		// and 1 use reward_icon_3; any other value loads nothing.
		if (multipleBgIcon != null)
		{
			if (position > 3) {
				ImageLoader.getInstance().loadResource(R.drawable.reward_icon_1, multipleBgIcon,
						DecodeOptions.getDefaultOptions());
			} else if (position == 2 || position == 3) {
				ImageLoader.getInstance().loadResource(R.drawable.reward_icon_2, multipleBgIcon,
						DecodeOptions.getDefaultOptions());
			} else if (position == 0 || position == 1) {
				ImageLoader.getInstance().loadResource(R.drawable.reward_icon_3, multipleBgIcon,
						DecodeOptions.getDefaultOptions());
			}
		}
		// Each seat starts with name, bet, multiplier and selection hidden until data arrives.
		this.hideViews();

	}

	public View getView() {
		return this.view;
	}


	/**
	 * Removes every pending frame callback, which stops the animation without resetting
	 * frameIndex.
	 */
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Rebuilds the multiplier row with one image per decimal digit followed by the multiplier
	 * sign; for example 12 gives sc_1, sc_2, sc_mult. Each character is used as a digit index, so
	 * the value must be non-negative. Showing a multiplier also hides the selected badge.
	 */
	public void setMultiple(int multiple) {
		String multipleStr;           // 倍数字符串
		char[] multipleChars;         // 倍数数字集合
		RecycleImageView multipleDigitImg;

		this.multiple = multiple;

		multipleStr = String.valueOf(multiple);
		multipleChars = multipleStr.toCharArray();
		// Clearing first keeps repeated calls from stacking the old digits.
		multipleLayout.removeAllViews();
		for (int i = 0; i < multipleChars.length; i++) {
			multipleDigitImg = new RecycleImageView(mContext);
			ImageLoader.getInstance().loadResource(
					digitImages[Integer.parseInt("" + multipleChars[i])],
					multipleDigitImg, DecodeOptions.getDefaultOptions());
			multipleLayout.addView(multipleDigitImg);
		}

		multipleDigitImg = new RecycleImageView(mContext);
		ImageLoader.getInstance().loadResource(R.drawable.sc_mult, multipleDigitImg,
				DecodeOptions.getDefaultOptions());
		multipleLayout.addView(multipleDigitImg);

		if (multipleContainer.getVisibility() != View.VISIBLE) {
			multipleContainer.setVisibility(View.VISIBLE);
		}

		if (selectedIcon != null) {
			if (selectedIcon.getVisibility() == View.VISIBLE) {
				selectedIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setListener(final GamePanel.ChairClickListener listener) {
		// Only the first listener is kept; later calls are ignored even after the first has been
		// collected.
		if (this.listener == null)
			this.listener = new WeakReference<>(listener);
	}


	/**
	 * 设置投注金额
	 *
	 * @param bettingMoney
	 */
	public void setBettingMoney(int bettingMoney) {

		// Zero or negative amounts change nothing, so they neither clear the text nor reset
		// betted.
		if (bettingMoney > 0) {
			bettingMoneyText.setText(Integer.toString(bettingMoney));
			if (bettingMoneyLayout.getVisibility() == View.INVISIBLE) {
				bettingMoneyLayout.setVisibility(View.VISIBLE);
			}
			betted = true;
		}

	}


	/**
	 * 获取投注金额
	 *
	 * @return
	 */

	public int getBettingMoney() {

		// The amount is read back from the displayed text, so this returns 0 once
		// clearBettingMoney has emptied it.
		int bettingMoneyNum = 0;
		String bettingMoneyStr = bettingMoneyText.getText().toString();

		if ((bettingMoneyText != null)) {
			if (!StringUtils.isNullOrEmpty(bettingMoneyStr)) {
				bettingMoneyNum = StringUtils.safeParseInt(bettingMoneyStr);
			}
		}

		return bettingMoneyNum;
	}



	/**
	 * 清空投注金额
	 */

	public void clearBettingMoney() {
		// Only a non-empty amount is cleared and hidden; betted keeps its value.
		if (!StringUtils.isNullOrEmpty(bettingMoneyText.getText().toString()))
		{
			bettingMoneyText.setText("");
			bettingMoneyLayout.setVisibility(View.INVISIBLE);
		}
	}



	/**
	 * 设置主播姓名
	 *
	 * @param anchorName 主播姓名
	 */

	public void setAnchorName(String anchorName) {
		anchorNameText.setText(anchorName);
		anchorInfoLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * 恢复初始装态
	 */

	public void resetHead() {
		// Clears the head so no old anchor face stays visible, then restores the static chair
		// image that the animation frames replaced.
		anchorHead.setImageDrawable(null);
		ImageLoader.getInstance().loadResource(R.drawable.swivelchair_yz_bm, chairImage,
				DecodeOptions.getDefaultOptions());
		hideViews();
	}



	/**
	 * 隐藏视图
	 */

	public void hideViews() {
		// INVISIBLE rather than GONE keeps each hidden part's space, so the seat layout does not
		// shift when parts reappear.
		if (anchorInfoLayout != null && anchorInfoLayout.getVisibility() == View.VISIBLE) {
			anchorInfoLayout.setVisibility(View.INVISIBLE);
		}
		if (bettingMoneyLayout != null && bettingMoneyLayout.getVisibility() == View.VISIBLE) {
			bettingMoneyLayout.setVisibility(View.INVISIBLE);
		}

		if (multipleContainer != null && multipleContainer.getVisibility() == View.VISIBLE) {
			multipleContainer.setVisibility(View.INVISIBLE);
		}
		if (selectedIcon != null && selectedIcon.getVisibility() == View.VISIBLE) {
			selectedIcon.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 设置选中角标状态
	 *
	 * @param show
	 */
	public void setSelectedState(boolean show) {

		// 显示选中角标
		if (show) {
			// The badge image is loaded only on the first show; later calls just toggle
			// visibility.
			if (!selectedAnimShown) {
				selectedAnimShown = true;
				ImageLoader.getInstance().loadResource(R.drawable.swivelchair_selected,
						selectedIcon, DecodeOptions.getDefaultOptions());
			}
			selectedIcon.setVisibility(View.VISIBLE);
		} else {
			// 隐藏选中角标
			selectedIcon.setVisibility(View.INVISIBLE);
		}

	}


	/**
	 * 启动帧动画
	 */
	public void startFrameAnimation() {
		// Removing the pending callback first keeps two starts from running two frame chains.
		// frameIndex is not reset here, so a restart after onDestroy continues from where it
		// stopped; stopFrameAnimation resets it to 0.
		animating = true;
		handler.removeCallbacks(frameRunnable);
		handler.postDelayed(frameRunnable, frameDelay);
	}


	/**
	 * 停止帧动画
	 */
	public void stopFrameAnimation() {
		animating = false;
		handler.removeCallbacks(frameRunnable);
		frameIndex = 0;
	}



	public boolean isBetted() {
		return betted;
	}

	public void setBetted(boolean betted) {
		this.betted = betted;
	}

	public void setHeadUrl(String headUrl){
		this.headUrl = headUrl;
	}

	/**
	 * Each run shows bgFrames[frameIndex] and advances the index. After the tenth frame it resets
	 * the index to 0, ends the animation and loads the anchor head from headUrl with
	 * default_portrait passed as the fallback resource, or stops there if no URL is set. Otherwise
	 * it reposts itself after frameDelay while animating is true.
	 */
	private Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {

			ImageLoader.getInstance().loadResource(bgFrames[frameIndex], chairImage,
					DecodeOptions.getDefaultOptions());
			// 更新动画索引
			frameIndex++;

			// 结束动画
			if (frameIndex == bgFrames.length) {
				frameIndex = 0;
				animating = false;

				// 显示主播头像
				if (headUrl == null || headUrl.equals(""))
					return;
				ImageLoader.getInstance().loadImage(headUrl, anchorHead, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);



				// 循环动画
			} else if (animating) {
				handler.postDelayed(this, frameDelay);
			}

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener is attached only to chairContainer, a LinearLayout, so the cast holds.
		LinearLayout chariLayout = (LinearLayout) v;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press counts only while betting is enabled and no bet is marked placed; the
				// down animation is kept after it ends, so the chair stays pressed until release.
				if (GamePanel.betEnabled && !GamePanel.betPlaced) {
					MLogger.debug(this,"wwd swivelchair actionDown SwivelChairGamePannel.needUp="+
					GamePanel.betPlaced +"|SwivelChairGamePannel.canBetRank="
							+GamePanel.betEnabled);
					chariLayout.startAnimation(clickDownAnim);
					clickDownAnim.setFillAfter(true);
					needUp = true;
					if(listener != null && listener.get() != null){
						listener.get().onChairClick(position);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (needUp) {
					MLogger.debug(this,"wwd swivelchair actionUp needUp="+ needUp+
							"  SwivelChairGamePannel.needUp="+GamePanel.betPlaced);
					needUp = false;
					// Release clears the shared betPlaced flag, letting the next press on any seat
					// through.
					GamePanel.betPlaced = false;
					chariLayout.startAnimation(clickUpAnim);
					clickUpAnim.setFillAfter(true);
				}

				break;
			default:
				break;
		}
		// Consuming every event keeps ACTION_UP and ACTION_CANCEL coming to this listener after a
		// down.
		return true;
	}

	public int getMultiple() {
		return multiple;
	}
}
