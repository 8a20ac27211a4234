/*
 * Supplies PhotoItemView pages to a ViewPager from a JSONArray of photo objects, caching each
 * created view by position. The first request for a position builds a view, fills it from that
 * entry, caches it and adds it to the pager. Later requests reload the cached view instead.
 * destroyItem only calls recycle and never removes the view, which is why the cached branch does
 * not add it again. Each page's key object is its own view, so isViewFromObject compares by
 * identity.
 */
package com.yy.mobile.ui.profile.photo;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPagerAdapter extends PagerAdapter {
    
    private static final String TAG = PhotoPagerAdapter.class.getSimpleName();
    
    private Context mContext;
    
    private JSONArray photoList;
    
    /**
     * Position-to-view map; entries are never removed, so it grows to at most one view per
     * position up to getCount.
     */
    private HashMap<Integer, PhotoItemView> itemCache;

    public PhotoPagerAdapter(Context context, JSONArray list) {
        mContext = context;
        photoList = list;
        itemCache = new HashMap<Integer, PhotoItemView>();
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((PhotoItemView) object).recycle();
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // Read on every call, so the count follows the array's current length.
        return photoList.length();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        PhotoItemView photoItemView = null;
        if (itemCache.containsKey(position)) {
            photoItemView = itemCache.get(position);
            photoItemView.reload();
        } else {
            photoItemView = new PhotoItemView(mContext);
            try {
                // get throws JSONException for an index out of range, and the cast expects every
                // entry to be a JSONObject. On that exception the view is still cached and added,
                // just without an image.
                photoItemView.setData((JSONObject) photoList.get(position));
            } catch (JSONException e) {
                MLogger.error(TAG, e);
            }
            itemCache.put(position, photoItemView);
            ((ViewPager) container).addView(photoItemView);
        }
        return photoItemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
