package com.yy.mobile.ui.messagenotifycenter;

import android.util.SparseArray;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterClient;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;
import com.yy.mobile.EventCenter;
import com.yy.mobile.event.ui.ErrorEvent;
import com.yy.mobile.event.ui.MessageClassifyProvider;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.ui.messagecenter.MessageCenterPresenter;
import com.yy.mobile.ui.messagecenter.MessageClassifyInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center's classifies as the message core gives them (queryClassifyAndThreeMessages),
 * their unread total for the red dots, and one message list per classify. Each answer is also
 * posted as an ErrorEvent (with the error, or none), on which the open lists reload.
 */
public enum MessageNotifyManager implements MessageClassifyProvider {
    INSTANCE;

    private final BehaviorSubject<List<MessageClassifyInfo>> classifyList = BehaviorSubject.create();
    private final SparseArray<MessageCenterPresenter> items = new SparseArray<>();
    private boolean registered;

    private IMessageNotifyCenterCore core() {
        if (!registered) {
            registered = true;
            CoreManager.addClient(this);
        }
        return CoreManager.getCore(IMessageNotifyCenterCore.class);
    }

    /** Asks the server for the user's messages; the classifies reload when they are stored. */
    @Override
    public void refresh() {
        if (CoreManager.getAuthCore().isLogined()) {
            core().requestMessageList(CoreManager.getAuthCore().getUserId());
        }
    }

    /** Reads the classifies from the database; the observer gets them once. */
    public void loadData(Observer<List<MessageClassifyInfo>> observer) {
        classifyList.skip(classifyList.hasValue() ? 1 : 0).take(1).subscribe(observer);
        core().queryClassifyAndThreeMessages();
    }

    /** The unread total of the classifies, once they are read. */
    public void queryRedDot(Observer<Integer> observer) {
        observeUnreadCount().take(1).subscribe(observer);
        core().queryClassifyAndThreeMessages();
    }

    @CoreEvent(clientClass = IMessageNotifyCenterClient.class)
    public void onQueryMessageNotifyCenterClassifyAndThreeMessage(List<ClassifyTemplateMessage> templates, CoreError error) {
        if (error == null) {
            List<MessageClassifyInfo> infos = new ArrayList<>();
            if (templates != null) {
                for (ClassifyTemplateMessage template : templates) {
                    infos.add(new MessageClassifyInfo(template));
                }
            }
            classifyList.onNext(infos);
        } else {
            // An event without an error makes the screens read again, so only a failure goes out.
            EventCenter.getDefault().post(new ErrorEvent(error));
        }
    }

    /** The server's messages are stored (or failed to come): the open center and history read again. */
    @CoreEvent(clientClass = IMessageNotifyCenterClient.class)
    public void onCreateOrUpdateMessageNotifyCenterComplete(List<Uint64> messageIds, CoreError error) {
        EventCenter.getDefault().post(new ErrorEvent(error));
    }

    @Override
    public List<MessageClassifyInfo> getClassifyList() {
        return classifyList.hasValue() ? classifyList.getValue() : new ArrayList<MessageClassifyInfo>();
    }

    @Override
    public Observable<List<MessageClassifyInfo>> observeClassifyList() {
        return classifyList;
    }

    @Override
    public Observable<Integer> observeUnreadCount() {
        return classifyList.map(infos -> {
            int count = 0;
            for (MessageClassifyInfo info : infos) {
                count += info.getNoReadNum();
            }
            return count;
        });
    }

    /** The provider of a classify's list: this manager serves them all. */
    public MessageClassifyProvider getControl(int classifyId) {
        return this;
    }

    @Override
    public MessageCenterPresenter getClassifyItem(int classifyId) {
        MessageCenterPresenter item = items.get(classifyId);
        if (item == null) {
            item = new MessageCenterPresenter(classifyId);
            items.put(classifyId, item);
        }
        return item;
    }

    /** Marks every classify's messages read and reads the classifies again. */
    @Override
    public void updateAllMessageReadStatus() {
        for (MessageClassifyInfo info : getClassifyList()) {
            core().setStatusRead(info.getClassifyId());
        }
        core().queryClassifyAndThreeMessages();
    }
}
