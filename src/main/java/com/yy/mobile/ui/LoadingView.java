/*
 * Lets code show a loading indicator and get its Context.
 */
package com.yy.mobile.ui;

import android.content.Context;

/**
 * 展现loading框
 */
public interface LoadingView {
    void showLoading();

    Context getContext();
}
