package com.yy.mobile.ui.messagecenter;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterClient;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.messagenotifycenter.templetmessage.ContentTemplateMessage;
import com.yy.mobile.ui.messagenotifycenter.MessageHistoryAdapter;
import com.yy.mobile.ui.messagenotifycenter.MessageHistoryPresenter;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one classify: pages read from the message core's database into one adapter.
 * A page is asked with its own tag and answered by onQueryMessageNotifyCenterByClassifyId.
 */
public class MessageCenterPresenter {
    private final int classifyId;
    private final MessageHistoryAdapter adapter = new MessageHistoryAdapter();
    private final String queryTag;
    private ReplaySubject<List<ContentTemplateMessage>> pending;
    private int pendingOffset;

    public MessageCenterPresenter(int classifyId) {
        this.classifyId = classifyId;
        this.queryTag = "MessageCenterPresenter" + classifyId;
        CoreManager.addClient(this);
    }

    public MessageHistoryAdapter getAdapter() {
        return adapter;
    }

    /**
     * The page from offset (0 starts the list again); the adapter holds it when it comes.
     */
    public Observable<List<ContentTemplateMessage>> loadPage(int offset) {
        pending = ReplaySubject.create();
        pendingOffset = offset;
        Observable<List<ContentTemplateMessage>> page = pending;
        CoreManager.getCore(IMessageNotifyCenterCore.class).queryMessages(classifyId, offset, MessageHistoryPresenter.PAGE_SIZE, queryTag);
        return page;
    }

    @CoreEvent(clientClass = IMessageNotifyCenterClient.class)
    public void onQueryMessageNotifyCenterByClassifyId(List<ContentTemplateMessage> data, CoreError coreError, String fromTag) {
        if (!queryTag.equals(fromTag) || pending == null) {
            return;
        }
        ReplaySubject<List<ContentTemplateMessage>> page = pending;
        pending = null;
        if (coreError != null || data == null) {
            page.onError(new Exception(coreError == null ? "no messages" : String.valueOf(coreError.message)));
            return;
        }
        List<ContentTemplateMessage> all = pendingOffset == 0 || adapter.getData() == null
                ? new ArrayList<ContentTemplateMessage>() : adapter.getData();
        all.addAll(data);
        adapter.setData(all);
        adapter.notifyDataSetChanged();
        page.onNext(data);
        page.onComplete();
    }

    /** Asks the server again for the user's messages; the list reloads when they are stored. */
    public void deleteMessage(long uid) {
        CoreManager.getCore(IMessageNotifyCenterCore.class).requestMessageList(uid);
    }

    /** Clears this classify's messages and shows the emptied list. */
    public void refresh() {
        CoreManager.getCore(IMessageNotifyCenterCore.class).setStatusDeleted(classifyId);
        loadPage(0);
    }

    /** Leaving the list marks its messages read. */
    public void onBackPress() {
        CoreManager.getCore(IMessageNotifyCenterCore.class).setStatusRead(classifyId);
    }
}
