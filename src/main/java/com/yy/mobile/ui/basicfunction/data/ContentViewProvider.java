/*
 * A single-method contract for anything that hands out a content View.
 */
package com.yy.mobile.ui.basicfunction.data;

import android.view.View;

public interface ContentViewProvider {

    public View getContentView();

}
