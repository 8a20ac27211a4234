/*
 * Shows deduplicated turntable announcements as a single-line strip that scrolls right to left on
 * its own. addEntry builds each message as a styled SpannableString from a map of fields and
 * queues it with its type. enqueueText starts a timer loop in which scrollRunnable calls
 * advanceScroll every 33 ms. Each time the strip reaches its end, advanceScroll appends the next
 * queued text by recycling one of four TextViews. When the queue is empty it appends a screen-wide
 * blank placeholder instead, and it hides the strip on the next empty pass. pause, resume and
 * finish control the same handler loop, and getView supplies the root to attach.
 */
package com.yy.mobile.ui.turntable;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.util.SafeHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

public class TurnTableMarqueeView {
    /**
     * Runs the scroll loop and the delayed add-view tasks; finish clears everything posted to it.
     */
    private Handler handler = new SafeHandler();

    private RelativeLayout rootLayout;
    private HorizontalScrollView scrollView;
    ViewGroup.LayoutParams itemLayoutParams;
    private LinearLayout contentLayout;
    private Activity activity;
    /**
     * Messages waiting to be shown, taken from the front by advanceScroll and paired one-to-one
     * with pendingTypes.
     */
    private LinkedList<SpannableString> pendingTexts = new LinkedList<SpannableString>();
    /**
     * Index into list of the next TextView to reuse; advanceScroll takes it modulo 4, so after
     * setup leaves it at 4 the first message goes into list.get(0).
     */
    private int cur = 0;
    /**
     * The four recycled message views, created when the strip becomes visible and cleared on
     * teardown.
     */
    private ArrayList<TextView> list = new ArrayList<TextView>();
    private int screenWidth;
    /**
     * Delay between scroll ticks in milliseconds; with a 5 px step this moves the text about 5 *
     * 1000 / 33 ≈ 151 px per second.
     */
    private int time = 33;

    /**
     * True once a trailing placeholder has been appended after the queue ran dry; the next empty
     * pass at the end then tears the strip down instead of adding another.
     */
    private boolean placeholderShown;
    /**
     * Blank TextViews as wide as the screen, appended after the last message so it can scroll
     * fully out of view before the strip hides.
     */
    private final TextView placeholderFirst;
    private final TextView placeholderSecond;

    private final int initialScrollStep = 5;
    /**
     * Pixels moved per tick; reset to defaultScrollStep once scrollCount reaches scrollLimit.
     */
    private int scrollStep = initialScrollStep;
    private final int defaultScrollStep = 5;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // scrollCount and scrollLimit both start at 0, so this holds on the first tick; a type
            // 3 message raises scrollLimit to the number of ticks it needs to cross the screen.
            if (scrollCount++ >= scrollLimit)
                scrollStep = defaultScrollStep;

