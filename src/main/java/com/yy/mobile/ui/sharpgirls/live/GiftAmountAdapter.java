/*
 * Adapter for the gift quantity picker. It shows a fixed menu of amounts led by an "other" entry
 * marked -1, highlights the row equal to the current amount, and works out how many gifts to send.
 * setGiftCount drops the largest amounts from the menu based on a tier from 0 to 6 and clamps the
 * current amount to what remains. setCurrentAmount records a choice and saves it to CommonPrefs.
 * resolveAmount reads the saved value back when no choice above 1 is held, then caps it at a
 * per-tier maximum.
 */
package com.yy.mobile.ui.sharpgirls.live;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftAmountAdapter extends BaseAdapter {

    /**
     * Preference key that setCurrentAmount writes and resolveAmount reads, so the last choice
     * outlives this adapter instance.
     */
    private static final String LAST_AMOUNT_KEY = "gift_last_amount";

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Index 0 is the -1 "other" entry, followed by amounts in descending order. setGiftCount
     * copies this list and removes at index 1, so this order must hold.
     */
    private final List<GiftAmount> allAmounts;

    /**
     * Starts at 1, which is a key of defaultAmounts, so resolveAmount works before setGiftCount is
     * called.
     */
    private int giftCount = 1;

    private final SparseArray<Integer> tierIndexes;
    /**
     * Zero until set, and no menu entry has amount 0, so no row is highlighted at first.
     */
    private int currentAmount;
    /**
     * Per-tier ceiling used by resolveAmount; the only keys are 0 to 6.
     */
    private HashMap<Integer, Integer> defaultAmounts = new HashMap<>();

    /**
     * The entries actually shown; it starts as all nine, and setGiftCount swaps in a new list.
     */
    private ArrayList<GiftAmount> visibleAmounts = new ArrayList<>();

    public GiftAmountAdapter(final Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        allAmounts = new ArrayList<GiftAmount>() {
            {
                add(new GiftAmount(-1, context.getString(R.string.str_gift_amount_other)));
                add(new GiftAmount(1931, context.getString(R.string.str_gift_amount_1931)));
                add(new GiftAmount(1314, context.getString(R.string.str_gift_amount_1314)));
                add(new GiftAmount(520, context.getString(R.string.str_gift_amount_520)));
                add(new GiftAmount(188, context.getString(R.string.str_gift_amount_188)));
                add(new GiftAmount(66, context.getString(R.string.str_gift_amount_66)));
                add(new GiftAmount(30, context.getString(R.string.str_gift_amount_30)));
                add(new GiftAmount(10, context.getString(R.string.str_gift_amount_10)));
                add(new GiftAmount(1, context.getString(R.string.str_gift_amount_1)));
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        };

        tierIndexes = new SparseArray<Integer>() {
            {
                put(1, 0);

                put(2, 0);

                put(3, 0);

                put(4, 1);

                put(5, 2);

                put(6, 3);
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        };
        defaultAmounts.put(1, 1931);
        defaultAmounts.put(2, 1931);
        defaultAmounts.put(3, 1931);
        defaultAmounts.put(4, 520);
        defaultAmounts.put(5, 188);
        defaultAmounts.put(6, 66);
        defaultAmounts.put(0, 1);
        visibleAmounts.addAll(allAmounts);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        return visibleAmounts.size();
    }

    public void setGiftCount(int giftCount) {
        ArrayList<GiftAmount> amounts = new ArrayList<>();
        amounts.addAll(allAmounts);

        // Cases fall through. Tier 6 removes index 1 three times, dropping 1931, 1314 and 520 and
        // leaving other, 188, 66, 30, 10, 1. Tier 5 removes twice, tier 4 once, and tiers 0 to 3
        // or any other value keep the full list.
        switch (giftCount) {
            case 6:
                amounts.remove(1);
            case 5:
                amounts.remove(1);
            case 4:
                amounts.remove(1);
                break;
            case 3:
                break;
            case 2:
                break;
            case 1:
                break;
            case 0:
            default:

        }

        visibleAmounts = amounts;
        this.giftCount = giftCount;

        // At most three entries are removed, so index 1 always exists and holds the largest fixed
        // amount still shown. For example, at tier 6 this is 188, so a current amount of 520 drops
        // to 188.
        int maxFixedVal = visibleAmounts.get(1).amount;
        if (currentAmount > maxFixedVal) {
            currentAmount = maxFixedVal;
        }

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, and getAmountAt passes that on as
        // a null Integer.
        if (position < 0 || position >= visibleAmounts.size()) {
            return null;
        }

        return visibleAmounts.get(position);
    }

    public Integer getAmountAt(int position) {
        GiftAmount amount = (GiftAmount) getItem(position);
        return amount != null ? amount.amount : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftAmountViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_gift_amount_list_item, parent, false);

            holder = new GiftAmountViewHolder();
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);

            convertView.setTag(holder);
        } else {
            holder = (GiftAmountViewHolder) convertView.getTag();
        }

        final GiftAmount giftAmount = (GiftAmount) getItem(position);
        if (giftAmount != null) {

            holder.descriptionView.setText(giftAmount.description);
            // The -1 "other" entry shows no number: its amount text is hidden and cleared, and its
            // description is centered in the long-text size. Fixed amounts show the number with a
            // left-aligned description in the navigation size. Both branches set every property
            // because rows are recycled.
            if (giftAmount.amount == -1) {
                holder.amountView.setVisibility(View.GONE);
                holder.amountView.setText("");

                holder.descriptionView.setGravity(Gravity.CENTER);
                holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimensionPixelSize(R.dimen.long_text_tips_fnt));
            } else {
                holder.amountView.setVisibility(View.VISIBLE);
                holder.amountView.setText(String.valueOf(giftAmount.amount));

                holder.descriptionView.setGravity(Gravity.LEFT);
                holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimensionPixelSize(R.dimen.short_text_navigation_fnt));
            }

            // The row equal to currentAmount gets a common_color_1 background with common_color_11
            // text. When currentAmount is -1, the "other" row is the highlighted one.
            if (giftAmount.amount == currentAmount) {
                convertView.setBackgroundResource(R.color.common_color_1);

                holder.amountView.setTextColor(mContext.getResources().getColor(R.color.common_color_11));
                holder.descriptionView.setTextColor(mContext.getResources().getColor(R.color.common_color_11));
            } else {
                convertView.setBackgroundResource(R.color.common_color_11);

                holder.amountView.setTextColor(mContext.getResources().getColor(R.color.common_color_1));
                // When unselected, "other" keeps its description in common_color_1, while fixed
                // amounts use common_color_9 for the description.
                if (giftAmount.amount == -1) {
                    holder.descriptionView.setTextColor(mContext.getResources().getColor(R.color.common_color_1));
                } else {
                    holder.descriptionView.setTextColor(mContext.getResources().getColor(R.color.common_color_9));
                }
            }
        }

        return convertView;
    }

    /**
     * Non-static inner class, so each entry holds a reference to the adapter.
     */
    private class GiftAmount {
        int amount;
        String description;

        public GiftAmount(int amount, String description) {
            this.amount = amount;
            this.description = description;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private static class GiftAmountViewHolder {
        TextView amountView;
        TextView descriptionView;

        private GiftAmountViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Saves every choice, including -1, and redraws the list so the highlight moves.
     */
    public void setCurrentAmount(int currentAmount) {
        this.currentAmount = currentAmount;
        notifyDataSetChanged();
        CommonPrefs.getInstance().putInt(LAST_AMOUNT_KEY, currentAmount);
        MLogger.debug("mCurrentAmount", "mCurrentAmount, %d", this.currentAmount);
    }

    /**
     * 最大可以送多少个.
     *
     * @return 最多
     */
    @SuppressWarnings("PointlessIfStatement")
    public int resolveAmount() {
        MLogger.debug("mCurrentAmount", "mCurrentAmount, %d", currentAmount);
        int resultAmount;
        // A current amount of 1 or less (0 before any choice, or -1 for "other") is replaced by
        // the saved value, which defaults to 1, and currentAmount keeps that value.
        if (currentAmount <= 1) {
            int value = CommonPrefs.getInstance().getInt(LAST_AMOUNT_KEY, 1);
            currentAmount = value;
        }
        MLogger.debug("mSaveAmount", "mSaveAmount, %d", CommonPrefs.getInstance().getInt(LAST_AMOUNT_KEY, 1));
        // Unboxing means giftCount must be a key of defaultAmounts (0 to 6). For any other value,
        // get returns null and this line throws NullPointerException.
        int maxHotKeyAmount = defaultAmounts.get(giftCount);

        // The result is the smaller of the current amount and the tier maximum. At tier 5 (max
        // 188), a current 520 gives 188 and a current 30 gives 30; a 0 is raised to 1.
        if (maxHotKeyAmount >= currentAmount) {
            resultAmount = currentAmount;
            if (resultAmount == 0) {
                resultAmount = 1;
            }
        } else {
            resultAmount = maxHotKeyAmount;
        }

        return resultAmount;
    }
}
