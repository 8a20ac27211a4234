/*
 * Lists message classifies. setClassifies swaps in the list, getView draws each row's name and
 * unread count, and a tap opens that classify's history with its MessageClassifyInfo in the
 * bundle.
 */
package com.yy.mobile.ui.messagenotifycenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnofen.R;
import com.yy.mobile.ui.messagecenter.MessageClassifyInfo;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center's rows, one per classify with its unread count; a row opens that classify's
 * history.
 */
public class MessageClassifyAdapter extends BaseAdapter {
    private List<MessageClassifyInfo> classifies = new ArrayList<>();

    public void setClassifies(List<MessageClassifyInfo> classifies) {
        // Keeps the caller's list itself, not a copy, and does not notify the list view; the
        // caller refreshes it.
        this.classifies = classifies;
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public MessageClassifyInfo getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when no recycled row is given; a recycled row is refilled below.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_classify, parent, false);
        }
        final MessageClassifyInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.message_classify_name)).setText(info.getClassifyName());
        TextView unread = (TextView) view.findViewById(R.id.message_classify_unread);
        unread.setText(String.valueOf(info.getNoReadNum()));
        // A count of zero or less hides the badge; a count of 3 shows "3".
        unread.setVisibility(info.getNoReadNum() > 0 ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled row opens the classify it now shows, not the one it was
        // first made for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The key under which the history screen reads the classify.
                bundle.putSerializable("messageClassifyInfo", info);
                NavigationUtils.toMessageHistory(v.getContext(), bundle);
            }
        });
        return view;
    }
}
