/*
 * Extends the WebView with a thin horizontal progress bar pinned to the top of the visible area.
 * The constructor adds the bar as a child view and installs an inner chrome client that feeds it
 * load progress. Scroll callbacks move the bar to the current scroll offset, so it stays in view
 * while the page scrolls.
 */
package com.yy.hjbsdk.ui.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.yy.hjbsdk.util.DensityUtil;

/**
 * 自定义WebView，加载页面时在顶部显示一个进度条
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        // android 默认自带的一个样式,水平的进度条
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // The AbsoluteLayout params are width, height, x and y: full width, 2dp converted to
        // pixels, and placed at the origin.
        progressBar
                .setLayoutParams(new AbsoluteLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 2.0F),
                        0, 0));
        // 将进度条放到WebView中
        addView(progressBar);

        // 设置一个WebChromeClient，用于接收加载进度
        setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * 滚动时让进度条跟随滚动位置
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 获取进度条的布局参数
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar
                .getLayoutParams();
        // 更新布局参数,使进度条始终位于顶部
        lp.x = l;
        // A WebView's children scroll with its content, so the bar is moved to the scroll offset;
        // after scrolling down 300px, t is 300 and the bar sits at y=300, the visible top.
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 在这里我们将进度加载的进度告诉进度条，同时判断，若进度已经加载完毕，则隐藏进度条
     */
    public class ProgressChromeClient extends WebChromeClient {
        /**
         * An inner, non-static class, so it can reach the enclosing view's progressBar.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; a later load reporting a lower value takes the else branch
            // and shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
