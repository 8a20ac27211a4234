/*
 * Feeds a RecyclerView with label buttons built from a list of strings. Each label binds a
 * background chosen by position, the shared labelClickListener, and a statistics report carrying
 * the anchor uid and the URI-encoded label text. When the viewer is not the anchor, one extra
 * trailing "添加" item uses addTagClickListener instead. Listeners and anchorUid are read at bind
 * time, so they should be set before setData triggers the rebind.
 */
package com.yy.mobile.ui.anchorInfoCard;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;

public class AnchorLabelAdapter extends RecyclerView.Adapter {

    /**
     * Null until setData; while null, getItemCount returns 0 and bindLabel returns at once.
     */
    ArrayList<String> data;
    Activity mActivity;
    long anchorUid;
    ViewGroup parent;
    /**
     * Created lazily on the first label bind and reused afterwards; key1 and key2 are overwritten
     * on each bind.
     */
    Property property;
    View.OnClickListener addTagClickListener;
    View.OnClickListener labelClickListener;

    static class LabelViewHolder extends RecyclerView.ViewHolder {

        Button labelButton;
        View gapView;
        /**
         * Captured at creation so a recycled holder that showed the add item or a
         * position-specific background can get the layout's original look back.
         */
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
        public LabelViewHolder(View itemView) {
            super(itemView);
            labelButton = (Button)itemView.findViewById(R.id.anchor_label_btn);
            gapView = itemView.findViewById(R.id.anchor_label_gap);
            defaultBackground = labelButton.getBackground();
            defaultTextColors = labelButton.getTextColors();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabel((LabelViewHolder) holder, position);
    }

    public void bindLabel(LabelViewHolder holder, int position) {

        if (data == null) {
            return;
        }
        // This position exists only when getItemCount added the extra item: with 3 labels,
        // positions 0 to 2 are labels and 3 is the add button.
        if (data.size() == position) {

            holder.labelButton.setBackgroundResource(R.drawable.liveroom_card_addtag_small_bg_seletor);
            holder.labelButton.setText("添加");
            holder.labelButton.setTextColor(Color.parseColor("#999999"));

            if (addTagClickListener != null) {
                holder.labelButton.setOnClickListener(addTagClickListener);
            }

            // The gap is hidden after the add item, which is always last.
            holder.gapView.setVisibility(View.GONE);
        } else {
            // Only positions 1 and 2 get a special background here. Position 0 and positions from 3 on
            // get the layout's original background back.
            if (position == 1) {
                holder.labelButton.setBackgroundResource(R.drawable.anchord_expression_bg2_selector);
            } else if (position == 2) {
                holder.labelButton.setBackgroundResource(R.drawable.anchord_expression_bg3_selector);
            } else {
                holder.labelButton.setBackgroundDrawable(holder.defaultBackground);
            }
            // Restored because a recycled holder may still carry the add item's #999999 gray.
            holder.labelButton.setTextColor(holder.defaultTextColors);
            holder.labelButton.setOnClickListener(labelClickListener);
            holder.gapView.setVisibility(View.VISIBLE);


            holder.labelButton.setText(data.get(position));

            //统计
            if (property == null) {
                property = new Property();
            }

            // Example: anchor uid 123 and label "a b" give key1 "123" and key2 "a%20b".
            property.putString("key1", anchorUid + "");
            property.putString("key2", Uri.encode(data.get(position)));
            // Runs on every bind, so a label scrolled back into view is reported again.
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51004", "0021", property);


        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        } else {
            // The anchor viewing their own card gets no add item: 3 labels give 3 items for them,
            // 4 for anyone else.
            return isSelfAnchor() ? data.size() : data.size() + 1;
        }
    }

    public void setAnchorUid(long anchorUid) {
        this.anchorUid = anchorUid;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int position) {
        // Inflating with a null root means layout_* attributes on the item's root element are not
        // applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_list_label, null);
        this.parent = parent;
        LabelViewHolder holder = new LabelViewHolder(v);


        return holder;

    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        // The caller's list is kept by reference, not copied, and every visible item is rebound.
        notifyDataSetChanged();
    }
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setAddTagClickListener(View.OnClickListener addTagClickListener) {
        this.addTagClickListener = addTagClickListener;
    }

    public void setLabelClickListener(View.OnClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    protected boolean isSelfAnchor() {
        // False for a viewer who is not logged in, so logged-out viewers always get the add item.
        return CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == anchorUid;
    }
}
