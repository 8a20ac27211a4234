/*
 * Callbacks for goods business events: history and storage pages, shelf lists, goods operations
 * and subscriptions, the type list, buyers' browse messages, the permission code and off-shelf
 * broadcasts. Each method is a default that does nothing, so a client overrides only the events it
 * handles and ignores the rest without error.
 */
package com.garvato.core.business;

import java.util.List;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IBusinessClient extends ICoreClient {

    default void onReceiveHistoryList(List<BusinessGoodsInfo> goods, long page) {
    }

    default void onReceiveGoodsOpr(int result, List<BusinessSimpleGoodsInfo> ids, long userId, int type) {
    }

    default void onReceiveShelvesList(List<BusinessGoodsInfo> shelvesGoods, long userId) {
    }

    default void goToGoodsInfoPage(String id) {
    }

    default void onReceiveDialogSwitch(int status, String url) {
    }

    default void onReceiveTypeList(List<BusinessTypeInfo> types) {
    }

    default void onReceiveStorageList(List<BusinessGoodsInfo> goods, long page) {
    }

    default void onReceiveAnchorSubscribeResult(int result, int type, int mallType, String itemId, long topSid) {
    }

    default void onTimerEnd() {
    }

    default void onReceiveGoodsSubscribeMsg(int pid, String itemId, int operate) {
    }

    default void onReceiveUserBrowseGoodsMsg(List<BuyerBean> beas) {
    }

    default void onReceiveBusinessPermission(int code) {
    }

    /**
     * Here sid is an int and subSid a String, unlike the long ids that the other callbacks here
     * take.
     */
    default void onReceiveGoodsResposeLiveRoom(List<BusinessGoodsInfo> infos, int sid, String subSid, int status, long uid) {
    }

    default void onOffShelvesBC(String msg) {
    }
}
