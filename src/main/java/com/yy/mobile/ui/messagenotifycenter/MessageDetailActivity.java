package com.yy.mobile.ui.messagenotifycenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnofen.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

/**
 * The default page of a message that has no action of its own (MessageHistoryAdapter): its
 * content, and when it carries a messageDetailAction, a button that follows it.
 */
public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        Bundle extras = getIntent().getExtras();
        String content = extras == null ? null : extras.getString("content");
        final String action = extras == null ? null : extras.getString("messageDetailAction");
        ((TextView) findViewById(R.id.message_detail_content)).setText(content);
        Button actionButton = (Button) findViewById(R.id.message_detail_action);
        if (TextUtils.isEmpty(action)) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.navTo(MessageDetailActivity.this, action);
                }
            });
        }
    }
}
