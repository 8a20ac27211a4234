package com.garvato.core.moment;

import com.garvato.core.CoreMarker;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;

/**
 * Setters and getters here come in pairs, such as setShareEnabled with isShareEnabled and
 * setTabPosition with getTabPosition.
 */
public interface MomentService extends CoreMarker {
    void addLiveMsg(LiveMsg liveMsg);
    void addImgMsg(boolean liveOn,ImgMsg imgMsg);
    void queryMyMoments(long uid, String lastMid, long beginTime, int queryCount);
    void addShare(String referMid,long referUid,int createAt,int templateId, int num);
    void setLastUid(long uid);
    LiveMsg getLiveMsg();
    boolean isShareEnabled();
    int getShareCount();
    int getTabPosition();
    long getLastUid();
    boolean isListRefreshing();
    void showDetailDialog(String mid, String showType);
    /** A page of the moment detail list (MomentDetailListReq); returns the request's id. */
    String queryMomentDetailList(String mid, String secondMid, long timestamp, int size, int type);
    void sendLikeMomentReq(int code, String msg);
    void showShareDialog(String uid, String mid);
    void setShareEnabled(boolean enable);
    void setUserId(long userId);
    void setListRefreshing(boolean refreshing);
    void setTabPosition(int tabPosition);
    /** The moment of mid (QueryMomentReq). */
    void queryMoment(String mid);
    /** Deletes the user's moment mid. */
    void deleteMoment(String mid);
    void setReferUid(long referUid);
    /**
     * Takes an int tab position, unlike MomentInfo.shareTab, which holds a ShareTab value.
     */
    void setShareTab(int tabPosition);
    /** Adds (0) or removes (1) the user's like of moment mid. */
    default void operateLikeMoment(int likeType, String mid) { sendLikeMomentReq(likeType, mid); }
}