            // Reposting before advanceScroll lets advanceScroll's removeCallbacks cancel this very
            // post when it tears the strip down; if posted afterwards, the loop would keep running
            // on the hidden view.
            handler.postDelayed(this, time);
            advanceScroll();
        }
    };

    private int scrollCount;
    private int scrollLimit;
    /**
     * Set by pause and cleared by resume; while it is set, enqueueText only queues and does not
     * restart the loop.
     */
    boolean paused;

    /**
     * only_key values already accepted, so a repeated entry is ignored for the life of this
     * object.
     */
    private HashSet<String> shownKeys = new HashSet<String>();
    /**
     * Type id of each queued message, read in advanceScroll to see whether it is type 3.
     */
    private LinkedList<Integer> pendingTypes = new LinkedList<Integer>();

    /**
     * Placeholders use the application context while the layouts use the activity; init builds the
     * view tree at once, so getView works before any entry arrives.
     */
    public TurnTableMarqueeView(Activity activity) {
        this.activity = activity;
        placeholderFirst = new TextView(this.activity.getApplicationContext());
        placeholderSecond = new TextView(this.activity.getApplicationContext());
        init();
    }

    /**
     * Builds a hidden root holding a horizontal scroll view, which holds a horizontal
     * LinearLayout; nothing scrolls until addEntry adds children and enqueueText starts the loop.
     */
    public void init() {
        rootLayout = new RelativeLayout(this.activity);
        rootLayout.setVisibility(View.INVISIBLE);

        scrollView = new HorizontalScrollView(this.activity);
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(this.activity);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setLayoutParams(itemLayoutParams);
        scrollView.addView(contentLayout, itemLayoutParams);
        scrollView.setOnTouchListener(new View.OnTouchListener() {// 滚动的时候不能移动
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        scrollView.setHorizontalScrollBarEnabled(false);
        rootLayout.addView(scrollView, itemLayoutParams);
    }

    public View getView() {
        return rootLayout;
    }

    /**
     * Overwritten by the display width each time addEntry makes the strip visible.
     */
    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    public void pause() {
        handler.removeCallbacks(scrollRunnable);
        paused = true;
    }

    /**
     * Restarts the loop 200 ms later, and only after a pause; removing first keeps a single loop
     * running.
     */
    public void resume() {
        if (paused) {
            paused = false;
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, 200L);
        }
    }

    /**
     * Called once per tick. The branches run only when the content's measured width fits within
     * scrollX plus the viewport width, that is, when the strip has scrolled to its end; otherwise
     * the method only scrolls further by scrollStep.
     */
    private void advanceScroll() {
        if (scrollView.getChildAt(0).getMeasuredWidth() <= (scrollView.getScrollX() + scrollView.getWidth())) {
            // Second empty pass: the placeholder has scrolled through, so the views are removed,
            // the loop is stopped and the strip is hidden; addEntry rebuilds them when the next
            // entry arrives.
            if (pendingTexts.size() == 0 && placeholderShown) {// 如果都滚空了
                contentLayout.removeView(placeholderFirst);
                contentLayout.removeView(placeholderSecond);// 移除占位
                placeholderShown = false;

                // cur was set to 0 by the preceding empty pass, so this leaves it at -4 and the
                // four increments in addEntry's rebuild bring it back to 0.
                for (int i = 0; i < list.size(); ++i) {
                    TextView view = list.get(i);
                    contentLayout.removeView(view);// 去掉view
                    cur--;
                }
                list.clear();
                // Cancels the post that scrollRunnable made just before calling this method.
                handler.removeCallbacks(scrollRunnable);
                rootLayout.setVisibility(View.INVISIBLE);
            } else if (pendingTexts.size() == 0 && !placeholderShown) {//停一停
                // Resetting the counters makes the next tick restore the default step.
                cur = 0;
                scrollCount = 0;
                scrollLimit = 0;

                // At setup only placeholderFirst is in the layout, so the first pause appends
                // placeholderSecond; on later pauses placeholderFirst is taken out and re-appended
                // at the end 20 ms later.
                if (placeholderSecond.getParent() == null) {
                    contentLayout.addView(placeholderSecond);
                } else {
                    contentLayout.removeView(placeholderFirst);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentLayout.addView(placeholderFirst);
                        }
                    }, 20L);
                }
                placeholderShown = true;
            } else if (pendingTexts.size() > 0) {//大于0都要显示
                placeholderShown = false;
                cur = cur % 4;
                final TextView view = list.get(cur);
                // Removing the view and re-adding it 20 ms later moves it to the end of the row,
                // after whatever is currently on screen.
                contentLayout.removeView(view);
                final SpannableString pendingText = pendingTexts.pollFirst();
                // Unboxed to int; this relies on a type having been queued with each text.
                final int type = pendingTypes.pollFirst();
                view.setText(pendingText);
                view.setPadding(0, 5, 60, 5);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.addView(view, itemLayoutParams);
                    }
                }, 20L);
                // For type 3 the view's width is read 100 ms later, after the 20 ms re-add. A 520
                // px view on a 1080 px screen gives scrollLimit = (520 + 1080) / 5 = 320 ticks.
                if (type == 3) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final int totalWidth = view.getWidth() + screenWidth;
                            scrollCount = 0;
                            scrollStep = 5;
                            scrollLimit = totalWidth / scrollStep;
                            Log.w("devuser1", totalWidth + " " + type + " " + scrollLimit);
                        }
                    }, 100L);
                }
                cur++;
            }
        }
        // Runs on every tick, the teardown tick included.
        scrollView.smoothScrollBy(scrollStep, 0);
    }

    /**
     * Builds one message from the entryInfo keys only_key, id, name, red_num, desc and ch_id, and
     * queues it. desc is a template whose [num], [name] and [short_chId] are replaced by red_num,
     * name and ch_id and shown in red, with an icon chosen by id in front.
     */
    public void addEntry(Map<String, String> entryInfo) {
        // A duplicate only_key makes the whole call do nothing; HashSet also admits a null key
        // once.
        if (!shownKeys.contains(entryInfo.get("only_key"))) {
            shownKeys.add(entryInfo.get("only_key"));//保存onlykey存入set
            // Integer.valueOf throws NumberFormatException if id is missing or not numeric.
            int type = Integer.valueOf(entryInfo.get("id"));
            // First entry after construction or teardown: the strip is shown, both placeholders
            // are sized to the screen width, and placeholderFirst is added followed by the four
            // reusable views, leaving cur 4 higher.
            if (rootLayout.getVisibility() == View.INVISIBLE) {//不可见时显示出来并增加4个textview
                rootLayout.setVisibility(View.VISIBLE);
                final DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
                screenWidth = metrics.widthPixels;
                placeholderFirst.setWidth(screenWidth);
                placeholderFirst.setSingleLine();
                placeholderFirst.setTextSize(14);
                placeholderFirst.setPadding(0, 5, 0, 5);

                placeholderSecond.setWidth(screenWidth);
                placeholderSecond.setSingleLine();
                placeholderSecond.setTextSize(14);
                placeholderSecond.setPadding(0, 5, 0, 5);
                contentLayout.addView(placeholderFirst, itemLayoutParams);

                for (int i = 0; i < 4; i++) {
                    TextView textView = new TextView(this.activity.getApplicationContext());
                    textView.setSingleLine();
                    textView.setTextSize(14);
                    textView.setPadding(0, 5, 0, 5);
                    // setTextDirection exists from API 17; forcing LTR keeps the built text in the
                    // order it was written.
                    if (Build.VERSION.SDK_INT >= 17) {
                        textView.setTextDirection(View.TEXT_DIRECTION_LTR);
                    }
                    contentLayout.addView(textView, itemLayoutParams);
                    list.add(textView);
                    cur++;
                }
            }

            String person = entryInfo.get("name");
            String red = entryInfo.get("red_num");
            String desc = entryInfo.get("desc");
            String chid = entryInfo.get("ch_id");
            //封装desc的item
            if (desc != null && desc.length() != 0) {
                // U+202D (left-to-right override) and U+202C (pop directional formatting) wrap the
                // text so it renders left to right.
                desc = "\u202d" + desc + "\u202c";
                StringBuilder sb = new StringBuilder(desc);
                // Five characters that the ImageSpan over range 0 to 5 draws over with the icon;
                // they also push every tag to index 6 or later, so > 0 means found.
                sb.insert(0, "image");
                // Only the last occurrence of each tag is replaced.
                int hadReplacePosition = sb.lastIndexOf("[num]");
                int hadPersonPosition = sb.lastIndexOf("[name]");
                int chidIndex = sb.lastIndexOf("[short_chId]");

                // Example: with desc "[name] won [num]", name "Bob" and red_num "8", [num] at 17
                // becomes "8", then [name] at 6 becomes "Bob", which moves the 8 from 17 to 17 + 3
                // - 6 = 14.
                if (hadReplacePosition > 0) {
                    String tag = "[num]";
                    sb.replace(hadReplacePosition, hadReplacePosition + tag.length(), red);
                }

                if (hadPersonPosition > 0) {
                    // Names of 12 or more characters keep their first 12 and gain "...", so even a
                    // 12-character name grows to 15; a desc with [name] needs name present.
                    if (person.length() >= 12) {
                        person = person.substring(0, 12) + "...";
                    }
                    String tag = "[name]";
                    // Searched again because the [num] replacement may have moved it.
                    hadPersonPosition = sb.lastIndexOf(tag);
                    sb.replace(hadPersonPosition, hadPersonPosition + tag.length(), person);
                    if (hadReplacePosition > hadPersonPosition) {
                        hadReplacePosition += person.length() - tag.length();
                    }
                }

                if (chidIndex > 0) {
                    String tag = "[short_chId]";
                    chidIndex = sb.lastIndexOf(tag);
                    sb.replace(chidIndex, chidIndex + tag.length(), chid);
                    if (hadReplacePosition > chidIndex) {
                        hadReplacePosition += chid.length() - tag.length();
                    }
                    if (hadPersonPosition > chidIndex) {
                        hadPersonPosition += chid.length() - tag.length();
                    }
                }

                SpannableString spannableString = new SpannableString(sb);
                final Drawable kamenDrawable;
                // Types other than 1, 2 and 3 return here without queueing, though their only_key
                // stays recorded.
                switch (type) {
                    case 1:
                        kamenDrawable = this.activity.getResources().getDrawable(R.drawable.turntable_xiaodao);
                        break;
                    case 2:
                        kamenDrawable = this.activity.getResources().getDrawable(R.drawable.turntable_dujia);
                        break;
                    case 3:
                        kamenDrawable = this.activity.getResources().getDrawable(R.drawable.turntable_toutiao);
                        break;
                    default:
                        return;
                }

                // ImageSpan draws the drawable within its bounds, so they are first set to its
                // intrinsic size.
                kamenDrawable.setBounds(0, 0, kamenDrawable.getIntrinsicWidth(), kamenDrawable.getIntrinsicHeight());
                spannableString.setSpan(new ImageSpan(kamenDrawable, ImageSpan.ALIGN_BASELINE), 0, "image".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Each position is shifted by later replacements made before it, so every span
                // lines up whatever the order of [num], [name] and [short_chId].
                if (hadReplacePosition > 0) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), hadReplacePosition,
                            hadReplacePosition + red.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (hadPersonPosition > 0) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), hadPersonPosition,
                            hadPersonPosition + person.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (chidIndex > 0) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), chidIndex,
                            chidIndex + chid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The type is queued before the text so advanceScroll can poll both together.
                pendingTypes.add(type);
                enqueueText(spannableString);//加入转盘队列
            }
        }
    }

    /**
     * Queues the text and restarts the tick loop 200 ms later unless paused; removing first keeps
     * repeated calls from running several loops at once, which would scroll faster.
     */
    public void enqueueText(SpannableString text) {
        pendingTexts.add(text);

        if (!paused) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, 200L);
        }
    }

    /**
     * Cancels the loop and every pending add-view and width task, then detaches the root from its
     * parent.
     */
    public void finish() {
        handler.removeCallbacksAndMessages(null);

        if (rootLayout.getParent() != null)
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
    }
}
