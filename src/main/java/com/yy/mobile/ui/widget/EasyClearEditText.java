/*
 * Shows a configurable icon in the right compound-drawable slot of an EditText while the field
 * holds text, and reports releases on that icon to a listener. Construction builds a TextWatcher
 * and reads the tipsIcon, tag and allowInteractive attributes. Attaching to a window registers the
 * watcher and syncs the icon with the current text; detaching unregisters it. Each text change
 * calls updateSmartIcon, which shows or hides the icon through
 * setCompoundDrawablesWithIntrinsicBounds, and the overrides of that method keep the
 * smartIconVisible flag in step with the right slot. onTouchEvent reads that flag to decide
 * whether a release counts as a tap on the icon.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.yy.mobile.framework.R;

public class EasyClearEditText extends EditText {
    private static final String TAG = "EasyClearEditText";

    /**
     * True between attach and detach while textWatcher is registered; the checks keep the watcher
     * from being added twice or removed when it was never added.
     */
    private boolean listenerAttached = false;

    private TextWatcher textWatcher;

    /**
     * When false, releases over the icon are not reported even while it is shown, though the
     * selectAll path in onTouchEvent may still fire.
     */
    private boolean allowInteractive = true;

    /**
     * True only after showSmartIcon has put smartIcon in the right slot; the drawable setters
     * clear it whenever the right slot is emptied.
     */
    private boolean smartIconVisible = false;

    private Drawable smartIcon = null;

    private SmartIconClickListener smartIconClickListener;

    /**
     * Passed unchanged to SmartIconClickListener.onClick so one listener can tell several fields
     * apart; stays -1 unless setSmartIconTag or the tag attribute sets it.
     */
    private int smartIconTag = -1;

    /**
     * When true and the icon branch of onTouchEvent does not apply, a release anywhere on the view
     * fires the listener.
     */
    private boolean selectAll = false;

    public EasyClearEditText(Context context) {
        super(context);
        init(null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public SmartIconClickListener getSmartIconClickListener() {
        return smartIconClickListener;
    }

    public void setSmartIconClickListener(SmartIconClickListener smartIconClickListener) {
        this.smartIconClickListener = smartIconClickListener;
    }

    public boolean isAllowInteractive() {
        return allowInteractive;
    }

    public void setAllowInteractive(boolean allowInteractive) {
        this.allowInteractive = allowInteractive;
    }

    public int getSmartIconTag() {
        return smartIconTag;
    }

    public void setSmartIconTag(int smartIconTag) {
        this.smartIconTag = smartIconTag;
    }

    public Drawable getSmartIcon() {
        return smartIcon;
    }

    /**
     * A copy already on screen is not refreshed; the new icon is used the next time showSmartIcon
     * runs after a hide.
     */
    public void setSmartIcon(int res) {
        smartIcon = getResources().getDrawable(res);
    }

    public void setSmartIcon(Drawable icon) {
        this.smartIcon = icon;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listenerAttached == false) {
            listenerAttached = true;
            addTextChangedListener(textWatcher);
            // Syncs the icon with text set before attachment, which the watcher could not observe.
            updateSmartIcon(getEditableText().length());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listenerAttached) {
            listenerAttached = false;
            removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {
        // Any caller that empties the right slot, hideSmartIcon included, clears the flag here so
        // touch handling stops treating that area as the icon.
        if (smartIconVisible && right == null) {
            smartIconVisible = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (smartIconVisible && right == 0)
            smartIconVisible = false;
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allowInteractive && smartIconVisible && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            if (drawables != null && drawables.length == 4) {
                Drawable drawableRight = drawables[2];
                // Bounds come from setCompoundDrawablesWithIntrinsicBounds, so this is the
                // intrinsic width; e.g. a 40 px icon with 10 px right padding on a 300 px wide
                // view accepts releases at x of 250 or more.
                int drawableWidth = (drawableRight == null ? 0 : drawableRight.getBounds().width());

                // The hit area is the right drawable's width plus the right padding, counted back
                // from the view's right edge.
                if (event.getX() >= (getWidth() - drawableWidth - getPaddingRight())) {
                    if (smartIconClickListener != null) {
                        smartIconClickListener.onClick(smartIconTag, this);
                    }
                }
            }
        } else if (selectAll && smartIconClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Reached on a release when the icon branch does not apply, because the icon is hidden
            // or interaction is off. In both branches the event then goes to the superclass, so
            // normal cursor and focus handling continues.
            smartIconClickListener.onClick(smartIconTag, this);
        }
        return super.onTouchEvent(event);
    }

    private void init(AttributeSet attrs) {
        initTextWatcher();
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            // Skipped in the layout editor. Only attributes actually present are visited, so
            // absent ones keep their field defaults.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EasyClearEditText);
            int count = array.getIndexCount();
            for (int i = 0; i < count; ++i) {
                int index = array.getIndex(i);
                if (index == R.styleable.EasyClearEditText_allowInteractive) {
                    allowInteractive = array.getBoolean(R.styleable.EasyClearEditText_allowInteractive, true);
                } else if (index == R.styleable.EasyClearEditText_tipsIcon) {
                    int id = array.getResourceId(R.styleable.EasyClearEditText_tipsIcon, 0);
                    smartIcon = id > 0 ? array.getResources().getDrawable(id) : null;
                } else if (index == R.styleable.EasyClearEditText_tag) {
                    int atr = array.getResourceId(R.styleable.EasyClearEditText_tag, 0);
                    // The tag may be a reference to an integer resource or a literal integer; a
                    // positive resource id selects the resource, otherwise the literal is read
                    // with -1 as the fallback.
                    smartIconTag = atr > 0 ? array.getResources().getInteger(atr) : array.getInt(R.styleable.EasyClearEditText_tag, -1);
                }
            }
            array.recycle();
        }
    }

    private void initTextWatcher() {
        // In edit mode no watcher is created, so textWatcher stays null.
        if (!isInEditMode()) {
            this.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSmartIcon(s.length());
                }
            };
        }
    }

    private void updateSmartIcon(int textLength) {
        // The visibility check avoids re-setting the drawables on each keystroke, while empty text
        // always triggers a hide, even if nothing was shown.
        if (textLength > 0 && !smartIconVisible) {
            showSmartIcon();
        } else if (textLength == 0) {
            hideSmartIcon();
        }
    }

    private void showSmartIcon() {
        // With no icon configured nothing happens and the flag stays false, so touches are never
        // treated as icon taps.
        if (smartIcon != null) {
            smartIconVisible = true;
            Drawable[] drawables = getCompoundDrawables();
            if (drawables != null && drawables.length == 4) {
                // Keeps the other three slots and replaces only the right one.
                setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], smartIcon, drawables[3]);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, smartIcon, null);
            }
        }
    }

    private void hideSmartIcon() {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null && drawables.length == 4) {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Returns a new listener on each call; it clears the field's text, which hides the icon
     * through the watcher while the view is attached.
     */
    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return new SmartIconClickListener() {
            @Override
            public void onClick(int tag, EasyClearEditText clearEditText) {
                clearEditText.setText("");
            }
        };
    }

    public interface SmartIconClickListener {
        public void onClick(int tag, EasyClearEditText clearEditText);
    }


}
