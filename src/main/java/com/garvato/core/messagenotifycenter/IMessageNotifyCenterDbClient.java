/*
 * Callbacks for the notify center's database and its server-side sync. Two methods pass the name
 * of a database that has become ready. The rest pair a result with a CoreError: lists of Uint64
 * sequence ids for the create or update call and for the delete-status query and update, plus
 * classify-and-message info or message info lists for the read queries. Implementers should read
 * the CoreError alongside each list.
 */
package com.garvato.core.messagenotifycenter;

import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 通知中心服务端
 */
public interface IMessageNotifyCenterDbClient extends ICoreClient {

    void onLastAccountMessageNotifyCenterDbReady(String dbName);

    void onAuthLoginMessageNotifyCenterDbReady(String dbName);

    void onCreateOrUpdateMessageNotifyCenter(List<Uint64> messageSeqIds, CoreError error);

    /**
     * 查询前3条消息数据库版
     *
     * @param messageNotifyCenterClassifyAndMessageInfo
     * @param error
     */
    void onQueryMessageNotifyCenterClassifyAndThreeMessage(List<MessageNotifyCenterClassifyAndMessageInfo> messageNotifyCenterClassifyAndMessageInfo, CoreError error);

    /**
     * 根据ClassifyId 查询未读消息 带翻页的协议
     *
     * @param messageNotifyCenterInfos
     * @param error
     */
    void onQueryMessageNotifyCenterByClassifyId(List<MessageNotifyCenterInfo> messageNotifyCenterInfos, CoreError error);

    /**
     * 客户端通知消息横幅管理服务端消息删除状态(客户端查询未删除的所有消息横幅列表数组)
     *
     * @param serverResponse
     * @param error
     */
    void onQueryMessageNotifyCenterSeverNotDeleteStatus(List<Uint64> serverResponse,  CoreError error);

    /**
     * 修改服务端消息状态 更新服务端的数据
     *
     * @param serverResponse
     * @param error
     */
    void onUpdateMessageNotifyCenterSeverDeleteStatus(List<Uint64> serverResponse, CoreError error);


}
