/*
 * Adds an Activity setter to ActivityContextHost; LiveTemplateActivityCore implements it.
 */
package com.yy.mobile.ui.livetemplateactivity;

import android.app.Activity;

import com.yy.mobile.ui.ActivityContextHost;

public interface LiveTemplateActivityHolder extends ActivityContextHost {
   void setActivity(Activity mActivity);
}
