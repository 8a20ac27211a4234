/*
 * Remembers the unread-message TextView of the last bound row so callers can change it later.
 * bindViewHolder only captures the view and sets no text; text and visibility come solely from
 * onNewUnReadMsgText and hideUnreadMsg. Before any bind, both methods do nothing.
 */
package com.yy.mobile.ui.social.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.ui.common.baselist.ListTypeView;
import com.yy.mobile.ui.common.baselist.ListViewHolder;

/**
 * The people header of a signed-in user (module 214), with the newest unread message's text when
 * there is one.
 */
public class NearbyUnreadMsgBinder implements ListTypeView {

    /**
     * Null until the first bind; replaced by each later bind.
     */
    private TextView unreadText;

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_nearby_unread_msg, parent, false);
    }

    @Override
    public ListViewHolder createViewHolder(Context context, View itemView, Object... data) {
        Holder holder = new Holder();
        holder.unread = (TextView) itemView.findViewById(R.id.tv_nearby_unread_msg);
        return holder;
    }

    @Override
    public void bindViewHolder(Context context, ListViewHolder itemViewBind, ItemTypeData itemData, Object... data) {
        unreadText = ((Holder) itemViewBind).unread;
    }

    public void onNewUnReadMsgText(String text, boolean show) {
        if (unreadText != null) {
            // The text is set even when show is false, so the view holds it while hidden.
            unreadText.setText(text);
            unreadText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void hideUnreadMsg() {
        if (unreadText != null) {
            // Hides the view but keeps its text.
            unreadText.setVisibility(View.GONE);
        }
    }

    private static class Holder implements ListViewHolder {
        TextView unread;
    }
}
