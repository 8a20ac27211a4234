/*
 * Declares the message notify center's table operations: paged queries by classify, unread counts,
 * read and delete updates by message or by classify, and removal of deleted rows. Every method
 * returns void, so results cannot come back as return values. Each default method forwards to
 * exactly one abstract method, so an implementer supplies only the long-named ones and the aliases
 * follow.
 */
package com.garvato.core.messagenotifycenter;

import com.garvato.core.CoreMarker;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.List;

/**
 * The message notify center's table (MessageNotifyCenterDb). Results reach
 * IMessageNotifyCenterDbClient. The core calls it under the shorter names at the bottom, which
 * lead to the table's own.
 */
public interface IMessageNotifyCenterDb extends CoreMarker {

    void queryMessageNotifyCenter(int classifyId, int offset, int limit, String tag);

    void createOrUpdateMessageNotifyCenter(List<MessageNotifyCenterInfo> messageNotifyCenterInfoList);

    void querySingleMessageNotifyCenterStatusNum(int classifyId);

    void queryMessageNotifyCenterStatus();

    void updateMessageNotifyCenterAllStatus();

    void updateMessageNotifyCenterStatusByMessageId(long messageId);

    void updateMessageNotifyCenterStatusByClassifyId(int classifyId);

    void queryMessageNotifyCenterClassifyAndThreeMessage(List<ClassifyTemplateMessage> classifyTemplateMessages, int limit);

    void updateMessageNotifyCenterNativeDeleteStatusByClassifyId(int classifyId);

    void updateMessageNotifyCenterNativeDeleteStatusByMessageId(long messageId);

    /**
     * Takes message ids as protocol Uint64 values, the type IMessageNotifyCenterClient reports
     * after createOrUpdate, whereas the per-message updates above take a plain long.
     */
    void updateMessageNotifyCenterSeverDeleteStatus(List<Uint64> messageIdList);

    void updateMessageNotifyCenterNativeDeleteStatusByMessageIdInDb(long messageId);

    /**
     * Its classify id is a long, unlike the int taken by
     * updateMessageNotifyCenterNativeDeleteStatusByClassifyId; an int id widens to it without
     * loss.
     */
    void updateMessageNotifyCenterNativeDeleteStatusByClassifyIdInDb(long classifyId);

    void queryMessageNotifyCenterSeverNotDeleteStatus();

    void deleteMessageNotifyCenterByNativeDeleteMessage();

    default void queryMessages(int classifyId, int offset, int limit, String tag) {
        queryMessageNotifyCenter(classifyId, offset, limit, tag);
    }

    default void createOrUpdateMessages(List<MessageNotifyCenterInfo> messages) {
        createOrUpdateMessageNotifyCenter(messages);
    }

    default void querySingleStatusNum(int classifyId) {
        querySingleMessageNotifyCenterStatusNum(classifyId);
    }

    /** On the db's opening: the unread counts of every classify. */
    default void initMessages() {
        queryMessageNotifyCenterStatus();
    }

    /**
     * Runs the same call as initMessages, so refreshing and opening do identical work.
     */
    default void refreshMessages() {
        queryMessageNotifyCenterStatus();
    }

    /** Removes the rows that were deleted here. */
    default void clearMessages() {
        deleteMessageNotifyCenterByNativeDeleteMessage();
    }

    default void queryClassifyAndThreeMessages(List<ClassifyTemplateMessage> classifyTemplateMessages, int limit) {
        queryMessageNotifyCenterClassifyAndThreeMessage(classifyTemplateMessages, limit);
    }

    /**
     * deleteMessage and setStatusDeleted below reach the NativeDeleteStatus updates, not
     * deleteMessageNotifyCenterByNativeDeleteMessage; only clearMessages calls that.
     */
    default void deleteMessage(long messageId) {
        updateMessageNotifyCenterNativeDeleteStatusByMessageId(messageId);
    }

    default void setStatusRead(int classifyId) {
        updateMessageNotifyCenterStatusByClassifyId(classifyId);
    }

    default void setStatusDeleted(int classifyId) {
        updateMessageNotifyCenterNativeDeleteStatusByClassifyId(classifyId);
    }

    /**
     * The per-message counterpart of setStatusRead, which updates a whole classify through
     * updateMessageNotifyCenterStatusByClassifyId.
     */
    default void markMessageRead(long messageId) {
        updateMessageNotifyCenterStatusByMessageId(messageId);
    }

    default void markSeverDeleted(List<Uint64> messageIds) {
        updateMessageNotifyCenterSeverDeleteStatus(messageIds);
    }

    default void querySeverNotDeleteStatus() {
        queryMessageNotifyCenterSeverNotDeleteStatus();
    }
}
