/*
 * Declares the callbacks a turntable feature reports to: hint, URL, count, level, step, loading
 * and remaining-time updates, start and end events, page configuration, and a check that the
 * activity is still usable.
 */
package com.yy.mobile.ui.turntable;

import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;

import java.util.ArrayList;

public interface TurnTableCallback {
    void onHintReceived(String hint);

    void onUrlReceived(String url);

    void onCountChanged(int count);

    void onLevelChanged(int level);

    void onStepChanged(int step);

    void onLoadingChanged(boolean loading);

    void onTimeRemain(long time);

    boolean checkActivityValid();

    void onTurnTableEnd();

    void onTurnTableStart();

    void onPagesReceived(int points, int requestTimes, ArrayList<TurnTableEntryInfo.PageCfg> pagesCfg);
}
