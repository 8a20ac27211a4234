/*
 * Shows turntable page configurations three at a time in left, middle and right text slots, with
 * preview and next arrows that shift which configurations are visible, and tracks the selected
 * configuration. setData must come before initView or setupViews, since setupViews reads
 * pageCfgs.size() and, in pay mode 20, picks the initial selection by matching the turntable
 * manager's entry info. pageOffset (configuration in the left slot) and curPageIndex (selected
 * configuration) are shared by every click handler. Each change goes through refreshPageTexts,
 * which writes plain labels and then lets highlightCurrent restyle the selected slot; slot clicks
 * that change the selection notify the select listener.
 */
package com.yy.mobile.ui.turntable;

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
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.listener.TurnTableIndexListener;
import com.yy.mobile.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TurntableSelectBar extends RelativeLayout {
    private ViewGroup container;
    private Drawable icon;
    /**
     * Filled in left, middle, right order by setupViews, so slot i shows configuration pageOffset
     * + i.
     */
    private List<TextView> textViews = new ArrayList<>();
    private TextView leftTextBtn, middleTextBtn, rightTextBtn;
    private Button previewBtn, nextBtn;
    public ArrayList<TurnTableEntryInfo.PageCfg> pageCfgs;
    private Context mContext;
    private TurnTableIndexListener selectListener;
    /**
     * Index of the configuration shown in the left slot; setupViews keeps it at or below size
     * minus three once the list has more than three entries.
     */
    private int pageOffset = 0;
    /**
     * Index into pageCfgs of the selected configuration, which need not be in a visible slot after
     * the arrows scroll.
     */
    private int curPageIndex = 0;
    public int payMode = 20;
    public View.OnClickListener clickCallBack;

    public TurntableSelectBar(Context context) {
        super(context);
        this.mContext = context;
    }

    public TurntableSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setData(int payMode, ArrayList<TurnTableEntryInfo.PageCfg> pageCfgs){
        this.payMode = payMode;
        this.pageCfgs = pageCfgs;

    }

    //点击事件
    private View.OnClickListener textBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // While clickDisabled is set, slot clicks neither change the selection nor notify
            // anyone.
            if(!clickDisabled){
                if (v == leftTextBtn) {
                    if(pageOffset == curPageIndex){
                        return;
                    }else{
                        curPageIndex = pageOffset;
                    }
                } else if (v == middleTextBtn) {
                    // A slot past the end of the list, or the one already selected, is ignored, so
                    // the listener only hears real changes.
                    if(pageOffset + 1 >= pageCfgs.size() || (pageOffset + 1) == curPageIndex){
                        return;
                    }else{

                        curPageIndex = pageOffset + 1;
                    }
                } else if (v == rightTextBtn) {
                    if(pageOffset + 2 >= pageCfgs.size() || (pageOffset + 2) == curPageIndex){
                        return;
                    }else{
                        curPageIndex = pageOffset + 2;
                    }

                }
                // Only the highlight moves; pageOffset is kept, so selecting a slot never scrolls
                // the bar.
                refreshPageTexts(pageOffset, curPageIndex);
                if(selectListener != null){
                    selectListener.onIndexChanged(curPageIndex);
                }

            }

        }
    };


    /**
     * The callback runs on every preview or next click that is not disabled, before the page moves
     * and even when it cannot move.
     */
    public void setClickCallBack(View.OnClickListener callBack){
        this.clickCallBack = callBack;
    }


    //点击事件不可用
    public boolean clickDisabled;

    public int getCurPageIndex() {

        return curPageIndex;
    }

    public void initView() {

        setupViews(0);
    }


    /**
     * index is used as the selection only outside pay mode 20; in mode 20 the selection comes from
     * matching the manager's entry info.
     */
    public void setupViews(int index) {
        //非钻石模式下index作为当前选中项
        container = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.turntable_select_bar, null);
        // The inflated layout has no parent, so this 350 by 35 dp box, centred horizontally, sets
        // its size.
        RelativeLayout.LayoutParams viewParam = new LayoutParams(DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 350.0F), DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 35.0F));
        viewParam.addRule(CENTER_HORIZONTAL);
        addView(container, viewParam);


        leftTextBtn = (TextView) container.findViewById(R.id.text_btn_left);
        leftTextBtn.setOnClickListener(textBtnClickListener);
        textViews.add(leftTextBtn);


        middleTextBtn = (TextView) container.findViewById(R.id.text_btn_middle);
        middleTextBtn.setOnClickListener(textBtnClickListener);
        textViews.add(middleTextBtn);

        rightTextBtn = (TextView) container.findViewById(R.id.text_btn_right);
        rightTextBtn.setOnClickListener(textBtnClickListener);
        textViews.add(rightTextBtn);

        previewBtn = (Button) container.findViewById(R.id.preview_btn);
        nextBtn = (Button) container.findViewById(R.id.next_btn);
        //超过三个的时候才能翻页。
        if (pageCfgs.size() > 3) {
            nextBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickDisabled) {
                        if(clickCallBack != null){
                            clickCallBack.onClick(v);
                        }
                        // Example with five entries: offset 0 goes to 1 (1 + 3 < 5, next stays
                        // on), then to 2, where 2 + 3 >= 5 disables next.
                        if (pageOffset + textViews.size() < pageCfgs.size()) {
                            pageOffset++;
                            refreshPageTexts(pageOffset, curPageIndex);
                            if (pageOffset + textViews.size() >= pageCfgs.size()) {
                                nextBtn.setEnabled(false);
                            }
                            
                            if (pageOffset > 0) {
                                previewBtn.setEnabled(true);
                            }
                            
                        }
                    }

                }
            });
            previewBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickDisabled) {
                        if(clickCallBack != null){
                            clickCallBack.onClick(v);
                        }
                        // Previous first moves back one step if it can, then disables itself at
                        // offset 0 and re-enables next because the last entry is off screen again.
                        if (pageOffset - 1 >= 0) {
                            pageOffset--;
                            refreshPageTexts(pageOffset, curPageIndex);
                        }
                        if (pageOffset == 0) {
                            previewBtn.setEnabled(false);
                            
                        }
                        if (pageOffset + textViews.size() < pageCfgs.size()) {
                            nextBtn.setEnabled(true);
                        }
                    }

                }
            });

        } else {
            previewBtn.setEnabled(false);
            nextBtn.setEnabled(false);
        }

        // dipToPx keeps the sign, so these bounds run from (-20, -3) to (10, 27) dp, a 30 dp
        // square offset up and left of the drawable's origin.
        final int ICON_LEFT_MARGIN = (int) dipToPx(-20.0F, mContext);
        final int ICON_TOP_MARGIN = (int) dipToPx(-3.0F, mContext);
        final int ICON_RIGHT_MARGIN = (int) dipToPx(10.0F, mContext);
        final int ICON_BOTTOM_MARGIN = (int) dipToPx(27.0F, mContext);
        if(payMode == 20){
            icon = ContextCompat.getDrawable(mContext, R.drawable.diamond_icon);
            icon.setBounds(ICON_LEFT_MARGIN, ICON_TOP_MARGIN, ICON_RIGHT_MARGIN, ICON_BOTTOM_MARGIN);
            curPageIndex = -1;
            // The first configuration whose times and cost both equal the entry info's fast_times
            // and money_num becomes the selection.
            for (int i = 0; i < pageCfgs.size(); i++) {
                TurnTableEntryInfo.PageCfg pageCfg = pageCfgs.get(i);
                if (pageCfg.times == TurnTableManager.entryInfo.fast_times && pageCfg.cost == TurnTableManager.entryInfo.money_num) {
                    curPageIndex = i;
                    break;
                }
            }
            // Offset rules: no match selects index 1 (index 0 with a single entry); index 0 uses
            // offset 0; index 1 to 3 uses offset 1, or 0 when there are three or fewer entries; a
            // higher index is placed in the right slot, e.g. index 5 gives offset 5 + 1 - 3 = 3.
            if (curPageIndex == -1) {
                curPageIndex = pageCfgs.size() > 1 ? 1 : 0;
                pageOffset = pageCfgs.size() > textViews.size() ? 1 : 0;
            } else if (curPageIndex == 0) {
                pageOffset = 0;
            } else if (curPageIndex <= textViews.size()) {
                pageOffset = pageCfgs.size() > textViews.size() ? 1 : 0;
            } else if (curPageIndex > textViews.size()) {
                pageOffset = curPageIndex + 1 - textViews.size();
            }

            refreshPageTexts(pageOffset, curPageIndex);

            // The arrows are set from the computed offset, so a selection near either end starts
            // with the matching arrow disabled.
            previewBtn.setEnabled(pageOffset == 0 ? false : true);
            nextBtn.setEnabled(pageOffset + textViews.size() >= pageCfgs.size() ? false : true);
        }else{
            icon = ContextCompat.getDrawable(mContext, R.drawable.turntable_lottery_icon);
            icon.setBounds(ICON_LEFT_MARGIN, ICON_TOP_MARGIN, ICON_RIGHT_MARGIN, ICON_BOTTOM_MARGIN);
            pageOffset = 0;
            // With pageOffset fixed at 0, an index of 3 or more matches no slot and nothing is
            // highlighted.
            curPageIndex = index;
            refreshPageTexts(pageOffset, curPageIndex);
        }

    }

    //从pageOffset开始填充文字，并高亮当前选中项
    public void refreshPageTexts(int pageOffset, int curPageIndex) {
        // Nothing is drawn before setData has given a list or for a negative offset.
        if (pageOffset < 0 || pageCfgs == null) {
            return;
        }

        for (int i = 0; i < textViews.size(); i++) {
            // Slots past the end of the list are left as they were.
            if (pageOffset + i < pageCfgs.size()) {
                TurnTableEntryInfo.PageCfg pageCfg = pageCfgs.get(pageOffset + i);
                if (pageCfg != null) {
                    String labelStr = buildLabel(pageCfg.times, pageCfg.cost);
                    TextView textView = textViews.get(i);
                    textView.setText(labelStr);
                    // Clearing the icon and background removes the previous highlight before
                    // highlightCurrent restyles the selected slot.
                    textView.setCompoundDrawables(null, null, null, null);
                    textView.setBackgroundResource(0);
                }
            }
        }
        highlightCurrent(pageOffset, curPageIndex);
    }

    //选中时候的显示
    public void highlightCurrent(int pageOffset, int curPageIndex) {
        // A selection of -1 or one past the list end leaves all slots plain.
        if (pageOffset < 0 || curPageIndex < 0 || curPageIndex >= pageCfgs.size()) {
            return;
        }

        for (int i = 0; i < textViews.size(); i++) {
            // 拿到是第几个textView的位置和curPageIndex比较
            if (pageOffset + i == curPageIndex) {
                TextView textView = textViews.get(i);
                String textStr="";
                if(payMode == 20){
                    // The total is cost times times, shortened by digit count: 30000 has five
                    // digits and shows as 3万, 1000 shows as 1千, and seven or more digits show
                    // unshortened.
                    long num = pageCfgs.get(curPageIndex).cost * pageCfgs.get(curPageIndex).times;
                     textStr = "" + num;
                    if(textStr.length()==6 ||  textStr.length()==5){
                        textStr=(num / 10000) + "万";
                    }else if (textStr.length()==4){
                        textStr=(num / 1000) + "千";
                    }

                }else{
                     // Outside mode 20 the highlighted slot shows only the draw count.
                     textStr = String.valueOf(pageCfgs.get(curPageIndex).times);
                }
                textView.setText(""+textStr);
                textView.setCompoundDrawables(null, null, icon, null);
                textView.setBackgroundResource(R.drawable.turntable_header);
                return;
            }
        }
    }


    private String buildLabel(int label, long cost) {

        if(payMode == 20){
            // Cost 1000 gives one fixed label whatever the count; cost 3000 with counts 1, 10 or
            // 100 has its own label, and every other pair falls back to the 3000 label.
            if (cost == 1000) {
                return  "1000钻";
            } else if (cost == 3000 && label == 1) {
                return  "3000钻";
            } else if (cost == 3000 && label == 10) {
                return "十连抽";
            } else if(cost == 3000 && label == 100){
                return "百连抽";
            }
            return "3000钻";
        }else{
            if (label == 1) {
                return "抽一次";
            } else if (label==3){
                return "三连抽";
            } else if (label == 10){
                return "十连抽";
            }else {
                // Counts other than 1, 3 and 10 are the number followed by the suffix, e.g. 5
                // gives 5连抽.
                return label + "连抽";
            }
        }

    }

    public void setSelectListener(TurnTableIndexListener selectListener) {
        this.selectListener = selectListener;
    }


    public float dipToPx(float dipValue, Context context) {
        // Scales by densityDpi / 160, the density relative to 160 dpi; at 480 dpi, 10 dp gives 3 ×
        // 10 = 30 px.
        return context.getResources().getDisplayMetrics().densityDpi / 160f * dipValue;
    }

    /**
     * Drops the context, both listeners and the child views; setupViews must not run after this,
     * since it inflates from mContext.
     */
    public void onDestroy() {
        mContext = null;
        selectListener = null;
        clickCallBack = null;
        removeAllViews();
    }

}
