/*
 * Runs the swivel-chair betting screen. It inflates the main layout, shows a loading spinner and
 * registers with CoreManager so the @CoreEvent callbacks receive round, bet, lottery, user-info,
 * ranking and public-message results; 500 ms later it builds the GamePanel that draws the chairs.
 * A round reply sorts the seats by rank and picks a chair position from the diamond balance. It
 * then either starts the controller countdown or, in special mode, waits for the lottery reply
 * first. A main-looper handler drives a marquee queue and 10-second polling for public messages,
 * and release() unregisters the view and cancels that pending work.
 */
package com.yy.mobile.ui.swivelChair;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.util.ResponseUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.turnchair.ITurnChairClient;
import com.garvato.core.turnchair.ITurnChairCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 欢乐转椅View
 */
public class SwivelChairView extends RelativeLayout {

	/**
	 * Shown as a toast for any non-zero result that has no specific message, including failures of
	 * the main and user-info replies.
	 */
	public static final String BUSY_MESSAGE = "呆萌工程师正在抢修欢乐转椅,请稍候再试";

	/**
	 * Compared with the mode from onTurnChairMain; only MODE_SPECIAL changes the flow, by querying
	 * the lottery before the countdown starts.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_NORMAL = 1;
	public static final int MODE_SPECIAL = 2;

	private FragmentActivity activity;
	private SafeHandler handler;
	private View rootView;
	private SCLoadingView loadingView;

	private TextView blueDiamondText;//蓝钻
	private TextView todayDiamondText;//今日收益
	private SwivelChairMarque marqueeView;// 全网跑马灯
	private View helpButton;//帮助
	private View rewardButton;//我的战绩
	private View historyLayout;
	private View historyMainLayout;
	private View historyTextLayout;
	private GridView historyGridView;
	private View notHistoryView;//无排名提示

	private SwivelChairRankAdapter historyAdapter;
	private int screenWidth;

	private ObjectAnimator showAnimator;
	private ObjectAnimator hideAnimator;
	private GamePanel gameView;
	private int mode;
	private SwivelChairGameController presenter;

	/**
	 * Set by onTurnChairMain; the bet, popularity and lottery replies act only when their round id
	 * equals this one.
	 */
	private String roundId;
	private ArrayList<Integer> resultNumbers;

	/**
	 * Running balance: replaced by onTurnChairUserInfo, raised by the two diamond update
	 * callbacks, lowered by each accepted bet, and divided by 3 to pick the bet chair.
	 */
	private long diamondCount =0;
	private long bettingTime;//下注时间

	/**
	 * Queue of marquee messages: onTurnChairPublic appends to it, and each displayed message is
	 * removed from the head.
	 */
	private ArrayList<Map<String,String>> marqueeMessages = new ArrayList<>();// 跑马灯消息缓存队列
	private int marqueeCursor = 0;
	/**
	 * Set in initView so the first successful round reply makes one public-message query; cleared
	 * after that and on release.
	 */
	private boolean needsRefresh = false;
	/**
	 * Countdown from the last round reply, reused to start the controller when a special-mode
	 * lottery reply arrives.
	 */
	private int leftTime;
	private Map<Integer,Integer> userRewardMap;
	/**
	 * Set only when onPause runs with a controller, so onResume re-queries user info only after
	 * such a pause.
	 */
	private boolean wasPaused = false;
	private long todayProfit = 0;//今日收益

	/**
	 * Result codes matched in onTurnChairBetting, each mapped to its own toast or panel call.
	 */
	private final int codeClearForbidden = 9;//当前时间段不可以清空投注
	private final int codeInvalidType = 8;//type值不正确
	private final int codeEmptyBetInfo = 6; //用户投注信息为空
	private final int codeInvalidRound = 7;//当前轮次信息不正确
	private final int codeRoundFailed = 5;//获取当前轮次失败
	private final int codeBetClosed = 10;//当前时间段不能投注
	private final int codeInvalidAnchorSeq = 11;//投注主播序号不正确
	private final int codeInvalidAmount = 12;//投注金额不正确
	private final int codeBetNotAllowed = 13;//下注不被允许
	private final String ruleUrl = "https://web.swivelchair.example/tasksystem/ruleOfHappySwivelChair.html";

	/**
	 * Delay in milliseconds used both for the public-message retry and for the fallback poll.
	 */
	private static final int POLL_INTERVAL = 10000; // 10秒轮询

