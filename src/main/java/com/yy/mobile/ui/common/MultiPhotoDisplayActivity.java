/*
 * Shows image urls taken from a JSON intent extra in a full-screen pager, one fitted image per
 * page, starting at a requested index. parse fills the urls list before the adapter is set, so the
 * adapter sees the whole list from its first count. A tap on any image closes the screen.
 */
package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnofen.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.log.MLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The photos that a web page asks to preview (UiModule's previewPhoto), one page each. The
 * "img_json_str" extra is the page's JSON: a list of urls (strings, or objects with a "url"),
 * either as the whole JSON or under a key of an object, and an optional "index" to start at.
 */
public class MultiPhotoDisplayActivity extends BaseActivity {
    /**
     * Filled only by parse during onCreate; the adapter reads it for the page count and for each
     * page's url.
     */
    private final List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_display);
        // A null extra or bad JSON leaves urls empty and the index at 0, giving an empty pager.
        int index = parse(getIntent().getStringExtra("img_json_str"));
        ViewPager pager = (ViewPager) findViewById(R.id.multi_photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page builds its own view and returns it as the page key, which is why
                // isViewFromObject compares by identity.
                RecycleImageView image = new RecycleImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().loadImage(urls.get(position), image, DecodeOptions.getFullSizeRgb565Options(),
                        com.ixnofen.R.drawable.icon_default_live);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Page 0 is already the pager's start, and an index outside the list is ignored: with 3
        // urls, an index of 5 starts at page 0.
        if (index > 0 && index < urls.size()) {
            pager.setCurrentItem(index);
        }
    }

    /** Fills urls from the JSON and returns the index to start at. */
    private int parse(String json) {
        if (json == null) {
            return 0;
        }
        try {
            String text = json.trim();
            // A top-level array has no place for an index, so it starts at 0.
            if (text.startsWith("[")) {
                addUrls(new JSONArray(text));
                return 0;
            }
            JSONObject object = new JSONObject(text);
            Iterator<String> keys = object.keys();
            // Every array-valued key adds urls, in the order the object's keys iterate; non-array
            // values such as the index give null from optJSONArray and are skipped.
            while (keys.hasNext()) {
                JSONArray array = object.optJSONArray(keys.next());
                if (array != null) {
                    addUrls(array);
                }
            }
            // A missing or non-numeric index gives 0.
            return object.optInt("index", 0);
        } catch (Exception e) {
            // Malformed JSON is logged and leaves the list empty.
            MLogger.error(this, "previewPhoto json error " + e);
            return 0;
        }
    }

    private void addUrls(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Object items give their url field, any other item its string form: ["a.jpg",
            // {"url":"b.jpg"}, {}] yields a.jpg and b.jpg, since the empty object's url is an
            // empty string and is skipped.
            String url = item != null ? item.optString("url") : array.optString(i);
            if (url != null && url.length() > 0) {
                urls.add(url);
            }
        }
    }
}
