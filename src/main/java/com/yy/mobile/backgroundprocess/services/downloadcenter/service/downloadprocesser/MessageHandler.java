/*
 * Single sink through which download outcome Messages are broadcast.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

public interface MessageHandler {
    void broadcastMessage(Message msg);
}