	/**
	 * The handler is bound to the main looper, so every posted runnable runs on the UI thread;
	 * initView needs both the handler and the activity, so they are set before it runs.
	 */
	public SwivelChairView(FragmentActivity activity) {
		super(activity);
		handler = new SafeHandler(Looper.getMainLooper());
		this.activity = activity;
		initView();
	}

	public SwivelChairView(FragmentActivity activity, AttributeSet attrs) {
		super(activity, attrs);
		handler = new SafeHandler(Looper.getMainLooper());
		this.activity = activity;
		initView();
	}

	/**
	 * Unregisters from CoreManager first so no further callbacks reach views being torn down. It
	 * then drops every pending handler message (a null token matches all of them), destroys the
	 * controller, cancels both animators, releases the panel and stops the marquee.
	 */
	public void release(){
		CoreManager.removeClient(this);
		handler.removeCallbacksAndMessages(null);
		if(presenter != null) {
			presenter.onDestroy();
		}
		if (hideAnimator != null && hideAnimator.isRunning()) {
			hideAnimator.cancel();
		}
		if (showAnimator != null && showAnimator.isRunning()) {
			showAnimator.cancel();
		}
		if (historyMainLayout != null) {
			historyMainLayout.clearAnimation();
		}
		if (gameView != null) {
			gameView.release();
		}
		if (marqueeView != null) {
			marqueeView.stopScroll();
		}
		if(userRewardMap != null) {
			userRewardMap.clear();
		}
		needsRefresh = false;
		handler.removeCallbacks(pollTask);
		handler.removeCallbacks(pollDelayTask);
	}

	/**
	 * The bet flags are static on GamePanel, so resetting them affects every panel; state 3 is
	 * passed to the controller on every resume, paired with 4 in onPause.
	 */
	public void onResume() {
		GamePanel.betPlaced = false;
		GamePanel.betEnabled = true;
		if (wasPaused) {
			wasPaused = false;
			if(CoreManager.getAuthCore().isLogined()) {
				//用户信息
				CoreManager.getCore(ITurnChairCore.class).queryUserInfo(
						CoreManager.getAuthCore().getUserId());
			}
		}
		if(presenter != null) {
			presenter.setState(3);
		}
	}

