/*
 * Pages a list of plugin items for a ViewPager. Each page is a PluginGridLayout of ROW_COUNT rows
 * by columns, holding pageSize items. instantiateItem only inflates an empty grid and keeps a weak
 * reference to it by position. The grid's items are created later, when onPageSelected posts
 * fillPage through the supplied Handler, which fills it with that page's slice of the list.
 * setPlugins swaps in a new list only when its content differs. It then makes getItemPosition
 * return POSITION_NONE for a countdown of calls, so the pager rebuilds its pages. setLandscapeMode
 * changes columns and pageSize, which changes both the page count and the slice each page shows.
 */
package com.yy.mobile.ui.plugincenter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.plugincenter.PluginInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件页面的Adapter
 * 一页 {@link #ROW_COUNT}
 */
public class PluginPageAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read only when an item view is created, so a listener set later reaches only items created
     * afterwards.
     */
    private View.OnClickListener clickListener;

    public final int portraitColumns = 3;//小屏幕列数
    public final int landscapeColumns = 5; //大屏幕列数
    private int ROW_COUNT = 1; //行数
    /**
     * pageSize must be recomputed whenever columns or ROW_COUNT changes; setLandscapeMode does
     * this.
     */
    private int columns = portraitColumns;//小屏幕显示的item数目
    private int pageSize = columns * ROW_COUNT;

    private boolean landscape = false;

    private ArrayList<PluginInfo.PlugItem> plugins = new ArrayList<PluginInfo.PlugItem>();
    /**
     * Keyed by page position; weak references let pages the pager has removed be collected without
     * this map holding them.
     */
    private Map<Integer, WeakReference<View>> pageViews = new HashMap<Integer, WeakReference<View>>();
    /**
     * A position is marked true once a load has been scheduled for it; only onPageSelected reads
     * it.
     */
    private Map<Integer, Boolean> pageLoaded = new HashMap<Integer, Boolean>();

    /**
     * May be null, in which case scheduleLoad does nothing and pages stay empty.
     */
    Handler mHandler;

    public PluginPageAdapter(Context context, Handler handler) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mHandler = handler;
    }

    /**
     * 插件item点击事件
     */
    public void setItemClickListener(View.OnClickListener l) {
        if (clickListener != l) {
            clickListener = l;
        }
    }

    /**
     * Existing page views keep the column count they were inflated with until the pager
     * instantiates them again.
     */
    public void setLandscapeMode(boolean landscape) {
        this.landscape = landscape;
        if (landscape)
            columns = landscapeColumns;
        else
            columns = portraitColumns;

        pageSize = columns * ROW_COUNT;
    }

    /**
     * Pairs where either element is null are not compared, so they never count as a change. A
     * change found in the size, hasUpdate, id, name or icon replaces the whole list. The items are
     * copied into the adapter's own list, so later changes to the caller's list are not seen.
     */
    public void setPlugins(ArrayList<PluginInfo.PlugItem> items) {
        boolean isChange = false;
        if (items.size() != plugins.size())
            isChange = true;
        else {
            for (int index = 0; index < items.size(); index++) {
                PluginInfo.PlugItem updated = items.get(index);
                PluginInfo.PlugItem original = plugins.get(index);
                if (updated != null && original != null
                        && (updated.hasUpdate != original.hasUpdate
                        || updated.id != original.id
                        || !updated.name.equals(original.name)
                        || !updated.icon.equals(original.icon))) {
                    isChange = true;
                }
            }
        }

        if (isChange) {
            plugins.clear();
            plugins.addAll(items);
            // Arms the countdown in getItemPosition so that existing pages are reported as gone
            // and rebuilt.
            pendingRefreshCount = getCount();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Ceiling of size / pageSize. For example, 7 plugins with pageSize 3 give (6 / 3) + 1 = 3
        // pages, and with pageSize 5 they give (6 / 5) + 1 = 2 pages. An empty list gives 0.
        return (plugins != null && plugins.size() > 0) ? (plugins.size() - 1) / pageSize + 1 : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private int pendingRefreshCount = 0;

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE while the counter is still 0 or more, decrementing it each time.
        // With pendingRefreshCount = 3, four calls (at 3, 2, 1 and 0) return NONE before normal
        // behaviour resumes. Because the field starts at 0, the very first call also returns NONE.
        if (pendingRefreshCount >= 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid is returned empty; its items are added only through onPageSelected.
        PluginGridLayout view = (PluginGridLayout) mInflater.inflate(R.layout.plugin_center_vertical_page, null);
        view.setRow(ROW_COUNT);
        view.setColumns(columns);
        view.setDivider(0);

        final int index = Integer.valueOf(position);
        // Replaces any earlier reference stored for this position. destroyItem leaves this entry
        // and pageLoaded untouched.
        pageViews.put(index, new WeakReference<View>(view));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 页面切换时才加载ui
     */
    public void onPageSelected(final int position) {
        // The first selection of a page schedules a load if its view is still reachable.
        if (pageLoaded.get(position) == null && pageViews.get(position) != null) {//初始化加载
            final View pageView = pageViews.get(position).get();
            if (pageView != null) {
                scheduleLoad(position, pageView);
            }
        } else if (pageViews.get(position) != null) {//可能横竖屏切换，行数变化了
            View pageView = pageViews.get(position).get();
            if (pageView != null && ((ViewGroup) pageView).getChildCount() == 0) {
                scheduleLoad(position, pageView);
            }
        }
    }

    /**
     * 加载页数据
     */
    private void scheduleLoad(final int position, final View pageView) {
        if (mHandler != null) {
            // The page is marked before the fill actually runs, so a second selection before it
            // runs does not schedule another load unless the grid is still empty.
            pageLoaded.put(position, true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The start index is computed when the Runnable runs, using the pageSize at
                    // that time. For example, page 2 with pageSize 5 starts at index 10.
                    fillPage((PluginGridLayout) pageView, position * pageSize);
                }
            }, 1);
        }
    }

    /**
     * 填充页布局
     */
    private void fillPage(PluginGridLayout pageView, int startIndex) {
        int endIndex = startIndex + pageSize;
        MLogger.info(this, "layoutPage startIndex=%d,endIndex=%d", startIndex, endIndex);
        // Clearing first means that filling a page again replaces its items rather than adding
        // duplicates.
        pageView.removeAllViews();
        final int pluginsCount = plugins.size();
        // Bounded by both the end of the page and the end of the list. For example, 7 plugins with
        // pageSize 3 on page 2 give start 6 and end 9, so only index 6 is shown.
        for (int index = startIndex; index < pluginsCount && index < endIndex; index++) {
            View item = createPluginItemView();
            pageView.addView(item);
            bindPlugin(item, plugins.get(index));
        }
    }

    /**
     * 填充单个插件布局
     */
    private void bindPlugin(View item, PluginInfo.PlugItem plugin) {
        if (item != null && plugin != null) {
            // Depends on the ViewHolder tag that createPluginItemView attaches.
            ViewHolder vh = (ViewHolder) item.getTag();
            ImageLoader.instance().loadImage(plugin.icon, vh.iconView,
                    DecodeOptions.getSmallOptions(), 0);
            vh.nameView.setText(plugin.name);
            // Stored on the holder so that the shared click listener can find which plugin a
            // clicked view shows, through its tag.
            vh.plugin = plugin;
            // The red dot's visibility follows plugin.clickable.
            if (plugin.clickable) {//可点击标识
                vh.redDotView.setVisibility(View.VISIBLE);
            } else {
                vh.redDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * create plugin item view
     */
    private View createPluginItemView() {
        View item = mInflater.inflate(R.layout.item_plugin_layout, null);
        ViewHolder vh = new ViewHolder();
        vh.iconView = (RecycleImageView) item.findViewById(R.id.plugin_icon);
        vh.nameView = (TextView) item.findViewById(R.id.plugin_name);
        vh.redDotView = item.findViewById(R.id.plugin_reddot);
        item.setTag(vh);
        if (clickListener != null)
            item.setOnClickListener(clickListener);
        return item;
    }

    /**
     * Attached to each item view as its tag; holds that item's child views and the plugin bound to
     * it.
     */
    public static class ViewHolder {
        public TextView nameView;
        public RecycleImageView iconView;
        public View redDotView;
        public PluginInfo.PlugItem plugin;
    }
}
