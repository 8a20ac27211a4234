/*
 * A RelativeLayout bar, pinned to the bottom, that shows either the red diamond balance or the
 * lottery coupon count, plus a horizontal list of turntable gifts taken from the shared
 * TurnTableManager.entryInfo. Construction builds the views and starts a diamond query and a
 * turntable config query, whose results come back through onQueryRedDiamondAmount and
 * onQueryTurnTablePropsList; these update the shared gift counts and the balance text. onLottery
 * records any fragment composition for a draw, and refreshAfterLottery re-queries and then passes
 * that record to the compose listener once. Tapping a gift opens a GiftNoticeDialog, and onDestroy
 * releases listeners, the dialog and child views.
 */
package com.yy.mobile.ui.turntable;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import com.yy.mobile.ui.turntable.listener.TurnTableRotateListener;
import com.yy.mobile.ui.turntable.popuptips.GiftNoticeDialog;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.horizontallist.AdapterView;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.pay.IPayCore;

import java.util.List;
import java.util.Map;

/**
 * 转盘功能入口栏目
 */
public class TurntableItemBar extends RelativeLayout {

    private ViewGroup container;
    private TextView diamondNumText;
    private Button rechargeButton;
    private HListView horizontalList;
    private TurnTableGiftAdapter adapter;
    // 20表示钻石，10表示抽奖券
    private int consType;
    /**
     * Set only by the (Context, ViewGroup) constructor; the gift click handler adds the popup view
     * to it.
     */
    private ViewGroup parentView;
    private Drawable diamondDrawable;
    private Drawable lotteryDrawable;

    // 合成监听
    private TurnTableRotateListener composeListener;

    // 待通知的碎片合成信息
    private boolean hasPendingFragment = false;
    /**
     * Record written by onLottery and read in refreshAfterLottery; gainedFragments holds the
     * number of compositions, not fragments.
     */
    private int ownedFragments = 0;
    private int gainedFragments = 0;
    private int fragment_target = 0;

    /**
     * Holds the last value passed to setLotteryNum, whatever the current consType is.
     */
    public int lotteryNum;

    /**
     * 是否是第一次查询转盘信息
     */
    private boolean firstQuery = true;

    /**
     * 礼物数量提示框
     */
    public GiftNoticeDialog popupTips;

    /**
     * 红钻总数量
     */
    public long diamondAmount = 0;

    /**
     * 从哪里进入的转盘
     */
    public int fromPage;
    private Context mContext;
    private View.OnClickListener clickListener;

    /**
     * The parent passed here becomes the host for the gift popup.
     */
    public TurntableItemBar(final Context context, ViewGroup parent) {
        super(context);
        mContext = context;
        parentView = parent;
        initView();
    }

    /**
     * With this constructor parentView stays null.
     */
    public TurntableItemBar(final Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView();
    }

    public void setFromPage(final int frompage){
        fromPage = frompage;
        if(popupTips != null){
            // Sending is disabled for any page other than 0; a popup created later reads fromPage
            // in the click handler instead.
            popupTips.setSendDisabled(frompage != 0);
        }
    }

    /**
     * 注册点击监听
     * @param listener
     */
    public void setClickCallBack(View.OnClickListener listener){
        clickListener = listener;
    }

    /**
     * 设置消费类型，20为钻石，10为抽奖券
     * @param index
     */
    public void setConsType(final int index){
        consType = index;
        if(rechargeButton != null) {
            // The recharge button is shown only in diamond mode.
            rechargeButton.setVisibility(index == 20 ? View.VISIBLE : View.GONE);
        }
        // Redraws the text from cached values so the switch shows at once.
        refreshDisplay();
    }

    private TurnTableLotteryResult lotteryResult;
    /**
     * Only gifts of type 2 are checked. Example: stored num 3, fragment_num 5, 4 added in this
     * draw gives 7 >= 5, so composeNum is 1 and num becomes 2. Totals below fragment_num leave num
     * unchanged here. If several gifts reach their threshold, the last one overwrites the record.
     */
    public void onLottery(final TurnTableLotteryResult result){
        lotteryResult = result;
        // 找到碎片礼物，加上本次增加的碎片数量，判断是否达到合成所需的碎片数目
        for (int i = 0; i < TurnTableManager.entryInfo.gifts.size(); i++) {
            if(TurnTableManager.entryInfo.gifts.get(i).type != 2){
                continue;
            }
            if (lotteryResult.added_gift_map.get(TurnTableManager.entryInfo.gifts.get(i)
                    .id) != null) {
                // 碎片礼物
                int origin = lotteryResult.added_gift_map.get(TurnTableManager.entryInfo.gifts.get(i)
                        .id);
                if (origin + TurnTableManager.entryInfo.gifts.get(i).num >= TurnTableManager.entryInfo.gifts.get(i).fragment_num) {
                    // 达到合成数量，记录合成信息
                    int composeNum = (origin + TurnTableManager.entryInfo.gifts.get(i).num) / TurnTableManager.entryInfo.gifts.get(i).fragment_num;
                    TurnTableManager.entryInfo.gifts.get(i).num = (origin + TurnTableManager.entryInfo.gifts.get(i).num) % TurnTableManager.entryInfo.gifts.get(i).fragment_num;

                    // ownedFragments holds the count added by this draw, not the stored total.
                    ownedFragments = origin;
                    gainedFragments = composeNum;
                    hasPendingFragment = true;
                    fragment_target = TurnTableManager.entryInfo.gifts.get(i).fragment_target;
                }
            }
        }
    }

