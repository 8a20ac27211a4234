/*
 * Lets callers attach a click listener to the personal info head icon.
 */
package com.yy.mobile.ui.profile.uicore;

import android.view.View;

public interface IPersonalInfoBehavior {

    void setOnClickHeadIconListener(View.OnClickListener listener);

}
