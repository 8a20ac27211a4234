/*
 * Backs a list view of moment entries kept in an internal list and hands each row to one shared
 * MomentItemRenderer, which either rebinds a recycled row or builds a new one. The add, remove,
 * clear and comment-count methods change that list and then call notifyDataSetChanged so the list
 * redraws. setData is the exception: on a null list it does nothing, not even a redraw. getView
 * sets the renderer's position and display type before every render, so the renderer carries
 * per-row state between calls.
 */
package com.yy.mobile.ui.moment.momentList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yy.mobile.ui.moment.msgParser.MomentItemRenderer;
import com.garvato.core.moment.MomentInfo;

import java.util.ArrayList;
import java.util.List;

public class MomentListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Created in the constructor and only copied into, so the lists callers pass in are never kept
     * by reference.
     */
    private List<MomentInfo> data;
    private MomentItemRenderer parser;
    private MomentListFragment fragment;
    private int displayType;
    public MomentListAdapter(Context cxt,MomentListFragment fragment) {
        mContext = cxt;
        data = new ArrayList<>();
        this.fragment = fragment;
        parser = new MomentItemRenderer(this.fragment);
    }

    public void setData(List<MomentInfo> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void appendData(List<MomentInfo> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A position at or beyond the current size is skipped, but the view is still notified.
     */
    public void removeItem(int position){
        if (data!=null&&position < data.size()){
            data.remove(position);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (data != null) {
            data.clear();
        }
        notifyDataSetChanged();
    }

    public void setDisplayType(int displayType){
        this.displayType = displayType;
    }

    /**
     * index must be a valid row, because data.get is called without a range check.
     */
    public void incrementCommentCount(int index) {
        if (data != null) {
            MomentInfo mi = data.get(index);
            mi.commNum++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MomentInfo info = data.get(position);
        // The renderer is shared by all rows, so position and display type must be set before each
        // bind or create.
        parser.setPosition(position);
        parser.setItemCount(displayType);
        // A recycled view is reused only when its tag is not the other row kind's holder. For
        // example, a living row given a view tagged with a MomentItemHolder gets a new living view
        // instead.
        if (parser.hasLivingMsg(info)) {
            if (convertView != null && !(convertView.getTag() instanceof MomentItemRenderer.MomentItemHolder)) {
                parser.bindLivingItem((MomentItemRenderer.LivingItemHolder)convertView.getTag(), info);
            } else {
                convertView = parser.createLivingView(info);
            }
        } else {
            if (convertView != null && !(convertView.getTag() instanceof MomentItemRenderer.LivingItemHolder)) {
                parser.bindMomentItem((MomentItemRenderer.MomentItemHolder)convertView.getTag(), info);
            } else {
                convertView = parser.createMomentView(info);
            }
        }
        return convertView;
    }
}
