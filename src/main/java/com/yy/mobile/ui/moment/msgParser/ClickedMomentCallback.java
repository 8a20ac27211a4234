/*
 * Callback that receives the clicked moment and a timestamp.
 */
package com.yy.mobile.ui.moment.msgParser;

import com.garvato.core.moment.MomentInfo;

public interface ClickedMomentCallback {
    void setClickedMomentInfo(MomentInfo info);
    void setTimeStamp(long timeStamp);

}
