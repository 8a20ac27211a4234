/*
 * ICoreClient callback that receives a NotifyInfo notification.
 */
package com.yy.mobile.ui.notify;

import com.garvato.core.ICoreClient;

public interface INotifyClient extends ICoreClient {
    void onNotify(NotifyInfo info);
}
