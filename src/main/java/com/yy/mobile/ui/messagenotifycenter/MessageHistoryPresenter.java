/*
 * Drives one message-category history list: it takes the category from saved state or launch
 * extras, gets that category's MessageCenterPresenter as data source, and pages its items into a
 * pull-to-refresh list. Every load goes through loadData, whose result lands in onRefreshFinish;
 * that method cancels the pending reloadRunnable timeout, closes the pull and footer indicators,
 * and sets noMoreData, which gates further endless-scroll loads. The first load, each pull and
 * stopRefresh each arm the timeout first, so the list stops spinning even if no answer arrives.
 * handleIntent must run before setupList, since setupList and its callbacks use classifyInfo and
 * dataSource.
 */
package com.yy.mobile.ui.messagenotifycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.event.ui.ErrorEvent;
import com.yy.mobile.event.ui.MessageClassifyProvider;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.messagecenter.MessageClassifyInfo;
import com.yy.mobile.ui.messagecenter.MessageCenterPresenter;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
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

@SuppressWarnings({"rawtypes"})
public class MessageHistoryPresenter implements MessageCenterPage {

    private NotifyStatusView view;
    private PullToRefreshListView listView;
    private EndlessListScrollListener endlessListener;

    private MessageClassifyInfo classifyInfo;
    private MessageCenterPresenter dataSource;

    private final String LOG_TAG = "MessageHistoryPresenter";

    private final String defaultTitle = "消息";

    // Expected items per page: a shorter page is taken as the last one. It is only compared
    // against results here; loadPage receives an offset, not a size.
    public static int PAGE_SIZE = 30;
    // Set by onRefreshFinish after each successful or null result and left unchanged on error;
    // while true, shouldLoadData refuses endless-scroll loads.
    private boolean noMoreData = false;


    // The ErrorEvent subscription is made here, once per presenter, before handleIntent or
    // setupList have run.
    public MessageHistoryPresenter(NotifyStatusView view) {
        this.view = view;
        registerRefreshEvent();
    }


    @Override
    public void handleIntent(Bundle savedInstanceState, Intent intent) {

        // Saved state is read first, but whenever the intent has extras, the value from the extras
        // replaces it.
        if (savedInstanceState != null) {
            classifyInfo = (MessageClassifyInfo) savedInstanceState.getSerializable("messageClassifyInfo");
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            classifyInfo = (MessageClassifyInfo) bundle.getSerializable("messageClassifyInfo");
            // The routes and DnpMsgHelper give the classify as its id and title.
            if (classifyInfo == null && bundle.containsKey("classifyId")) {
                classifyInfo = new MessageClassifyInfo(bundle.getInt("classifyId"), bundle.getString("title"), 0);
            }
        }

        // classifyInfo must be non-null here. dataSource stays null when the manager has no
        // provider for the id.
        MessageNotifyManager controlManager = MessageNotifyManager.INSTANCE;
        MessageClassifyProvider control = controlManager.getControl(classifyInfo.getClassifyId());
        if (control != null) {
            dataSource = control.getClassifyItem(classifyInfo.getClassifyId());
        }
    }


    @Override
    public String getTitle() {
        // Falls back to the fixed default title until handleIntent has found a category.
        return classifyInfo != null ? classifyInfo.getClassifyName() : defaultTitle;
    }


