package com.yy.mobile.ui.basicfunction.bench;

import android.support.v4.app.FragmentManager;

/**
 * The bench popup of the function bar: shown in a fragment manager under a tag, hidden, and
 * telling its listener when it goes.
 */
public interface ICompeteBenchBehavior {

    void showBenchPopupComponent(FragmentManager fm, String tag);

    void hideBenchPopupComponent();

    void setListener(BenchPopupListener benchListener);
}
