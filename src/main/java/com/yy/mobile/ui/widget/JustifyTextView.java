/*
 * TextView that draws its own text so that wrapped lines fill the full view width. onDraw walks
 * the lines of the TextView layout. Each line except the last that does not end with a newline
 * goes to drawJustifiedLine, which spreads the leftover width evenly between characters; other
 * lines are drawn as they are.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    private int mViewWidth;

    private int baselineY = 0;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only what this method paints appears; the paint takes the
        // current text colour and drawable state by hand.
        TextPaint sourcePaint = getPaint();
        sourcePaint.setColor(getCurrentTextColor());
        sourcePaint.drawableState = getDrawableState();

        mViewWidth = getMeasuredWidth();
        CharSequence text = getText();
        baselineY = 0;
        // The first baseline sits one text size below the top, and each following line is one line
        // height lower; x always starts at 0.
        baselineY += getTextSize();
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
                /*
                 * 1. 首先要得到该行字符串开始与结束的位置，以便知道该行的字符串
				 */
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.toString().substring(lineStart, lineEnd);
			/*
			2. 得到该行的宽度
			 */
            float d = StaticLayout.getDesiredWidth(text, lineStart, lineEnd,
                    getPaint());
			/*
			 * 3. 判断是否需要"满格式的”
			 */
            if (i < layout.getLineCount() - 1 && needsJustify(line)) {
                drawJustifiedLine(canvas, lineStart, line, d);
            } else {
                // The last line, and lines ending in a newline that closes a paragraph, are left
                // ragged.
                canvas.drawText(line, 0, baselineY, sourcePaint);
            }
            baselineY += getLineHeight();
        }
    }

    /**
     * 实现“满格式”的输出
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String lineString,
                                   float lineWidth) {
        float x = 0;
        // A leading two-space indent is drawn as one piece and removed from the string, so its
        // spaces get no extra gap.
        if (startsWithIndent(lineStart, lineString)) {
            canvas.drawText("  ", x, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            lineString = lineString.substring(2);
        }
        // 行右边剩余宽度平均分配到每两个字符之间的间距
        float d = (mViewWidth - lineWidth) / (lineString.length() - 1);
        // With width 300, line width 260 and 5 chars, 40 / 4 = 10 extra pixels go in each gap, so
        // the last char ends at the right edge.
        for (int i = 0; i < lineString.length(); i++) {
            String c = String.valueOf(lineString.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baselineY, getPaint());
            x += cw + d;
        }
    }

    /**
     * 检查是否为文章段落开始处使用两个空格缩进的。
     */
    private boolean startsWithIndent(int lineStart, String lineString) {
        return lineString.length() > 3 && lineString.charAt(0) == ' '
                && lineString.charAt(1) == ' ';
    }

    /**
     * 检查每一行是否需要“满格式”，是否是一段的最后一行，如果是最后一行，不使用“满格式”格式化
     */
    private boolean needsJustify(String lineString) {
        if (lineString.length() == 0 || lineString.charAt(lineString.length() - 1) == '\n')
            return false;
        return true;
    }
}
