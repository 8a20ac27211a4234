/*
 * Runs the on-screen panel for a seven-chair betting round. It binds the bet-amount choices, the
 * chair views and the status texts, and it sends bets and clear requests to ITurnChairCore.
 * Callers first push state in through setters such as setSeatList, setTurnId, setWinnerIndex and
 * setWinInfo, and then call update with a phase and a countdown. update only stores these values
 * and posts message 1 to a main-looper handler, which switches labels, enables or disables betting
 * and starts the spin animators. Spin steps go through updateHighlight and message 2 to light one
 * chair slot at a time; at the result, the handler settles, animates the winner and, if the user
 * bet on it, flies diamonds, then resets and queries the main state again. Bet outcomes come back
 * through onBetResult, clearBets and refreshBets, and release stops the animator and drops every
 * pending message.
 */
package com.yy.mobile.ui.swivelChair;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.likelamp.ui.SpacingItemDecoration;
import com.yy.mobile.ui.utils.StringWidthUtils;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.turnchair.ITurnChairClient;
import com.garvato.core.turnchair.ITurnChairCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class GamePanel {
    /**
     * Phase as read by handler message 1: 0 shows the bet prompt, 1 starts a spin and 2 shows the
     * round result. Phase 2 together with a countdown of 0 also runs the end-of-round cleanup.
     */
    private int gamePhase;
    /**
     * Seconds left in the current phase, set by update and resetData. Chair clicks are refused
     * below 1, and in phase 0 the clear button is hidden at 5 or less.
     */
    private int countdown;
    private String turnId;
    /**
     * One map per seated anchor, read by the keys "rank", "multiple", "nick" and "icon". Entry i
     * belongs to chairSlots[i], and setSeatList keeps at most CHAIR_COUNT entries.
     */
    private ArrayList<Map<String, String>> seatList;

    /**
     * Bet-amount choices behind the adapter, built once by the first setBetChairs call. The
     * selected flag marks the single chosen amount.
     */
    private LinkedList<BetData> chairItems = new LinkedList<>();
    private RecyclerView bettingList;
    private BetAdapter chairAdapter;
    private LinearLayoutManager listLayoutManager;
    /**
     * Amount of the chosen bet choice, sent as the stake when a chair is clicked.
     */
    private int selectedBetAmount;
    private BetAdapter.OnBetClickListener adapterListener = new BetAdapter.OnBetClickListener() {
        @Override
        public void onItemClick(int position) {
            // Taps are ignored while the adapter is disabled, which happens during the spin and
            // result phases.
            if (chairAdapter.isEnabled()) {
                // index advances with i, so only the item at the tapped position is marked
                // selected and every other item is cleared.
                int index = 0;
                for (int i = 0; i < chairItems.size(); i++) {
                    if (index == position) {
                        selectedBetAmount = chairItems.get(i).amount;
                        chairItems.get(i).selected = true;
                    } else {
                        chairItems.get(i).selected = false;
                    }
                    index++;
                }
                chairAdapter.setData(chairItems);
                chairAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * The user's bets in this round, keyed by chair rank 1..7 with the amount as the value; key k
     * is shown on chairSlots[k-1]. It is replaced by onBetResult and refreshBets and emptied by
     * clearBets, resetData and release.
     */
    private Map<Integer, Integer> betMap;
    private TextView anchorNameText;
    private TextView gameStateText;
    private TextView gameTimeText;
    private RelativeLayout tipContainer;
    private TextView tipText;
    private TextView currentBetText;
    private RecycleImageView brocastImage;
    private Drawable diamondDrawable;
    private CenteredImageSpan diamondSpan;
    private Button clearButton;
    private int winMultiple;
    private String nick;
    private int winAmount;
    private Context context;
    private View rootView;
    private RecycleImageView hotIcon;
    /**
     * Indexed by chair slot 0..6. The constructor fills it in a shuffled order so that each slot
     * lands in the matching layout container.
     */
    private RelativeLayout[] chairContainers;
    private ChairItemView[] chairSlots;
    private ChairClickListener chairClickListener = new ChairClickListener() {
        @Override
        public void onChairClick(int index) {
            // index is the 0-based slot, so the seat list must hold at least index+1 entries;
            // otherwise a toast says that no anchor sits on the chair.
            if (seatList != null && index + 1 <= seatList.size()) {
                if (chairAdapter != null && chairAdapter.isEnabled()) {
                    // The checks run in order: no time left, a displayed time of "0", an amount
                    // above minDiamonds, and only then is the bet sent.
                    if (countdown < 1) {
                        MLogger.debug(this, "swc onChairItemClickEvent currentCountDown=" + countdown);
                    } else if (gameTimeText != null && gameTimeText.getText().toString().equals("0")) {
                        MLogger.debug(this, "swc onChairItemClickEvent tx_game_time=0");
                    } else if (selectedBetAmount > minDiamonds) {
                        showWinTip(stateSpinning, "", 0, 0);
                    } else {
                        // betEnabled stays false until onBetResult sets it back to true. betPlaced
                        // stays true until release or resetData.
                        betEnabled = false;
                        betPlaced = true;
                        Map<Integer, Integer> bet = new HashMap<>();
                        // The request holds one entry: the seat's "rank" parsed to an int, mapped
                        // to the chosen amount. Action code 1 means a bet, while the clear button
                        // sends code 2 with a null map.
                        bet.put(StringUtils.safeParseInt(seatList.get(index).get("rank")), selectedBetAmount);
                        CoreManager.getCore(ITurnChairCore.class).bet(
                                CoreManager.getAuthCore().getUserId(),
                                1,
                                GamePanel.this.turnId,
                                bet
                        );
                    }
                }
            } else {
                Toast.makeText(context, "椅子上无主播", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only one spin animator is kept at a time. Every start path first detaches the listeners of
     * the old one and ends it, so stale updates cannot move the highlight.
     */
    private ValueAnimator slotAnimator;
    /**
     * Last step value handled; the initial -1 makes the first value 0 count as a change. The
     * update listeners act only when the value changes, because an int animator reports the same
     * value over several frames.
     */
    private int spinPosition = -1;
    /**
     * Slot lit now. prevHighlightIndex holds the slot lit before, which message 2 unselects.
     */
    private int highlightIndex;
    private int prevHighlightIndex;
    /**
     * Length of the spin path. Steps are taken modulo this value in updateHighlight.
     */
    private int slotCount = 7;
    /**
     * Number of steps before the landing lap: 27, 13 or 6, picked by remaining time in
     * startSlotAnimation. Each value minus 6 is a multiple of 7, which lets the landing step fall
     * on the target slot.
     */
    private int spinCycleLength = 27;

    /**
     * Remaining spin time in milliseconds, recomputed by startSlotAnimation from countdown and the
     * core's lottery time.
     */
    public int slotMachineTime = 5000;
    private int iconMarginLeft = (int) ScreenUtils.dip2px(12f, AppConfig.getInstance().getAppContext());
    private int iconMarginTop = (int) ScreenUtils.dip2px(30f, AppConfig.getInstance().getAppContext());
    /**
     * Winning slot 0..6, or -1 when unknown. The end-of-round cleanup resets it to -1.
     */
    private int winnerIndex = -1;
    /**
     * While true, showWinTip ignores new tips. hideTipRunnable or the end-of-round cleanup sets it
     * back to false.
     */
    private boolean tipShowing = false;
    private boolean gameOver = false;

    /**
     * Three views reused for the three diamonds of one payout, indexed by flyCount.
     */
    private RecycleImageView[] flyDiamondViews = new RecycleImageView[3];
    private RelativeLayout.LayoutParams hotIconParams;
    private RelativeLayout.LayoutParams flyParams;
    /**
     * End point, in pixels, that each flying diamond's translation aims for, measured in the same
     * frame as its margins.
     */
    private float flyTargetX = ScreenUtils.dip2px(40f, AppConfig.getInstance().getAppContext());
    private float flyTargetY = ScreenUtils.dip2px(9f, AppConfig.getInstance().getAppContext());
    /**
     * Limit compared against the chosen bet amount before a bet is sent.
     */
    private long minDiamonds = 0;

    /**
     * 5000 ms, used both for how long a tip stays up and for the main-state timeout check.
     */
    private final int defaultDelayMs = 5000;
    /**
     * Used as showWinTip types (1 gives the low-balance tip, 2 gives the win tip). resetData also
     * stores stateBetting, value 2, as gamePhase.
     */
    private final int stateSpinning = 1;
    private final int stateBetting = 2;
    private final int stateSettling = 3;
    private final int stateIdle = 4;

    /**
     * Plain values 5 and 6, used as steps and slots in mapChairRank and updateHighlight.
     */
    private final int altChairIndex5 = 5;
    private final int altChairIndex6 = 6;

    public static final int PHASE_BETTING = 1;
    public static final int PHASE_TURN = 2;
    private static final int CHAIR_COUNT = 7;
    /**
     * Counts how many message 6 checks found the main query still loading.
     */
    private int queryRetries = 0;
    /**
     * Index of the next flying-diamond view, 0..2, wrapped back to 0 after the third.
     */
    private int flyCount = 0;
    /**
     * Blocks repeated clear requests until clearBets resets it.
     */
    private boolean betCleared = false;
    /**
     * These are static, so every GamePanel shares them; release and resetData reset both.
     */
    public static boolean betEnabled = true;
    public static boolean betPlaced = false;

    /**
     * Handler codes: 1 UI refresh, 2 highlight move, 3 hide tip, 4 next diamond, 5 lottery query,
     * 6 main-state timeout check, 8 unselect winner, 9 settle, 10 unselect pendingResetIndex.
     */
    private static final int MSG_SETTLE = 9;
    private static final int MSG_CLEAR_SELECTED = 8;
    private static final int MSG_RESET_SELECTION = 10;
    /**
     * Slot that message 10 unselects; set just before that message is sent.
     */
    private int pendingResetIndex = 0;

    private final String betLabelText = "本轮投注:";
    private final String betPromptText = "请下注";
    private final String anchorTurnText = "主播转身";
    private final String roundResultText = "本轮结果";

    /**
     * Sum of the user's bets, shown after betLabelText. Above zero it lets the clear button
     * appear.
     */
    private int totalBet;


    /**
     * Receives the 0-based slot index of the chair that was tapped.
     */
    public interface ChairClickListener {
        void onChairClick(int index);
    }

    /**
     * Field initializers, including the handler and both listeners, run before this body, so
     * requestMainState and initChairSlots can use them. betMap is stored before sumBets reads it,
     * and chairContainers is filled before initChairSlots adds a slot view into each container.
     */
    public GamePanel(Context context, View container, Map<Integer, Integer> data) {
        this.betMap = data;
        this.context = context;
        bettingList = (RecyclerView) container.findViewById(R.id.betting_btn_list);
        clearButton = (Button) container.findViewById(R.id.swivelchair_clear_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // betCleared stops a second clear request while the first is pending, and hasBets
                // skips the request when there is nothing to clear.
                if (!betCleared && hasBets()) {
                    betCleared = true;
                    CoreManager.getCore(ITurnChairCore.class).bet(
                            CoreManager.getAuthCore().getUserId(),
                            2,
                            GamePanel.this.turnId,
                            null
                    );
                }
            }
        });
        anchorNameText = (TextView) container.findViewById(R.id.tx_anchor_name);
        gameStateText = (TextView) container.findViewById(R.id.tx_game_state);
        gameTimeText = (TextView) container.findViewById(R.id.tx_game_time);
        tipContainer = (RelativeLayout) container.findViewById(R.id.tip_container_rl);
        brocastImage = (RecycleImageView) container.findViewById(R.id.game_brocast_riv);
        tipText = (TextView) container.findViewById(R.id.game_tips_tv);
        currentBetText = (TextView) container.findViewById(R.id.tx_current_betting_diamond);
        // The starting total comes from the bets passed in, so a panel rebuilt mid-round shows the
        // existing stake.
        totalBet = sumBets();
        currentBetText.setText(betLabelText + Integer.toString(totalBet));
        listLayoutManager = new LinearLayoutManager(this.context);
        listLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotIcon = new RecycleImageView(this.context);
        int gapPx = (int) ScreenUtils.dip2px(3f, AppConfig.getInstance().getAppContext());
        bettingList.addItemDecoration(new SpacingItemDecoration(gapPx));
        bettingList.setOverScrollMode(View.OVER_SCROLL_NEVER);//RecyclerView去阴影
        bettingList.setLayoutManager(listLayoutManager);
        //优化
        bettingList.setHasFixedSize(true);
        // The hot icon is loaded now but only added to the root view by showHotIcon.
        ImageLoader.getInstance().loadImage(R.drawable.swivelchair_current_hot, (View) hotIcon, DecodeOptions.defaultOptions());
        rootView = container;
        chairContainers = new RelativeLayout[CHAIR_COUNT];
        // Slot index to container id, as assigned below: 0←5, 1←4, 2←6, 3←3, 4←0, 5←1, 6←2.
        chairContainers[4] = (RelativeLayout) container.findViewById(R.id.chairPos_container_0);
        chairContainers[5] = (RelativeLayout) container.findViewById(R.id.chairPos_container_1);
        chairContainers[6] = (RelativeLayout) container.findViewById(R.id.chairPos_container_2);
        chairContainers[3] = (RelativeLayout) container.findViewById(R.id.chairPos_container_3);
        chairContainers[1] = (RelativeLayout) container.findViewById(R.id.chairPos_container_4);
        chairContainers[0] = (RelativeLayout) container.findViewById(R.id.chairPos_container_5);
        chairContainers[2] = (RelativeLayout) container.findViewById(R.id.chairPos_container_6);
        chairSlots = new ChairItemView[CHAIR_COUNT];
        initChairSlots();
        hideClearButton();
        // The constructor ends by asking the core for the main state, which starts the timeout
        // checks of message 6.
        requestMainState();
    }

    /**
     * Sends queryMain and schedules message 6 after 5 s; that message retries while the core still
     * reports loading.
     */
    private void requestMainState() {
        CoreManager.getCore(ITurnChairCore.class).queryMain();
        handler.sendEmptyMessageDelayed(6, defaultDelayMs);
    }

    /**
     * data holds the bet amounts, highlightPosition is 1-based, and phase 2 disables tapping. Only
     * the first call builds chairItems; later calls reuse them and do not read data. Example: with
     * data [10, 100, 1000] and highlightPosition 2, selectedBetAmount becomes 100 and only the
     * second item is selected.
     */
    public void setBetChairs(ArrayList<Integer> data, int highlightPosition, int phase) {
        if (data != null && (data == null || data.size() != 0)) {
            // 创建新的数据源
            if (chairAdapter == null) {
                // 初始化selectedBet为高亮项金额
                selectedBetAmount = data.get(highlightPosition - 1);
                int index = 1;
                for (Integer amount : data) {
                    BetData betData = new BetData();
                    if (highlightPosition == index) {
                        betData.selected = true;
                    } else {
                        betData.selected = false;
                    }
                    betData.amount = amount;
                    chairItems.add(betData);
                    index = index + 1;
                }
                chairAdapter = new BetAdapter(context, chairItems);
                //禁用或启用监听
                if (phase == 2) {
                    chairAdapter.setEnabled(false);
                } else {
                    chairAdapter.setEnabled(true);
                }
                // 设置触摸监听，该监听会记录当前具体选中项
                chairAdapter.setClickListener(adapterListener);
                bettingList.setAdapter(chairAdapter);
            } else {
                //启用或禁用监听
                if (phase == 2) {
                    chairAdapter.setEnabled(false);
                } else if (!chairAdapter.isEnabled()) {
                    chairAdapter.setEnabled(true);
                }
                chairAdapter.setData(chairItems);
                // 刷新数据
                chairAdapter.notifyDataSetChanged();
            }
            // Copies each seat's multiple, nick and icon onto the slot with the same index; null
            // seats are skipped.
            if (seatList != null) {
                for (int i = 0; i < seatList.size(); i++) {
                    if (seatList.get(i) != null) {
                        Map<String, String> map = seatList.get(i);
                        String muliple = map.get("multiple");
                        chairSlots[i].setMultiple(StringUtils.safeParseInt(muliple));
                        String anchorName = seatList.get(i).get("nick");
                        chairSlots[i].setAnchorName(anchorName);
                        String headUrl = seatList.get(i).get("icon");
                        chairSlots[i].setHeadUrl(headUrl);
                    }
                }
            }
        }
    }

    /**
     * Only stores the values and posts message 1, so all view changes run on the main looper.
     * Nothing is stored when either status text view is missing.
     */
    public void update(int phase, int currentCountDown) {
        if (gameStateText != null && gameTimeText != null) {
            this.gamePhase = phase;
            this.countdown = currentCountDown;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Resets the shared static flags, stops the animator without callbacks and drops every queued
     * message and runnable.
     */
    public void release() {
        betEnabled = true;
        betPlaced = false;
        if (chairAdapter != null) {
            chairAdapter.clearData();
        }

        // Listeners are nulled after use; the slots created in initChairSlots keep the references
        // they were given.
        adapterListener = null;
        chairClickListener = null;
        if (slotAnimator != null) {
            slotAnimator.removeAllUpdateListeners();
            slotAnimator.end();
            slotAnimator = null;
        }
        if (betMap != null && betMap.size() > 0) {
            betMap.clear();
        }
        // Runs over slotCount slots, and each existing ChairItemView gets onDestroy.
        for (int i = 0; i < slotCount; i++) {
            if (chairSlots[i] != null) {
                chairSlots[i].onDestroy();
            }
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void hideClearButton() {
        if (clearButton != null) {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The button appears only when it is hidden, the user has a stake and betting is open.
     */
    public void showClearButton() {
        if (clearButton != null && totalBet > 0 && clearButton.getVisibility() == View.INVISIBLE && chairAdapter.isEnabled()) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 shows a fixed low-balance text with the first tip image, and type 2 builds a win text
     * with the second image. Once a tip is showing, later calls do nothing until hideTipRunnable
     * clears tipShowing.
     */
    public void showWinTip(int type, String anchorName, int multiples, int winAmount) {
        if (!tipShowing) {
            SpannableString str = null;
            if (type == stateSpinning) {
                str = new SpannableString("客观,碎钻余额不足,快去完成活跃任务获得更多");
                str.setSpan(new ForegroundColorSpan(Color.rgb(238, 105, 64)), 0, "客观,碎钻余额不足,快去完成活跃任务获得更多".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageLoader.getInstance().loadImage(R.drawable.swivelchair_tip_1, (View) brocastImage, DecodeOptions.defaultOptions());
            } else if (type == stateBetting) {
                // A win tip needs a non-empty name and an amount of at least 1; otherwise nothing
                // is shown.
                if (anchorName == null || anchorName.equals("") || winAmount < 1) {
                    return;
                }
                // The diamond drawable and its span are created on the first win tip and reused
                // later.
                if (diamondDrawable == null) {
                    diamondDrawable = context.getResources().getDrawable(R.drawable.swivelchair_blue_diamondb);
                    diamondDrawable.setBounds(0, 0, diamondDrawable.getIntrinsicWidth()
                            , diamondDrawable.getIntrinsicHeight());
                }
                if (diamondSpan == null) {
                    diamondSpan = new CenteredImageSpan(diamondDrawable, 1.0F);
                }
                int nickLen = anchorName.length();
                // Names wider than 8 double-width units are cut to 5 characters if they contain
                // Chinese, else to at most 10 characters.
                if (StringWidthUtils.getDoubleWidthLength(anchorName) > 8) {
                    if (StringWidthUtils.containsChinese(anchorName)) {
                        anchorName = anchorName.substring(0, 5);
                    } else {
                        anchorName = anchorName.substring(0, nickLen >= 10 ? 10 : nickLen);
                    }
                }
                String amountString = Integer.toString(winAmount);
                // Example: a 3-letter name, multiple 3 and amount "50" give a 19-character tip.
                // The first 2 characters are orange, characters 2..4 (the name) are purple and the
                // rest up to index 16 is orange; the span covers 16..17 and 17..19 is orange.
                String tip = String.format("恭喜%s本轮获得%d倍返奖，赢得p%s", anchorName, multiples, amountString);
                str = new SpannableString(tip);
                str.setSpan(new ForegroundColorSpan(Color.rgb(238, 105, 64)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(Color.rgb(204, 0, 255)), 2, 2 + anchorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(Color.rgb(238, 105, 64)), 2 + anchorName.length(), tip.length() - amountString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // the "p" before the amount is replaced by the diamond icon
                str.setSpan(diamondSpan, tip.length() - amountString.length() - 1, tip.length() - amountString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(Color.rgb(238, 105, 64)), tip.length() - amountString.length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageLoader.getInstance().loadImage(R.drawable.swivelchair_tip_2, (View) brocastImage, DecodeOptions.defaultOptions());
            }
            tipText.setText(str);
            // tipShowing is set only when the container was hidden.
            if (tipContainer != null && tipContainer.getVisibility() == View.GONE) {
                tipShowing = true;
                tipContainer.setVisibility(View.VISIBLE);
            }
            // Any earlier hide timer is removed, so the tip stays for a full 5 s from the latest
            // call.
            handler.removeCallbacks(hideTipRunnable);
            handler.postDelayed(hideTipRunnable, defaultDelayMs);
        }
    }

    /**
     * Clears the round state and posts message 1. Because gamePhase is 2 and countdown is 0, that
     * message runs the end-of-round cleanup. When gameOverValue is true, pending messages are
     * dropped first and the cleanup sends no new main query.
     */
    public void resetData(boolean gameOverValue) {
        MLogger.debug(this, "swc GamePannel resetData()");
        betEnabled = true;
        betPlaced = false;
        countdown = 0;
        gamePhase = stateBetting;
        this.gameOver = gameOverValue;
        if (gameOver) {
            handler.removeCallbacksAndMessages(null);
        }
        totalBet = 0;
        // Resets the core's lottery time, which startSlotAnimation subtracts when it sizes the
        // next spin.
        CoreManager.getCore(ITurnChairCore.class).setLotteryTime(0);
        // The animator is stopped here only if it is running.
        if (slotAnimator != null && slotAnimator.isRunning()) {
            slotAnimator.removeAllUpdateListeners();
            slotAnimator.end();
            slotAnimator = null;
        }
        if (betMap != null) {
            betMap.clear();
        }
        handler.sendEmptyMessage(1);
    }

    private boolean hasBets() {
        return betMap != null && betMap.size() > 0;
    }

    private void initChairSlots() {
        // Builds one ChairItemView per slot with the chair click listener and puts its view into
        // the container for that slot.
        for (int i = 0; i < CHAIR_COUNT; i++) {
            chairSlots[i] = new ChairItemView(context, i);
            chairSlots[i].setListener(chairClickListener);

            int betValue = 0;
            // Slot i shows the stake stored under chair rank i+1, if there is one.
            if (betMap != null && betMap.size() > 0 && betMap.get(i + 1) != null) {
                int key = i + 1;
                betValue = betMap.get(key);
                chairSlots[i].setBettingMoney(betValue);
            }
            chairContainers[i].addView(chairSlots[i].getView());
        }
    }

    public void setWinnerIndex(int winnerIndex) {
        this.winnerIndex = winnerIndex;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }

    public void setSeatList(ArrayList<Map<String, String>> seatList2) {
        // Lists longer than CHAIR_COUNT are copied down to the first 7 seats; shorter lists are
        // kept as given.
        if (seatList2.size() > CHAIR_COUNT) {
            this.seatList = new ArrayList<Map<String, String>>(seatList2.subList(0, CHAIR_COUNT));
        } else {
            this.seatList = seatList2;
        }
    }

    /**
     * Code 0 means the bet succeeded: the returned map replaces betMap, the slot amounts are set
     * and totalBet is summed again. Code 2 shows the low-balance tip. In every case betEnabled
     * becomes true again.
     */
    public void onBetResult(int phase, int code, Map<Integer, Integer> betData) {
        betEnabled = true;
        if (code == 0) {
            MLogger.debug(this, "swc BettingSuccess size=" + betData.size());
            if (betMap != null) {
                betMap.clear();
            }
            betMap = betData;
            totalBet = 0;
            for (Map.Entry<Integer, Integer> entry : betData.entrySet()) {
                int chair = entry.getKey();
                // Chair key 0 is skipped; key k updates slot k-1 and adds to the total.
                if (chair != 0) {
                    if (chairSlots[chair - 1] != null) {
                        MLogger.debug(this, "swc value==" + entry.getValue());
                        chairSlots[chair - 1].setBettingMoney(entry.getValue());
                    }
                    totalBet = totalBet + entry.getValue();
                }
            }
            currentBetText.setText(betLabelText + Integer.toString(totalBet));
            // 本轮最后5秒内，不显示清除
            if (this.countdown > 5) {
                showClearButton();
            }
        } else if (code == 2) {
            showWinTip(stateSpinning, "", 0, 0);
        }
    }

    /**
     * Zeroes the stake display and all slots and re-allows the clear button.
     */
    public void clearBets() {
        totalBet = 0;
        // sumBets runs before betMap is cleared, so the value sent is the sum of the bets still
        // held.
        CoreManager.notifyClients(ITurnChairClient.class, "updateUserDiamondNumber", (long) sumBets());
        if (betMap != null) {
            betMap.clear();
        }
        for (int i = 0; i < CHAIR_COUNT; i++) {
            chairSlots[i].clearBettingMoney();
            // Besides the amount, each slot's betted mark is also reset.
            chairSlots[i].setBetted(false);
        }
        currentBetText.setText(betLabelText + Integer.toString(totalBet));
        betCleared = false;
    }

    public void setMinDiamonds(long minDiamonds) {
        this.minDiamonds = minDiamonds;
    }

    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

    public void setWinInfo(int multiples, String nickName, int winAmount) {
        this.winMultiple = multiples;
        this.nick = nickName;
        this.winAmount = winAmount;
    }

    /**
     * Refreshes the bet amounts shown on the chairs.
     *
     * @param data bet amount per chair rank
     */
    public void refreshBets(Map<Integer, Integer> data) {
        boolean needCollectToatal = false;
        this.betMap = data;
        // The total is rebuilt from data only while totalBet is 0. Otherwise the shown total stays
        // unchanged, even though the slot amounts are updated.
        if(totalBet == 0){
            needCollectToatal = true;
        }
        for (int i = 0; i < CHAIR_COUNT; i++) {
            if (chairSlots[i] != null) {
                int chair = i+1;
                if (data != null && data.size() > 0 && data.get(chair) != null) {
                    if(needCollectToatal) {
                        totalBet = totalBet + data.get(chair);
                    }
                    chairSlots[i].setBettingMoney(data.get(chair));
                }
            }
        }
        if (needCollectToatal && totalBet > 0) {
            currentBetText.setText(betLabelText + Integer.toString(totalBet));
        }
    }

    /**
     * showIndex is a 1-based chair; 0 leaves the icon unchanged.
     */
    public void showHotIcon(int showIndex) {
        if (showIndex != 0) {
            int index = showIndex - 1;
            int[] position = new int[2];
            chairContainers[index].getLocationInWindow(position);
            if (hotIconParams == null) {
                hotIconParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
            }
            // Places the icon above the chair container using its window position and measured
            // height plus fixed dp offsets.
            hotIconParams.topMargin = position[1] - chairContainers[index].getMeasuredHeight() + iconMarginTop;
            hotIconParams.leftMargin = position[0] + iconMarginLeft;
            // The icon is added to the root view once and only moved by later calls.
            if (((ViewGroup) rootView).indexOfChild(hotIcon) == -1) {
                ((ViewGroup) rootView).addView(hotIcon, hotIconParams);
            } else {
                hotIcon.setLayoutParams(hotIconParams);
            }
            if (hotIcon.getVisibility() == View.INVISIBLE) {
                hotIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posted with a delay by showWinTip. It re-allows tips and hides the container through message
     * 3.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipShowing = false;
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * Used while the winner is unknown. It steps through positions 0..20 over lotteryTime seconds;
     * message 1 passes countdown as that time.
     */
    private void startPreSpin(int lotteryTime) {
        MLogger.debug(this, "swc slotMachineTime pre currentTime=" + lotteryTime + "  runTime=" + System.currentTimeMillis());
        if (slotAnimator != null) {
            slotAnimator.removeAllUpdateListeners();
            slotAnimator.end();
            slotAnimator = null;
        }
        slotAnimator = ValueAnimator.ofInt(0, 20);
        slotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (spinPosition != value) {
                    spinPosition = value;
                    updateHighlight();
                    // Step 20 is 20 % 7 = 6, which lights slot 1, so slot 1 is unselected by
                    // message 10 200 ms later.
                    if (spinPosition == 20) {
                        pendingResetIndex = 1;
                        handler.sendEmptyMessageDelayed(MSG_RESET_SELECTION, 200);
                    }
                }
            }
        });

        slotAnimator.setDuration(lotteryTime * 1000);
        slotAnimator.start();

    }

    /**
     * hcode is the winning slot. The spin decelerates from the current highlight to a step that
     * lands on that slot.
     */
    public void startSlotAnimation(int hcode) {
        MLogger.debug(this, "swc slotMachineTime=" + slotMachineTime + " currentCountDown=" + countdown + "  runTime=" + System.currentTimeMillis());
        int finalIndex = mapChairRank(hcode);
        // Example: a countdown of 4 and a lottery time of 1500 give 2500 ms, which selects a cycle
        // of 13 steps.
        slotMachineTime = (countdown * 1000) - CoreManager.getCore(ITurnChairCore.class).getLotteryTime();
        MLogger.debug(this, "swc slotMachineTime=" + slotMachineTime);
        if (slotMachineTime >= 500 && slotMachineTime < 3000) {
            spinCycleLength = 13;
        } else if (slotMachineTime < 500) {
            spinCycleLength = 6;
        } else {
            spinCycleLength = 27;
        }
        if (slotAnimator != null) {
            slotAnimator.removeAllUpdateListeners();
            slotAnimator.end();
            slotAnimator = null;
        }
        // The currently lit slot is queued for unselecting before the new spin starts.
        if (highlightIndex > -1 && highlightIndex < slotCount) {
            pendingResetIndex = highlightIndex;
            handler.sendEmptyMessage(MSG_RESET_SELECTION);
        }
        // finalPosition = spinCycleLength - 6 + finalIndex, and spinCycleLength - 6 is a multiple
        // of 7, so finalPosition % 7 equals finalIndex. Example: winner slot 3 maps to step 5, so
        // 27 - 6 + 5 = 26, and 26 % 7 = 5 lights slot 3.
        final int finalPosition = spinCycleLength - (slotCount - 1 - finalIndex);
        if (highlightIndex < 0) {
            highlightIndex = 0;
        }
        // The animator starts from the slot value in highlightIndex, clamped to at least 0.
        slotAnimator = ValueAnimator.ofInt(highlightIndex, finalPosition);
        slotAnimator.setInterpolator(new DecelerateInterpolator());
        slotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (spinPosition != value) {
                    spinPosition = value;
                    updateHighlight();
                    // Once the landing step lights the winner, message 8 unselects it after 200
                    // ms.
                    if (spinPosition == finalPosition && highlightIndex == winnerIndex) {
                        MLogger.debug(this, "swc SlotMachineLogic = end ");
                        handler.sendEmptyMessageDelayed(MSG_CLEAR_SELECTED, 200);
                    }
                }

            }
        });

        // A negative remaining time falls back to the whole countdown.
        slotAnimator.setDuration(slotMachineTime < 0 ? countdown * 1000 : slotMachineTime);
        slotAnimator.start();
    }

    /**
     * flyIndex picks one of the three reused views, and position is the winning slot. The view is
     * placed near that chair and then translated toward flyTargetX and flyTargetY in 800 ms.
     */
    private void playDiamondFly(final int flyIndex, final int position) {
        MLogger.debug(this, "swc playDiamondFlyAnimation() idx=" + flyIndex);
        if (flyDiamondViews[flyIndex] == null) {
            flyDiamondViews[flyIndex] = new RecycleImageView(context);
            ImageLoader.getInstance().loadImage(R.drawable.swivelchair_blue_diamonda, (View) flyDiamondViews[flyIndex], DecodeOptions.defaultOptions());
        }
        flyDiamondViews[flyIndex].setVisibility(View.INVISIBLE);
        if (flyParams == null) {
            flyParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
        }
        int marginTop = 0;
        int marginLeft = 0;
        int[] position2 = new int[2];
        chairContainers[position].getLocationInWindow(position2);
        // Top margin by slot: 4..6 use 96 dp, 2 and 3 use 206 dp, and 0 and 1 use 316 dp.
        if (position > 3) {
            marginTop = 96;
        } else if (position > 1) {
            if (position == 2 || position == 3) {
                marginTop = 206;
            }
        } else if (position < 2) {
            if (position == 0 || position == 1) {
                marginTop = 316;
            }
        }
        // Slots 0, 1 and 3 get a 58 dp left offset; the others get 8 dp.
        if (position == 1 || position == 3 || position == 0) {
            marginLeft = 58;
        } else {
            marginLeft = 8;
        }
        flyParams.topMargin = (int) ScreenUtils.dip2px(marginTop, AppConfig.getInstance().getAppContext());
        flyParams.leftMargin = position2[0] + (int) ScreenUtils.dip2px(marginLeft, AppConfig.getInstance().getAppContext());
        if (((ViewGroup) rootView).indexOfChild(flyDiamondViews[flyIndex]) == -1) {
            ((ViewGroup) rootView).addView(flyDiamondViews[flyIndex], flyParams);
        } else {
            flyDiamondViews[flyIndex].setLayoutParams(flyParams);
        }
        AnimatorSet animator = new AnimatorSet();
        // The translation is the target minus the start margin, so the view ends at the same spot
        // whichever chair it starts from.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(flyDiamondViews[flyIndex], "translationX", new float[]{flyTargetX - flyParams.leftMargin});
        ObjectAnimator translationY = ObjectAnimator.ofFloat(flyDiamondViews[flyIndex], "translationY", new float[]{flyTargetY - flyParams.topMargin});
        animator.playTogether(translationX, translationY);
        animator.setDuration(800);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                flyDiamondViews[flyIndex].setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Translations are reset so that the next run of this view starts again from its
                // margins.
                flyDiamondViews[flyIndex].setVisibility(View.INVISIBLE);
                flyDiamondViews[flyIndex].setTranslationX(0f);
                flyDiamondViews[flyIndex].setTranslationY(0f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    // maps a chair rank to its step on the spin path
    private int mapChairRank(int winRank) {
        // This is the inverse of the path in updateHighlight: it takes a slot index and returns
        // the step that lights it. Example: slot 1 gives step 6, and 6 % 7 = 6 lights slot 1; slot
        // 0 and other values are returned unchanged.
        if (winRank == 1) {
            return altChairIndex6;
        } else if (winRank == 2) {
            return 1;
        } else if (winRank == 3) {
            return altChairIndex5;
        } else if (winRank == 4) {
            return 2;
        } else if (winRank == 5) {
            return 3;
        } else if (winRank == altChairIndex6) {
            return 4;
        } else {
            return winRank;
        }
    }

    // maps the current spin step to the chair that is lit
    private void updateHighlight() {
        // Steps taken modulo 7 visit the slots in the order 0, 2, 4, 5, 6, 3, 1.
        int pos = spinPosition % slotCount;
        if (pos != 0) {
            if (pos == 1) {
                highlightIndex = 2;
            } else if (pos == 2) {
                highlightIndex = 4;
            } else if (pos == 3) {
                highlightIndex = 5;
            } else if (pos == 4) {
                highlightIndex = altChairIndex6;
            } else if (pos == altChairIndex5) {
                highlightIndex = 3;
            } else if (pos == altChairIndex6) {
                highlightIndex = 1;
            }
        } else {
            highlightIndex = pos;
        }
        // The selection change is left to message 2, which unselects the previous slot and selects
        // this one.
        handler.sendEmptyMessage(2);
    }

    /**
     * Bound to the main looper, so all view work from update, the animators and the runnables runs
     * on the UI thread.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each phase branch runs only while the label does not already show that phase's
                // text, so repeated update calls with the same phase do not restart the work.
                if (!gameStateText.getText().toString().equals("请下注") && gamePhase == 0) {
                    if (!chairAdapter.isEnabled()) {
                        chairAdapter.setEnabled(true);
                        chairAdapter.notifyDataSetChanged();
                    }
                    gameStateText.setText(betPromptText);
                } else if (!gameStateText.getText().toString().equals("主播转身") && gamePhase == 1) {
                    MLogger.debug(this, "swc slotMachineTime updateUi");
                    chairAdapter.setEnabled(false);
                    chairAdapter.notifyDataSetChanged();
                    gameStateText.setText(anchorTurnText);
                    betEnabled = false;
                    // With a known winner the landing spin starts at once. Otherwise the pre-spin
                    // runs and the lottery result is queried after 1 s through message 5.
                    if (winnerIndex > -1 && winnerIndex < CHAIR_COUNT) {
                        startSlotAnimation(winnerIndex);
                    } else {
                        startPreSpin(countdown);
                        sendEmptyMessageDelayed(5, 1000);
                    }
                } else if (!gameStateText.getText().toString().equals(roundResultText) && gamePhase == 2) {
                    if (!gameOver) {
                        betEnabled = false;
                        showWinTip(stateBetting, nick, winMultiple, winAmount);
                        gameStateText.setText(roundResultText);
                        if(winnerIndex > -1 && winnerIndex < CHAIR_COUNT){
                            // The winner's seat nick is shown under the result when it is not
                            // empty.
                            String anchorName = seatList.get(winnerIndex).get("nick");
                            if(anchorName != null && !anchorName.equals("")) {
                                anchorNameText.setVisibility(View.VISIBLE);
                                anchorNameText.setText(anchorName);
                            }
                        }
                        // Message 9 settles the round: it clears the amounts, animates the winner
                        // and pays out.
                        sendEmptyMessageAtTime(MSG_SETTLE, 550);
                    }
                }
                // This is the end-of-round cleanup. resetData reaches it too, because it sets
                // gamePhase to stateBetting (2) and countdown to 0 before posting message 1.
                if (gamePhase == 2 && countdown == 0) {
                    if (chairAdapter != null && chairAdapter.isEnabled()) {
                        chairAdapter.setEnabled(false);
                        chairAdapter.notifyDataSetChanged();
                    }

                    hotIcon.setVisibility(View.INVISIBLE);
                    currentBetText.setText(betLabelText + Integer.toString(totalBet));
                    if (clearButton.getVisibility() == View.VISIBLE) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                    anchorNameText.setVisibility(View.GONE);
                    // The winner slot stops its animation and restores its head, and the other
                    // slots hide their extra views; winnerIndex is set back to -1 inside the loop.
                    for (int i = 0; i < CHAIR_COUNT; i++) {
                        if (i == winnerIndex) {
                            chairSlots[winnerIndex].stopFrameAnimation();
                            chairSlots[winnerIndex].resetHead();
                            winnerIndex = -1;
                        } else {
                            chairSlots[i].hideViews();
                        }
                    }
                    // The lit slot is unselected and the highlight goes back to slot 0 for the
                    // next spin.
                    if (highlightIndex > -1) {
                        if (chairSlots[highlightIndex] != null) {
                            chairSlots[highlightIndex].setSelectedState(false);
                        }
                        highlightIndex = 0;
                    }
                    if (tipShowing) {
                        tipShowing = false;
                        handler.removeCallbacks(hideTipRunnable);
                        if (tipContainer != null) {
                            tipContainer.setVisibility(View.GONE);
                        }
                    }
                    // Unless the game is over, the panel asks for the next round's main state,
                    // with the same timeout check as the constructor.
                    if (!gameOver) {
                        CoreManager.getCore(ITurnChairCore.class).queryMain();
                        handler.sendEmptyMessageDelayed(6, defaultDelayMs);
                    } else {
                        gameStateText.setText("");
                    }
                }
                if (gamePhase == 0 && countdown <= 5) {
                    hideClearButton();
                }
                // The countdown text is refreshed on every message 1, whatever the phase.
                gameTimeText.setText(Integer.toString(countdown));
            } else if (msg.what == 2) {
                // Unselects the slot lit before, then marks the current one as selected.
                if (prevHighlightIndex != highlightIndex) {
                    if (chairSlots[prevHighlightIndex] != null) {
                        chairSlots[prevHighlightIndex].setSelectedState(false);
                    }
                    prevHighlightIndex = highlightIndex;
                }
                if (chairSlots[highlightIndex] != null) {
                    chairSlots[highlightIndex].setSelectedState(true);
                }
            } else if (msg.what == 3) {
                if (tipContainer != null) {
                    tipContainer.setVisibility(View.GONE);
                }
            } else if (msg.what == MSG_CLEAR_SELECTED) {
                // Sent 200 ms after the landing spin reaches the winner, so the spin highlight is
                // removed from that slot.
                if (winnerIndex > -1 && winnerIndex < CHAIR_COUNT && chairSlots[winnerIndex] != null) {
                    chairSlots[winnerIndex].setSelectedState(false);
                }
            } else if (msg.what == MSG_SETTLE) {
                // Every slot's amount is cleared before the winner is animated.
                for (int i = 0; i < CHAIR_COUNT; i++) {
                    chairSlots[i].clearBettingMoney();
                }
                if (winnerIndex != -1 && chairSlots[winnerIndex] != null) {
                    CoreManager.notifyClients(ITurnChairClient.class, "chairChangeState", true);
                    chairSlots[winnerIndex].startFrameAnimation();
                    int index = winnerIndex + 1;
                    int multiples = chairSlots[winnerIndex].getMultiple();
                    // The payout is the stake on the winner times the slot's multiple; for
                    // example, 10 diamonds on a ×4 chair reports 40. The first diamond flies now,
                    // and message 4 sends the other two 250 ms apart.
                    if (betMap != null && betMap.get(index) != null && betMap.get(index) > 0) {
                        CoreManager.notifyClients(ITurnChairClient.class, "updateUserDiamondInfo", (long) (betMap.get(index) * multiples));
                        playDiamondFly(flyCount, winnerIndex);
                        flyCount++;
                        sendEmptyMessageDelayed(4, 250);
                    }
                }
            } else if (msg.what == 4) {
                // Sends the next diamond. After the third, flyCount is reset to 0 and the chain
                // stops.
                playDiamondFly(flyCount, winnerIndex);
                flyCount++;
                if (flyCount < 3) {
                    sendEmptyMessageDelayed(4, 250);
                } else {
                    flyCount = 0;
                }
            } else if (msg.what == 5) {
                CoreManager.getCore(ITurnChairCore.class).queryLottery(GamePanel.this.turnId);
            } else if (msg.what == 6) {
                // Each check that finds loading still in progress counts one failure. The first
                // two failures re-query and check again in 5 s; the third shows a timeout toast
                // and resets the count.
                if (CoreManager.getCore(ITurnChairCore.class).isMainLoading()) {
                    MLogger.info(this, "swc QueryTurnChairMainState can't success!");
                    queryRetries = queryRetries + 1;
                    if (queryRetries > 2) {
                        queryRetries = 0;
                        Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT).show();
                    } else {
                        sendEmptyMessageDelayed(6, defaultDelayMs);
                        CoreManager.getCore(ITurnChairCore.class).queryMain();
                    }
                }
            } else if (msg.what == MSG_RESET_SELECTION) {
                // Unselects the slot that startPreSpin or startSlotAnimation stored in
                // pendingResetIndex.
                if (chairSlots[pendingResetIndex] != null) {
                    chairSlots[pendingResetIndex].setSelectedState(false);
                }
            }
        }
    };

    public int getSelectedBetAmount() {
        return selectedBetAmount;
    }

    /**
     * Adds up every amount in betMap; gives 0 when the map is null or empty.
     */
    private int sumBets() {
        int total = 0;
        if (betMap != null && betMap.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : betMap.entrySet()) {
                total = total + entry.getValue();
            }
        }
        return total;
    }
}
