/*
 * Opens and at once finishes itself, after UrgentRun.ensureUrgentRun has run.
 */
package com.yy.mobile.ui;

import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.UrgentRun;

public class EmptyActivity extends BaseActivity {

    public EmptyActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes ahead of any BaseActivity setup.
        UrgentRun.ensureUrgentRun();
        super.onCreate(savedInstanceState);
        finish();
    }
}
