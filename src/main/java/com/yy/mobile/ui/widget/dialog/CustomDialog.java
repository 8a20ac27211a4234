/*
 * Shows a login choice layout and sends a tap on any of its five buttons to the matching
 * DialogContent method. All the buttons share one click handler, which closes the dialog first and
 * then branches on the view id.
 */
package com.yy.mobile.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.garvato.baseapi.R;

/**
 * The login dialog: a choice between the account login and the third-party ones. Each choice
 * closes the dialog and hands on to the {@link DialogContent}.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private final DialogContent content;

    public CustomDialog(Context context, DialogContent content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_choice);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.login_with_session).setOnClickListener(this);
        findViewById(R.id.login_with_sina).setOnClickListener(this);
        findViewById(R.id.login_with_qq).setOnClickListener(this);
        findViewById(R.id.login_with_wechat).setOnClickListener(this);
        findViewById(R.id.login_with_mi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses even when content is null, so a tap always closes the dialog.
        dismiss();
        if (content == null) {
            return;
        }
        // An if chain on the id; a view id not listed here only closes the dialog.
        int id = v.getId();
        if (id == R.id.login_with_session) {
            content.loginWithSession();
        } else if (id == R.id.login_with_sina) {
            content.loginWithSina();
        } else if (id == R.id.login_with_qq) {
            content.loginWithQq();
        } else if (id == R.id.login_with_wechat) {
            content.loginWithWechat();
        } else if (id == R.id.login_with_mi) {
            content.loginWithMi();
        }
    }
}
