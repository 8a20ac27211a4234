/*
 * Binds a list of topic items to RecyclerView rows. Each row shows the item's name and picture. A
 * click opens the item's url through the router and reports the click with the stored navigation
 * info, module id and a 1-based position. setTopics copies the items into an internal list but
 * does not notify the adapter itself. The context passed to the constructor must be an Activity
 * for the click handler's cast.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RoundConerPressedImageView;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

import java.util.ArrayList;

public class LivingTopicAdapter extends RecyclerView.Adapter {

    private ArrayList<HomeItemInfo> topics = new ArrayList<HomeItemInfo>();

    private Context mContext;

    private LiveNavInfo navInfo;

    private LiveNavSubItem subNavInfo;

    private int moduleId;

    public LivingTopicAdapter(Context context) {
        mContext = context;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is cast to TopicViewHolder, which holds because onCreateViewHolder only
        // creates that type.
        bindTopicView((TopicViewHolder)holder, position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TopicViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_* attributes are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_newtopic, null);
        TopicViewHolder holder = new TopicViewHolder(view);
        return holder;
    }

    public void bindTopicView(TopicViewHolder holder, final int position) {
        // A position at or past the end of the list is ignored, so the holder keeps its previous
        // text, image and click listener.
        if (position < topics.size()) {
            final HomeItemInfo item = topics.get(position);
            holder.titleView.setText(item.name);
            ImageLoader.getInstance().loadImage(
                    topics.get(position).pic, holder.picView,
                    DecodeOptions.getDefaultOptions(),
                    com.ixnofen.R.drawable.default_mob_live_drawable,
                    com.ixnofen.R.drawable.default_mob_live_drawable);
            // The listener captures item and position at bind time, and each rebind replaces the
            // previous listener.
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RestRouter.getInstance().openPath((Activity) mContext, item.url);
                    // The position is reported as position+1, so the first row is reported as 1.
                    // The 1003, the zeros and the empty strings are passed as fixed values.
                    LivingStatistics.reportNavClick(navInfo, subNavInfo, 
                            1003, 
                            moduleId, String.valueOf(item.id), 
                            position+1, 0L, 0L, "", "");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Copies topics2 into the adapter's own list, so later changes to the caller's list don't
     * reach it. A null argument throws from addAll.
     */
    public void setTopics(ArrayList<HomeItemInfo> topics2) {
        topics.clear();
        topics.addAll(topics2);
    }

    /**
     * These fields are read only when a row is clicked, so updating them also affects later clicks
     * on rows that are already bound.
     */
    public void setNavInfo(LiveNavInfo navInfo, LiveNavSubItem subNavInfo, int moduleId) {
        this.navInfo = navInfo;
        this.subNavInfo = subNavInfo;
        this.moduleId = moduleId;
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public TextView titleView;

        public RoundConerPressedImageView picView;

        /**
         * Looks up the three child views once per holder. The clickable root is found by id inside
         * the inflated layout rather than being the inflated view itself.
         */
        public TopicViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.newtopic_item_view);
            titleView = (TextView) view.findViewById(R.id.txt_newtopic_title);
            picView = (RoundConerPressedImageView) view.findViewById(R.id.img_newtopic);
        }
    }

}
