/*
 * Shows a row of label names in a RecyclerView and turns a tap into a route to that label's list
 * plus a statistics report. updateItems replaces the whole data list. createHolder sizes cells
 * from the Activity's display, and bindHolder applies that width and the click handler, so the
 * context passed in must be an Activity.
 */
package com.yy.mobile.ui.home.label;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.util.DisplayUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;

public class LabelTagAdapter extends RecyclerView.Adapter<LabelTagAdapter.LabelTagHolder> {


    /**
     * Rows owned by the adapter; updateItems clears and refills it rather than keeping the
     * caller's list.
     */
    private ArrayList<HomeItemInfo> items = new ArrayList<>();
    private Context mContext;
    /**
     * Pixel width of each cell; the 160 start value is replaced on the first createHolder call,
     * before any bind.
     */
    private int itemWidth = 160;
    /**
     * One Property is shared by every click, and each report overwrites the same three keys before
     * sending.
     */
    private Property property;
    private String fromSource;



    @Override
    public void onBindViewHolder(LabelTagHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    @Override
    public LabelTagHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public LabelTagAdapter(Context context, String fromSource) {
        mContext = context;
        property = new Property();
        this.fromSource = fromSource;
    }


    public LabelTagHolder createHolder(ViewGroup parent, int type) {
        // Inflated without a parent, so the cell gets no layout params from the XML root;
        // bindHolder sets them on the container on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_list_label, null);
        LabelTagHolder holder = new LabelTagHolder(view);
        initItemWidth();
        return holder;
    }

    private void initItemWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080px-wide screen where dip2px(15) gives 45px, each cell is (1080 - 45) /
        // 4 = 258px, with the remainder dropped.
        itemWidth = (dm.widthPixels - DisplayUtils.dip2px(mContext, 15.0F)) / 4;
    }

    public void bindHolder(LabelTagHolder holder, final int position) {
        // Positions past the list are skipped; a null item still binds, showing an empty name and
        // reporting an empty key3.
        if (position < items.size()) {
            final HomeItemInfo item = items.get(position);
            String name = "";
            if (item != null) {
                name = item.name;
            }
            holder.nameView.setText(name);
            holder.container.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final String labelName = name;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转路由
                    RestRouter.getInstance().openPath((Activity) mContext,
                            "garvato://YY5LiveIndex/labelList/" + labelName + "/2");

                    if(property == null){
                        property = new Property();
                    }

                    // key2 is a 1-based position offset by the channel index for fromSource: index
                    // 3 and position 0 give 4.
                    int recommend = CoreManager.getCore(LiveCoreService.class).getChannelIndex(fromSource);
                    int key2 = recommend + position + 1;

                    // The label is URL-encoded for the report, while the route path uses the raw
                    // name.
                    property.putString("key1", Uri.encode(labelName));
                    property.putString("key2", key2 + "");
                    property.putString("key3", item != null ? item.recommend + "" : "");

                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50014", "0001", property);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItems(ArrayList<HomeItemInfo> homeItems) {
        items.clear();
        items.addAll(homeItems);
        notifyDataSetChanged();
    }

    public static class LabelTagHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView nameView;


        public LabelTagHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_living_label_list_layout);
            nameView = (TextView) itemView.findViewById(R.id.item_living_label_list_name);
        }
    }
}
