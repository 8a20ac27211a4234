/*
 * StaticLayout over the whole text that can answer descent, tab and paragraph-direction queries
 * from a stored value instead of asking the superclass.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.staticLayout;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class CachedStaticLayout extends StaticLayout {
    private static final String TAG ="DanmuStaticLayout";

    boolean cacheDescent = true;
    int metricDesc;
    boolean cacheTab = true;
    boolean cacheDir = true;
    boolean metricTab;
    int metricDir;

    public CachedStaticLayout(CharSequence text, TextPaint paint, int width,  Layout.Alignment align, float spacingmult,
                              float spacingadd, boolean includepad) {
        super(text, 0, text.length(), paint, width, align, spacingmult, spacingadd, includepad);
    }

    /**
     * While cacheDescent is true each call asks the superclass and stores the answer; once it is
     * false, the last stored value is returned for any line, or 0 if nothing was stored. The tab
     * and direction overrides follow the same pattern.
     */
    @Override
    public int getLineDescent(int line) {
        if(cacheDescent){
            metricDesc = super.getLineDescent(line);
        }
        return metricDesc;
    }

    @Override
    public boolean getLineContainsTab(int line) {
        if(cacheTab){
            metricTab = super.getLineContainsTab(line);
        }
        return metricTab;
    }

    @Override
    public int getParagraphDirection(int line) {
        if(cacheDir){
            metricDir = super.getParagraphDirection(line);
        }
        return metricDir;
    }
}
