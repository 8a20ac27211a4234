/*
 * Hosts the message center list. onCreate wires the title bar and a presenter to the
 * pull-to-refresh list, and the presenter then calls back through the NotifyFullStatusView methods
 * below for toasts, the empty state, network and validity checks, the load listener and the
 * confirm dialog. The presenter must exist before onResume forwards to it.
 */
package com.yy.mobile.ui.messagenotifycenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;

/**
 * The message center: one row per message classify (MessageCenterPresenter), a pull to refresh,
 * and a title button that marks every message read.
 */
public class MessageCenterActivity extends BaseActivity implements NotifyFullStatusView {
    /**
     * Created with the activity on the main thread, so work posted to it runs on the UI thread;
     * the presenter gets it through getHandler.
     */
    private final Handler handler = new Handler();
    private MessageListView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.message_center_title);
        titleBar.setTitlte(getString(R.string.message_center_title));
        // The listener reads presenter only on a click, after onCreate has assigned it below.
        titleBar.setRightBtnWithListener(R.drawable.message_center_read_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startRefresh();
            }
        });
        presenter = new MessageCenterPresenter(this);
        presenter.bindListView((PullToRefreshListView) findViewById(R.id.message_center_list));
        presenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // A new listener on each call; its click stops the presenter's refresh.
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
    public void showNotData() {
        showNoData();
    }

    @Override
    public boolean isActivityAvailable() {
        // Lets the presenter ask BaseActivity whether this screen is still valid before it touches
        // the UI.
        return checkActivityValid();
    }

    @Override
    public boolean isNetWorkAvailable() {
        return isNetworkAvailable();
    }

    @Override
    public void showClearNotifyDialog(DialogHelper.OkCancelCallback callback) {
        // The callback receives the user's answer to the read-all question.
        getDialogManager().showConfirmDialog(getString(R.string.message_center_read_all_ask), true, callback);
    }
}
