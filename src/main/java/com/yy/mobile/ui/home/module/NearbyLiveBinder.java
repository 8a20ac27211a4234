package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.garvato.core.DiscoverConstants;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.social.data.LiveItemInfo;
import com.garvato.core.social.data.NearbyGroup;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.ui.common.baselist.ListTypeView;
import com.yy.mobile.ui.common.baselist.ListViewHolder;

/**
 * A nearby live row (module 2000): each room of its NearbyGroup is a cell of the live lists' triple
 * row, drawn by LivingModuleBinder and entered on a tap through its click path for triple cells, under
 * the nearby nav (biz "near"). A row with fewer than three rooms leaves the rest of its cells blank.
 */
public class NearbyLiveBinder implements ListTypeView {

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_living_triple_live_style, parent, false);
    }

    /** data[0] is the list's item width, a third of the screen, the height of each room's cover. */
    @Override
    public ListViewHolder createViewHolder(Context context, View itemView, Object... data) {
        Holder holder = new Holder();
        holder.cards = new LivingModuleBinder(context);
        LiveNavInfo nav = new LiveNavInfo();
        nav.name = DiscoverConstants.NEAR_TAB_LABEL;
        nav.biz = DiscoverConstants.NEAR_TAG;
        holder.cards.bindNav(nav, new LiveNavSubItem(0, DiscoverConstants.NEAR_TAB_LABEL, DiscoverConstants.INDEX_PARAM, 0, 0),
                DiscoverConstants.NEAR_TAG);
        holder.cells = holder.cards.createTripleHolder(itemView, (Integer) data[0]);
        return holder;
    }

    @Override
    public void bindViewHolder(Context context, ListViewHolder itemViewBind, ItemTypeData itemData, Object... data) {
        Holder holder = (Holder) itemViewBind;
        NearbyGroup group = itemData.data instanceof NearbyGroup ? (NearbyGroup) itemData.data : new NearbyGroup();
        bindRoom(holder.cards, holder.cells.leftHolder, group.firstCard);
        bindRoom(holder.cards, holder.cells.mediumHolder, group.secondCard);
        bindRoom(holder.cards, holder.cells.rightHolder, group.thirdCard);
    }

    private static void bindRoom(LivingModuleBinder cards, LivingModuleBinder.LiveHolder cell, LiveItemInfo room) {
        ((View) cell.thumb.getParent()).setVisibility(room == null ? View.INVISIBLE : View.VISIBLE);
        if (room != null) {
            cards.bindLiveCell(cell, room);
        }
    }

    private static class Holder implements ListViewHolder {
        LivingModuleBinder cards;
        LivingModuleBinder.TripleHolder cells;
    }
}
