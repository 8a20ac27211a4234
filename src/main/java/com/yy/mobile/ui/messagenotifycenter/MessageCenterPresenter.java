/*
 * Drives the message center list by binding a pull-to-refresh list to a MessageClassifyAdapter and
 * asking MessageNotifyManager to refresh or load the classified message lists. Results go through
 * updateAdapter, which maps them onto the status view as loading, reload, network error, no data
 * or hidden. A timeout runnable posted on the view's handler ends the spinner and offers a reload
 * if nothing has arrived, and updateAdapter cancels it once data or an error comes back. The
 * constructor subscribes to ErrorEvent, so an event without an error reloads the data. Both
 * runnables use listView and adapter, which bindListView sets.
 */
package com.yy.mobile.ui.messagenotifycenter;

import android.os.Handler;
import android.widget.ListView;

import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.EventCenter;
import com.yy.mobile.event.ui.ErrorEvent;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.messagecenter.MessageClassifyInfo;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.ixnofen.R;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * @Description 消息中心呈现器
 */
public class MessageCenterPresenter implements MessageListView {

    private final String LOG_TAG = "MessageCenterPresenter";
    private NotifyFullStatusView view;
    private MessageClassifyAdapter adapter;
    private PullToRefreshListView listView;

    /**
     * 处理超时加载任务
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            view.hideStatus();
            listView.onRefreshComplete();

            // Only an empty list gets the reload prompt; rows already shown stay, and the status
            // overlay is just hidden.
            if (adapter.getCount() == 0) {
                view.showReload();
            }
        }
    };

    /**
     * Only closes the pull-to-refresh indicator; it is posted shortly after a refresh is refused
     * for lack of network.
     */
    private Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    /**
     * Subscribing here means ErrorEvents are handled from construction on, even before
     * bindListView has set listView and adapter.
     */
    public MessageCenterPresenter(NotifyFullStatusView view) {
        this.view = view;
        subscribeEvents();
    }

