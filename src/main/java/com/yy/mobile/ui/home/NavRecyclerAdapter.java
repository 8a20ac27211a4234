/*
 * RecyclerView adapter that shows a short row of navigation entries taken from a parent list,
 * always skipping the list's first entry. init builds the shown list once, in the constructor.
 * Positions are mapped back to parent indices with position + 1. A click either opens the full
 * grid through the content fragment or tells the live core to go to that index and reports the
 * click to LivingStatistics.
 */
package com.yy.mobile.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航列表Adapter
 */
public class NavRecyclerAdapter extends RecyclerView.Adapter{

    Context mContext;
    List<LiveNavInfo> navList;
    List<LiveNavInfo> displayList;
    /**
     * Set after construction. While it is null, tapping the "more" slot does nothing.
     */
    private BaseLivingContentFragment contentFragment;

    /**
     * Sent to LivingStatistics as the module index of each click report; the module id in those
     * reports is fixed at 1111.
     */
    int moduleId;
    public NavRecyclerAdapter(Context mContext,List<LiveNavInfo> navList,int moduleId) {
        this.mContext = mContext;
        this.navList = navList;
        this.moduleId = moduleId;
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setContentFragment(BaseLivingContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    private void init(){
        displayList = new ArrayList<>();
        // navList must not be null. Index 0 is never shown. With 12 entries, indices 1 to 7 are
        // copied and a "更多" placeholder with icon code 10001 is added, 8 slots in all. With 1 to 9
        // entries, indices 1 to size - 1 are shown through a subList view, which shares storage
        // with navList instead of copying it. With 0 entries the shown list is empty.
        int size = navList.size();
        if(size > 9){
            //多于9个需要显示从第一个开始后面7个，加上更多（占位作用）
            displayList = new ArrayList<>(navList.subList(1,8));
            final LiveNavInfo _liveNavInfo = new LiveNavInfo();
            _liveNavInfo.setName("更多");
            _liveNavInfo.setIcon(10001);
            displayList.add(_liveNavInfo);
        }else if(size>0){
            //未超过9个显示所有子项
            displayList = navList.subList(1,size);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((NavViewHolder) vh,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup,viewType);
    }

    public NavViewHolder createItemHolder(ViewGroup viewGroup,int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_module_nav, viewGroup, false);
        return new NavViewHolder(view);
    }

    public void bindItem(NavViewHolder holder, final int position) {
        final LiveNavInfo item = displayList.get(position);
        // Shown position 7 is parent index 8. When the parent list has more than 9 entries, that
        // slot is the "more" placeholder.
        final int index = position + 1;// real index in nav list

        holder.nameView.setText(item.name);

        // The placeholder has no picture set, so it falls back to the default navigation icon.
        ImageLoader.getInstance().loadImage(item.pic, holder.iconView,
                DecodeOptions.getDefaultOptions(), R.drawable.icon_living_nav_others);
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The size check tells the placeholder apart from a real eighth entry: with
                // exactly 9 entries, index 8 is a real item and goes to the else branch.
                if (index == 8 && navList.size()>9) {
                    if(contentFragment !=null) contentFragment.showGridNavLayout();
                } else {
                    CoreManager.getCore(LiveCoreService.class).navToItem(index);
                    // report event to statistic system
                    LiveNavSubItem eventItem = new LiveNavSubItem();
                    eventItem.biz = "idx";
                    LivingStatistics.reportNavClick(item, eventItem,
                            1111, moduleId, String.valueOf(item.id), index,
                            0L, 0L, "", "");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // At most 8, because init caps the shown list at seven entries plus the placeholder.
        return displayList.size();
    }

    /**
     * Holds the container that takes the click, plus the name and icon views, looked up once per
     * inflated item layout.
     */
    public static class NavViewHolder extends RecyclerView.ViewHolder {
        public View itemContainer;
        public TextView nameView;
        public RecycleImageView iconView;

        public NavViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.ll_item_nav_container);
            nameView = (TextView) itemView.findViewById(R.id.nav_text);
            iconView = (RecycleImageView) itemView.findViewById(R.id.nav_icon);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
