/*
 * Declares the turn-chair game callbacks a client may receive, each a no-op by default, so an
 * implementer overrides only the events it handles. The answers to round queries and actions begin
 * with an int result code, and several also carry the round id as a String. List data arrives as
 * lists of string maps, and reward tables arrive as maps from Integer to Integer.
 */
package com.garvato.core.turnchair;

import java.util.ArrayList;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface ITurnChairClient extends ICoreClient {

    default void onTurnChairMyRecord(int request, ArrayList<Map<String, String>> data) {
    }

    default void onSwivelChairHeartBeat() {
    }

    default void updateUI(int status, int countdown) {
    }

    default void gameEnd(boolean flag) {
    }

    /**
     * Delivers the round's mode and countdown, with the people as string maps and the results as a
     * list of Integer.
     */
    default void onTurnChairMain(int result, String roundId, int mode, int countDown, ArrayList<Map<String,String>> people, ArrayList<Integer> resultArray) {
    }

    default void updateUserDiamondInfo(long continuous) {
    }

    default void updateUserDiamondNumber(long diamond) {
    }

    default void onTurnChairBetting(int result, String roundId, int betType, int betId, long betTime, Map<Integer,Integer> userReward) {
    }

    default void onTurnChairPapular(int result, String roundId, int index) {
    }

    default void onTurnChairLottery(int result, String roundId, int chairId, int winType, String winName, int cash) {
    }

    default void onTurnChairUserInfo(int result, long uid, long continiuous, int today, int win, int lose, Map<Integer, Integer> userReward) {
    }

    default void onTurnChairRecord(int result, ArrayList<Map<String,String>> topChairs) {
    }

    default void chairChangeState(boolean isReady) {
    }

    default void onTurnChairPublic(int result, ArrayList<Map<String,String>> mData) {
    }

    default void onTurnChairBroadcast(String uninfo) {
    }
}
