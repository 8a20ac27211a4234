package com.garvato.core.messagenotifycenter;

import com.garvato.core.CoreMarker;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;

/**
 * The message notify center (MessageNotifyCenterCore): the message list fetched for the user,
 * kept in its table, and the unread counts per classify. The screens' names for its calls are at
 * the bottom.
 */
public interface IMessageNotifyCenterCore extends CoreMarker {

    boolean isRedDotShown();

    long getLastQueryTime();

    void querySingleStatusNum(int classifyId);

    void setRedDotShown(boolean show);

    void queryMobileMsgNum();

    void queryMessages(int classifyId, int offset, int limit, String queryTag);

    void queryClassifyAndThreeMessages();

    String getYyVersion();

    String getDownloadUrl();

    void clearMessages();

    void refreshMessages();

    void deleteMessage(long messageId);

    void setStatusRead(int classifyId);

    void setStatusDeleted(int classifyId);

    void markMessageRead(long messageId);

    void requestMessageList(long uid);

    ClassifyTemplateMessage queryClassifyInfoByClassifyId(int classifyId);

    default void requestUnreadCount(long uid) {
        requestMessageList(uid);
    }

    default void queryUnreadNotifyCount(long uid) {
        requestMessageList(uid);
    }

    default void requestUnreadMessages() {
        queryMobileMsgNum();
    }

    default void markAsRead(long messageId) {
        markMessageRead(messageId);
    }

    default void querySingleMessageNotifyCenterStatusNum(int classifyId) {
        querySingleStatusNum(classifyId);
    }

    default void queryClassifyMessageNum(int classifyId) {
        querySingleStatusNum(classifyId);
    }

    default void queryMessageNotifyCenterByClassifyId(int classifyId, int offset, int limit, String queryTag) {
        queryMessages(classifyId, offset, limit, queryTag);
    }

    default ClassifyTemplateMessage getClassifyTemplateMessage(int classifyId) {
        return queryClassifyInfoByClassifyId(classifyId);
    }
}
