/*
 * Contract for PK mode: callers query the inviting, mode and waiting flags, start or end a round
 * between two anchor uids, attach or remove StickerInfo, and reset, exit, enable or show it.
 */
package com.yy.mobile.liveapi.pk;

import com.garvato.core.CoreMarker;
import com.garvato.core.mobilelive.StickerInfo;

/**
 * 云信pk公共能力
 */
public interface PkApi extends CoreMarker {
    boolean isPkInviting();

    boolean isPkMode();

    boolean isPkWaiting();

    void resetPk();

    void exitPk();

    void startPk(int pkType, long anchor1Uid, long anchor2Uid, int id);

    void addPkInfo(StickerInfo stickerInfo);

    void endPk(int pkResult, long anchor1Uid, long anchor2Uid, int score);

    void removePkInfo(StickerInfo stickerInfo);

    void setPkEnabled(boolean enabled);

    void setPkVisible(boolean visible);
}
