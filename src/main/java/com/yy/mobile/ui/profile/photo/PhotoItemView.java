/*
 * Shows one photo: it wraps an inflated photo layout in a FrameLayout and loads the URL stored
 * under the "pUrl" key of a JSON object into that layout's image view through the shared
 * ImageLoader, using half-size decode options. Both constructors run initView first, so the image
 * view exists before any load. setData stores the object and loads it, and reload loads the stored
 * object again, so reload depends on an earlier setData. Any failure is caught and logged, never
 * thrown, including a missing key or a null stored object.
 */
package com.yy.mobile.ui.profile.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLogger;

import org.json.JSONObject;

public class PhotoItemView extends FrameLayout {

    private static final String TAG = PhotoItemView.class.getSimpleName();
    
    private RecycleImageView imageView;
    
    private JSONObject photoObject;
    
    /**
     * Constructs a new view.
     * @param context
     */
    public PhotoItemView(Context context) {
        super(context);
        initView();
    }
    
    public PhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null parent means the layout root's own layout attributes are not
        // applied; addView below attaches it with the FrameLayout's default parameters.
        View contentView = inflater.inflate(R.layout.layout_photo_itemview, null);
        setImageView((RecycleImageView) contentView.findViewById(R.id.photo_view));
        this.addView(contentView);
    }

    public void setData(JSONObject object) {
        setPhotoObject(object);
        try {
            // getString throws JSONException when "pUrl" is absent, which the catch below turns
            // into a log entry.
            String photoUrlString = object.getString("pUrl");
            ImageLoader.getInstance().displayImage(photoUrlString, getImageView(), DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.yy_bear_logo);
        } catch (Exception e) {
            MLogger.error(TAG, e);
        }
    }
    
    public void reload() {
        try {
            // Uses the object kept by setData; if setData never ran, the NullPointerException is
            // caught and logged.
            String photoUrlString = getPhotoObject().getString("pUrl");
            ImageLoader.getInstance().displayImage(photoUrlString, getImageView(), DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.yy_bear_logo);
        } catch (Exception e) {
            MLogger.error(TAG, e);
        }
    }
    
    /**
     * Called from PhotoPagerAdapter.destroyItem when a page leaves the pager; the body is empty.
     */
    public void recycle() {
        
    }

    private RecycleImageView getImageView() {
        return imageView;
    }

    private void setImageView(RecycleImageView imageView) {
        this.imageView = imageView;
    }

    private JSONObject getPhotoObject() {
        return photoObject;
    }

    private void setPhotoObject(JSONObject photoObject) {
        this.photoObject = photoObject;
    }
}
