/*
 * Builds a horizontally scrolling tab strip bound to a ViewPager. notifyDataSetChanged makes one
 * child per adapter page inside an internal LinearLayout: an icon button, a view the adapter
 * supplies, a plain TextView, or, in fade mode, a FrameLayout that stacks a normal label, a
 * selected label and a hidden red-dot image. The strip installs its own page listener on the
 * pager. Scroll callbacks update the shared currentPosition and positionOffset, scroll the strip
 * so the current tab stays in view, cross-fade labels in fade mode and forward each event to an
 * optional outside listener. onDraw reads the same position and offset to draw a rounded indicator
 * that slides between neighbouring tabs. setViewPager, with an adapter already set, must run
 * before anything that touches the pager or the tabs.
 */
package com.yy.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends HorizontalScrollView so the single tab container can be wider than the screen and
 * scroll; setFillViewport in the constructor stretches the container when it is narrower.
 */
public class PagerSlidingTabStrips extends HorizontalScrollView {
    /**
     * Adapters implementing this supply a ready-made view per page. notifyDataSetChanged checks
     * TabIconProvider first, so an adapter implementing both gets icon tabs.
     */
    public static interface TabViewProvider {
        public View getTabViewAt(int position);
    }

    /**
     * Returns a drawable resource id per page; notifyDataSetChanged wraps each id in an
     * ImageButton tab.
     */
    public static interface TabIconProvider {
        public int getTabIcon(int position);
    }

    /**
     * Called by updateTabTextWithExtra only for icon or custom-view adapters, with the tab child
     * at that position, so the implementer rewrites its own text and count.
     */
    public static interface TabTextUpdater {
        public void updateTabText(int position, String tag, int unreadCount, View v);
    }

    /**
     * Receives each tab with its selected flag from updateTabStyles and from onPageSelected when
     * the fade effect is off.
     */
    public static interface TabDecorator {
        public void decorateTab(boolean selected, View parentView);
    }

    /**
     * Supplies the base pixel width that onDraw centres under a tab; the constructor installs a
     * 14sp default.
     */
    public static interface IndicatorWidthFetcher {
        public float getIndicatorWidth();
    }

    /**
     * Returns an estimated pixel width for the tab at a position; a replacement can be set with
     * setIndicatotLengthFetcher.
     */
    public static interface TabWidthFetcher {
        public float getTabWidth(int position);
    }

    /**
     * Fired by fade-mode tab layouts only when the user taps the tab that is already current.
     */
    public interface TabClickListener {
        void onTabClick(int position);
    }

    /**
     * May stay null; every use checks it first.
     */
    TabClickListener tabClickListener;

