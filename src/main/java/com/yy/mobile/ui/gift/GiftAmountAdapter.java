/*
 * Supplies the rows of a gift-amount list and decides which amount is actually sent. There are
 * three ways to set the rows and cap: filterItemsByMode trims the default presets by mode,
 * setGradeAmount builds a preset list from a grade, and setFixedAmount sets a single amount and
 * leaves the rows unchanged. amountMode and modeAmountMap together set the cap that
 * getCurrentAmount applies to the user's selection. setCurrentAmount saves each selection in
 * CommonPrefs, and getCurrentAmount reads it back when the in-memory value is unusable. In every
 * list built here, row 0 is the "other" entry with amount -1 and row 1 is the largest preset.
 */
package com.yy.mobile.ui.gift;

import android.content.Context;
import android.util.SparseArray;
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

public class GiftAmountAdapter extends BaseAdapter {

    private static final String LAST_AMOUNT_KEY = "gift_last_amount";

    public static final int MODE_GRADE = 10;
    public static final int MODE_FIXED = 11;

    private LayoutInflater mInflater;

    /**
     * Starts at mode 1, whose cap in modeAmountMap is 1314.
     */
    private int amountMode = 1;
    /**数量标记. 0 普通, 1 表示最大数量标识*/
    private int amountFlag = 0;
    /**
     * Caps by mode: keys 0 to 6 are preset here, and the MODE_GRADE and MODE_FIXED entries are
     * rewritten by setGradeAmount and setFixedAmount.
     */
    private HashMap<Integer, Integer> modeAmountMap = new HashMap<Integer, Integer>();
    /**
     * Starts at 0, which getCurrentAmount treats as no selection and replaces with the saved
     * value.
     */
    private int currentAmount;
    private ArrayList<AmountInfo> amountItems = new ArrayList<AmountInfo>();
    private Context mContext;

