package com.garvato.core.moment;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.moment.msgParser.msg.ImgMsg;

import java.util.List;

/**
 * Most query callbacks pair a ret code with the list. onQueryMomentsListRsp passes a page instead,
 * and onQueryMyMomentsListRsp passes neither.
 */
public interface IMomentClient extends ICoreClient {
    /**
     * 请求关注列表的页面编号及元素
     *
     * @param lastPositon
     */
    void MomentBodyListTabPosition(int lastPositon, String curTabId);


    /**
     * cmid is a String here but a long in onMomentNotify, so the two cannot be compared directly.
     */
    void onCommentNotify(int ret, String cmid);

    /**
     * 查询关注、最新、热门的回调
     *
     * @param ret
     * @param list
     */
    void onQueryMomentRsp(int ret, List<MomentInfo> list);

    /**
     * 查询朋友页面某条朋友详情的回调
     *
     * @param ret
     * @param moments
     */
    void onQueryMomentDetailListRsp(int ret, int oldPostion, List<MomentInfo> moments, String isLastPost);

    /**
     * 查询某个用户下朋友列表(他人的朋友列表)的回调
     *
     * @param uid
     * @param list
     * @param page
     */
    void onQueryMomentsListRsp(long uid, List<MomentInfo> list, int page);

    /**
     * 查询我的朋友列表的回调
     *
     * @param uid
     * @param list
     */
    void onQueryMyMomentsListRsp(long uid, List<MomentInfo> list);


    void onMomentUpLoadPhotoResult(boolean success, ImgMsg image);

    /**
     * 查询朋友页面某条朋友详情的回调 错误码的集合发送回去
     *
     * @param ret
     */
    void MomentDetailListReqError(EntError ret);

    /**
     * 重新加载朋友页面的view
     */
    void showReloadView();

    void onMomentNotify(long cmid);


    /**
     * ret is a long here, while other callbacks in this interface use int codes.
     */
    void onPublishMomentResult(long ret, String momentId, String tipContent);
}
