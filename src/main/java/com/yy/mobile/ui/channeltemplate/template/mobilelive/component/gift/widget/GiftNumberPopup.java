/*
 * Shows a popup in which the user picks how many of a gift to send per group and how many groups,
 * for the gift passed to show. Two radio groups hold the choices: the count row is relabelled from
 * price tiers in buildCountOptions, and the group row from groupItems. Each choice is stored in
 * shared preferences under a key built from the user id and the gift type, so show and
 * updateSelectedItem restore the last pick per user and per gift. Changes are reported through
 * SelectionListener, taps on the fifth count button through OtherCountListener, and show must run
 * (or updateSelectedItem) before setCount so that type and giftItem are set.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.widget.TouchFrameLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;

import java.util.ArrayList;

public class GiftNumberPopup {
    PopupWindow popupWindow;
    /**
     * Gift type taken from the current gift; it is the suffix of both preference keys, so it
     * decides which saved counts are read and written.
     */
    int type;
    Activity activity;
    TextView selectedCountText;
    TextView extraText;
    RadioGroup countGroup;
    RadioGroup groupRadioGroup;
    /**
     * Unit price in currency units, the raw price divided by 100, or 0.1 for a free gift; it is
     * only assigned here, never read.
     */
    float price;
    int mScreenWidth;

    /**
     * Current per-group count and group count; both start at 1 and are reloaded from preferences
     * on every show or updateSelectedItem, with 1 as the default when nothing is stored.
     */
    long groupCount = 1, count = 1;

    TouchListener touchListener;
    public TouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * Installs a popup touch interceptor that logs the raw position and hands the event to the
     * given listener; its return value decides whether the event is consumed, and with a null
     * listener every event passes through.
     */
    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
        popupWindow.setTouchInterceptor(new TouchFrameLayout.OnInterceptTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MLogger.debug("ly","ly--onTouch--x="+event.getRawX()+",y="+event.getRawY());
                if (listener != null) {
                    return listener.onTouch(v, event);
                }
                return false;
            }
        });
    }

    View contentView;
    LinearLayout popupBackground;
    /**
     * Inflates and wires the layout first, then wraps it in a popup sized to its content. The
     * empty ColorDrawable background, together with outside-touchable and focusable, lets taps
     * outside the popup and the back key close it.
     */
    public GiftNumberPopup(Activity activity, OtherCountListener countListener, SelectionListener groupListener) {
        this.activity=activity;
        contentView = View.inflate(activity, R.layout.mobile_live_gift_list_pop_layout, null);
        this.countListener = countListener;
        this.groupListener = groupListener;
        initViews();
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Looks up the two radio rows and the two text views and attaches the selection listeners.
     * Both listeners find the checked button by walking the children up to the group row's child
     * count and read the CountItem or GroupItem stored in its tag by show and buildCountOptions,
     * so they act only after those tags are set.
     */
    private void initViews() {

        popupBackground = (LinearLayout) contentView.findViewById(R.id.gift_list_pop_bg);
        countGroup = (RadioGroup) contentView.findViewById(R.id.gift_list_rb);
        groupRadioGroup = (RadioGroup) contentView.findViewById(R.id.gift_list_rb2);
        selectedCountText = (TextView) contentView.findViewById(R.id.gift_list_tv1);
        extraText = (TextView) contentView.findViewById(R.id.gift_list_tv2);
        final int childCount = groupRadioGroup.getChildCount();
        countGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                for (int i = 0; i < childCount; i++) {
                    RadioButton button = (RadioButton) group.getChildAt(i);
                    if (button.getId() == checkedId) {
                        MLogger.debug(this, "ly--i="+i);
                        Object tag = button.getTag();
                        if (tag instanceof CountItem) {
                            CountItem item = (CountItem) tag;
                            MLogger.debug(this, "ly--item.text="+item.text);
                            // A count of -1 marks the fifth, "other" entry; choosing it keeps the
                            // current count, so a custom number set through setCount survives.
                            if (item.count != -1) {
                                count = item.count;
                            }
                            // For a free gift, picking more than the gifts still owned shows a
                            // toast and checks the button to the left, or the first one when i is
                            // 1 or 0; that re-check fires this listener again with the smaller
                            // count. Example: num 5 with the 10 button picked moves the check back
                            // to the 1 button.
                            if (giftItem instanceof GiftConfigParser.FreeGiftConfigItem
                                    && ((GiftConfigParser.FreeGiftConfigItem) giftItem).num.intValue() <item.count
                                    ) {
                                Toast.makeText(GiftNumberPopup.this.activity, "您当前免费礼物数量不够,请重选", Toast.LENGTH_SHORT).show();
                                ((RadioButton)countGroup.getChildAt(i-1>0?i-1:0)).setChecked(true);
                            } else {
                                // Saves the count under userId + "_count" + type and puts the
                                // button's text in the summary view; refreshExtraText then shows
                                // or hides the larger group options for this count.
                                CommonPrefs.getInstance().putLong(CoreManager.getAuthCore().getUserId() + "_count" + type, count);
                                selectedCountText.setText(item.text);
                                refreshExtraText();
                                // The same SelectionListener gets both the per-group count here
                                // and the group count from the other row, so the callback cannot
                                // tell them apart by the call alone.
                                if (groupListener != null) {
                                    groupListener.onSelectionChanged(count);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });

        // The fifth count button is the "other" entry; a click passes the current count to the
        // caller on every tap, even when the button is already checked and no checked-change event
        // fires. A value chosen there comes back through setCount.
        countGroup.getChildAt(4).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                RadioButton button = (RadioButton) view;
                MLogger.debug(this, "ly--qita:"+button.isChecked());
                if (countListener != null) {
                    countListener.onOtherCountClick(count);
                }
            }
        });

        // Stores the chosen group count under userId + "_group" + type, notifies the listener, and
        // refreshes which group buttons are visible.
        groupRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                for (int i = 0; i < childCount; i++) {
                    RadioButton button = (RadioButton) groupRadioGroup.getChildAt(i);
                    if (button.getId() == checkedId) {
                        Object tag = button.getTag();
                        if (tag instanceof GroupItem) {
                            GroupItem item = (GroupItem) tag;
                            groupCount = item.count;
                            CommonPrefs.getInstance().putLong(CoreManager.getAuthCore().getUserId() + "_group" + type, groupCount);
                            if (groupListener != null) {
                                groupListener.onSelectionChanged(groupCount);
                            }
                            refreshExtraText();
                        }
                        break;
                    }
                }
            }
        });
        // Measures once with no size limits. show relies on the measured width and height to
        // place the popup above the anchor.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }


    /**
     * Matches the group row to the gift and count: a free gift keeps only the first group button,
     * "1组", visible; a paid gift hides the 38 and 88 group buttons once the count passes 66.
     * Example: a count of 1314 hides both, 66 shows them. The extra text view is then set to an
     * empty string, which is also returned.
     */
    public String refreshExtraText() {
        extraText.setVisibility(View.VISIBLE);
        if (giftItem instanceof GiftConfigParser.FreeGiftConfigItem) {
            extraText.setVisibility(View.INVISIBLE);
            groupRadioGroup.getChildAt(1).setVisibility(View.INVISIBLE);
            groupRadioGroup.getChildAt(2).setVisibility(View.INVISIBLE);
            groupRadioGroup.getChildAt(3).setVisibility(View.INVISIBLE);
            groupRadioGroup.getChildAt(4).setVisibility(View.INVISIBLE);
        } else if (giftItem instanceof GiftConfigParser.PaidGiftConfigItem) {
            if(count<=66) {
                groupRadioGroup.getChildAt(3).setVisibility(View.VISIBLE);
                groupRadioGroup.getChildAt(4).setVisibility(View.VISIBLE);
            } else {
                groupRadioGroup.getChildAt(3).setVisibility(View.INVISIBLE);
                groupRadioGroup.getChildAt(4).setVisibility(View.INVISIBLE);
            }
        }
        StringBuffer result = new StringBuffer();
        extraText.setText(result.toString());
        return result.toString();
    }

    /**
     * Sets the gift, its type and price, and reloads both saved counts without touching any view;
     * a paid price of 520 gives 5.2.
     */
    public void updateSelectedItem(GiftConfigItemBase giftConfig) {
        type = giftConfig.type;
        giftItem = giftConfig;
        if (giftItem instanceof GiftConfigParser.FreeGiftConfigItem) {
            price = 0.1f;
            MLogger.debug("ly","ly--updateSelectedItem--FreeGiftConfigItem:" + price);
        } else if (giftItem instanceof GiftConfigParser.PaidGiftConfigItem) {
            price = ((GiftConfigParser.PaidGiftConfigItem) giftItem).price.intValue() / 100f;
            MLogger.debug("ly","ly--updateSelectedItem:" + price);
        }
        groupCount = CommonPrefs.getInstance().getLong(CoreManager.getAuthCore().getUserId() + "_group" + type, 1);
        count = CommonPrefs.getInstance().getLong(CoreManager.getAuthCore().getUserId() + "_count" + type, 1);
    }

    /**
     * Forwards the popup's dismiss event, whether from hide, an outside tap or the back key, to
     * the given listener; a null listener is ignored.
     */
    public void setDismissListener(final DismissListener listener) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    public void setCount(long count) {
        this.count = count;
        // The preference is keyed by the current type, so the gift must already be set by
        // updateSelectedItem or show.
        CommonPrefs.getInstance().putLong(CoreManager.getAuthCore().getUserId() + "_count" + type, this.count);
    }

    public long getCount() {
        return count;
    }

    public long getGroupCount() {
        return groupCount;
    }

    /**
     * Builds the short summary as count, "x", group count and "组"; a count of 10 with 8 groups
     * gives "10x8组".
     */
    public String getSummaryText() {
        return count + "x" + groupCount + "组";
    }


    /**
     * Fixed group choices, matched by position to the five buttons of the group row; show writes
     * each text and tag onto its button.
     */
    GroupItem[] groupItems = new GroupItem[]{
            new GroupItem("1组", 1),
            new GroupItem("8组", 8),
            new GroupItem("18组", 18),
            new GroupItem("38组", 38),
            new GroupItem("88组", 88),
    };
    GiftConfigItemBase giftItem;

    /**
     * Closes any open instance, loads the saved counts for this gift's type, labels and checks
     * both rows, then shows the popup with its bottom edge on the anchor's top edge. The anchor
     * must be non-null and laid out, because its screen rect gives the position.
     */
    public void show(GiftConfigItemBase giftItem, final View anchor, boolean isFullScreen) {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        MLogger.debug("ly", "ly--show:isFullScreen=" + isFullScreen);

        int offsetX = 0;

        this.giftItem = giftItem;
        type = giftItem.type;
        // Reloaded before the rows are built, so the buttons that get checked reflect what this
        // user last chose for this gift type.
        groupCount = CommonPrefs.getInstance().getLong(CoreManager.getAuthCore().getUserId() + "_group" + type, 1);
        count = CommonPrefs.getInstance().getLong(CoreManager.getAuthCore().getUserId() + "_count" + type, 1);
        MLogger.debug("ly", "show last count=%d", count);
        Rect rect = locateView(anchor);
        if (isFullScreen) {
            MLogger.debug("ly", "rootView.width=" + contentView.getMeasuredWidth());
            // In full screen the popup is shifted left so the anchor's center falls nine tenths of
            // the way across it; with a center at 1000 and a measured width of 600, offsetX is
            // 460. Otherwise offsetX stays 0.
            offsetX = rect.centerX() - contentView.getMeasuredWidth() * 9 / 10;
            mScreenWidth = activity.getResources().getDisplayMetrics().heightPixels;
            popupBackground.setBackgroundResource(R.drawable.gift_list_pop_bg_landscape);
        } else {
            mScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            popupBackground.setBackgroundResource(R.drawable.gift_list_pop_bg);
        }

        // Checking the button that matches the saved group count fires the group listener, which
        // stores the same value again, notifies the listener and refreshes visibility.
        for (int i = 0; i < groupItems.length; i++) {
            RadioButton button = (RadioButton) groupRadioGroup.getChildAt(i);
            button.setText(groupItems[i].text);
            button.setTag(groupItems[i]);
            if (groupCount == groupItems[i].count) {
                button.setChecked(true);
            }
        }


        // A free gift is given a raw price of 10, which is 0.1 after division and lands in the
        // lowest count tier; its group row is then cut to the single "1组" choice.
        if (giftItem instanceof GiftConfigParser.FreeGiftConfigItem) {
            buildCountOptions(10);
            groupRadioGroup.getChildAt(1).setVisibility(View.INVISIBLE);
            groupRadioGroup.getChildAt(2).setVisibility(View.INVISIBLE);
            groupRadioGroup.getChildAt(3).setVisibility(View.INVISIBLE);
            groupRadioGroup.getChildAt(4).setVisibility(View.INVISIBLE);
        } else if (giftItem instanceof GiftConfigParser.PaidGiftConfigItem) {
            buildCountOptions(((GiftConfigParser.PaidGiftConfigItem) giftItem).price);
            groupRadioGroup.getChildAt(1).setVisibility(View.VISIBLE);
            groupRadioGroup.getChildAt(2).setVisibility(View.VISIBLE);
            groupRadioGroup.getChildAt(3).setVisibility(View.VISIBLE);
            groupRadioGroup.getChildAt(4).setVisibility(View.VISIBLE);
        }
        MLogger.debug(this, "ly--show--rect.top:"+rect.top);
        if (popupWindow != null) {
            popupWindow.setWidth(mScreenWidth);
            // The y position subtracts the height measured once in initViews, so the popup sits
            // just above the anchor.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, rect.top - contentView.getMeasuredHeight());
        }
        refreshExtraText();
    }

    /**
     * Returns the view's on-screen bounds from getLocationOnScreen plus its width and height, or
     * null when the view is null or the lookup throws NullPointerException.
     */
    private Rect locateView(View view) {
        int loc[] = new int[2];
        Rect location = null;
        if (view == null)
            return location;
        try {
            view.getLocationOnScreen(loc);
        } catch (NullPointerException e) {
            return null;
        }
        location = new Rect();
        location.left = loc[0];
        location.top = loc[1];
        location.right = location.left + view.getWidth();
        location.bottom = location.top + view.getHeight();
        return location;
    }


    /**
     * Dismisses only when the popup exists and is showing, so a repeated call does nothing.
     */
    public void hide() {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Picks count labels from the price in hundredths: below 2.0 gives 1, 10, 66 and 1314; from
     * 2.0 to 2.5 gives 520 as the fourth; from 5.0 to 6.9 gives 188; above 6.9 up to 19.9 gives 1,
     * 10, 30 and 66. Each tier ends with the "其他" entry of count -1. Example: a price of 520 is
     * 5.2, so the fourth button reads 188.
     */
    private void buildCountOptions(int price) {
        MLogger.debug(this, "ly--price="+price);
        float p = price / 100f;
        this.price = p;
        countItems.clear();
        // When no tier matches, such as 3.0 or 25.0, countItems stays empty and both loops below
        // do nothing, so the buttons keep their earlier labels and tags.
        if (p < 2f) {
            countItems.add(new CountItem(1, activity.getString(R.string.str_gift_amount_1)));
            countItems.add(new CountItem(10, activity.getString(R.string.str_gift_amount_10)));
            countItems.add(new CountItem(66, activity.getString(R.string.str_gift_amount_66)));
            countItems.add(new CountItem(1314, activity.getString(R.string.str_gift_amount_1314)));
            countItems.add(new CountItem(-1, "其他"));

        } else if (p <= 2.5f && p >= 2f) {
            countItems.add(new CountItem(1, activity.getString(R.string.str_gift_amount_1)));
            countItems.add(new CountItem(10, activity.getString(R.string.str_gift_amount_10)));
            countItems.add(new CountItem(66, activity.getString(R.string.str_gift_amount_66)));
            countItems.add(new CountItem(520, activity.getString(R.string.str_gift_amount_520)));
            countItems.add(new CountItem(-1, "其他"));

        } else if (p <= 6.9f && p >= 5.0f) {
            countItems.add(new CountItem(1, activity.getString(R.string.str_gift_amount_1)));
            countItems.add(new CountItem(10, activity.getString(R.string.str_gift_amount_10)));
            countItems.add(new CountItem(66, activity.getString(R.string.str_gift_amount_66)));
            countItems.add(new CountItem(188, activity.getString(R.string.str_gift_amount_188)));
            countItems.add(new CountItem(-1, "其他"));

        } else if (p <= 19.9f && p > 6.9f) {
            countItems.add(new CountItem(1, activity.getString(R.string.str_gift_amount_1)));
            countItems.add(new CountItem(10, activity.getString(R.string.str_gift_amount_10)));
            countItems.add(new CountItem(30, activity.getString(R.string.str_gift_amount_30)));
            countItems.add(new CountItem(66, activity.getString(R.string.str_gift_amount_66)));
            countItems.add(new CountItem(-1, "其他"));
        }
        MLogger.debug(this, "ly--item_counts.size()="+countItems.size());
        MLogger.debug(this, "ly--setItem_counts--count:"+count);
        // Each button gets its item as tag for the checked listener; the fifth button shows the
        // "其他" text instead of -1.
        for (int i = 0; i < countItems.size(); i++) {
            RadioButton button = (RadioButton) countGroup.getChildAt(i);
            MLogger.debug(this, "ly--setItem_counts--:"+countItems.get(i).count);
            button.setText(countItems.get(i).count + "");
            button.setTag(countItems.get(i));
            if (i == 4) {
                button.setText(countItems.get(i).text);
            }
        }
        // Checks the button whose count equals the saved count and stops; if none of the first
        // four match, the fifth is checked and labelled with the saved count. Example: a saved 100
        // in the lowest tier misses 1, 10, 66 and 1314, so the fifth button reads 100.
        for (int i = 0; i < countItems.size(); i++) {
            RadioButton button = (RadioButton) countGroup.getChildAt(i);
            if (count == countItems.get(i).count) {
                MLogger.debug(this, "ly--setItem_counts--111:"+countItems.get(i).count);
                button.setChecked(true);
                break;
            } else if (count != countItems.get(i).count){
                MLogger.debug(this, "ly--setItem_counts--222:"+countItems.get(i).count);
                if (i == 4) {
                    button.setChecked(true);
                    button.setText(count+"");
                }
            }
        }

    }

    /**
     * Count choices for the current gift, rebuilt by buildCountOptions; index i matches the i-th
     * button of the count row.
     */
    ArrayList<CountItem> countItems = new ArrayList<CountItem>();
    OtherCountListener countListener;
    SelectionListener groupListener;

    public interface DismissListener {
        void onDismissed();
    }

    public interface SelectionListener {
        void onSelectionChanged(long count);
    }

    /**
     * Receives the count that is current when the "other" button is tapped, so the caller can
     * start from it when asking for a custom number.
     */
    public interface OtherCountListener {
        void onOtherCountClick(long currCount);
    }

    /**
     * Its return value is passed back by the popup's touch interceptor; true consumes the event.
     */
    public interface TouchListener {
        boolean onTouch(View v, MotionEvent ev);
    }

    /**
     * Group choice: the button label and the number of groups it stands for.
     */
    static class GroupItem {
        String text;
        long count;

        public GroupItem(String text, Integer count) {
            this.text = text;
            this.count = count.intValue();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Count choice: the per-group count, or -1 for the "other" entry, and its label.
     */
    static class CountItem {
        String text;
        long count;

        public CountItem(Integer count, String text) {
            this.text = text;
            this.count = count.intValue();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
