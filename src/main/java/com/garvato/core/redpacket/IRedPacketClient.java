/*
 * Lists every red packet callback as an empty default method, so a client that overrides none of
 * them still compiles and ignores those events.
 */
package com.garvato.core.redpacket;

import android.view.MotionEvent;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IRedPacketClient extends ICoreClient {

    default void onCloseStateChanged(boolean isClose) {
    }

    default void onGetRedPacketListRsp(int result, int countdown, Map<String, Map<String, String>> packetlist, Map<String, String> extendInfo) {
    }

    default void onGetRedPacketBC(RedPacketInfo packet) {
    }

    default void onPreRedPacketRsp(RedPacketPresetInfo info) {
    }

    default void onPreRedPacketReqError() {
    }

    /**
     * The broadcast and the direct answer (onGrabRedPacketRsp) both deliver a GrabResult, so one
     * handler can serve both.
     */
    default void onGrabRedPacketBroadCast(GrabResult grabResult) {
    }

    default void freeSetFragment() {
    }

    default void receiveMsgRedPacketList() {
    }

    default void onRedPacketReqError() {
    }

    default void onSendRedPacketRsp(int errorCode, long gift, Map<String, String> map) {
    }

    default void onHideSoftKeyboard() {
    }

    default void setRedPacketWords(String redPacketWords) {
    }

    default void onClickAreaDetection(MotionEvent motionEvent) {
    }

    default void onGrabRedPacketRsp(GrabResult grabResult) {
    }

    default void onGrabRedPacketReqError() {
    }

    default void onLoading() {
    }

    /**
     * Senders reach clients by a method-name string, as in notifyClients(IShareTextClient.class,
     * "onResponeShareInfo", ...). An override must keep this exact spelling, and renaming it here
     * means changing the senders' strings as well.
     */
    default void onSoftKeyboardVisibie(boolean visible) {
    }
}
