package com.garvato.core.messagenotifycenter;

import com.garvato.core.CoreMarker;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;

/**
 * The message notify center (MessageNotifyCenterCore): the server's messages of the user kept in a
 * database by classify, their read state and the red dot. Results come back to
 * IMessageNotifyCenterClient.
 */
public interface IMessageNotifyCenterCore extends CoreMarker {
    boolean isRedDotShown();

    void setRedDotShown(boolean show);

    long getLastQueryTime();

    void querySingleStatusNum(int classifyId);

    void queryMobileMsgNum();

    /** The messages of one classify, a page of limit from offset; answered with queryTag. */
    void queryMessages(int classifyId, int offset, int limit, String queryTag);

    void queryClassifyAndThreeMessages();

    String getYyVersion();

    String getDownloadUrl();

    void clearMessages();

    void refreshMessages();

    void deleteMessage(long messageId);

    void setStatusRead(int status);

    void setStatusDeleted(int status);

    void markMessageRead(long messageId);

    void requestMessageList(long uid);

    ClassifyTemplateMessage queryClassifyInfoByClassifyId(int classifyId);

    // Other names the callers use for the calls above.

    default void markAsRead(long messageId) { markMessageRead(messageId); }

    default ClassifyTemplateMessage getClassifyTemplateMessage(int classifyId) { return queryClassifyInfoByClassifyId(classifyId); }

    default void querySingleMessageNotifyCenterStatusNum(int classifyId) { querySingleStatusNum(classifyId); }

    default void queryClassifyMessageNum(int classifyId) { querySingleStatusNum(classifyId); }

    default void queryMessageNotifyCenterByClassifyId(int classifyId, int offset, int limit, String queryTag) { queryMessages(classifyId, offset, limit, queryTag); }

    default void requestUnreadCount(long uid) { requestMessageList(uid); }

    default void queryUnreadNotifyCount(long uid) { requestMessageList(uid); }

    default void requestUnreadMessages() { queryMobileMsgNum(); }
}
