package com.garvato.core.messagenotifycenter;

import com.garvato.core.CoreMarker;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;

/**
 * The message notify center (MessageNotifyCenterCore): the message list fetched for the user,
 * kept in its table, and the unread counts per classify. The screens' names for its calls are at
 * the bottom.
 */
public interface IMessageNotifyCenterCore extends CoreMarker {

    /**
     * How long a message is kept: 30 days in milliseconds: 30*24*60*60*1000 = 2,592,000,000. The
     * long factor is needed because this exceeds Integer.MAX_VALUE (2,147,483,647).
     */
    Long EXPIRE_DURATION = Long.valueOf(30 * 24 * 60 * 60 * 1000L);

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
