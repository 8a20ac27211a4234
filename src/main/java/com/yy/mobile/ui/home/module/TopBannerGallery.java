/*
 * A banner gallery that feeds its cards through a single adapter created in the constructor.
 * Setting or appending cards stops auto-scrolling, updates the adapter and sets it on the gallery
 * again so the new data is shown. getBannerAt maps any index onto the list by modulo, which suits
 * positions past the end of the list.
 */
package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.ui.widget.banner.AdGallery;
import com.garvato.core.live.livedata.LiveCard;

import java.util.List;

public class TopBannerGallery extends AdGallery {
    private LiveTopicBannerAdapter adapter;

    public TopBannerGallery(Context context) {
        super(context);
        adapter = new LiveTopicBannerAdapter<>(context);
    }

    public TopBannerGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new LiveTopicBannerAdapter<>(context);
    }

    public TopBannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new LiveTopicBannerAdapter<>(context);
    }

    public void setBanners(List<LiveCard> data, int typeId) {
        // Scrolling is stopped before the data changes; the caller restarts it, as
        // TopBanner.startAutoScroll does.
        this.stopAutoScroll();
        adapter.setType(typeId);
        adapter.setData(data);
        // The adapter is set again after its data changes so the gallery reloads from the new
        // list.
        setAdapter(adapter);
    }


    /**
     * Adds cards to the adapter's existing data instead of replacing it, keeping the type from the
     * last setBanners call.
     */
    public void appendBanners(List<LiveCard> banners) {
        this.stopAutoScroll();
        adapter.appendData(banners);
        setAdapter(adapter);
        this.stopAutoScroll();
    }

    public List getData() {
        return adapter.getData();
    }

    /**
     * Returns null for an empty list; otherwise wraps the index, e.g. 4 cards and index 9 give
     * card 1.
     */
    public LiveCard getBannerAt(int index) {
        List<LiveCard> list = getData();
        if (list.size() <= 0) {
            return null;
        }
        return list.get(index % list.size());
    }
}
