/*
 * Contract for keeping the second video's landscape flag, measured layout params and uid-name
 * visibility; SecondVideoLayoutCore implements it.
 */
package com.yy.mobile.ui.programinfo.uicore;

import android.widget.RelativeLayout;

import com.garvato.core.CoreMarker;

public interface SecondVideoLayout extends CoreMarker{

    void setMeasureUILocation(boolean landscape, RelativeLayout.LayoutParams measureLayoutParams);

    boolean isLandscape();

    RelativeLayout.LayoutParams getMeasureLayoutParams();

    void setUidNameShow(boolean uidNameShow);

    boolean isUidNameShow();
}
