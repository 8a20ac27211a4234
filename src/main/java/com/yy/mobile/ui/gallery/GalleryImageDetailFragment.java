/*
 * Fragment that shows one image, given by a URL stored under "url" in its arguments, inside a
 * zoomable PhotoView. newInstance stores the URL, onCreate reads it back, and onCreateView wires
 * taps and long presses to an optional ImageActionListener before choosing a loader. Local paths
 * go through loadLocalImage, network GIFs go through a GIF decoder, and other network images use
 * the plain loader. initView enlarges the zoom range for small bitmaps when it is given one.
 */
package com.yy.mobile.ui.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import android.webkit.URLUtil;

import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewEvents;
import com.yy.mobile.util.ScreenUtils;

/**
 * ClassName: GalleryImageDetailFragment. <br/>
 * Function: 图片浏览界面. <br/>
 */
public class GalleryImageDetailFragment extends BaseFragment{
    private String imageUrl;
    private PhotoView photoView;
    private ImageActionListener listener;
    private PhotoViewEvents photoTapListener;
    private DecodeOptions displayOptions;

    /**
     * Creation goes through this factory so the URL survives fragment recreation in the arguments
     * bundle.
     */
    public static GalleryImageDetailFragment newInstance(String imageUrl) {
        final GalleryImageDetailFragment f = new GalleryImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    /**
     * Lets the host react to taps and long presses, for example by closing or saving the image.
     */
    public interface ImageActionListener{
        void onImageClick();
        void onImageLongClick();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageUrl stays null when the fragment was created without arguments.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.photo_container);
        photoView.setOnPhotoTapListener(new PhotoViewEvents.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float v, float v2) {
                // The listener is optional, so each event checks it for null before forwarding.
                if(listener != null){
                    listener.onImageClick();
                }
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onImageLongClick();
                }
            	// Returning false leaves the long click unconsumed.
            	return false;
            }
        });
        // The local check runs first, so any non-network URL, a GIF path included, goes through
        // loadLocalImage.
        if(!URLUtil.isNetworkUrl(imageUrl)){
            getLoacalBitmap();
        }else if(!ImageLoader.isGifUrl(imageUrl)){
            loadImage();
        }else {
            getGifBitmap();
        }
        return v;
    }

    public void loadImage(){
        ImageLoader.getInstance().loadImage(imageUrl, photoView, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.icon_default_live,0);
    }

    public void getLoacalBitmap(){
        ImageLoader.getInstance().loadLocalImage(imageUrl, photoView, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.icon_default_live);
    }

    public void getGifBitmap(){
        ImageLoader.getInstance().loadImage(imageUrl, photoView, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.icon_default_live,com.ixnofen.R.drawable.icon_default_live,
                new GifDrawableDecoder(true));
    }

    /**
     * Example: on a 1080x1920 screen, a 500x900 bitmap is under both halves (540 and 960), so it
     * is centred and its maximum and medium zoom levels each rise by 2. A 600x900 bitmap keeps the
     * defaults.
     */
    public void initView(Bitmap resource){
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        //小图片居中显示并提高缩放上限
	        int imageWidth = resource.getWidth();
	        int imageHeight = resource.getHeight();
	        if(imageWidth < screenWidth/2 && imageHeight < screenHeight/2){
	            photoView.setScaleType(ImageView.ScaleType.CENTER);
	            photoView.setMaximumScale(photoView.getMaximumScale()+2);
	            photoView.setMediumScale(photoView.getMediumScale()+2);
	        }
    }
    
    
    /**
     * Can be set before or after the view exists, because the tap handlers read the field at event
     * time.
     */
    public void setImageClickListener(ImageActionListener listener){
        this.listener = listener;
    }

}
