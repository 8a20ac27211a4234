/*
 * Shows a pager of photos built from a generated list. initViews fills a JSONArray with PAGE_COUNT
 * objects whose "pUrl" values cycle through a fixed set of five image URLs. It hands the array to
 * PhotoPagerAdapter, which makes one PhotoItemView per page. The title label is set once to fixed
 * text. The page-change listener's callbacks have empty bodies, and the download and share buttons
 * only show a toast.
 */
package com.yy.mobile.ui.profile.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPagerActivity extends Activity {

    /**
     * Number of list entries generated; because getPhotoUrl wraps by modulo, the five URLs repeat
     * every five pages.
     */
    private static final int PAGE_COUNT = 100;

    private ViewPager viewPager;
    
    private PhotoPagerAdapter adapter;
    
    private JSONArray photoList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_viewpager);
        initViews();
    }
    
    private void initViews() {
        photoList = new JSONArray();
        for (int i = 0; i< PAGE_COUNT; i++) {
            JSONObject obj = new JSONObject();
            // If put throws, that entry is skipped after printing the trace, so the array, and
            // with it the page count, would be shorter than PAGE_COUNT.
            try {
                obj.put("pUrl", getPhotoUrl(i));
                photoList.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        TextView titleView = (TextView) findViewById(R.id.photo_Info);
        titleView.setText("照片 1");
        titleView.setTextColor(Color.WHITE);
        viewPager = (ViewPager) findViewById(R.id.photo_viewpager);
        // The adapter keeps this same JSONArray, so its getCount follows the array's length.
        adapter = new PhotoPagerAdapter(this, photoList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        Button downloadButton = (Button) findViewById(R.id.photo_download_btn);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Toast.makeText(PhotoPagerActivity.this, "DowanloadButton clicked!", Toast.LENGTH_SHORT).show();
            }
        });
        Button shareButton = (Button) findViewById(R.id.photo_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Toast.makeText(PhotoPagerActivity.this, "ShareButton clicked!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Maps a page index to one of the fixed URLs in order.
     */
    private String getPhotoUrl(int pageIndex) {
        String [] resourceArray = new String []{
              "http://images.cdn.example/group10/M00/04/61/3oZCbE_j5V8AAAAAAAA2YXSJ2_U084_min.jpg",
              "http://images.cdn.example/group16/M00/14/AA/d7wtWVGtocYAAAAAAAApmTIQ8gI236.jpg",
              "http://images.cdn.example/group16/M00/69/B8/d7wtWVH6nAwAAAAAAAA4ZiPtY-s448.jpg",
              "http://images.cdn.example/group16/M00/69/B8/d7wtWVH6m-4AAAAAAAA6wUZCo_4708.jpg",
              "http://images.cdn.example/group16/M00/5F/46/d7wtWVHxgWsAAAAAAABKWz7b03g530.jpg"};
        
        // Example: pageIndex 7 gives 7 % 5 = 2, the third URL; indexes 0 to 4 map directly. Only 0
        // to 99 are passed here, so the remainder is never negative.
        return resourceArray[pageIndex%resourceArray.length];
    }
    

}
