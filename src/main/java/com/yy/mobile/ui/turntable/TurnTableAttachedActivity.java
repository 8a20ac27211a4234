/*
 * A FragmentActivity that hosts the turntable entry. It creates and attaches a
 * TurnTableEntryController (from-page 1) and keeps the global turntable flag set for as long as it
 * is alive.
 */
package com.yy.mobile.ui.turntable;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TurnTableAttachedActivity extends FragmentActivity
{

    private TurnTableEntryController controller;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new TurnTableEntryController();
        controller.setFromPage(1);
        controller.attach(this);
        // Set after the controller is attached and cleared in onDestroy, so the flag is true only
        // while this activity exists.
        TurnTableGlobals.turnTableEnabled = true;
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity's own teardown runs.
        controller.onDestroy();
        super.onDestroy();
        TurnTableGlobals.turnTableEnabled = false;
    }
}