    public GiftAmountAdapter(final Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        // 默认的送礼物数量
        defaultItems = new ArrayList<AmountInfo>() {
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

        // 最大数量标识下的数量
        maxItems = new ArrayList<AmountInfo>() {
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

        // 各模式对应的默认送礼数量
        modeAmountMap.put(1, 1314);
        // Modes 1 to 3 cap at 1314, 4 at 520, 5 at 188, 6 at 66 and 0 at 1; for modes 4 to 6 these
        // match the largest preset that filterItemsByMode leaves.
        modeAmountMap.put(2, 1314);
        modeAmountMap.put(3, 1314);
        modeAmountMap.put(4, 520);
        modeAmountMap.put(5, 188);
        modeAmountMap.put(6, 66);
        modeAmountMap.put(0, 1);
        modeAmountMap.put(10, 10); // 等级增长模式
        modeAmountMap.put(11, 11); // 固定模式
        // Until a mode or grade is applied, all eight default rows are shown.
        amountItems.addAll(defaultItems);
    }

    private final List<AmountInfo> defaultItems;
    private final List<AmountInfo> maxItems;

    private final SparseArray<Integer> gradeMap;

    @Override
    public int getCount() {
        return amountItems.size();
    }

    public void filterItemsByMode(int mode) {
        // Starts from a fresh copy of the defaults each time, so repeated calls do not compound
        // removals.
        ArrayList<AmountInfo> items = new ArrayList<AmountInfo>();
        items.addAll(defaultItems);

        // Unknown modes are clamped, negative to 0 and above 6 to 6 (for example 8 becomes 6); 10
        // and 11 are keys in the map, so they pass through unchanged, keep the full list and
        // become amountMode.
        if(modeAmountMap.get(mode) == null){
            if(mode < 0){
                mode = 0;
            }else if (mode > 6){
                mode = 6;
            }
        }

        // The cases fall through on purpose: each one removes index 1, the current largest preset.
        // For mode 5, cases 5 and 4 run, removing 1314 and then 520, which leaves other, 188, 66,
        // 30, 10, 1.
        switch (mode) {
            case 6:
                items.remove(1);
            case 5:
                items.remove(1);
            case 4:
                items.remove(1);
            default:
                break;
        }

        amountItems = items;
        amountMode = mode;
        amountFlag = 0;
        // A selection above the new largest preset is lowered to it, so the highlight stays on an
        // existing row.
        if (amountItems != null && amountItems.size() > 1) {
            int minAmount = amountItems.get(1).amount;
            if (currentAmount > minAmount) {
                currentAmount = minAmount;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the fixed amount as both the cap and the selection; it does not call
     * notifyDataSetChanged or save to prefs, so rows already drawn keep their old highlight.
     */
    public void setFixedAmount(int amount) {
        MLogger.debug(this, "setCurrentFreeGiftAmountFixed num=%d", amount);
        amountMode = MODE_FIXED;
        amountFlag = 0;
        modeAmountMap.put(11, amount);
        currentAmount = amount;
    }

    public void setGradeAmount(int grade, boolean limitAmount) {
        MLogger.debug(this, "setCurrentFreeGiftGrade num=%d", grade);
        // Lists every preset up to the largest one not above grade and rounds grade down to that
        // preset to use as the cap. For example, grade 100 gives other, 66, 30, 10, 1 with a cap
        // of 66. Any grade below 30, including zero or a negative value, gives presets 10 and 1
        // with a cap of 10.
        ArrayList<AmountInfo> items = new ArrayList<AmountInfo>();
        if (grade < 30) {
            items.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            items.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            items.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
            grade = 10;
        } else if (grade >= 30 && grade < 66) {
            items.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            items.add(new AmountInfo(30, mContext.getString(R.string.str_gift_amount_30)));
            items.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            items.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
            grade = 30;
        } else if (grade >= 66 && grade < 188) {
            items.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            items.add(new AmountInfo(66, mContext.getString(R.string.str_gift_amount_66)));
            items.add(new AmountInfo(30, mContext.getString(R.string.str_gift_amount_30)));
            items.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            items.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
            grade = 66;
        } else if (grade >= 188 && grade < 520) {
            grade = 188;
            items.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            items.add(new AmountInfo(188, mContext.getString(R.string.str_gift_amount_188)));
            items.add(new AmountInfo(66, mContext.getString(R.string.str_gift_amount_66)));
            items.add(new AmountInfo(30, mContext.getString(R.string.str_gift_amount_30)));
            items.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            items.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
        } else if (grade >= 520 && grade < 1314) {
            grade = 520;
            items.add(new AmountInfo(-1, mContext.getString(R.string.str_gift_amount_other)));
            items.add(new AmountInfo(520, mContext.getString(R.string.str_gift_amount_520)));
            items.add(new AmountInfo(188, mContext.getString(R.string.str_gift_amount_188)));
            items.add(new AmountInfo(66, mContext.getString(R.string.str_gift_amount_66)));
            items.add(new AmountInfo(30, mContext.getString(R.string.str_gift_amount_30)));
            items.add(new AmountInfo(10, mContext.getString(R.string.str_gift_amount_10)));
            items.add(new AmountInfo(1, mContext.getString(R.string.str_gift_amount_1)));
        } else if (grade >= 1314) {
            // At 1314 or above, the full default list is shown; the cap becomes 1314 only when
            // limitAmount is set, otherwise it stays at the raw grade (for example 5000).
            items.addAll(defaultItems);
            if (limitAmount) {
                grade = 1314;
            }
        } else {
            grade = 1;
        }

        amountItems = items;
        MLogger.debug(this, "mSelectedGiftAmountInfos " + amountItems);
        amountMode = MODE_GRADE;
        amountFlag = 0;
        if (amountItems != null && amountItems.size() > 1) {
            int minAmount = amountItems.get(1).amount;
            if (currentAmount > minAmount) {
                currentAmount = minAmount;
            }
            modeAmountMap.put(MODE_GRADE, grade);
            notifyDataSetChanged();
        }
    }

    public boolean isGradeMode() {
        return amountMode == MODE_GRADE;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null, which getAmountValue turns into 0.
        return (position >= 0 && position < amountItems.size()) ? amountItems.get(position) : null;
    }

    public Integer getAmountValue(int amountPos) {
        Object item = getItem(amountPos);
        return item == null ? 0 : ((AmountInfo) item).amount;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // View-holder reuse: the two TextViews are looked up once per inflated row and then read
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gift_link_amount_list_item, parent, false);
            holder = new ViewHolder();
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        if (item != null) {
            AmountInfo amountInfo = (AmountInfo) item;

            holder.descriptionView.setText(amountInfo.description);
            // The "other" row hides its number and shows centred gray text in the long-text size;
            // preset rows show the number with left-aligned text in the short size.
            if (amountInfo.amount == -1) {
                holder.amountView.setVisibility(View.GONE);
                holder.amountView.setText("");
                holder.descriptionView.setTextColor(mContext.getResources().getColor(R.color.color_gray));
                holder.descriptionView.setGravity(Gravity.CENTER);
                holder.descriptionView.setTextSize(0, mContext.getResources().getDimensionPixelSize(
                        R.dimen.long_text_tips_fnt));
            } else {
                holder.amountView.setVisibility(View.VISIBLE);
                holder.amountView.setText(String.valueOf(amountInfo.amount));
                holder.descriptionView.setGravity(Gravity.LEFT);
                holder.descriptionView.setTextSize(0, mContext.getResources().getDimensionPixelSize(
                        R.dimen.short_text_navigation_fnt));
            }

            // The highlight depends only on equality with currentAmount, so the "other" row is
            // highlighted only when the selection is -1.
            if (amountInfo.amount == currentAmount) {
                // 选中项高亮
                convertView.setBackgroundResource(R.color.common_new_gold_color);
                holder.descriptionView.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            } else {
                convertView.setBackgroundResource(R.color.common_color_11);
                if (amountInfo.amount == -1) {
                    holder.descriptionView.setTextColor(mContext.getResources().getColor(R.color.common_color_15));
                } else {
                    holder.descriptionView.setTextColor(mContext.getResources().getColor(R.color.common_color_15));
                }
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView amountView;
        TextView descriptionView;
    }

    private class AmountInfo {
        int amount;
        String description;

        public AmountInfo(int amount, String description) {
            super();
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

    /**
     * Every value passed is saved, and getCurrentAmount falls back to it later.
     */
    public void setCurrentAmount(int amount) {
        currentAmount = amount;
        notifyDataSetChanged();
        // 保存用户当次选中的送礼数量
        CommonPrefs.getInstance().putInt(LAST_AMOUNT_KEY, amount);
        MLogger.debug("mCurrentAmount", "mCurrentAmount, %d", currentAmount);
    }

    public int getCurrentAmount() {

        MLogger.debug(this, "getCurrentAmount mCurrentAmount, %d", currentAmount);

        /*--
         * 如果当前选中数量不大于1(固定模式下为小于1). 当前送礼数量取上次设置的数量
         */
        if (currentAmount < 1 || (currentAmount == 1 && amountMode != MODE_FIXED)) {
            // This overwrites currentAmount itself, with 1 as the default when nothing is saved,
            // so the fallback stays in place for later calls.
            currentAmount = CommonPrefs.getInstance().getInt(LAST_AMOUNT_KEY, 1);
        }
        MLogger.debug(this, "getCurrentAmount mSaveAmount, %d",
                CommonPrefs.getInstance().getInt(LAST_AMOUNT_KEY, 1));

        int amount = 0;
        if (amountMode == MODE_GRADE) {
            // Grade mode takes the smaller of the selection and the grade cap, for example
            // selection 188 with cap 66 gives 66.
            amount = Math.min(currentAmount, modeAmountMap.get(MODE_GRADE));
        } else if (amountMode == MODE_FIXED) {
            amount = currentAmount;
        } else {
            // The same clamping as filterItemsByMode, but it also rewrites amountMode for later
            // calls.
            if(modeAmountMap.get(amountMode) == null){
                if(amountMode < 0){
                    amountMode = 0;
                }else if (amountMode > 6){
                    amountMode = 6;
                }
            }

            amount = modeAmountMap.get(amountMode);

            if (amountFlag == 1) {
                amount = maxItems.get(1).amount;
            }
            // The selection is used when it is within the cap and the cap otherwise: in mode 6
            // (cap 66), 30 gives 30 and 188 gives 66. A zero can only reach here from a saved
            // zero, and it is sent as 1.
            if (amount >= currentAmount) {
                if (currentAmount == 0) {
                    amount = 1;
                } else {
                    amount = currentAmount;
                }
            }
        }
        return amount;
    }

}
