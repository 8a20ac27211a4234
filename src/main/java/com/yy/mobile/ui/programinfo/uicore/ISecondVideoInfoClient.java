/*
 * ICoreClient callbacks that pass layout params for placing the second video UI and toggle showing
 * its uid name.
 */
package com.yy.mobile.ui.programinfo.uicore;

import android.widget.RelativeLayout;

import com.garvato.core.ICoreClient;

public interface ISecondVideoInfoClient extends ICoreClient {
    void onSetSecondVideoMeasureUILocation(boolean isMultivideo, RelativeLayout.LayoutParams params);
    void onSetSecondVideoUidNameShow(boolean showSecondVideoNick);
}
