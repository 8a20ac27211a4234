/*
 * Shows a per-page free-draw counter for the turntable: a button whose text draws the remaining
 * count with digit images, a tooltip beside it that hides itself after three seconds, and a
 * message panel added to this view's parent. setPageInfo decides visibility from a page config and
 * refreshes the text. onLottery stores a result, and applyLotteryResult later consumes it, copying
 * per-page free-draw data from the result's map into the shared TurnTableManager.entryInfo and
 * re-rendering the current page. After a full apply the stored result is cleared, so a second
 * apply without a new onLottery does nothing. release recycles the cached digit bitmaps and
 * cancels the pending tooltip hide.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.SafeHandler;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 转盘抽奖页面抽奖序列号的处理界面
 */
public class TurnTableFreeView extends RelativeLayout{
    private Context mContext;
    /**
     * 保存各种数字图片的bitmap
     */
    private List<Bitmap> digitBitmaps = new ArrayList<>();
    /**
     * 当前抽奖序号
     */
    private int currentIndex;
    /**
     * The tooltip opens by itself only on the first updateLotteryText that renders text; later
     * updates only change its wording.
     */
    private boolean isFirst = true;
    /**
     * 抽奖信息实体
     */
    private  TurnTableEntryInfo.PageCfg pageCfg;
    /**
     * 加载序列号的控件
     */
    private TextView freeLotteryButton;
    /**
     * 点击freeLotteryButton显示的提示信息
     */
    private TextView tipsView;
    /**
     * 弹出的提示dialog
     */
    private RelativeLayout dialogView;
    private View dialogCloseView;
    private TextView dialogText;
    private SafeHandler handler = new SafeHandler();
    /**
     * Taken lazily from getParent on the first panel request, so this view must already be
     * attached before showMessage or a returned-diamond result is applied.
     */
    private ViewGroup dialogParent;
    /**
     * Pending result set by onLottery and nulled at the end of a full applyLotteryResult.
     */
    private TurnTableLotteryResult lotteryResult;
    private View.OnClickListener clickCallBack;
    /**
     * Removing itself first also drops any other pending post of the same runnable, so the tooltip
     * is hidden only once.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(hideTipsRunnable);
            hideTips();
        }
    };
    public TurnTableFreeView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public void setClickCallBack(View.OnClickListener clickCallBack ){
        this.clickCallBack = clickCallBack;
    }
    public void showMessage(String msg) {
        if(msg != null){
            showDialog(msg);
        }
    }
    public void hideDialog(){
        if(dialogView != null){
            dialogView.setVisibility(GONE);
        }
    }
    /**
     * INVISIBLE keeps the view's layout space; the text is refreshed only when pmTimes is 1,
     * because updateLotteryText also needs freeLottery to be non-null.
     */
    public void setPageInfo(int index, TurnTableEntryInfo.PageCfg pageCfg){
        this.currentIndex = index;
        this.pageCfg = pageCfg;
        if(!isFreeLotteryAvailable()){
            setVisibility(INVISIBLE);
        }else{
            setVisibility(VISIBLE);
            updateLotteryText();
        }
    }
    public void applyLotteryResult(){
        if(lotteryResult ==null ){
            return;
        }
        // A cost_type of 10 returns before the result is cleared, so that result stays pending
        // until onLottery replaces it.
        if(lotteryResult.cost_type == 10){
            return;
        }
        // The returned-diamond panel is shown before the counters are updated; the rest of the
        // method still runs.
        if(lotteryResult.freeType == 2) {
            showReturnedDiamondDialog(lotteryResult.returnValue);
        }

        //更新所有的免费序列
        for(int i = 0 ,size = TurnTableManager.entryInfo.pageCfgs.size() ; i < size ; i++){
            TurnTableEntryInfo.PageCfg _pageCfg = TurnTableManager.entryInfo.pageCfgs.get(i);
            if(_pageCfg == null || _pageCfg.key == null){
                continue;
            }
            // The page key is mapped to the result's map key, for example "page_cfg_1" becomes
            // "free_lottery_1"; a missing entry sets freeLottery to null, which hides that page in
            // setPageInfo.
            String key = _pageCfg.key.replace("page_cfg", "free_lottery");
            _pageCfg.freeLottery = lotteryResult.freeLotteries.get(key);
        }
        // The index is checked because the page list in entryInfo may be shorter than when
        // setPageInfo stored it.
        if(currentIndex < TurnTableManager.entryInfo.pageCfgs.size()){
            setPageInfo(currentIndex,TurnTableManager.entryInfo.pageCfgs.get(currentIndex));
        }
        // The flag is reset before notifying so the onFirstLottery event is sent once per
        // entryInfo.
        if(TurnTableManager.entryInfo.first_lottery == 1){
            TurnTableManager.entryInfo.first_lottery=0;
            CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelTurntableClient.class,"onFirstLottery");
        }

