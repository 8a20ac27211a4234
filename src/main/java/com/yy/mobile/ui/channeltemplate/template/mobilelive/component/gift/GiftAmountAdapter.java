/*
 * Supplies the rows of a gift-quantity picker and tracks which quantity is selected. The list
 * starts as a fixed preset list: an "other" row with amount -1, then presets from largest to
 * smallest. setGiftGrade trims the larger presets by grade, setFreeGiftGrade rebuilds the list up
 * to a cap derived from a count, and setFreeGiftAmount switches to three rows built around a given
 * amount. getView highlights the row whose amount equals currentAmount. getCurrentAmount returns
 * the selection, falling back to the value setCurrentAmount saved in preferences, and clamps it by
 * a cap chosen from amountGrade, amountMode and amountByGrade.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物数量选择列表的Adapter
 */
public class GiftAmountAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Key into amountByGrade for the cap applied in getCurrentAmount; setFreeGiftGrade sets it to
     * 10, which selects the free-gift branch there.
     */
    private int amountGrade = 1;
    /**
     * 0 for lists built by setGiftGrade and setFreeGiftGrade. 1 after setFreeGiftAmount, which
     * makes getCurrentAmount cap with the amount held in freeAmountInfos' second entry.
     */
    private int amountMode = 0;

    /**
     * Holds the largest amount getCurrentAmount may return for each grade. Key 10 starts at 10 and
     * is overwritten by setFreeGiftGrade with its computed cap.
     */
    private HashMap<Integer, Integer> amountByGrade = new HashMap<Integer, Integer>();

    /**
     * Starts at 0 until a setter runs. getView compares each row against it to pick the
     * highlighted row.
     */
    private int currentAmount;

    /**
     * Rows currently shown. Each set method assigns a newly built list here rather than editing
     * the old one in place.
     */
    private ArrayList<AmountInfo> amountInfos = new ArrayList<AmountInfo>();
    private final List<AmountInfo> normalAmountInfos;
    private final List<AmountInfo> freeAmountInfos;
    public static final int MAX_AMOUNT = 10;
    private final SparseArray<Integer> gradeMap;

    private static final String PREF_LAST_AMOUNT_KEY = "gift_last_amount";

    public GiftAmountAdapter(final Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Row order matters. Index 0 is the -1 "other" row and index 1 is the largest preset, so
        // setGiftGrade removes larger presets from index 1, and the set methods read index 1 as
        // the new ceiling for currentAmount.
        normalAmountInfos = new ArrayList<AmountInfo>() {
            {
                add(new AmountInfo(-1, context.getString(R.string.str_gift_amount_other)));
                add(new AmountInfo(1314, context.getString(R.string.str_gift_amount_1314)));
                add(new AmountInfo(520, context.getString(R.string.str_gift_amount_520)));
                add(new AmountInfo(188, context.getString(R.string.str_gift_amount_188)));
                add(new AmountInfo(66, context.getString(R.string.str_gift_amount_66)));
                add(new AmountInfo(30, context.getString(R.string.str_gift_amount_30)));
                add(new AmountInfo(10, context.getString(R.string.str_gift_amount_10)));
                add(new AmountInfo(1, context.getString(R.string.str_gift_amount_1)));
            }
        };
        // setFreeGiftAmount copies this list by reference and writes to entry 1. That write
        // therefore changes this object, and getCurrentAmount reads that amount when amountMode is
        // 1.
        freeAmountInfos = new ArrayList<AmountInfo>() {
            {
                add(new AmountInfo(-1, context.getString(R.string.str_gift_amount_other)));
                add(new AmountInfo(10, context.getString(R.string.str_gift_amount_max)));
                add(new AmountInfo(1, context.getString(R.string.str_gift_amount_1)));
            }
        };
        gradeMap = new SparseArray<Integer>() {
            {
                put(1, 0);
                put(2, 0);
                put(3, 0);
                put(4, 1);
                put(5, 2);
                put(6, 3);
            }
        };
        // Caps per grade: grades 1 to 3 allow 1314, grade 4 allows 520, grade 5 allows 188 and
        // grade 6 allows 66. Grade 0 allows 1, and key 10 holds the free-gift cap. No other grade
        // has an entry.
        amountByGrade.put(1, 1314);
        amountByGrade.put(2, 1314);
        amountByGrade.put(3, 1314);
        amountByGrade.put(4, 520);
        amountByGrade.put(5, 188);
        amountByGrade.put(6, 66);
        amountByGrade.put(0, 1);
        amountByGrade.put(10, 10);

        amountInfos.addAll(normalAmountInfos);
    }

    @Override
    public int getCount() {
        return amountInfos.size();
    }

    public void setGiftGrade(int grade) {
        ArrayList<AmountInfo> dataList = new ArrayList<AmountInfo>();
        dataList.addAll(normalAmountInfos);

        // The cases fall through on purpose, so each higher grade drops one more preset from index
        // 1. Grade 6 removes 1314, 520 and 188, leaving "other", 66, 30, 10 and 1. Grade 4 removes
        // only 1314. Any other grade keeps the full list.
        switch (grade) {
            case 6:
                dataList.remove(1);
            case 5:
                dataList.remove(1);
            case 4:
                dataList.remove(1);
                break;
            default:
        }

        amountInfos = dataList;
        amountGrade = grade;
        amountMode = 0;
        // Clamps the selection to the largest preset still offered. For example, a currentAmount
        // of 520 followed by setGiftGrade(6) becomes 66.
        if (amountInfos != null && amountInfos.size() > 1) {
            int nextMaxAmount = amountInfos.get(1).amount;
            if (currentAmount > nextMaxAmount)
                currentAmount = nextMaxAmount;
            notifyDataSetChanged();
        }
    }

    // 设置免费礼物的数量列表, 并记录可以显示的最大选项的值
    public void setFreeGiftGrade(int num) {
        // Chooses the largest preset not above num as the cap (realNum) and lists "other", then
        // that preset and every smaller one. For example, num 100 falls in 66 to 187, giving rows
        // other, 66, 30, 10, 1 and realNum 66. Any num below 30, negatives included, gives other,
        // 10, 1 with cap 10. When num is 1314 or more, the full normal list is used and the cap is
        // num itself.
        MLogger.debug(this, "setCurrentFreeGiftGrade num=%d", num);
        int realNum = 0;
        ArrayList<AmountInfo> dataList = new ArrayList<AmountInfo>();
        if(num < 30) {
            dataList.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            dataList.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            dataList.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
            realNum = 10;
        } else if(num>= 30 && num < 66) {
            dataList.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            dataList.add(new AmountInfo(30, mContext.getString(R.string.str_gift_amount_30)));
            dataList.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            dataList.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
            realNum = 30;
        } else if(num >= 66 && num < 188) {
            dataList.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            dataList.add(new AmountInfo(66, mContext.getString(R.string.str_gift_amount_66)));
            dataList.add(new AmountInfo(30, mContext.getString(R.string.str_gift_amount_30)));
            dataList.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            dataList.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
            realNum = 66;
        } else if(num >= 188 && num < 520) {
            realNum = 188;
            dataList.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            dataList.add(new AmountInfo(188, mContext.getString(R.string.str_gift_amount_188)));
            dataList.add(new AmountInfo(66, mContext.getString(R.string.str_gift_amount_66)));
            dataList.add(new AmountInfo(30, mContext.getString(R.string.str_gift_amount_30)));
            dataList.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            dataList.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
        } else if(num >= 520 && num < 1314) {
            realNum = 520;
            dataList.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            dataList.add(new AmountInfo(520, mContext.getString(R.string.str_gift_amount_520)));
            dataList.add(new AmountInfo(188, mContext.getString(R.string.str_gift_amount_188)));
            dataList.add(new AmountInfo(66, mContext.getString(R.string.str_gift_amount_66)));
            dataList.add(new AmountInfo(30, mContext.getString(R.string.str_gift_amount_30)));
            dataList.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            dataList.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
        } else if(num >= 1314) {
            dataList.addAll(normalAmountInfos);
            realNum = num;
        } else {
            realNum = 1;
        }

        amountInfos = dataList;
        MLogger.debug(this, "mSelectedGiftAmountInfos " + amountInfos);

        // Grade 10 routes getCurrentAmount to the free branch, which takes the minimum of the
        // selection and amountByGrade.get(10). The block below stores realNum there.
        amountGrade = 10;
        amountMode = 0;
        if (amountInfos != null && amountInfos.size() > 1) {
            int nextMaxAmount = amountInfos.get(1).amount;
            if (currentAmount > nextMaxAmount)
                currentAmount = nextMaxAmount;
            amountByGrade.put(10, realNum);
            notifyDataSetChanged();
        }
    }
    /**
     * True whenever amountGrade is 10, which setFreeGiftGrade sets.
     */
    public boolean isFreeGrade(){
        return amountGrade == 10;
    }

    /**
     * Shows three rows: "other", the given amount and 1. It selects the given amount and enters
     * mode 1. getCurrentAmount still looks up amountByGrade.get(grade) before replacing it with
     * the mode-1 amount, so grade must be a key of that map unless it is 10.
     */
    public void setFreeGiftAmount(int grade, int amount) {
        ArrayList<AmountInfo> dataList = new ArrayList<AmountInfo>();
        dataList.addAll(freeAmountInfos);
        dataList.get(1).amount = amount;

        amountInfos = dataList;
        amountGrade = grade;
        amountMode = 1;
        currentAmount = amount;

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < amountInfos.size()) {
            return amountInfos.get(position);
        }
        return null;
    }

    /**
     * Returns null for a position outside the list instead of throwing, because getItem
     * bounds-checks.
     */
    public Integer getAmountAt(int position) {
        AmountInfo amountInfo = (AmountInfo) getItem(position);
        return amountInfo != null ? amountInfo.amount : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AmountViewHolder vh;
        // Reuses a recycled row when one is given. The holder is kept in the view tag, so
        // findViewById runs only once per inflated row.
        if (view == null) {
            view = mInflater.inflate(R.layout.view_gift_amount_list_item, viewGroup, false);
            vh = new AmountViewHolder();
            vh.amountView = (TextView) view.findViewById(R.id.tv_amount);
            vh.descriptionView = (TextView) view.findViewById(R.id.tv_description);
            view.setTag(vh);
        } else {
            vh = (AmountViewHolder) view.getTag();
        }

        Object item = getItem(i);
        if (item != null) {
            AmountInfo amountInfo = (AmountInfo) item;

            vh.descriptionView.setText(amountInfo.description);
            // Amount -1 marks the "other" row: its number view is hidden and its description is
            // centred, with a different text size.
            if (amountInfo.amount == -1) {
                vh.amountView.setVisibility(View.GONE);
                vh.amountView.setText("");
                vh.descriptionView.setGravity(Gravity.CENTER);
                vh.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.long_text_tips_fnt));
            } else {
                vh.amountView.setVisibility(View.VISIBLE);
                vh.amountView.setText(String.valueOf(amountInfo.amount));
                vh.descriptionView.setGravity(Gravity.LEFT);
                vh.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.short_text_navigation_fnt));
            }
            // The selected row swaps the background and text colours. Every branch sets each
            // property, so a recycled row never keeps the colours or visibility of the row it last
            // showed.
            if (amountInfo.amount == currentAmount) {
                view.setBackgroundResource(R.color.common_color_1);
                vh.amountView.setTextColor(mContext.getResources().getColor(R.color.common_color_11));
                vh.descriptionView.setTextColor(mContext.getResources().getColor(R.color.common_color_11));
            } else {
                view.setBackgroundResource(R.color.common_color_11);
                vh.amountView.setTextColor(mContext.getResources().getColor(R.color.common_color_1));
                if (amountInfo.amount == -1) {
                    vh.descriptionView.setTextColor(mContext.getResources().getColor(R.color.common_color_1));
                } else {
                    vh.descriptionView.setTextColor(mContext.getResources().getColor(R.color.common_color_9));
                }
            }
        }

        return view;
    }

    /**
     * Persists the selection, so a later getCurrentAmount call, including one on a new adapter,
     * can fall back to it.
     */
    public void setCurrentAmount(int amount) {
        currentAmount = amount;
        notifyDataSetChanged();
        CommonPrefs.getInstance().putInt(GiftAmountAdapter.PREF_LAST_AMOUNT_KEY, this.currentAmount);

        MLogger.debug("mCurrentAmount", "mCurrentAmount, %d", this.currentAmount);
    }

    public int getCurrentAmount() {
        MLogger.debug(this, "getCurrentAmount mCurrentAmount, %d", this.currentAmount);

        // A selection of 0 or 1 is replaced by the saved last amount, which defaults to 1. For
        // example, with 66 saved, an explicit selection of 1 reads back as 66 before capping.
        if (this.currentAmount <= 1) {
            this.currentAmount = CommonPrefs.getInstance().getInt(GiftAmountAdapter.PREF_LAST_AMOUNT_KEY, 1);
        }
        MLogger.debug(this, "getCurrentAmount mSaveAmount, %d",
                CommonPrefs.getInstance().getInt(GiftAmountAdapter.PREF_LAST_AMOUNT_KEY, 1));
        // Free mode caps with the value stored by setFreeGiftGrade. For example, current 188 with
        // cap 66 returns 66.
        if (amountGrade == 10) {
            return Math.min(this.currentAmount, amountByGrade.get(10));
        } else {
            // The cap is the grade's preset, or in mode 1 the amount from setFreeGiftAmount. A
            // selection within the cap is returned, with 0 mapped to 1; otherwise the cap is
            // returned. For example, grade 5 has cap 188, so current 520 returns 188.
            int index = amountByGrade.get(amountGrade);
            if (amountMode == 1)
                index = freeAmountInfos.get(1).amount;
            if (index >= this.currentAmount)
                return this.currentAmount == 0 ? 1 : this.currentAmount;
            else
                return index;
        }
    }

    private static class AmountViewHolder {
        TextView amountView;
        TextView descriptionView;
    }

    /**
     * An amount of -1 marks the "other" row, which getView draws without a number.
     */
    private class AmountInfo {
        int amount;
        String description;

        public AmountInfo(int amount, String description) {
            this.amount = amount;
            this.description = description;
        }

        @Override
        public String toString() {
            return "AmountInfo{" +
                    "amount=" + amount +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
