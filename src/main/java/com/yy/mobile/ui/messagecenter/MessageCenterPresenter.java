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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of one classify: pages read from the message core's database into one adapter.
 * Each page is asked with a tag of its own and answered by onQueryMessageNotifyCenterByClassifyId,
 * which puts it at its offset (a reload from 0 and a next page may be under way at once).
 */
public class MessageCenterPresenter {
    private final int classifyId;
    private final MessageHistoryAdapter adapter = new MessageHistoryAdapter();
    private final String queryTag;
    private final Map<String, ReplaySubject<List<ContentTemplateMessage>>> pending = new HashMap<>();
    private final Map<String, Integer> pendingOffsets = new HashMap<>();
    private int asked;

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
        ReplaySubject<List<ContentTemplateMessage>> page = ReplaySubject.create();
        String tag = queryTag + "#" + (++asked);
        pending.put(tag, page);
        pendingOffsets.put(tag, offset);
        CoreManager.getCore(IMessageNotifyCenterCore.class).queryMessages(classifyId, offset, MessageHistoryPresenter.PAGE_SIZE, tag);
        return page;
    }

    @CoreEvent(clientClass = IMessageNotifyCenterClient.class)
    public void onQueryMessageNotifyCenterByClassifyId(List<ContentTemplateMessage> data, CoreError coreError, String fromTag) {
        ReplaySubject<List<ContentTemplateMessage>> page = pending.remove(fromTag);
        if (page == null) {
            return;
        }
        int offset = pendingOffsets.remove(fromTag);
        if (coreError != null || data == null) {
            page.onError(new Exception(coreError == null ? "no messages" : String.valueOf(coreError.message)));
            return;
        }
        // the rows before the page's offset stay, the page takes the rest
        List<ContentTemplateMessage> all = new ArrayList<ContentTemplateMessage>();
        List<ContentTemplateMessage> shown = adapter.getData();
        if (shown != null) {
            all.addAll(shown.subList(0, Math.min(offset, shown.size())));
        }
        all.addAll(data);
        adapter.setData(all);
        adapter.notifyDataSetChanged();
        page.onNext(data);
        page.onComplete();
    }

    /** Asks the server again for the user's messages; the list reloads when they are stored. */
    public void requestMessageList(long uid) {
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
