package com.garvato.core.user;

import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IUserInfoClient extends ICoreClient {

    default void onGalleryInfoRsp(int result, final long uid, String rightsImage, Map<String, String> contentInfo) {
    }

    default void onQupaiInfoRsp(int result, final long uid, String rigChannelInfo, Map<String, String> contentInfo) {
    }

    default void onTieziInfoRsp(int resCode, long uid, String tieziUrl, Map<String, String> userInfoMap) {
    }

    default void onShenquInfoRsp(int resCode, long uid, String shenquUrl, Map<String, String> userInfoMap) {
    }

    default void onResponeAgentPersonalStatus(int result, long uid, int isOnline) {
    }

    default void onRequestVerifyStatus(int retCode, long uid, int state) {
    }

    default void onRequestRealNameVerifyStatus(final int rescode, long uid, final int status) {
    }
}
