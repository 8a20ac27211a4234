/*
 * Contract for a task effect UI: init against root and anchor views, take messages, follow pause
 * and resume, deInit.
 */
package com.yy.mobile.ui.startask;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 任务特效界面接口
 */
public interface TaskEffectView {

    void init(Context context, RelativeLayout root, View anchorView);

    void deInit();

    void setMessage(String message);


    void onPause();

    void onResume();

}
