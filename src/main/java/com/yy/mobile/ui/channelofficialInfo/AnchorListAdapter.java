/*
 * Supplies AnchorInfo rows to a list view: setAnchors swaps in a new list and triggers a redraw,
 * and getView reuses each AnchorListItem row through a holder tag, binding it to the anchor at its
 * position and to the current subscribe listener.
 */
package com.yy.mobile.ui.channelofficialInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.duowan.mobile.entlive.R;

import java.util.ArrayList;
import java.util.List;

public class AnchorListAdapter extends BaseAdapter {

    private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();

    private LayoutInflater mInflater;

    public AnchorListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
        return anchors.size();
    }

    @Override public Object getItem(int position) {
        return getAnchor(position);
    }

    public AnchorInfo getAnchor(int index) {
        return anchors.get(index);
    }

    @Override public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the anchor
        // itself.
        return position;
    }

    public List<AnchorInfo> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<AnchorInfo> anchors) {
        // The caller's list object is kept as is, so later changes to it reach the view only after
        // another notifyDataSetChanged.
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    private final class AnchorViewHolder {
        AnchorListItem listItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnchorViewHolder holder;
        if (convertView == null) {
            holder = new AnchorViewHolder();
            convertView = mInflater.inflate(R.layout.anchor_list_item_layout, null);
            // The cast holds only while the root view of anchor_list_item_layout is an
            // AnchorListItem.
            holder.listItem = (AnchorListItem) convertView;
            convertView.setTag(holder);
        } else {
            holder = (AnchorViewHolder) convertView.getTag();
        }
        holder.listItem.bindAnchor(position, anchors.get(position));
        // Set on every bind so a recycled row also picks up a listener set later through
        // setSubscribeListener.
        holder.listItem.setSubscribeListener(subscribeListener);
        return convertView;
    }

    protected AnchorListItem.SubscribeListener subscribeListener;

    public void setSubscribeListener(AnchorListItem.SubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
    }
}
