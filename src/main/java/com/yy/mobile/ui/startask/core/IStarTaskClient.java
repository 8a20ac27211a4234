/*
 * Client callbacks, extending ICoreClient, through which star task events arrive: task and gift
 * icon effects, task container clicks, finish effect toggling and bubble hiding.
 */
package com.yy.mobile.ui.startask.core;

import com.garvato.core.ICoreClient;
import com.garvato.core.cavalier.CavalierInfo;

/**
 * 星光计划通知
 */
public interface IStarTaskClient extends ICoreClient{

    public void onStarTaskEffect(CavalierInfo info);
    public void onShowGiftIconEffect(int cavalierTaskType);
    public void onClickedTaskContainer();
    public void onShowFinishEffect(boolean show);
    public void onStarTaskBubbleHide();
}