    /**
     * 刷新钻石数和转盘信息，并通知待处理的碎片合成
     */
    public void refreshAfterLottery(){
        // Both calls only start queries; the new values arrive through the query callbacks.
        queryDiamond();
        refreshTurntable();
        // The flag is cleared before notifying, so each record fires once; with no listener set it
        // stays pending for a later call.
        if(composeListener != null && hasPendingFragment) {
            hasPendingFragment = false;
            composeListener.onRotateUpdate(ownedFragments, gainedFragments, fragment_target);
        }
    }

    /**
     * 注册合成监听
     *
     * @param listener
     */
    public void setComposeListener(TurnTableRotateListener listener) {
        composeListener = listener;
    }

    /**
     * item_info_v1 is a comma list of id=num pairs, e.g. "101=3,102=0" sets gift 101 to 3 and gift
     * 102 to 0. Gifts not listed keep their num. coupon_qty is applied even when the item list is
     * empty.
     */
    public void onQueryTurnTablePropsList(long transitionid, Map<String, String> map, List<Map<String, String>> hourlySend) {
        if (map == null) {
            return;
        }
        String info = map.get("item_info_v1");
        if(!StringUtils.isNullOrEmpty(info)){
            // 每次更新后重新设置一下，这次更新有变化，设为true，否则为false
            String[] propsList = info.split(",");
            for (int i = 0; i < TurnTableManager.entryInfo.gifts.size(); i++) {
                // Every flag is cleared first, so only gifts whose count changed in this update
                // animate.
                TurnTableManager.entryInfo.gifts.get(i).playAnim = false;
            }
            for (int i = 0; i < propsList.length; i++) {
                String oneTuple = propsList[i];
                String[] oneTuples = oneTuple.split("=");
                int itemid = StringUtils.safeParseInt(oneTuples[0]);
                int itemnum = StringUtils.safeParseInt(oneTuples[1]);
                for (int j = 0; j < TurnTableManager.entryInfo.gifts.size(); j++) {
                    if (TurnTableManager.entryInfo.gifts.get(j).id == itemid) {
                        // On the first non-empty update, counts are set without animation, since
                        // there is no earlier value to compare against.
                        if (TurnTableManager.entryInfo.gifts.get(j).num != itemnum && !firstQuery) {
                            // 需要播放动画的标记
                            TurnTableManager.entryInfo.gifts.get(j).playAnim = true;
                        }
                        TurnTableManager.entryInfo.gifts.get(j).num = itemnum;
                    }
                }
            }
            if (adapter != null) {
                adapter.setGifts(TurnTableManager.entryInfo.gifts);
            }
            // firstQuery flips only after a non-empty item list has been handled.
            firstQuery = false;
        }
        // The parsed count is also stored in the shared entry info, which refreshDisplay reads.
        TurnTableManager.entryInfo.coupon_qty = StringUtils.safeParseInt(map.get("coupon_qty"));
        setLotteryNum(TurnTableManager.entryInfo.coupon_qty);
    }


    public void onQueryRedDiamondAmount(boolean isSucceed, long money) {
        // A failed query leaves the previous diamondAmount and text in place.
        if (isSucceed) {
            diamondAmount = money;
            setDiamodNum(money);
        }
    }


    /**
     * 设置钻石数量
     *
     * @param num
     */
    public void setDiamodNum(final long num) {
        // Outside diamond mode nothing is drawn, though callers may still have stored the amount.
        if (consType == 20) {
            String text;
            try {
                text = StringUtils.numberFormat.format(num);
            } catch (Exception e) {
                // Falls back to plain digits if the shared formatter throws.
                text = String.valueOf(num);
            }
            if (diamondDrawable == null) {
                // Loaded once and cached; setCompoundDrawables draws only with explicit bounds, so
                // they are set to the intrinsic size.
                diamondDrawable = ContextCompat.getDrawable(mContext, R.drawable.diamond_icon);
                diamondDrawable.setBounds(0, 0, diamondDrawable.getIntrinsicWidth(), diamondDrawable.getIntrinsicHeight());
            }

            diamondNumText.setCompoundDrawables(diamondDrawable, null, null, null);
            diamondNumText.setText(text);

        }
    }