        lotteryResult = null;
    }
    public void onLottery(TurnTableLotteryResult lotteryResult){
        if(lotteryResult != null){
            this.lotteryResult = lotteryResult;
        }
    }

    private  void init(){
       // Digits 0 to 9 are decoded into the list up front, and release recycles them.
       for(int number = 0 ; number < 10  ;number++){
           digitBitmaps.add(getDigitBitmap(number));
       }
        tipsView = new TextView(mContext);
        tipsView.setBackgroundResource(R.drawable.lucyfree_tip);
        tipsView.setTextSize(9);
        tipsView.setTextColor(Color.parseColor("#ffffff"));
        tipsView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding and margin are raw pixels; the negative left margin makes the tooltip overlap
        // the button's right edge.
        tipsView.setPadding(55,0,25,0);
        LayoutParams tipParmas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout.TRUE is -1; the RIGHT_OF rule can name the button's id before the button
        // exists because RelativeLayout resolves rules at layout time.
        tipParmas.addRule(CENTER_IN_PARENT,-1);
        tipParmas.addRule(RIGHT_OF, R.id.truntable_freecout_tv);
        tipParmas.leftMargin = -30;
        addView(tipsView, tipParmas);

        freeLotteryButton = new TextView(mContext);
        freeLotteryButton.setBackgroundResource(R.drawable.lucyfree_bg);
        freeLotteryButton.setGravity(Gravity.CENTER);
        freeLotteryButton.setId(R.id.truntable_freecout_tv);

        addView(freeLotteryButton);
        // The external callback runs first, then the tooltip toggles; hiding by click also cancels
        // the pending timed hide.
        freeLotteryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallBack != null){
                    clickCallBack.onClick(v);
                }
                if(tipsView.getVisibility() == GONE){
                    showTips();
                }else{
                    handler.removeCallbacks(hideTipsRunnable);
                    hideTips();
                }
            }
        });
    }

    /**
     * 更新序列号 的内容
     */
    private void updateLotteryText(){
        if(pageCfg == null || pageCfg.freeLottery == null ){
            return;
        }
        SpannableString spanString = null;
        String tips;
        // When nextFree is 1, a single placeholder character is covered by the free image (index
        // 10) and the tip names freeLotteryTimes.
        if(pageCfg.freeLottery.nextFree == 1){
            spanString = new SpannableString("0");
            ImageSpan span = new ImageSpan(AppConfig.getInstance().getAppContext(), getDigitBitmap(10));
            spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips = "抽满"+pageCfg.freeLottery.freeLotteryTimes+"次\n"+" 本次免费赠抽！";
        }else{
            // Each digit of needTimes gets its own image span; for needTimes 25 the text is "25",
            // with fn_2 over range 0 to 1 and fn_5 over range 1 to 2.
            char[] chars = String.valueOf(pageCfg.freeLottery.needTimes).toCharArray();
            spanString = new SpannableString(String.valueOf(pageCfg.freeLottery.needTimes));
            for(int i = 0 , size = chars.length ; i < size ; i++){
                ImageSpan span = new ImageSpan(AppConfig.getInstance().getAppContext(), getDigitBitmap(Integer.parseInt(""+chars[i])));
                spanString.setSpan(span, i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tips = "再抽"+pageCfg.freeLottery.needTimes+"次\n"+" 免费赠抽1次！";
        }
        freeLotteryButton.setText(spanString);
        tipsView.setText(tips);
        if(isFirst){
            isFirst =false;
            showTips();
        }
    }
    /**
     * Any pending hide is cancelled before reposting, so the tooltip stays three seconds from the
     * latest show.
     */
    private void showTips(){
        handler.removeCallbacks(hideTipsRunnable);
        tipsView.setVisibility(VISIBLE);
        handler.postDelayed(hideTipsRunnable,3000l);
    }
    private void hideTips(){
        tipsView.setVisibility(GONE);
    }

    private void showDialog(String message){
        if(dialogParent==null){
            dialogParent = (ViewGroup) getParent();
        }
        ensureDialog();
        dialogText.setText(message);
        dialogView.setVisibility(View.VISIBLE);
    }
    private void showReturnedDiamondDialog(long value){
        if(dialogParent==null){
            dialogParent = (ViewGroup) getParent();
        }
        ensureDialog();
        String message = "恭喜，本次抽奖免单！\n 已返回"+value+"红钻，请查收！";
        SpannableString spanString = new SpannableString(message);
        // The text before the value has no digits, so indexOf finds the value itself; for value 50
        // the red span covers exactly "50".
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), message.indexOf(String.valueOf(value))
                , message.indexOf(String.valueOf(value))+String.valueOf(value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogText.setText(spanString);
        dialogView.setVisibility(View.VISIBLE);
    }

    /**
     * The panel is inflated and added to the parent once; later calls reuse it, and its close
     * button only hides it.
     */
    private void ensureDialog(){
        if (dialogView == null) {
            dialogView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.turntable_dialog_layout, null);
            dialogText = (TextView) dialogView.findViewById(R.id.dialog_text);
            dialogCloseView = dialogView.findViewById(R.id.dialog_close);
            dialogCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.setVisibility(GONE);
                }
            });
            // 160dp wide, centred horizontally, 5dp below turntable_toast_tv; these rules only
            // take effect if the parent is a RelativeLayout holding that view.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(AppConfig.getInstance().getAppContext(),160), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.turntable_toast_tv);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 5);
            dialogParent.addView(dialogView, params);
        }
    }
    /**
     * 检测当前序列号是否可用
     */
    private boolean isFreeLotteryAvailable(){
          // Only a pmTimes of exactly 1 counts as available.
          if(pageCfg == null || pageCfg.freeLottery == null || pageCfg.freeLottery.pmTimes != 1){
              return false;
          }
        return true;
    }

    /**
     * Decodes a new bitmap on every call; 10 maps to the free image and any value outside 0 to 10
     * falls back to fn_0.
     */
    private Bitmap getDigitBitmap(int number){
        Bitmap bitmap = null;
        switch (number){
            case 0:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_0);
                break;
            case 1:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_1);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_2);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_3);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_4);
                break;
            case 5:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_5);
                break;
            case 6:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_6);
                break;
            case 7:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_7);
                break;
            case 8:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_8);
                break;
            case 9:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_9);
                break;
            case 10:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_free);
                break;
            default:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fn_0);
                break;
        }
        return bitmap;
    }
    /**
     * The list is cleared after recycling, so a repeated call skips the loop; the panel added to
     * the parent is left in place.
     */
    public void  release(){
        if(!digitBitmaps.isEmpty()){
            for(int i = 0 ,size = digitBitmaps.size() ; i < size ; i++){
                digitBitmaps.get(i).recycle();
            }
            digitBitmaps.clear();
        }
        handler.removeCallbacks(hideTipsRunnable);
        clickCallBack = null;
    }

}
