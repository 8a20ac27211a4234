/*
 * Draws a small lyric window: a highlighted current line, the next line below it and, while
 * scrolling, the previous line above it. setLines moves the current line into previous and starts
 * a Scroller from 0 to lineStep. computeScroll copies that offset into mOffsetY, and onDraw raises
 * every line by it, so the old line slides out of the top as the new one rises into the first row.
 * Lines wider than the view are split by wrapText into two rows, which lengthens the scroll and
 * hides the next line. Height is fixed from the styled attributes, and setHasLyric(false) draws a
 * fixed hint instead.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

/**
 * @description 这是带有滑动效果的歌词显示的View
 */
public class LyricView extends View {
    private static final int SCROLL_DURATION = 300;
    private static final int DEFAULT_TEXT_SIZE_DP = 16;
    private static final int DEFAULT_ROWS = 2;
    private static final int DEFAULT_HEIGHT_DIVIDER_DP = 6;
    private static final int DEFAULT_NORMAL_COLOR = -1;
    private static final int DEFAULT_CURRENT_COLOR = -8960;
    private static final int EXTRA_GAP_DP = 2;
    private static final String NO_LYRIC_HINT = "暂不支持歌词";

    private Paint normalPaint, currentPaint;
    private Scroller mScroller;
    /**
     * Upward shift in pixels: it runs from 0 to lineStep during a scroll and stays at lineStep
     * afterwards.
     */
    private int mOffsetY;
    private boolean hasLyric = true;
    private String previousLine, currentLine, nextLine;
    private float textSize;// 字体大小
    private int lineSpacing;
    private int rows;// 显示几行
    /**
     * Scroll distance: one row plus the divider, or two rows plus the wrap gap when the outgoing
     * line was wrapped.
     */
    private int lineStep;// 行距
    private float heightDivider;// 行间距
    private int lineHeight;// 单独高度
    /**
     * For example, lineHeight 22, rows 2 and divider 9 give 22 * 2 + 9 * 1 = 53 pixels.
     */
    private float contentHeight;

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context, new LinearInterpolator());
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LyricView);
        textSize = a.getDimension(R.styleable.LyricView_lyricTextSize, ScreenUtils.dipToPx(DEFAULT_TEXT_SIZE_DP, getContext()));
        rows = a.getInteger(R.styleable.LyricView_lyricRows, DEFAULT_ROWS);
        heightDivider = a.getDimension(R.styleable.LyricView_lyricHeightDivider, ScreenUtils.dipToPx(DEFAULT_HEIGHT_DIVIDER_DP, getContext()));
        int normalColor = a.getColor(R.styleable.LyricView_lyricTextNormalColor, DEFAULT_NORMAL_COLOR);
        int currentColor = a.getColor(R.styleable.LyricView_lyricTextCurrentColor, DEFAULT_CURRENT_COLOR);
        a.recycle();
        lineSpacing = (int) ScreenUtils.dipToPx(EXTRA_GAP_DP, getContext());
        normalPaint = new Paint();
        currentPaint = new Paint();
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setTextAlign(Paint.Align.CENTER);

        currentPaint.setTextSize(textSize);
        currentPaint.setColor(currentColor);
        currentPaint.setAntiAlias(true);
        currentPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = currentPaint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full glyph height, rounded up to whole
        // pixels.
        lineHeight = (int) Math.ceil((fontMetrics.descent - fontMetrics.ascent));
        lineStep = (int) (lineHeight + heightDivider);
        contentHeight = lineHeight * rows + heightDivider * (rows - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly contentHeight whatever the parent allows; width is measured
        // normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) contentHeight, MeasureSpec.EXACTLY));
    }

    /* 根据控件宽度将字符串换行，返回包含1~2个字符串的数组 */
    private String[] wrapText(Paint paint, String input) {
        String[] wrapped;
        // Null or empty input gives a single empty string, so callers always get at least one
        // element.
        if(!StringUtils.isNullOrEmpty(input)){
            float width =paint.measureText(input);

            MLogger.debug(this,"width = "+width + " getMeasuredWidth() = "+getMeasuredWidth());
            // Text that fits stays whole. Otherwise character widths are summed until they pass
            // the view width, and the text is split one character before that point. With width
            // 100 and 12-pixel characters, the sum first passes at i = 8 (108), so the first row
            // keeps 7 characters. If the sum never passes the width, the result stays {input, ""}.
            if (width <= getMeasuredWidth()) {
                wrapped = new String[]{input};
            } else {
                wrapped = new String[]{input, ""};
                float count = 0;
                for (int i = 0; i < input.length(); i++) {
                    count += paint.measureText(String.valueOf(input.charAt(i)));
                    if (count > getMeasuredWidth()) {
                        int split = Math.max(i - 1, 0);
                        wrapped[0] = input.substring(0, split);
                        wrapped[1] = input.substring(split);
                        break;
                    }
                }
            }
        }else{
            wrapped = new String[]{""};
        }
        return wrapped;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasLyric) {
            Paint paint = normalPaint;
            // The baseline is set so the hint's glyph box is centred in contentHeight.
            canvas.drawText(NO_LYRIC_HINT, getMeasuredWidth() / 2, (contentHeight + lineHeight) / 2f - paint.getFontMetrics().descent, paint);
        } else {
            // draw current line
            float centerX = getMeasuredWidth() / 2;
            // At offset 0 the current line sits in the row below the first. By the end of the
            // scroll mOffsetY equals lineStep and it reaches the first row.
            float centerY = lineHeight - currentPaint.getFontMetrics().descent + lineStep - mOffsetY;
            boolean twoLinesForCurrentLyric = false;
            if (!StringUtils.isNullOrEmpty(currentLine)) {
                String[] currentWrappedLine = wrapText(currentPaint, currentLine);
                // A wrapped current line uses two rows, separated by lineSpacing, and the next
                // line is then skipped.
                twoLinesForCurrentLyric = currentWrappedLine.length == 2;
                if (twoLinesForCurrentLyric) {
                    canvas.drawText(currentWrappedLine[0], centerX, centerY, currentPaint);
                    canvas.drawText(currentWrappedLine[1], centerX, centerY + lineHeight + lineSpacing, currentPaint);
                } else {
                    canvas.drawText(currentLine, centerX, centerY, currentPaint);
                }

            }
            // draw previous line
            if (!mScroller.isFinished() && !StringUtils.isNullOrEmpty(previousLine)) {
                float centerXp = getMeasuredWidth() / 2;
                float centerYp = lineHeight - currentPaint.getFontMetrics().descent - mOffsetY;
                String[] wrappedLine = wrapText(normalPaint, previousLine);
                boolean twoLines = wrappedLine.length == 2;
                if (twoLines) {
                    canvas.drawText(wrappedLine[0], centerXp, centerYp, normalPaint);
                    canvas.drawText(wrappedLine[1], centerXp, centerYp + lineHeight + lineSpacing, normalPaint);
                } else {
                    canvas.drawText(previousLine, centerXp, centerYp, normalPaint);
                }
            }
            // draw next line
            if (!StringUtils.isNullOrEmpty(nextLine) && !twoLinesForCurrentLyric) {
                float centerXn = getMeasuredWidth() / 2;
                float centerYn = centerY + heightDivider + lineHeight;
                String[] wrappedLine = wrapText(normalPaint, nextLine);
                boolean twoLines = wrappedLine.length == 2;
                // Only the first part of a wrapped next line is drawn, since one row is left for
                // it.
                if (twoLines) {
                    canvas.drawText(wrappedLine[0], centerXn, centerYn, normalPaint);
                } else {
                    canvas.drawText(nextLine, centerXn, centerYn, normalPaint);
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // True while the scroll runs; each step stores the offset and schedules another draw until
        // it finishes.
        if (mScroller.computeScrollOffset()) {
            mOffsetY = mScroller.getCurrY();
            postInvalidate();
        }
    }

    public void setHasLyric(boolean hasLyric) {
        this.hasLyric = hasLyric;
    }

    public void setLines(String current, String next) {
        previousLine = currentLine;
        currentLine = current;
        nextLine = next;

        // Stops any unfinished scroll so the new one starts from 0.
        mScroller.abortAnimation();
        // The outgoing line was drawn with the current paint, so it is measured with the same
        // paint to know whether it took two rows.
        boolean previousWrapped = wrapText(currentPaint, previousLine).length == 2;
        if (previousWrapped) {
            // For example, lineHeight 22, divider 9 and spacing 3 give a step of 56 instead of 31.
            lineStep = (int) (lineHeight + heightDivider + lineHeight + lineSpacing);
        } else {
            lineStep = (int) (lineHeight + heightDivider);
        }
        mScroller.startScroll(0, 0, 0, lineStep, SCROLL_DURATION);
        postInvalidate();
    }
    /*
    *
    * 清空所有歌词并重绘
    * */
    public void clearLyrics() {
        // No scroll is started, so the previous line is not drawn and only empty text remains.
        currentLine = "";
        previousLine = "";
        nextLine = "";
        postInvalidate();
    }

}