    public void setOnClickCallBack(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * A single instance is reused across setViewPager calls. It writes currentPosition,
     * positionOffset and the fade state that onDraw and setTabAlphas read.
     */
    private final InternalPageListener internalPageListener = new InternalPageListener();

    /**
     * The only direct child of this scroll view. Its child at index i is the tab for page i, which
     * scrollToChild, onDraw and the style methods rely on.
     */
    private LinearLayout tabsContainer;
    private ViewPager viewPager;

    /**
     * Adapter count cached by the last notifyDataSetChanged; loops and bounds checks use it rather
     * than the live adapter.
     */
    private int tabCount;

    /**
     * Keys into tabViewPairs. The normal entry is the unselected label (FrameLayout child 0) and
     * the selected entry is the selected label (child 1).
     */
    private final String normalKey = "normal";
    private final String selectedKey = "selected";
    /**
     * Tab the indicator starts from; set by scroll callbacks, clicks, the post-layout pass and
     * state restore.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by the
     * pager; onDraw interpolates the indicator with it.
     */
    private float positionOffset = 0;
    /**
     * Last page reported to onPageSelected; updateFadeTabStyles shows the selected label only on
     * this tab.
     */
    private int selectedPosition = 0;

    private Paint rectPaint;
    private Paint dividerPaint;

    private int indicatorColor = 0xFFFF8900;
    private int underlineColor = 0xFFFFDD00;
    private int dividerColor = 0xFFFFFEFD;

    /**
     * Whether clicks on tabs built by addTabView animate the pager; read from pstsSmoothScroll.
     */
    private boolean smoothScroll = false;
    /**
     * Tabs read this when they are added, taking weight 1 so they share the container width; tabs
     * that already exist keep their params until the next rebuild.
     */
    private boolean shouldExpand = false;
    private boolean expandWrap = false;
    private boolean textAllCaps = false;

    /**
     * The dimension defaults below are in dp, and textSize in sp. The constructor converts them to
     * pixels before the styled attributes, which are already in pixels, can override them.
     */
    private int indicatorHeight = 3;
    private int underlineHeight = 0;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 16;
    private int indicatorInset = 5;
    private int dividerWidth = 1;
    private int lineBottomPadding = 4;
    private float indicatorCornerX = 2;
    private float indicatorCornerY = 2;
    /**
     * Pixels the scroll target is pulled back by. It starts as the full screen width and is halved
     * when applied, unless adjustScrollOffset has made it absolute.
     */
    private int scrollOffset;
    /**
     * Captured once in the constructor and added to the indicator's x coordinates in onDraw.
     */
    private int paddingLeft;
    private int textSize = 16;
    private int tabTextColor = 0xFF666666;
    private int selectedTextColor = 0xFF000000;
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.NORMAL;
    /**
     * Last target passed to smoothScrollTo; scrollToChild skips the call when the new target is
     * the same.
     */
    private int lastScrollX = 0;
    private int tabBackgroundRes = R.drawable.pst_background_tab;
    private RectF indicatorRect;
    private LinearLayout.LayoutParams tabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;

    private LinearLayout.LayoutParams textLayoutParams;
    private FrameLayout.LayoutParams indicatorIconParams;
    private LinearLayout.LayoutParams iconLayoutParams;

    private Locale locale;

    /**
     * Set by adjustScrollOffset; makes scrollToChild subtract scrollOffset whole instead of half.
     */
    private boolean scrollOffsetAbsolute;

    /**
     * Holds one entry per fade-mode tab, inserted at the tab's position by addTabLayout.
     * setTabAlphas and updateFadeTabStyles index it by tab position, so entries must line up with
     * the container's children.
     */
    List<Map<String, View>> tabViewPairs = new ArrayList<Map<String, View>>();

    /**
     * Selects stacked-label tabs in notifyDataSetChanged and the fade branch of onPageScrolled. A
     * click on a stacked tab clears it, and an idle pager sets it again when useFadeEffect is on.
     */
    private boolean fadeEnabled = false;
    /**
     * Gates the fade-style refresh in onPageSelected and the re-enabling of fading when the pager
     * goes idle.
     */
    private boolean useFadeEffect = false;
    /**
     * Lets onPageScrolled change label alphas. It is cleared on page selection when the fade
     * effect is on and set again when scrolling goes idle, so the alphas updateFadeTabStyles sets
     * are not overwritten while the pager settles.
     */
    private boolean fadeUpdateEnabled = false;
    private int tabTextPadding = 10;

    private TabDecorator tabDecorator;
    private TabTextUpdater tabTextUpdater;

    private IndicatorWidthFetcher indicatorWidthFetcher;
    private TabWidthFetcher tabWidthFetcher;

    /**
     * Set true by clicks on tabs built by addTabView; this class only ever sets it.
     */
    public boolean tabClicked = false;

    /**
     * Read by index in the constructor: 0 is textSize and 1 is textColor.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.textSize,
            android.R.attr.textColor };

    /**
     * Chains to the three-argument constructor with no attributes.
     */
    public PagerSlidingTabStrips(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context context;
    /**
     * Pager item captured when a fade-mode drag leaves IDLE; compared with the callback position
     * to find the drag direction.
     */
    private int lastSelectedPage;
    /**
     * Fade-mode drag direction. It starts null, which setTabAlphas treats like a moving state, and
     * the first zero-offset scroll callback sets it to IDLE.
     */
    private State scrollState;


    // fades the normal and selected labels of the two tabs around the scroll position
    protected void setTabAlphas(View tabLeft, View tabRight, float positionOffset, int position) {
        // Alphas change only during a drag. An offset of 0.3 gives the left tab normal 0.3 and
        // selected 0.7, and the right tab normal 0.7 and selected 0.3. The passed views only act
        // as presence checks; the alphas are looked up in tabViewPairs by position.
        if (scrollState != State.IDLE) {
            if (tabLeft != null) {
                tabViewPairs.get(position).get(normalKey).setAlpha(positionOffset);
                tabViewPairs.get(position).get(selectedKey).setAlpha(1 - positionOffset);
            }
            if (tabRight != null) {
                tabViewPairs.get(position + 1).get(normalKey).setAlpha(1 - positionOffset);
                tabViewPairs.get(position + 1).get(selectedKey).setAlpha(positionOffset);
            }
        }
    }

    /**
     * Builds the container, converts dp defaults to pixels, applies XML attributes, and prepares
     * the paint and the shared layout params. All of this must be done before setViewPager adds
     * any tabs.
     */
    public PagerSlidingTabStrips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts with alpha updates allowed, so the first fade-mode drag can change alphas.
        fadeUpdateEnabled = true;
        // Default estimator. A TextView tab measures its text with getTextWidth, and a FrameLayout
        // whose first child is a TextView measures that child's text. Anything else gets 2 × 16sp,
        // for example 96 px at a scale of 3.
        tabWidthFetcher = new TabWidthFetcher() {
            @Override
            public float getTabWidth(int position) {
                View tab = tabsContainer.getChildAt(position);
                float width;
                if (tab != null && tab instanceof TextView) {
                    width = getTextWidth(((TextView) tab).getText().toString());
                } else {
                    if (tab != null && tab instanceof FrameLayout) {
                        FrameLayout layout = (FrameLayout) tab;
                        if (layout.getChildAt(0) != null && layout.getChildAt(0) instanceof TextView) {
                            return getTextWidth(((TextView) layout.getChildAt(0)).getText().toString());
                        }
                    }
                    width = 2.0f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f,
                            getResources().getDisplayMetrics());
                }
                return width;
            }
        };
        // Default indicator width of 14sp, for example 42 px at a font scale of 3.
        indicatorWidthFetcher = new IndicatorWidthFetcher() {
            @Override
            public float getIndicatorWidth() {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f,
                        getResources().getDisplayMetrics());
            }
        };
        this.context = context;
        // Keeps the container at least as wide as the viewport so Gravity.CENTER can centre a few
        // narrow tabs.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; the indicator is drawn there, so drawing
        // must be enabled.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabsContainer.setGravity(Gravity.CENTER);
        // Adds 55dp of side padding. Tab getLeft values include it, so the indicator and scroll
        // targets follow automatically.
        tabsContainer.setPadding(DisplayUtils.dip2px(getContext(), 55), 0, DisplayUtils.dip2px(getContext(), 55), 0);
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width. scrollToChild subtracts half of it, which puts the current tab's centre
        // near the middle of a full-width strip.
        scrollOffset = ScreenUtils.getScreenWidth(context);

