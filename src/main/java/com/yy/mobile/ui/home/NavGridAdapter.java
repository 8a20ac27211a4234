/*
 * Adapter that fills a grid with navigation entries, showing each entry's name and icon from its
 * own copy of the list it is given. Views are reused through a holder kept as the view's tag. Rows
 * are reached only by position, because item and id lookups return nothing useful.
 */
package com.yy.mobile.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.garvato.core.live.livenav.LiveNavInfo;

import java.util.ArrayList;
import java.util.List;

public class NavGridAdapter extends BaseAdapter {

    private Context context;
    private List<LiveNavInfo> navItems = new ArrayList<>();

    public NavGridAdapter(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not show. This method does not call notifyDataSetChanged itself. Passing null would throw on
     * addAll.
     */
    public void setData(List<LiveNavInfo> homeNavItems) {
        navItems.clear();
        navItems.addAll(homeNavItems);
    }

    @Override
    public int getCount() {
        return navItems == null ? 0 : navItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavItemHolder holder = null;
        // A new view is inflated only when none can be reused. Its holder caches the child views
        // so later bindings skip findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.living_nav_item, parent, false);
            holder = new NavItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nav_text);
            holder.dotView = (ImageView) convertView.findViewById(R.id.nav_img_dot);
            holder.iconView =(RecycleImageView) convertView.findViewById(R.id.nav_icon);
            convertView.setTag(holder);
        }else{
            holder = (NavItemHolder) convertView.getTag();
        }

        // The icon is loaded from the entry's picture address, with a default navigation icon used
        // when there is none or loading fails.
        ImageLoader.getInstance().loadImage(
                navItems.get(position).getPic(),
                holder.iconView,
                DecodeOptions.getDefaultOptions(),
                R.drawable.icon_living_nav_others);

        holder.nameView.setText(navItems.get(position).name);

        return convertView;
    }

    static class NavItemHolder{
        private TextView nameView;
        private ImageView dotView;
        private RecycleImageView iconView;

        NavItemHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
