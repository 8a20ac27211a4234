package com.yy.mobile.event.ui;

import com.yy.mobile.ui.messagecenter.MessageCenterPresenter;
import com.yy.mobile.ui.messagecenter.MessageClassifyInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * Contract for a source of message-center categories: a snapshot list, reactive streams for the
 * list and the unread count, a presenter for each index, a refresh trigger, and a mark-all-read
 * action.
 */
public interface MessageClassifyProvider {
    void refresh();
    List<MessageClassifyInfo> getClassifyList();
    Observable<List<MessageClassifyInfo>> observeClassifyList();
    Observable<Integer> observeUnreadCount();
    MessageCenterPresenter getClassifyItem(int index);
    void updateAllMessageReadStatus();
}
