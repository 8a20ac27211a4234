/*
 * Lets code reach the Activity that a host object is bound to.
 */
package com.yy.mobile.ui;

import android.app.Activity;

import com.garvato.core.CoreMarker;

/**
 * activity的context持有者
 */
public interface ActivityContextHost extends CoreMarker {

    Activity getActivity();
}
