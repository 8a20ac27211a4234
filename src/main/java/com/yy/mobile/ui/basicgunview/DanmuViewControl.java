/*
 * Defines the operations BaseDanMuComponent needs from any bullet-screen view: placing it in a
 * container, showing and hiding it, feeding it items per line, tuning its layout and motion, and
 * forwarding lifecycle and listener hooks.
 */
package com.yy.mobile.ui.basicgunview;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;
import com.yy.mobile.ui.basicgunview.newgunpower.SelectionListener;

import java.util.HashMap;

/**
 * 弹幕控制器接口。所有弹幕实现方式都要实现该接口，以便可以在弹幕UI组件
 * {@link BaseDanMuComponent}中不需要修改使用。
 */

public interface DanmuViewControl {

    void attachTo(ViewGroup root, RelativeLayout.LayoutParams layoutParams);

    void detachFrom(ViewGroup root);

    boolean isDanmuShowing();

    void showDanmu();

    void hideDanmu();

    void releaseDanmu();

    /**
     * lineNumber is the line index received from the SelectionListener callback.
     */
    void addDanmu(DanmuBitmapBuilder danmu, int lineNumber);

    void setDanmuBounds(int w, int h);

    void setScreenWidth(float screenWidth);

    void setSpeed(float speed);

    void setDrawTime(int dtime);

    void setLines(int lines);

    void setDanMuListener(SelectionListener danMuListener);

    void setOnClickListener(DanmuListener listener);

    void setLineSpace(int space);

    void setVisibility(int visibility);

    void onResume();

    void onPause();

    //用于判断当前获取的行数
    int getLines();

    /**
     * The channel component reads each value as the item count on that line index and treats a
     * value above 1 as full.
     */
    HashMap<Integer, Integer> getLevelMap();

}
