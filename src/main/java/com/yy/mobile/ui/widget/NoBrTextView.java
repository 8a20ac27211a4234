/*
 * Draws its text one character at a time and wraps at a fixed width, without word breaking.
 * Optionally it colours an index range. The constructor reads dp sizes from a custom XML namespace
 * and computes lineWidth from the screen width. onDraw then lays the characters out against that
 * width and resizes the view to the number of lines it drew.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy.mobile.util.ScreenUtils;

/**
 * 不会自动换行的textview
 */
public class NoBrTextView extends TextView {
    private String text = "";
    private float textSize;
    private int textColor;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;
    private float marginLeft;
    private float marginRight;
    private float lineWidth;
    private Paint textPaint;
    /**
     * Namespace the constructor reads the custom size, colour and margin attributes from.
     */
    private final String namespaceUri="http://com.yy.mobile.ui.widget.NoBrTextView";
    private int highlightStart=0;
    private int highlightEnd=0;
    private int highlightColor=0;
    /**
     * 当有需要变色显示时，设置文本高亮区域及颜色
     * @param start 高亮区域的起始位
     * @param end 高亮区域的终止位
     * @param color 高亮区域的颜色值
     */
    public void setHighlightRange(int start,int end,int color) {
        highlightStart=start;
        highlightEnd=end;
        highlightColor=color;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (getText() == null)
            return;
        int lineCount = 0;
        float dotWidth = 0;
        text = getText().toString();
        char[] textArray = text.toCharArray();

        // Each character advances dotWidth by its measured width. A newline starts a new line
        // without drawing anything.
        for (int i = 0; i < textArray.length; i++) {
            float textWidth = textPaint.measureText(textArray, i, 1);
            float padDotWidth=dotWidth;
            if (textArray[i] == '\n') {
                lineCount++;
                dotWidth = 0;
                continue;
            }

            // Wraps when the space left is narrower than this character. With lineWidth 300, 290
            // px used and a 14 px character, 10 < 14, so the character starts a new line at x 0.
            if ((lineWidth - padDotWidth) < textWidth) {
                lineCount++;
                dotWidth = 0;
            }
            if (highlightEnd>0){
                if (i>=highlightStart && i<=highlightEnd){
                    textPaint.setColor(highlightColor);
                } else {
                    textPaint.setColor(textColor);
                }
            } else {
                textPaint.setColor(textColor);
            }
            // The baseline for line n sits n+1 text sizes below paddingTop.
            canvas.drawText(textArray, i, 1, paddingLeft	+ dotWidth,
                    paddingTop + textSize * (lineCount+1), textPaint);
            dotWidth += textWidth;
        }
        // Resizes the view to fit the lines drawn, plus 5 px and the vertical padding.
        setHeight((lineCount + 1) * (int) textSize + 5 + (int) paddingTop + (int) paddingBottom);
    }

    public NoBrTextView(Context context) {
        this(context,null);
    }

    public NoBrTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = getTextSize();
        textColor = getCurrentTextColor();
        if (attrs != null) {
		text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android","text");
        String textSizeString = attrs.getAttributeValue(namespaceUri,"textSize");
        // Drops the last two characters, a unit suffix such as "dp", then converts the number to
        // pixels: "12dp" becomes 12, then dip2px.
        textSize = ScreenUtils.dip2px(Float.parseFloat(textSizeString.substring(0, textSizeString.length()-2)), context);
        textColor=attrs.getAttributeIntValue(namespaceUri, "textColor", Color.BLACK);
        String paddingLeftString = attrs.getAttributeValue(namespaceUri,"paddingLeft");
        paddingLeft = ScreenUtils.dip2px(Float.parseFloat(paddingLeftString.substring(0, paddingLeftString.length()-2)), context);
        String paddingRightString = attrs.getAttributeValue(namespaceUri,"paddingRight");
        paddingRight = ScreenUtils.dip2px(Float.parseFloat(paddingRightString.substring(0, paddingRightString.length()-2)), context);
        String paddingTopString = attrs.getAttributeValue(namespaceUri,"paddingTop");
        paddingTop = ScreenUtils.dip2px(Float.parseFloat(paddingTopString.substring(0, paddingTopString.length()-2)), context);
        String paddingBottomString = attrs.getAttributeValue(namespaceUri,"paddingBottom");
        paddingBottom = ScreenUtils.dip2px(Float.parseFloat(paddingBottomString.substring(0, paddingBottomString.length()-2)), context);
        marginLeft=attrs.getAttributeIntValue(namespaceUri, "marginLeft", 0);
        marginRight=attrs.getAttributeIntValue(namespaceUri, "marginRight", 0);
        }
        textPaint=new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The wrap width is the full screen width minus the padding and margins, not the view's
        // measured width.
        lineWidth=dm.widthPixels-paddingLeft-paddingRight-marginLeft-marginRight;
    }
}