    /**
     * 设置抽奖券数量
     *
     * @param num
     */
    public void setLotteryNum(final int num){
        lotteryNum = num;
        // The count is drawn only in coupon mode, using the same TextView as the diamond balance.
        if(consType == 10){
            if(lotteryDrawable == null) {
                lotteryDrawable = ContextCompat.getDrawable(mContext, R.drawable.turntable_lottery_icon);
                lotteryDrawable.setBounds(0, 0, lotteryDrawable.getIntrinsicWidth(), lotteryDrawable.getIntrinsicHeight());
            }

            diamondNumText.setCompoundDrawables(lotteryDrawable, null, null, null);
            diamondNumText.setText(String.valueOf(lotteryNum));
        }
    }

    /**
     * 初始化内部view
     */
    public void initView() {
        // Inflated without a parent, then added with a 35dp height aligned to the bottom.
        container = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.turntable_itembar_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils
                .dip2px(AppConfig.getInstance().getAppContext(), 35));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(container, params);
        // 找到内部view
        diamondNumText = (TextView) container.findViewById(R.id.diamond_num_txt);
        rechargeButton = (Button) container.findViewById(R.id.diamond_recharge_btn);
        MLogger.debug("hsj", "rechargebtn" + rechargeButton);
        adapter = new TurnTableGiftAdapter(mContext);
        horizontalList = new HListView(mContext);
        horizontalList.setDividerWidth(DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 5));
        // Items fill from the right inside a 160dp-wide list that is aligned right with a 10dp
        // margin.
        horizontalList.setStackFromRight(true);
        horizontalList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        horizontalList.setSelector(R.color.transparent);
        horizontalList.setAdapter(adapter);
        horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(clickListener != null){
                    clickListener.onClick(view);
                }
                // The first tap creates the dialog and attaches it to parentView. Later taps
                // dismiss it, swap in the new gift config and re-add its view before showing.
                // mContext must be an Activity for the cast.
                TurnTableEntryInfo.GiftCfg cfg = adapter.getGift(position);
                if(popupTips == null){
                    popupTips = new GiftNoticeDialog(cfg);
                    popupTips.setSendDisabled(fromPage != 0);
                    popupTips.attach((Activity)mContext);
                    popupTips.attachView(null,  parentView);
                }else{
                    popupTips.dismiss();
                    popupTips.updateGiftCfg(cfg);
                    popupTips.attach((Activity)mContext);
                    parentView.addView(popupTips.getView());
                }
                popupTips.show();
            }
        });

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 160),
                DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 35));
        listParams.addRule(ALIGN_PARENT_RIGHT);
        listParams.rightMargin = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 10);
        container.addView(horizontalList, listParams);

        // Seeds the list with the shared config before any query result arrives.
        adapter.setGifts(TurnTableManager.entryInfo.gifts);

        // 查询红钻，拉数据
        queryDiamond();
        refreshTurntable();
    }

    private void refreshDisplay(){
        // Any type other than 20 takes the coupon path, but setLotteryNum draws only when the type
        // is 10.
        if (consType == 20) {
            setDiamodNum(diamondAmount);
        } else {
            setLotteryNum(TurnTableManager.entryInfo.coupon_qty);
        }
    }

    /**
     * 拿钻石数量
     */
    public void queryDiamond() {
        // In the shown code the amount comes back only through onQueryRedDiamondAmount.
        CoreManager.getCore(IPayCore.class).updateRedDiamond(CoreManager.getAuthCore().getUserId());
    }

    /**
     * 拉取转盘数据
     */
    private void refreshTurntable() {
        // If the core lookup returns null, no config query is made.
        if (CoreManager.getCore(IChannelTurntableCore.class) != null) {
            CoreManager.getCore(IChannelTurntableCore.class).queryEntryConfig();
        }
    }

    /**
     * 释放引用和视图
     */
    public void onDestroy() {
        // The popup is destroyed before the child views are removed, and the listeners are cleared
        // so no callback reaches this bar afterwards.
        mContext = null;
        if (rechargeButton != null) {
            rechargeButton.setOnClickListener(null);
        }
        if (popupTips != null) {
            popupTips.destroy();
            popupTips = null;
        }
        rechargeButton = null;
        composeListener = null;
        clickListener = null;
        this.removeAllViews();
    }

    /**
     * 注册充值按钮的点击监听
     *
     * @param clickListener
     */
    public void setRechargeClickListener(final OnClickListener clickListener) {
        // Has an effect only between initView and onDestroy, while the button reference is set.
        if (rechargeButton != null) {
            rechargeButton.setOnClickListener(clickListener);
        }
    }
}
