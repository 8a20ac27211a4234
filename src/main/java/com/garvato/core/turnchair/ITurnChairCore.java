/*
 * Declares the turn-chair game operations: sending bet, record, round, public-notice, user and
 * lottery requests, and reading or setting the main-loading flag and the measured lottery time.
 */
package com.garvato.core.turnchair;

import com.garvato.core.CoreMarker;

import java.util.Map;

/**
 * 猜猜转转转
 */
public interface ITurnChairCore extends CoreMarker{

    void bet(long uid, int pf, String rdid, Map<Integer, Integer> betInfo);
    void queryRecord();
    void queryMain();
    void queryPublic();
    boolean isMainLoading();
    int getLotteryTime();

    void queryUserInfo(long uid);
    void queryPapular(String rdid);
    void queryMyRecord(long uid, int curPage, int pageNum);
    void queryLottery(String rdid);
    void setLotteryTime(int value);

}
