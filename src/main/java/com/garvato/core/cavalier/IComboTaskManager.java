/*
 * Contract for the combo task manager: it sets web view and enabled state, reports whether the
 * task is showing, returns consume-task results by uid and sends combo flags and finish times.
 */
package com.garvato.core.cavalier;

import com.garvato.core.CoreMarker;

public interface IComboTaskManager extends CoreMarker {

    void setComboTaskWebViewState(long now, boolean isShow);

    void setComboTaskEnabled(boolean enable);

    boolean isComboTaskShowing();

    ComsumeTaskFinishInfo getComsumeTaskFinishInfo(long uid);

    public void sendComboTaskFlag(long uid, boolean isUpgade);

    public void sendComboTaskFinish(long clickTime, long startTime, long goalTime);


}
