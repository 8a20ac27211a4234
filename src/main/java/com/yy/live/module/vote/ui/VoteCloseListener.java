package com.yy.live.module.vote.ui;

/**
 * VoteCloseListener接口
 * 关闭VoteView的回调接口
 */
 public interface VoteCloseListener {
    /**
     * 关闭VoteView的回调函数
     */
    public  void onVoteDismissed();
}