    /**
     * 弹出确认框，确认后将所有消息标记为已读
     */
    @Override
    public void startRefresh() {

        // Despite its name this reloads nothing: on OK every message is marked read, and cancel
        // does nothing.
        view.showClearNotifyDialog(new DialogHelper.OkCancelCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                MLogger.info(LOG_TAG, "[MessageCenter].[updateAllMessageNotifyCenterStatus]");
                MessageNotifyManager.INSTANCE.updateAllMessageReadStatus();
            }
        });
    }

    @Override
    public void bindListView(PullToRefreshListView listView) {
        this.listView = listView;
        // The same handler both posts and removes the runnables, so removeCallbacks matches what
        // was posted earlier.
        Handler handler = view.getHandler();
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.listView.setScrollingWhileRefreshingEnabled(true);
        this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network, the indicator is closed after 300 ms; removing first keeps at
                // most one stop pending across repeated pulls.
                if (!view.checkNetToast()) {
                    handler.removeCallbacks(stopRefreshTask);
                    handler.postDelayed(stopRefreshTask, 300);
                    return;
                }
                // A logged-out user only gets a toast, and no refresh is requested.
                if (!CoreManager.getAuthCore().isLogined()) {
                    view.showToast(R.string.str_not_login_yet);
                } else {
                    // Re-arming the timeout keeps at most one pending; updateAdapter cancels it
                    // when results arrive, and the timeout length is ten units of
                    // TimeUtils.TIME_UNIT.
                    handler.removeCallbacks(loadTimeoutTask);
                    handler.postDelayed(loadTimeoutTask, TimeUtils.TIME_UNIT.toMillis(10));
                    MessageNotifyManager.INSTANCE.refresh();
                }
            }
        });

        adapter = new MessageClassifyAdapter();
        this.listView.setAdapter(adapter);

        // Starts in the loading state with the timeout armed; the data itself comes through
        // onCreate's refresh and onResume's loadData.
        view.showLoading();

        handler.removeCallbacks(loadTimeoutTask);
        handler.postDelayed(loadTimeoutTask, TimeUtils.TIME_UNIT.toMillis(10));

    }

    @Override
    public void onCreate() {
        MessageNotifyManager.INSTANCE.refresh();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so changes made on other pages, such as marking messages read,
        // show up on return.
        loadData();
    }

    /**
     * 重新加载更新数据
     */
    @Override
    public void stopRefresh() {
        // Despite its name this shows loading, re-arms the timeout and reloads the data.
        view.showLoading();

        view.getHandler().removeCallbacks(loadTimeoutTask);
        view.getHandler().postDelayed(loadTimeoutTask, TimeUtils.TIME_UNIT.toMillis(10));

        loadData();
    }

    private void subscribeEvents() {
        EventCenter.getDefault().register(ErrorEvent.class).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) {
                handleError((ErrorEvent) o);
            }

            public void handleError(@NonNull ErrorEvent event) {
                // Only an event with no error triggers a reload; events that carry an error are
                // ignored here.
                if (event.getError() == null) {
                    loadData();
                }
            }
        });
    }

    /**
     * 通知消息中心加载数据
     */
    private void loadData() {
        // onNext passes the list with a null error and onError passes a null list with the
        // message, so updateAdapter decides the state from that pair.
        MessageNotifyManager.INSTANCE.loadData(new Observer<List<MessageClassifyInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {
                MLogger.info(LOG_TAG, "onSubscribe");
            }

            @Override
            public void onNext(List<MessageClassifyInfo> messageClassifyInfoList) {
                MLogger.info(LOG_TAG, "onNext messageClassifyInfoList.size=%d", CollectionUtils.size(messageClassifyInfoList));
                updateAdapter(messageClassifyInfoList, null);
            }

            @Override
            public void onError(Throwable throwable) {
                MLogger.info(LOG_TAG, "onError Throwable" + throwable);
                updateAdapter(null, throwable.getMessage());
            }

            @Override
            public void onComplete() {
                MLogger.info(LOG_TAG, "onComplete");
            }

        });
    }

    /**
     * 刷新待加载数据列表
     *
     * @param messageClassifyInfoList
     * @param error                   异常
     */
    private void updateAdapter(List<MessageClassifyInfo> messageClassifyInfoList, String error) {
        // Cancelling first stops a later timeout from replacing the state chosen below.
        view.getHandler().removeCallbacks(loadTimeoutTask);
        MLogger.info(LOG_TAG, "onUpdateAdapter list.size=%d, error=%s, checkActivityValid=%s", CollectionUtils.size(messageClassifyInfoList), error, view.isActivityAvailable() ? "true" : "false");
        // Success needs a live activity, a non-null list and no error; the list is applied only
        // when listView and adapter are bound, otherwise the spinner is just closed.
        if (view.isActivityAvailable() && messageClassifyInfoList != null && messageClassifyInfoList.size() >= 0 && error == null) {
            if (messageClassifyInfoList != null && listView != null && adapter != null) {
                listView.onRefreshComplete();
                MLogger.info(LOG_TAG, "mAdapter.updateData list.size=%d", CollectionUtils.size(messageClassifyInfoList));
                adapter.setClassifies(messageClassifyInfoList);
                adapter.notifyDataSetChanged();
            } else if (listView != null) {
                listView.onRefreshComplete();
            }
            view.hideStatus();
        } else if (view.isActivityAvailable() && adapter != null && adapter.getCount() == 0) {
            if (!view.isNetWorkAvailable()) {
                view.showNetworkErr();
                view.showToast(com.duowan.mobile.R.string.nonetwork);
            } else {
                view.showNotData();
                MLogger.info(LOG_TAG, "show No data");
            }
        } else if (view.isActivityAvailable() && adapter != null) {
            listView.onRefreshComplete();
            view.hideStatus();
        }
    }

}