	public void onPause() {
		if(presenter != null) {
			wasPaused = true;
			presenter.setState(4);
		}
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void updateUI(int status, int countdown) {
		if (gameView != null) {
			gameView.update(status, countdown);
		}
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void gameEnd(boolean flag) {
		MLogger.debug(this, "wwd swivelChair GameEnd");
		if (gameView != null) {
			gameView.resetData(flag);
		}
	}

	/**
	 * isDestroyed exists only from API 17, so the version test guards that call; on older devices
	 * only isFinishing is checked.
	 */
	protected boolean checkActivityValid() {
		return activity!=null && !activity.isFinishing() && !(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
	}

	private void initView() {
		CoreManager.addClient(this);
		// Inflated without a parent, so the XML root's layout params are dropped and addView
		// applies its defaults.
		rootView = LayoutInflater.from(activity).inflate(R.layout.swivelchair_main, null);
		addView(rootView);

		loadingView = new SCLoadingView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Added after the main layout so it is drawn on top; it stays until the first successful
		// round reply.
		addView(loadingView, lp);

		presenter = new SwivelChairGameController();

		screenWidth = ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext());

		blueDiamondText = (TextView)rootView.findViewById(R.id.turnchair_blue_diamond);
		todayDiamondText =(TextView)rootView.findViewById(R.id.turnchair_today_diamond);
		marqueeView = (SwivelChairMarque)rootView.findViewById(R.id.turnchair_marque_layout);
		// Screen width minus 133dp; for example 1080 px at density 3 gives 1080 - 399 = 681 px.
		marqueeView.setMarqueWidth((int)(screenWidth - ScreenUtils.dpToPx(133f, activity)));
		marqueeView.setEndListener(marqueeEndTask);
		helpButton = rootView.findViewById(R.id.turnchair_help_btn);
		rewardButton = rootView.findViewById(R.id.turnchair_reward_btn);
		historyLayout = rootView.findViewById(R.id.history_layout);
		historyMainLayout = rootView.findViewById(R.id.history_main_layout);
		historyTextLayout = rootView.findViewById(R.id.turnchair_history_text_layout);
		historyGridView = (GridView) rootView.findViewById(R.id.history_gridview);
		notHistoryView = rootView.findViewById(R.id.not_history);

		historyAdapter = new SwivelChairRankAdapter(activity);
		historyGridView.setAdapter(historyAdapter);

		helpButton.setOnClickListener(clickListener);
		rewardButton.setOnClickListener(clickListener);
		historyLayout.setOnClickListener(clickListener);
		historyTextLayout.setOnClickListener(clickListener);

		needsRefresh = true;
		if(CoreManager.getAuthCore().isLogined()) {
			CoreManager.getCore(ITurnChairCore.class).queryUserInfo(CoreManager.getAuthCore().getUserId());
		}
		// Removing before posting keeps only one pending panel creation.
		handler.removeCallbacks(showGameViewTask);
		handler.postDelayed(showGameViewTask,500);
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void onTurnChairMain(int result, String roundId, int mode, int countDown,
								ArrayList<Map<String,String>> people, ArrayList<Integer> resultArray) {
		MLogger.debug(this, "wwd onTurnChairMain result=" + result + " leftTime=" + countDown+" recvTime="+System.currentTimeMillis());
		if (result == 0) {
			if (loadingView != null) {
				// The index check lets later successful replies skip removeView once the spinner
				// is gone.
				if (indexOfChild(loadingView) != -1) {
					removeView(loadingView);
				}
			}
			resultNumbers = resultArray;
			this.roundId = roundId;
			leftTime = countDown;
			// A zero countdown means no time is left in this round, so the main data is requested
			// again and the seats and panel are left untouched; roundId and leftTime have already
			// been overwritten.
			if(countDown==0){
				CoreManager.getCore(ITurnChairCore.class).queryMain();
				return;
			}
			// Sorts seats by ascending "rank"; for ranks "3","1","2" the order becomes 1, 2, 3.
			Collections.sort(people, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareRanks((Map<String, String>) o1,
							(Map<String, String>) o2);
				}
				public int compareRanks(Map<String, String> left,
										Map<String, String> right) {
					int x =StringUtils.safeParseInt(left.get("rank"));
					int y = StringUtils.safeParseInt(right.get("rank"));
					return x - y;
				}
			});
			if (gameView != null) {
				gameView.setSeatList(people);
				gameView.setTurnId(roundId);
				// 确定抽奖索引
				int borderIndex = (int) (diamondCount / 3);
				int cursor1 = 0;
				for (int val : resultArray) {
					cursor1++;
					if (val > borderIndex) {
						break;
					}
				}
				int cursor2 = cursor1 > 1
						&& (resultArray.get(cursor1 - 1) - borderIndex) > (borderIndex - resultArray.get(cursor1 - 2))
						? cursor1 - 1 : cursor1;
				gameView.setBetChairs(resultArray,cursor2,mode);
				gameView.setGameOver(false);
			}
			this.mode = mode;
			// Special mode defers the countdown until onTurnChairLottery, which starts it with
			// leftTime; other modes start it at once.
			if (mode == MODE_SPECIAL) {
				CoreManager.getCore(ITurnChairCore.class).queryLottery(roundId);
			} else {
				if(presenter != null) {
					presenter.startGame(countDown,roundId);
				}
			}
			if (needsRefresh) {
				needsRefresh = false;
				CoreManager.getCore(ITurnChairCore.class).queryPublic();
			}
		} else {
			MLogger.debug(this,"wwd TurnChairMain return result!=0");
			Toast.makeText(activity, BUSY_MESSAGE, Toast.LENGTH_SHORT).show();
		}
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void updateUserDiamondInfo(long continuous) {
		this.todayProfit = this.todayProfit +continuous;
		this.diamondCount = this.diamondCount +continuous;
		if(todayDiamondText != null) {
			todayDiamondText.setText(String
					.format( "今日收益 %s",
							String.valueOf(todayProfit)));
		}
		if (blueDiamondText != null) {
			blueDiamondText.setText(String.format("我的碎钻 %s",
					String.valueOf(diamondCount)));
		}
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void updateUserDiamondNumber(long diamond) {
		this.diamondCount = this.diamondCount + diamond;
		if (blueDiamondText != null) {
			blueDiamondText.setText(String.format("我的碎钻 %s",
					String.valueOf(diamondCount)));
		}
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void onTurnChairBetting(int result, String roundId, int betType, int betId, long betTime,
								   Map<Integer,Integer> userReward) {
		MLogger.debug(this,"wwd onTurnChairBetting result=" + result);
		// Both conditions must hold; a zero result with another round id matches none of the codes
		// below and ends in the busy toast. Bet type 1 deducts the amount selected on the panel
		// and reports the bet id with status 0, and type 2 clears the panel's bets.
		if (result == 0 && this.roundId.equals(roundId)) {
			this.bettingTime = betTime;
			if (betType ==1) {
				if (gameView != null) {
					if (blueDiamondText != null) {
						diamondCount = diamondCount - gameView.getSelectedBetAmount();
						blueDiamondText.setText(String.format("我的碎钻 %s",
								String.valueOf(diamondCount)));
					}
					gameView.onBetResult(betId, 0, userReward);
				}
			} else if (betType ==2) {
				if (gameView != null) {
					gameView.clearBets();
				}
			}
		} else if (result == codeBetNotAllowed) {
			// This code goes to the panel as status 2 instead of a toast.
			if (gameView != null) {
				gameView.onBetResult(0, 2, userReward);//下注不被允许
			}
		} else if (result == codeInvalidAmount) {
			Toast.makeText(activity,"投注金额不正确",Toast.LENGTH_SHORT).show();
		} else if (result == codeInvalidAnchorSeq) {
			Toast.makeText(activity,"投注主播序号不正确",Toast.LENGTH_SHORT).show();
		} else if (result == codeBetClosed) {
			Toast.makeText(activity,"当前时间段不能投注",Toast.LENGTH_SHORT).show();
		} else if (result == codeClearForbidden) {
			Toast.makeText(activity,"当前时间段不可以清空投注",Toast.LENGTH_SHORT).show();
		} else if (result == codeInvalidType) {
			Toast.makeText(activity,"type值不正确",Toast.LENGTH_SHORT).show();
		} else if (result == codeInvalidRound) {
			Toast.makeText(activity,"当前轮次信息不正确",Toast.LENGTH_SHORT).show();
		} else if (result == codeEmptyBetInfo) {
			Toast.makeText(activity,"用户投注信息为空",Toast.LENGTH_SHORT).show();
		} else if (result == codeRoundFailed) {
			Toast.makeText(activity,"获取当前轮次失败",Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, BUSY_MESSAGE, Toast.LENGTH_SHORT).show();
		}
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void onTurnChairPapular(int result, String roundId, int index) {
		// Shows the hot icon at the given index for the current round only.
		if (result == 0 && roundId.equals(this.roundId) && gameView != null) {
			gameView.showHotIcon(index);
		}
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void onTurnChairLottery(int result, String roundId, int chairId, int winType,
			String winName, int cash) {
		MLogger.debug(this, "wwd onTurnChairLottery"+" recvTime="+System.currentTimeMillis());
		if (result == 0 && roundId.equals(this.roundId)) {
			if (gameView != null) {
				gameView.setWinInfo(winType, winName, cash);
				// Decremented by one before use as the winner index, e.g. chair 3 becomes index 2.
				chairId--;
				gameView.setWinnerIndex(chairId);
				// Special mode starts the countdown only now, using leftTime from the round reply;
				// other modes animate the slot toward the winner.
				if (mode == MODE_SPECIAL) {
					if (presenter != null) {
						presenter.startGame(leftTime,roundId);
					}
				} else {
					gameView.startSlotAnimation(chairId);
				}
			}
		}
	}

	/**
	 * The panel is built with whatever balance and reward map exist at that moment; if user info
	 * arrives later, onTurnChairUserInfo pushes it into the panel.
	 */
	private Runnable showGameViewTask = new Runnable() {
		public void run() {
			gameView = new GamePanel(activity, rootView, userRewardMap);
			gameView.setMinDiamonds(diamondCount);
		};
	};

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			// Clicks are ignored once the activity is finishing or destroyed.
			if (!checkActivityValid()){
				return;
			}
			if (v == helpButton) {
				// 查看游戏规则
				//统计上报
				SwivelChairStats.reportBetClick();
				if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null){
					CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity,ruleUrl,"玩法流程");
				}
			} else if (v == rewardButton) {
				SwivelChairStats.reportRewardView();
				ViewUtils.showPopup(activity,activity.getSupportFragmentManager(),SwivelChairMyRecord.class,"SwivelChairMyRecord");
			} else if (v == historyLayout) {
				hideHistory();
			} else if (v == historyTextLayout) {
				// The toggle is refused while either animator is running, so the two slides never
				// compete for translationY.
				if (showAnimator != null && showAnimator.isRunning()) {
					return;
				}
				if (hideAnimator != null && hideAnimator.isRunning()) {
					return;
				}
				SwivelChairStats.reportStandUp();
				if (historyLayout != null && historyLayout.getVisibility() == View.VISIBLE) {
					hideHistory();
				} else {
					showHistory();
				}
			}
		}
	};

	@CoreEvent(clientClass = IAuthClient.class)
	public void onLogout() {
		// Both logout and being kicked off close the hosting activity.
		activity.finish();
	}

	@CoreEvent(clientClass = IAuthClient.class)
	public void onKickOff(byte[] body, int extendInfo) {
		activity.finish();
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void onTurnChairUserInfo(int result, long uid, long continiuous,
			int today, int win, int lose, Map<Integer, Integer> userReward) {
		if (!checkActivityValid()){
			return;
		}
		if (result == 0) {
			// Unlike the update callbacks, this replaces the balance and today's profit instead of
			// adding to them.
			diamondCount = continiuous;
			userRewardMap = userReward;
			this.todayProfit = today;
			if (blueDiamondText != null) {
				blueDiamondText.setText(String.format("我的碎钻 %s",
						String.valueOf(continiuous)));
			}
			if (todayDiamondText != null) {
				todayDiamondText.setText(String.format("今日收益 %s",
						String.valueOf(today)));
			}
			if (gameView != null) {
				gameView.setMinDiamonds(continiuous);
				// The panel's bets are refreshed only when the reward map has entries.
				if(userReward!=null && userReward.size()>0) {
					gameView.refreshBets(userReward);
				}
			}
		} else {
			Toast.makeText(activity, BUSY_MESSAGE, Toast.LENGTH_SHORT).show();
		}
	}

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void onTurnChairRecord(int result, ArrayList<Map<String,String>> topChairs) {
		if (!checkActivityValid()){
			return;
		}

        // 无排名的时候显示无排名图片 有数据的时候才需要调整列数
        if (notHistoryView != null) {
            notHistoryView.setVisibility((topChairs == null || topChairs.size() == 0) ? View.VISIBLE : View.GONE);
        }

        // 根据传入的列数动态调整列数
        if(topChairs!= null && topChairs.size()>0 && historyGridView!=null && historyGridView.getNumColumns()!=topChairs.size()){
            int colum = topChairs.size();
            historyGridView.setNumColumns(colum);

            ViewGroup.LayoutParams lp = historyGridView.getLayoutParams();
            if(lp!=null) {
                // Width is columns × 60dp; for example 4 columns at density 2 gives 480 px. The
                // grid changes only when the count differs from the current column count.
                lp.width = (int) (colum * ScreenUtils.dpToPx(60f, AppConfig.getInstance().getAppContext()));
            }
            historyGridView.requestLayout();
        }

		if (historyAdapter != null) {
			historyAdapter.setItems(topChairs);
		}
	}

	/**
	 * Starts true so the first opening fetches the ranking; chairChangeState sets it again while
	 * the panel is hidden.
	 */
	private boolean historyAutoOpen = true; // 展开排名时是否需要请求排名数据

	@CoreEvent(clientClass = ITurnChairClient.class)
	public void chairChangeState(boolean isReady) {
		// A false state is ignored; when ready, the ranking is fetched now if the panel is
		// visible, otherwise on the next opening.
		if (isReady) {
			if (historyLayout != null && historyLayout.getVisibility() == View.VISIBLE) {
				// 自动更新座位排行
				CoreManager.getCore(ITurnChairCore.class).queryRecord();
			} else {
				// 下次展开时再请求排名
				historyAutoOpen = true;
			}
		}
	}

	/**
	 * Makes the layout visible, then slides it back to translationY 0; the animator is built once
	 * and reused.
	 */
	private void showHistory() {
		if (historyLayout != null) {
			historyLayout.setVisibility(View.VISIBLE);
		}
		if (showAnimator == null) {
			showAnimator = ObjectAnimator.ofFloat(historyMainLayout, "translationY", new float[] { 0f });
			showAnimator.setDuration(500);
		}
		showAnimator.start();
		if (historyAutoOpen) {
			historyAutoOpen = false;
			CoreManager.getCore(ITurnChairCore.class).queryRecord();
		}
	}

	private void hideHistory() {
		if (historyLayout != null) {
			// The layout is hidden before the 70dp downward slide starts.
			historyLayout.setVisibility(View.GONE);
		}
		if (hideAnimator == null) {
			hideAnimator = ObjectAnimator.ofFloat(historyMainLayout, "translationY",
					new float[] { (float) DensityUtils.dip2px(activity, 70f) });
			hideAnimator.setDuration(500);
		}
		hideAnimator.start();
	}

    // 网络可用时请求场外消息,否则稍后重试
    private Runnable pollTask = new Runnable() {
    	public void run() {
    		// Clears any other queued copy so at most one poll stays pending; without network it
    		// retries every 10 seconds.
    		handler.removeCallbacks(pollTask);
            if (ResponseUtil.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            	schedulePoll();
            } else {
                handler.postDelayed(pollTask, POLL_INTERVAL); // 继续检测
            }
        }
    };

    /**
     * Fallback posted by schedulePoll: if no public reply cancels it within 10 s, it queues
     * pollTask 10 s later, so a poll at t = 0 with no reply polls again at t = 20 s.
     */
    private Runnable pollDelayTask = new Runnable() {
    	public void run() {
    		handler.removeCallbacks(pollDelayTask);
    		handler.removeCallbacks(pollTask);
    		handler.postDelayed(pollTask, POLL_INTERVAL); // 继续轮询
    	}
    };

	// 请求场外消息 并排定延迟轮询
	private void schedulePoll() {
		handler.removeCallbacks(pollDelayTask);
		handler.postDelayed(pollDelayTask, POLL_INTERVAL); // 防止没有数据而无法接收到最新消息
		CoreManager.getCore(ITurnChairCore.class).queryPublic();
	}

	// 场外信息消息到达
	@CoreEvent(clientClass = ITurnChairClient.class)
	public void onTurnChairPublic(int result, ArrayList<Map<String,String>> mData) {
		// Every reply cancels both pending polls. With data, the next poll starts once the marquee
		// queue is empty (see marqueeEndTask); without data, a retry follows 10 s later. An
		// invalid activity or missing marquee returns with no poll scheduled.
		handler.removeCallbacks(pollTask);
		handler.removeCallbacks(pollDelayTask);
		if (!checkActivityValid()){
			return;
		}
		if(marqueeView==null)
		{
			return;
		}

		if (mData != null && mData.size() > 0) {
			marqueeMessages.addAll(mData); // 缓存跑马灯消息
			// Display starts only when the marquee is hidden; otherwise the new messages wait in
			// the queue for marqueeEndTask.
			if (marqueeView.getVisibility() == View.GONE) { // 开启跑马灯
				marqueeView.setVisibility(View.VISIBLE);
				marqueeView.setText(marqueeMessages.get(0).get("msg"));
				marqueeMessages.remove(0); // 取走一条
			}
		} else {
			handler.postDelayed(pollTask, POLL_INTERVAL);
		}
	}

	/**
	 * Run by the marquee's end listener: it shows the next queued message, or hides the marquee
	 * and schedules a poll in 10 s once the queue is empty.
	 */
	private Runnable marqueeEndTask = new Runnable() {
		public void run() {
			if (!checkActivityValid()){
				return;
			}
			if(marqueeView!=null) {
				if (marqueeMessages.size() > 0) {
					marqueeView.setText(marqueeMessages.get(0).get("msg"));
					marqueeMessages.remove(0); // 取走一条
				} else {
					marqueeView.setVisibility(View.GONE);
					handler.removeCallbacks(pollTask);
					handler.postDelayed(pollTask, POLL_INTERVAL);
				}
			}
		}
	};

	@CoreEvent(clientClass = IConnectivityClient.class)
	public void onConnectivityChange(IConnectivityCore.ConnectivityState previous,
									   IConnectivityCore.ConnectivityState current) {
		// Polls at once when the network comes back while the marquee is hidden and its queue is
		// empty.
		if ((previous == IConnectivityCore.ConnectivityState.NetworkUnavailable &&
				current != IConnectivityCore.ConnectivityState.NetworkUnavailable)
				&& marqueeView != null && marqueeMessages.size() == 0
				&& marqueeView.getVisibility() == View.GONE) {
			schedulePoll();
		}
	}
}