        // Truncating casts; for example 3dp at density 2.75 gives 8.25, which becomes 8 px.
        indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        indicatorInset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorInset, dm);
        dividerWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSize, dm);
        tabTextPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabTextPadding, dm);
        lineBottomPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, lineBottomPadding, dm);
        indicatorCornerX = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorCornerX, dm);
        indicatorCornerY = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorCornerY, dm);

        // First pass reads the platform textSize and textColor, falling back to the converted
        // defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);

        textSize = a.getDimensionPixelSize(0, textSize);
        tabTextColor = a.getColor(1, tabTextColor);

        // Recycled before the variable is reused for the second styled-attribute pass.
        a.recycle();

        // Second pass reads the library's own attributes; each one falls back to the value
        // computed above.
        a = context.obtainStyledAttributes(attrs,
                R.styleable.PagerSlidingTabStrip);

        lineBottomPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsLineBottomPadding, lineBottomPadding);

        indicatorColor = a.getColor(
                R.styleable.PagerSlidingTabStrip_pstsIndicatorColor,
                indicatorColor);
        dividerColor = a.getColor(
                R.styleable.PagerSlidingTabStrip_pstsDividerColor,
                dividerColor);
        indicatorHeight = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight,
                indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight,
                underlineHeight);
        dividerPadding = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsDividerPadding,
                dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight,
                tabPaddingLeftRight);
        tabBackgroundRes = a.getResourceId(
                R.styleable.PagerSlidingTabStrip_pstsTabBackground,
                tabBackgroundRes);
        shouldExpand = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsShouldExpand,
                shouldExpand);
        expandWrap = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsExpandWrap, expandWrap);
        textAllCaps = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        smoothScroll = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsSmoothScroll, smoothScroll);


        a.recycle();
        // Reused by every onDraw so drawing allocates nothing per frame.
        indicatorRect = new RectF();
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);

        // Read once here, so later padding changes do not move the indicator.
        paddingLeft = getPaddingLeft();
        // These params objects are shared by every tab added later; tabs with the expanded params
        // split spare width by weight 1.
        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);

        textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indicatorIconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The field has no initializer, so this always takes the configuration locale; it is used
        // for upper-casing on old platforms.
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }

    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    /**
     * The pager is stored before the adapter check, and a pager without an adapter throws
     * IllegalStateException. Tabs are built from the adapter right away.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Takes over the pager's single listener slot; outside code gets events through
        // setOnPageChangeListener, which InternalPageListener forwards to.
        pager.setOnPageChangeListener(internalPageListener);
        notifyDataSetChanged();
    }

    /**
     * Receives every pager callback after the strip has handled it; may be null.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter. Icon providers win over view providers, and text
     * adapters must return non-null page titles because toString is called on them.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter() instanceof TabIconProvider) {
                addImageTab(i, ((TabIconProvider) viewPager.getAdapter()).getTabIcon(i));
            } else if (viewPager.getAdapter() instanceof TabViewProvider) {
                addTabView(i, ((TabViewProvider) viewPager.getAdapter()).getTabViewAt(i));
            } else {
                if (fadeEnabled) {
                    addTextTabWithDot(i, viewPager.getAdapter().getPageTitle(i).toString());
                } else {
                    addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
                }
            }

        }

        // Tab widths are zero until layout, so scrolling and styling wait for the next global
        // layout. The listener removes itself, with the removal method the platform level offers,
        // so it runs once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                currentPosition = viewPager.getCurrentItem();
                scrollToChild(currentPosition, 0);
                refreshTabStyles();
            }
        });

    }

    /**
     * Builds a centred single-line label and hands it to addTabView for the click, padding and
     * insert steps.
     */
    private void addTextTab(final int position, String title) {
        TextView tabView = new TextView(getContext());
        tabView.setText(title);
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();
        addTabView(position, tabView);
    }

    /**
     * Builds two identical labels so fading can cross-fade normal and selected styling, plus a
     * red-dot image that starts invisible.
     */
    private void addTextTabWithDot(final int position, String title) {
        TextView tabView = new TextView(getContext());
        tabView.setText(title);
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();

        ImageView indicatorIcon = new ImageView(getContext());
        indicatorIcon.setImageResource(R.drawable.red_dot);
        // Mutates the shared indicatorIconParams object, so every dot created here refers to the
        // same instance.
        indicatorIconParams.gravity = Gravity.CENTER;
        indicatorIconParams.setMargins(DisplayUtils.dip2px(getContext(), 22), 0, 0, DisplayUtils.dip2px(getContext(), 8));
        indicatorIcon.setLayoutParams(indicatorIconParams);
        indicatorIcon.setVisibility(View.INVISIBLE);

        addTabLayout(position, tabView, titleView, indicatorIcon);
    }

    /**
     * Both labels get the same padding so they overlap exactly: tabTextPadding on the left and
     * tabPaddingLeftRight on the right.
     */
    private void addTabLayout(final int position, final View tabView, View titleView, View indicatorIcon) {
        tabView.setPadding(tabTextPadding, 0, tabPaddingLeftRight, 0);
        titleView.setPadding(tabTextPadding, 0, tabPaddingLeftRight, 0);
        FrameLayout tabLayout = new FrameLayout(context);
        // Child order matters: index 0 is the normal label, 1 the selected label and 2 the dot.
        // updateFadeTabStyles, the width estimator and onPageScrolled rely on this order.
        tabLayout.addView(tabView, 0, textLayoutParams);
        tabLayout.addView(titleView, 1, textLayoutParams);
        tabLayout.addView(indicatorIcon, 2, iconLayoutParams);

        tabsContainer.addView(tabLayout, position, shouldExpand ? expandedTabLayoutParams : tabLayoutParams);
        // Clears fadeEnabled so the scroll callbacks this jump produces take the plain branch
        // until the pager goes idle. currentPosition is compared before it is reassigned, so
        // TabClickListener fires only when the current tab is tapped again.
        tabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeEnabled = false;
                viewPager.setCurrentItem(position, true);
                if (currentPosition == position && tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
                currentPosition = position;
                scrollToChild(position, 0);
            }
        });

        // The normal label starts opaque and the selected label transparent; updateFadeTabStyles
        // later swaps them on the selected tab.
        Map<String, View> pair = new HashMap<String, View>();
        tabView.setAlpha(1);
        pair.put(normalKey, tabView);
        titleView.setAlpha(0);
        pair.put(selectedKey, titleView);
        // Inserted at position so the list index matches the container index.
        tabViewPairs.add(position, pair);
    }

    /**
     * Estimates width as textSize × number of characters after filtering; for example 4 characters
     * at 48 px give 192. Empty or null text gives 0. If the filter throws, the unfiltered text is
     * measured.
     */
    public float getTextWidth(String text) {
        float length = 0;
        if (TextUtils.isEmpty(text)) {
            return length;
        }
        try {
            text = StringUtils.filterText(text);
        } catch (Exception e) {
            MLogger.error(this, "getTextWidth text filter err = " + e.getMessage());
        }
        length = textSize * text.length();
        return length;
    }

    /**
     * Wraps the adapter's icon in an ImageButton and defers the shared wiring to addTabView.
     */
    private void addImageTab(final int position, int resId) {
        ImageButton tabView = new ImageButton(getContext());
        tabView.setImageResource(resId);
        addTabView(position, tabView);
    }

    /**
     * Click selects the page, animated or not according to smoothScroll. Both sides get
     * tabPaddingLeftRight, and the tab is inserted at its page index.
     */
    private void addTabView(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tabClicked = true;
                viewPager.setCurrentItem(position, smoothScroll);
            }
        });
        tabView.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        tabsContainer.addView(tabView, position, shouldExpand ? expandedTabLayoutParams : tabLayoutParams);
    }

    /**
     * Applies the background and decorator to every tab. Only TextView tabs also get text size,
     * typeface, a colour chosen by currentPosition, and caps. Stacked FrameLayout tabs get just
     * the background and the decorator here.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setBackgroundResource(tabBackgroundRes);
            boolean isSelected = i == currentPosition;
            if (tabDecorator != null) {
                tabDecorator.decorateTab(isSelected, v);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(typeface, typefaceStyle);
                if (i == currentPosition) {
                    tab.setTextColor(selectedTextColor);
                } else {
                    tab.setTextColor(tabTextColor);
                }
                if (textAllCaps) {
                    // setAllCaps exists from API 14. Before that the text itself is upper-cased
                    // with the stored locale, and this change stays in the text.
                    if (Build.VERSION.SDK_INT >= 14) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }
            }
        }
    }

    /**
     * For each stacked tab, styles child 0 with the normal colour and child 1 with the selected
     * colour in bold. It resets the alphas to show the normal label, resets the scale to 1 around
     * the centre, and then shows the selected label on selectedPosition.
     */
    private void updateFadeTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            if (tabsContainer.getChildAt(i) != null && tabsContainer.getChildAt(i) instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) tabsContainer.getChildAt(i);
                for (int j = 0; j < container.getChildCount(); j++) {
                    View v = container.getChildAt(j);
                    if (v instanceof TextView) {
                        TextView tab = (TextView) v;
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        tab.setTypeface(typeface, typefaceStyle);
                        if (j == 0) {
                            tab.setTextColor(tabTextColor);
                        } else {
                            tab.setTextColor(selectedTextColor);
                            // Overrides the typeface set just above, so the selected label is
                            // always the default bold face.
                            tab.setTypeface(null, Typeface.BOLD);
                        }
                        tabViewPairs.get(i).get(normalKey).setAlpha(1f);
                        tabViewPairs.get(i).get(selectedKey).setAlpha(0f);
                        container.setPivotX(container.getMeasuredWidth() * 0.5f);
                        container.setPivotY(container.getMeasuredHeight() * 0.5f);
                        container.setScaleY(1f);
                        container.setScaleX(1f);
                        if (textAllCaps) {
                            if (Build.VERSION.SDK_INT >= 14) {
                                tab.setAllCaps(true);
                            } else {
                                tab.setText(tab.getText().toString().toUpperCase(locale));
                            }
                        }
                        // Uses selectedPosition, not currentPosition, so the highlighted label
                        // follows the last selected page rather than the drag origin.
                        if (i == selectedPosition) {
                            tabViewPairs.get(i).get(normalKey).setAlpha(0f);
                            tabViewPairs.get(i).get(selectedKey).setAlpha(1f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the style pass that matches the current tab kind; setters that change text size or
     * colour route through here.
     */
    private void refreshTabStyles() {
        if (fadeEnabled) {
            updateFadeTabStyles();
        } else {
            updateTabStyles();
        }
    }

    /**
     * Targets the tab's centre plus the drag offset, minus the scroll offset. For example, at
     * position 2 with left 400, width 200, offset 0 and scrollOffset 1080 (not absolute), the
     * target is 100 + 400 − 540 = −40, which smoothScrollTo clamps to 0.
     */
    private void scrollToChild(int position, int offset) {
        // With no tabs getChildAt returns null, so the method returns before using it.
        if (tabCount == 0) {
            return;
        }

        int newScrollX = tabsContainer.getChildAt(position).getWidth() / 2;

        if (position > 0) {
            newScrollX += tabsContainer.getChildAt(position).getLeft() + offset;
        } else {
            // For the first page the target is the tab's left edge and the drag offset is ignored,
            // though a positive offset still triggers the subtraction below.
            newScrollX = tabsContainer.getChildAt(position).getLeft();
        }

        if (position > 0 || offset > 0) {

            if (scrollOffsetAbsolute) {
                newScrollX -= scrollOffset;
            } else {
                newScrollX -= scrollOffset / 2;
            }
        }

        // Skipping an unchanged target avoids restarting the scroll animation on every callback
        // that lands on the same spot.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            smoothScrollTo(newScrollX, 0);
        }
    }

    /**
     * Draws only the indicator. Its width is indicatorWidth + 2 × indicatorInset, centred on the
     * tab. For example, a 300 px tab with a 42 px width and a 15 px inset gives xOffset 114 and a
     * bar from 114 to 186.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // draw indicator line

        rectPaint.setColor(indicatorColor);

        // currentPosition can point past the last tab after a rebuild or a state restore; it falls
        // back to the first tab.
        if (tabsContainer.getChildAt(currentPosition) == null) {
            currentPosition = 0;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        float indicatorWidth = this.indicatorWidthFetcher.getIndicatorWidth();
        float xOffset = (lineRight - lineLeft - indicatorWidth) / 2 - indicatorInset;

        float indicatorLineLeft = lineLeft + xOffset;
        float indicatorLineRight = lineRight - xOffset;

        // move the indicator towards the next tab while scrolling

        if (positionOffset > 0f && currentPosition < tabCount - 1) {

            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            float nextxOffset = (nextTabRight - nextTabLeft - this.indicatorWidthFetcher.getIndicatorWidth()) / 2 - indicatorInset;

            float nextIndicatorLeft = nextTabLeft + nextxOffset;
            float nextIndicatorRight = nextTabRight - nextxOffset;

            indicatorLineLeft = (positionOffset * nextIndicatorLeft + (1.0f - positionOffset) * indicatorLineLeft);
            indicatorLineRight = (positionOffset * nextIndicatorRight + (1.0f - positionOffset) * indicatorLineRight);
        }

        // Shifted by paddingLeft. The bar's bottom sits lineBottomPadding above the view's bottom,
        // and its top sits indicatorHeight higher.
        indicatorRect.left = indicatorLineLeft + paddingLeft;
        indicatorRect.top = height - lineBottomPadding - indicatorHeight;
        indicatorRect.right = indicatorLineRight + paddingLeft;
        indicatorRect.bottom = height - lineBottomPadding;

        canvas.drawRoundRect(indicatorRect, indicatorCornerX, indicatorCornerY,
                rectPaint);
    }

    /**
     * position must name a stacked FrameLayout tab within range, because the child is cast without
     * a check. Every ImageView child gets the dot drawable, the shared centred params and the
     * requested visibility.
     */
    public void showRedDot(int position, boolean show) {
        if (position <= tabCount - 1) {
            FrameLayout tabLayout = (FrameLayout) tabsContainer.getChildAt(position);
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View v = tabLayout.getChildAt(i);
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(R.drawable.red_dot);
                    // Writes the shared params with a 22dp left and 8dp bottom margin, so every
                    // dot shown this way uses the same margins.
                    indicatorIconParams.gravity = Gravity.CENTER;
                    indicatorIconParams.setMargins(DisplayUtils.dip2px(getContext(), 22), 0, 0, DisplayUtils.dip2px(getContext(), 8));
                    v.setLayoutParams(indicatorIconParams);
                    v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Like showRedDot, but offset is a left margin in dp, and a fresh params object per call keeps
     * each dot's margin independent.
     */
    public void showRedDotWithOffset(int position, boolean show, int offset) {
        if (position <= tabCount - 1) {
            FrameLayout tabLayout = (FrameLayout) tabsContainer.getChildAt(position);
            int left = DisplayUtils.dip2px(getContext(), offset);
            int bottom = DisplayUtils.dip2px(getContext(), 8);
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View v = tabLayout.getChildAt(i);
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(R.drawable.red_dot);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    params.setMargins(left, 0, 0, bottom);
                    v.setLayoutParams(params);
                    v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The next draw picks up the new colour.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    /**
     * Takes pixels; onDraw uses it as the bar's thickness.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * Takes pixels. The value applies at the next scrollToChild; invalidate alone does not scroll.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Makes the offset absolute. For example, 1080 with containerOffset 200 becomes 440 and is
     * then subtracted whole. Each call halves the stored value again.
     */
    public void adjustScrollOffset(int containerOffset) {
        scrollOffsetAbsolute = true;
        scrollOffset = (scrollOffset - containerOffset) / 2;
    }

    /**
     * Only tabs built later see the new value, since the params are chosen when a tab is added.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public boolean isAllCaps() {
        return textAllCaps;
    }

    /**
     * Has no visible effect until the next style refresh.
     */
    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }

    /**
     * Takes pixels and restyles the tabs through the pass that matches the mode.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        refreshTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        refreshTabStyles();
    }

    /**
     * Sets the colour used for the selected tab and for the selected label of stacked tabs.
     */
    public void setPressTextColor(int textColor) {
        this.selectedTextColor = textColor;
        refreshTabStyles();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
    }

    /**
     * Always restyles through updateTabStyles, whatever the mode, unlike setTextColor.
     */
    public void setTextColorResource(int resId) {
        this.tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return tabTextColor;
    }

    /**
     * Treats |f| below 0.0001 as zero, so near-zero scroll offsets count as settled.
     */
    private boolean isZero(float f) {
        return Math.abs(f) < 0.0001;
    }

    /**
     * Direction of a fade-mode drag; IDLE means no fading in progress.
     */
    private enum State {
        IDLE,
        GOING_LEFT,
        GOING_RIGHT
    }

    /**
     * Connects pager events to the strip's shared state, scrolling, fading and styling, then
     * forwards each event.
     */
    private class InternalPageListener implements ViewPager.OnPageChangeListener {

        private int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Shared state is written first so the invalidate below draws with it.
            currentPosition = position;
            PagerSlidingTabStrips.this.positionOffset = positionOffset;

            if (fadeEnabled) {
                // The first non-zero offset after IDLE picks the direction. On page 3, dragging
                // toward page 4 reports position 3, giving GOING_RIGHT; dragging toward page 2
                // reports position 2, giving GOING_LEFT.
                if (scrollState == State.IDLE && positionOffset > 0) {
                    lastSelectedPage = viewPager.getCurrentItem();
                    scrollState = position == lastSelectedPage ? State.GOING_RIGHT : State.GOING_LEFT;
                }
                // These flags flip the stored direction when a drag crosses back past the page it
                // started from.
                boolean nearLeft = position != lastSelectedPage;

                boolean movedLeft = position == lastSelectedPage;
                if (scrollState == State.GOING_RIGHT && nearLeft) {
                    scrollState = State.GOING_LEFT;
                } else if (scrollState == State.GOING_LEFT && movedLeft) {
                    scrollState = State.GOING_RIGHT;
                }
                // Snaps near-zero offsets to exactly 0 so a settled scroll resets the state to
                // IDLE before any alpha change.
                float fadeOffset = isZero(positionOffset) ? 0 : positionOffset;
                View tabLeft = tabsContainer.getChildAt(position);
                View tabRight = tabsContainer.getChildAt(position + 1);
                if (fadeOffset == 0) {
                    scrollState = State.IDLE;
                }
                if (fadeUpdateEnabled) {
                    setTabAlphas(tabLeft, tabRight, fadeOffset, position);
                }

                // Scrolls by the first label's width times the offset, and only for stacked tabs
                // whose first child is a TextView.
                View currentView = tabsContainer.getChildAt(position);
                if (currentView instanceof FrameLayout) {
                    FrameLayout ll = (FrameLayout) tabsContainer.getChildAt(position);
                    if (ll.getChildAt(0) != null && ll.getChildAt(0) instanceof TextView) {
                        int width = ll.getChildAt(0).getWidth();
                        scrollToChild(position, (int) (width * positionOffset));
                        invalidate();
                    }
                }
            } else {
                // Scrolls by the tab width times the offset; for example a 200 px tab at 0.25
                // gives 50 px. A missing tab gives 0.
                View currentView = tabsContainer.getChildAt(position);
                int offset = currentView != null ? currentView.getWidth() : 0;
                scrollToChild(position, (int) (offset * positionOffset));
                invalidate();
            }

            // Forwarded after internal handling.
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles with the fade effect on, alpha updates and fade mode come
            // back on, and the strip recentres on the current item.
            if (useFadeEffect) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    fadeUpdateEnabled = true;
                    scrollToChild(viewPager.getCurrentItem(), 0);
                    fadeEnabled = true;
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored first so updateFadeTabStyles highlights this page.
            selectedPosition = position;
            if (useFadeEffect) {
                updateFadeTabStyles();
                // Blocks alpha writes from the remaining settle callbacks until the pager goes
                // idle.
                fadeUpdateEnabled = false;
            } else {
                // Recolours TextView tabs by selection; every tab, of any kind, goes to the
                // decorator.
                for (int i = 0; i <= tabCount - 1; i++) {
                    View viewtab = tabsContainer.getChildAt(i);
                    if (viewtab instanceof TextView) {
                        if (i == position) {
                            ((TextView) viewtab).setTextColor(selectedTextColor);
                        } else {
                            ((TextView) viewtab).setTextColor(tabTextColor);
                        }
                    }
                    if (tabDecorator != null) {
                        tabDecorator.decorateTab(i == position, viewtab);
                    }
                }
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            lastPosition = selectedPosition;
        }
    }

    /**
     * Persists currentPosition along with the superclass state.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;

        /**
         * Reads fields in the same order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        /**
         * Required by Parcelable for the framework to rebuild the state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Restyles through updateTabStyles, so stacked tabs only pick up the typeface at their next
     * fade-style pass.
     */
    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    /**
     * Applied at the next updateTabStyles call.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundRes = resId;
    }

    public int getTabBackground() {
        return tabBackgroundRes;
    }

    /**
     * Acts only for text-title adapters whose tab is a TextView, and clears that tab's padding to
     * 0. Stacked FrameLayout tabs are not TextViews and are left as they are.
     */
    public void updateTabText(int position, String tag) {
        if (viewPager.getAdapter() instanceof TabIconProvider || viewPager.getAdapter() instanceof TabViewProvider) {

        } else {
            View currentTab = tabsContainer.getChildAt(position);
            if (currentTab instanceof TextView) {
                ((TextView) currentTab).setText(tag);
                ((TextView) currentTab).setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Icon and custom-view adapters delegate to tabTextUpdater when one is set. Other adapters get
     * the same plain text update as updateTabText, and unreadCount is not used.
     */
    public void updateTabTextWithExtra(int position, String tag, int unreadCount) {
        if (viewPager.getAdapter() instanceof TabIconProvider || viewPager.getAdapter() instanceof TabViewProvider) {
            if (tabTextUpdater != null) {
                View v = tabsContainer.getChildAt(position);
                this.tabTextUpdater.updateTabText(position, tag, unreadCount, v);
            }
        } else {
            View currentTab = tabsContainer.getChildAt(position);
            if (currentTab instanceof TextView) {
                ((TextView) currentTab).setText(tag);
                ((TextView) currentTab).setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Returns the container child, which may be a FrameLayout for stacked tabs, or null when out
     * of range.
     */
    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    /**
     * Tab padding is set when a tab is built, so the new value reaches only tabs built later.
     */
    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        this.tabPaddingLeftRight = tabPaddingLeftRight;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public void setIndicatotLengthFetcher(TabWidthFetcher tabWidthFetcher) {
        this.tabWidthFetcher = tabWidthFetcher;
    }

    public void setTabDecorator(TabDecorator decorator) {
        this.tabDecorator = decorator;
    }

    public void setTabUpdateTextDecorator(TabTextUpdater tabUpdateDecorator) {
        this.tabTextUpdater = tabUpdateDecorator;
    }

    /**
     * Must be set before setViewPager or notifyDataSetChanged for stacked tabs to be built.
     */
    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setUseFadeEffect(boolean value) {
        useFadeEffect = value;
    }

    /**
     * Expects the SavedState produced by onSaveInstanceState. A restored index past the last tab
     * is reset to 0 by onDraw.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    private float zoomMax = 0.2f;

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
    }

    /**
     * Reads the pager's item rather than the currentPosition field, and returns -1 before
     * setViewPager.
     */
    public int getCurrentPosition() {
        if(viewPager == null) return  -1;
        return viewPager.getCurrentItem();
    }
}
