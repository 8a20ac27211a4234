/*
 * Shows one image full screen in a zoomable PhotoView. newInstance stores the path under the "url"
 * argument, and onCreate reads it back. onCreateView inflates the layout, forwards taps and long
 * presses to the ImageActionListener, and then picks a loader. A value that ImageFilter does not
 * treat as a URL is loaded as a local file, a GIF URL goes through a GIF decoder, and any other
 * URL is loaded normally. Every loader uses default decode options and the same placeholder
 * drawable, and only the two network paths take the MediaCacheManager request queue.
 */
package com.yy.mobile.ui.im.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewEvents;
import com.yy.mobile.util.ScreenUtils;

/**
 * 图片大图显示fragment
 *
 */
public class ImageDetailFragment extends BaseFragment {

    /**
     * Path or URL of the image. It is null when the fragment was created without arguments.
     */
    private String imageUrl;

    private DecodeOptions imageOptions;

    private PhotoViewEvents photoViewAttacher;

    /**
     * Set in onCreateView. All three loaders and initView draw into it, so they must run after the
     * view exists.
     */
    private PhotoView photoView;
    /**
     * 图片显示监听器
     */
    private ImageActionListener imageClickListener;

    /**
     * 创建新实例
     *
     * @param imageUrl url
     * @return ImageDetailFragment
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();


        final Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so the loader choice there always sees this value.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.photo_container);
        photoView.setOnPhotoTapListener(new PhotoViewEvents.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The listener field is read when the event happens, so it may be set before or
                // after the view is created. Without a listener, the tap is ignored.
                if (imageClickListener != null) {
                    imageClickListener.onImageClick();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageLongClick();
                }
                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the view can still run.
                return false;
            }
        });
        // Local paths are separated out first because only URLs are checked for GIF. The local
        // loader takes no request queue, while both network paths share the cache manager's queue.
        if (!ImageFilter.isUrl(imageUrl)) {
            getLoacalBitmap();
        } else {
            if (!ImageLoader.isGif(imageUrl)) {
                loadImage();
            } else {
                getGifBitmap();
            }

        }


        return v;

    }

    /**
     * 加载图片
     */
    public void loadImage() {
        DecodeOptions options = DecodeOptions.defaultOptions();
        ImageLoader
                .getInstance()
                .loadImage(imageUrl, photoView, options, com.ixnofen.R.drawable.icon_default_live, 0, MediaCacheManager.getInstance().getRequestQueue(), null, null);
    }

    /**
     * 直接加载本地图
     */
    public void getLoacalBitmap() {
        DecodeOptions options = DecodeOptions.defaultOptions();
        ImageLoader
                .getInstance()
                .loadLocalImage(imageUrl, photoView, options, com.ixnofen.R.drawable.icon_default_live);
    }

    /**
     * 加载gif图片
     */
    public void getGifBitmap() {
        DecodeOptions options = DecodeOptions.defaultOptions();
        // Decodes through a GifDrawableDecoder built with true, and passes the placeholder
        // drawable for both drawable arguments.
        ImageLoader
                .getInstance().loadImageWithDecoder(imageUrl, photoView, options, com.ixnofen.R.drawable.icon_default_live,
                com.ixnofen.R.drawable.icon_default_live, new GifDrawableDecoder(true),
                MediaCacheManager.getInstance().getRequestQueue());

    }

    /**
     * 宽高均小于屏幕一半时居中显示，并提高缩放上限
     *
     * @param bitmap
     */
    public void initView(Bitmap bitmap) {

        int sWidth = ScreenUtils.getScreenWidth(getActivity());
        int sHeight = ScreenUtils.getScreenHeight(getActivity());

        int vWidth = bitmap.getWidth();
        int vHeight = bitmap.getHeight();

        // Example: on a 1080x1920 screen, a 400x800 bitmap passes both tests (400 < 540 and 800 <
        // 960). It is shown centred without scaling, and its maximum and medium zoom are each
        // raised by 2. A 600x800 bitmap fails the width test and keeps the existing settings.
        if (vWidth < sWidth / 2 && vHeight < sHeight / 2) {
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setMaximumScale(photoView.getMaximumScale() + 2);
            photoView.setMediumScale(photoView.getMediumScale() + 2);
        }

    }

    public void setImageClickListener(ImageActionListener imageActionListener) {
        this.imageClickListener = imageActionListener;

    }

    /**
     * Receives taps and long presses on the image. Both are delivered only once a listener has
     * been set through setImageClickListener.
     */
    public interface ImageActionListener {
        void onImageClick();

        void onImageLongClick();
    }

}
