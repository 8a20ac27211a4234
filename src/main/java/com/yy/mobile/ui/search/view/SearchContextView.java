/*
 * Gives search code the host Activity and the current search type.
 */
package com.yy.mobile.ui.search.view;

import android.app.Activity;

public interface SearchContextView {

    Activity getActivity();

    int onGetSearchType();

}
