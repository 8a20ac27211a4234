/*
 * Draws a horizontal progress bar with the percent text riding at the current position. It draws a
 * line in the reach color up to the text, then the text, then a line in the unreach color after
 * it. Sizes and colors start from dp/sp defaults, and layout attributes read once in the
 * constructor can override them. onMeasure fills contentWidth, the width inside horizontal
 * padding, which onDraw needs to place the text, so drawing relies on a prior measure pass. The
 * one shared mPaint is restyled for each element, and a subclass reuses it and these fields.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;

/**
 * 水平的progressbar
 */
public class HorizontalProgressbarWithProgress extends ProgressBar {

    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Default sizes are in dp or sp and pass through dp2px or sp2px in the field initializers, so
     * every size field holds pixels.
     */
    private static final int DEFAULT_TEXT_SIZE = 10;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFC00D1;
    private static final int DEFAULT_UNREACH_COLOR = 0xFFD3D6DA;
    private static final int DEFAULT_UNREACH_HEIGHT = 2;

    private static final int DEFAULT_REACH_COLOR = 0xFFFC00D1;
    private static final int DEFAULT_REACH_HEIGHT = 2;
    private static final int DEFAULT_TEXT_OFFSET = 10;

    protected int textSize = sp2px(DEFAULT_TEXT_SIZE);
    protected int mTextColor = DEFAULT_TEXT_COLOR;
    protected int unreachColor = DEFAULT_UNREACH_COLOR;
    protected int unreachHeight = dp2px(DEFAULT_UNREACH_HEIGHT);

    protected int reachColor = DEFAULT_REACH_COLOR;
    protected int reachHeight = dp2px(DEFAULT_REACH_HEIGHT);
    protected int textOffset = dp2px(DEFAULT_TEXT_OFFSET);

    protected Paint mPaint = new Paint();
    /**
     * Width between left and right padding in pixels; zero until onMeasure runs.
     */
    protected int contentWidth;

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * Each attribute falls back to the current field value, which already holds the converted
     * default; getDimension returns pixels, truncated to int here.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);
        textSize = (int) attributes.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_size
                , textSize);
        mTextColor = attributes.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_text_color
                , mTextColor);
        unreachColor = attributes.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_color
                , unreachColor);
        unreachHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_height
                , unreachHeight);
        reachColor = attributes.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_reach_color
                , reachColor);
        reachHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_reach_height
                , reachHeight);
        textOffset = (int) attributes.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_offset
                , textOffset);
        attributes.recycle();
        // Text size is set once here, so later measureText, ascent and descent calls all use it.
        mPaint.setTextSize(textSize);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moving the origin to the vertical center lets every line be drawn at y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedBg = false;
        float radio = getProgress() *1.0f/ getMax();
        //画rechbar
        String text = getProgress() + "%";
        int width = (int) mPaint.measureText(text);
        float progressX = radio * contentWidth;
        // Keeps the text inside the content: with contentWidth 200, progress 90 of 100 and a 30 px
        // wide label, progressX 180 would end at 210, so it is pulled back to 170 and the unreach
        // line is dropped as no room is left after the text.
        if (progressX + width > contentWidth) {
            progressX = contentWidth - width;
            noNeedBg = true;
        }
        // The reach line stops half a textOffset before the text, with textOffset / 2 in integer
        // division; with progressX 100 and textOffset 30 it ends at 85, and nothing is drawn when
        // endX is not positive, as at zero progress.
        float endX = progressX - textOffset / 2;
        if (endX > 0) {
            mPaint.setColor(reachColor);
            mPaint.setStrokeWidth(reachHeight);
            canvas.drawLine(0, 0, endX, 0, mPaint);
        }
        // 画text
        mPaint.setColor(mTextColor);
        // ascent is negative, so minus the mean of descent and ascent is the baseline that centers
        // the glyphs on the y = 0 line.
        int y = (int) (-(mPaint.descent() + mPaint.ascent()) / 2);
        canvas.drawText(text, progressX, y, mPaint);
        // 画unreachbar
        if (!noNeedBg) {
            // Starts half a textOffset after the label, 100 + 30 + 15 = 145 in the example above,
            // and runs to contentWidth.
            float start = progressX + width + textOffset / 2;
            mPaint.setColor(unreachColor);
            mPaint.setStrokeWidth(unreachHeight);
            canvas.drawLine(start, 0, contentWidth, 0, mPaint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is taken from the spec size in every mode; only height is computed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // For AT_MOST and UNSPECIFIED the height is padding plus the tallest of the two bar
        // strokes and the text line, and AT_MOST then caps it at the spec size; e.g. no padding, 6
        // px strokes and 36 px text give 36.
        if (mode != MeasureSpec.EXACTLY) {
            int textHeight = (int) (mPaint.descent() - mPaint.ascent());
            result = getPaddingTop() + getPaddingBottom();
            result += Math.max(Math.max(reachHeight, unreachHeight), Math.abs(textHeight));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        } else {
            result = size;
        }
        return result;
    }


    /**
     * dp 2 px
     */
    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    /**
     * sp 2 px
     */
    protected int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }
}
