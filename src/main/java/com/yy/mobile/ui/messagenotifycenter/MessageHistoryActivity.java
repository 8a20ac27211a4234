/*
 * Shows one classify's message history in a pull-to-refresh list and acts as the NotifyStatusView
 * that its MessageHistoryPresenter calls back. onCreate builds the presenter and lets it read the
 * intent and saved state. It then takes the presenter's title and hands it the list with an
 * endless-scroll footer. The title button, back key, state saving and the load listener are all
 * forwarded to that presenter, so it must exist before any of them fire.
 */
package com.yy.mobile.ui.messagenotifycenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;

/**
 * The history messages of one classify (MessageHistoryPresenter), paged as the list scrolls, with
 * a title button that clears them.
 */
public class MessageHistoryActivity extends BaseActivity implements NotifyStatusView {
    /**
     * Created with the activity, so it posts to the thread that built it, and getHandler always
     * returns this one instance.
     */
    private final Handler handler = new Handler();
    private MessageCenterPage presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_history);
        presenter = new MessageHistoryPresenter(this);
        // getTitle below is called only after the presenter has taken in the intent and any saved
        // state.
        presenter.handleIntent(savedInstanceState, getIntent());
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.message_history_title);
        titleBar.setTitlte(presenter.getTitle());
        titleBar.setRightBtnWithListener(R.drawable.message_center_read_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startRefresh();
            }
        });
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.message_history_list);
        presenter.setupList(listView, new EndlessListScrollListener((ViewGroup) findViewById(R.id.message_history_footer),
                R.layout.layout_message_history_footer));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the presenter's state to the bundle that onCreate later passes back to
        // handleIntent.
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The presenter hears of the back press before super finishes the activity.
        presenter.onBackPress();
        super.onBackPressed();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.stopRefresh();
            }
        };
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void showToast(int msgId) {
        toast(msgId);
    }

    @Override
    public void showClearNotifyDailog(DialogHelper.OkCancelCallback callback) {
        getDialogManager().showConfirmDialog(getString(R.string.message_history_clear_ask), true, callback);
    }
}