    @Override
    public void setupList(PullToRefreshListView listView, EndlessListScrollListener listener) {
        this.listView = listView;

        this.endlessListener = listener;

        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        // Make the list listen to the refresh event
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Captured once, when the listener is created, so every pull posts to the handler the
            // view had at setup time.
            private Handler handler = view.getHandler();

            // 下拉刷新时会调用onRefresh()方法
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network no request is made, but the pull header still has to close; it
                // closes 300 ms later, and removing any pending copy first keeps repeated pulls
                // from queueing several.
                if (!view.checkNetToast()) {
                    handler.removeCallbacks(noNetRefreshRunnable);
                    handler.postDelayed(noNetRefreshRunnable, 300);
                    return;
                }
                if (CoreManager.getAuthCore().isLogined()) {
                    // Arms the timeout before requesting, so reloadRunnable ends the pull if no
                    // load finishes within ten TimeUtils.TIME_UNIT units; onRefreshFinish cancels
                    // it.
                    handler.removeCallbacks(reloadRunnable);
                    handler.postDelayed(reloadRunnable, TimeUtils.TIME_UNIT.toMillis(10));
                    // requestMessageList asks the server for the user's message list;
                    // its answer comes back as an ErrorEvent, which reloads the first page.
                    dataSource.requestMessageList(CoreManager.getAuthCore().getUserId());
                } else {
                    view.showToast(R.string.str_not_login_yet);
                }
            }
        });

        // Make the list listen to the scroll event
        this.endlessListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // Refusing the load leaves the footer in its loading state, so onLoadComplete is
                // posted 500 ms later to reset it. new Handler() binds to the calling thread's
                // looper.
                if (noMoreData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadData() {
                // The offset is the number of rows already in the adapter: with 30 rows shown,
                // loadData(30) fetches the next page; without an adapter it starts at 0.
                if (dataSource.getAdapter() == null) {
                    loadData(0);
                } else {
                    loadData(dataSource.getAdapter().getCount());
                }
            }
        });
        this.listView.setOnScrollListener(endlessListener);

        // prepare initial data
        if (dataSource != null) {
            MLogger.info(LOG_TAG, "getAdapter mAdapter = " + dataSource.getAdapter());
            this.listView.setAdapter(dataSource.getAdapter());
        }
        // Loads the first page behind the loading status and arms the same timeout as a pull.
        view.showLoading();
        loadData(0);
        view.getHandler().removeCallbacks(reloadRunnable);
        view.getHandler().postDelayed(reloadRunnable, TimeUtils.TIME_UNIT.toMillis(10));
    }


    @Override
    public void onBackPress() {
        dataSource.onBackPress();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("messageClassifyInfo", classifyInfo);
    }


    private void registerRefreshEvent() {

        MLogger.info(LOG_TAG, "registerRefreshFinishEvent");

        // Each ErrorEvent without an error reloads from offset 0; events that carry an error are
        // ignored.
        com.yy.mobile.EventCenter.getDefault().register(ErrorEvent.class).subscribe(new Consumer<ErrorEvent>() {
            @Override
            public void accept(@NonNull ErrorEvent event) {
                handleErrorEvent(event);
            }

            public void handleErrorEvent(@NonNull ErrorEvent event) {
                if (event.getError() == null) {
                    loadData(0);
                }
            }
        });
    }


    private void loadData(int offset) {
        // Every emission is cast to a list and handled as a finished load; onComplete only logs,
        // so a completion with no item leaves the status and timeout to reloadRunnable.
        dataSource.loadPage(offset).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                MLogger.info(LOG_TAG, "loadData onSubscribe");
            }

            @Override
            public void onNext(@NonNull Object o) {
                MLogger.info(LOG_TAG, "loadData onNext " + o);
                onRefreshFinish((List<Object>) o, null);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                MLogger.info(LOG_TAG, "loadData onError " + e);
                onRefreshFinish(null, e.getMessage());
            }

            @Override
            public void onComplete() {
                MLogger.info(LOG_TAG, "loadData onComplete");
            }
        });
    }

    private void onRefreshFinish(List<Object> message, String error) {
        MLogger.info(LOG_TAG, "onRefreshFinish message.size=%d, error=%s", CollectionUtils.size(message), error);
        // Cancels the timeout first, so a finished load never gets the reload screen shown
        // afterwards.
        view.getHandler().removeCallbacks(reloadRunnable);
        view.hideStatus();

        if (endlessListener != null) {
            endlessListener.onLoadComplete();
        }

        // On error noMoreData keeps its previous value, so endless scroll can try again.
        if (error != null) {
            MLogger.info(LOG_TAG, "[MessageCenter].[Error] error=" + error);
            if (listView != null) {
                listView.onRefreshComplete();
            }

        } else if (message != null) {
            // A short page marks the end: 12 items against PAGE_SIZE 30 sets noMoreData, while a
            // full 30 clears it, so one more load is tried, which may come back empty.
            if (message.size() < PAGE_SIZE) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            MLogger.info(LOG_TAG, "mListView=" + listView);
            if (listView != null) {
                listView.onRefreshComplete();
                // The empty-list toast only shows when a list view is attached.
                if (message.size() == 0) {
                    view.showToast(com.duowan.mobile.R.string.str_msg_no);
                }
            }
        } else {
            // A null list with no error is treated as the end of the data.
            noMoreData = true;
            if (listView != null) {
                listView.onRefreshComplete();
            }
            MLogger.info(LOG_TAG, "[MessageCenter]  null!");
        }
    }

    @Override
    public void stopRefresh() {
        // Same sequence as the first load in setupList: loading status, first page, fresh timeout.
        view.showLoading();
        loadData(0);
        view.getHandler().removeCallbacks(reloadRunnable);
        view.getHandler().postDelayed(reloadRunnable, TimeUtils.TIME_UNIT.toMillis(10));

    }

    @Override
    public void startRefresh() {
        // dataSource.refresh runs only after the user confirms the dialog; cancelling does
        // nothing.
        view.showClearNotifyDailog(new DialogHelper.OkCancelCallback() {
            @Override
            public void onOk() {
                MLogger.info(LOG_TAG, "[MessageCenter].[deleteMessageNotifyCenterByClassifyId]");
                dataSource.refresh();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    // Timeout fallback: ends the refresh and offers a reload when nothing was loaded
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            view.hideStatus();
            listView.onRefreshComplete();
            // The reload option appears only when an adapter exists and holds no rows; with rows
            // shown the list just stops spinning. listView must have been set by setupList before
            // this runs.
            if (dataSource.getAdapter() != null && dataSource.getAdapter().getCount() == 0) {
                view.showReload();
            }
        }
    };

    private Runnable noNetRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Only closes the pull header; nothing is reloaded.
            listView.onRefreshComplete();
        }
    };
}
