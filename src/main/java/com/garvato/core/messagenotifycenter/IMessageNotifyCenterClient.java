/*
 * Callback events of the message notify center, delivered to ICoreClient listeners. Every method
 * is an empty default, so an implementer overrides only the events it handles and ignores the
 * rest.
 */
package com.garvato.core.messagenotifycenter;

import com.garvato.core.CoreError;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;
import com.garvato.core.messagenotifycenter.templetmessage.ContentTemplateMessage;
import com.yy.mobile.yyprotocol.core.Uint64;
import java.util.List;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IMessageNotifyCenterClient extends ICoreClient {

    default void onQuerySingleMessageNotifyCenterStatusNum(int msgCount, CoreError coreError) {
    }

    default void onQueryMessageNotifyCenterByClassifyId(List<ContentTemplateMessage> data, CoreError coreError, String fromTag) {
    }

    /**
     * Reports the outcome of a createOrUpdate on the table, with message ids passed as protocol
     * Uint64 values rather than plain longs.
     */
    default void onCreateOrUpdateMessageNotifyCenterComplete(List<Uint64> messageNotifyCenterStatusInfos, CoreError errorInfo) {
    }

    default void onQueryMessageNotifyCenterClassifyAndThreeMessage(List<ClassifyTemplateMessage> classifies, CoreError coreError) {
    }
}
