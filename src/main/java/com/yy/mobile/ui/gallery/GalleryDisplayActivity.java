/*
 * Shows one photo full screen from a PhotoInfo passed in the launching intent, and lets the user
 * save it to local storage. onCreate reads the PhotoInfo, then initView loads its URL into a
 * PhotoView. A single tap closes the screen, and a long press or the download button calls
 * saveImage. saveImage dispatches a PhotoSaveRequest to the file manager, whose buildData pulls
 * the bytes from the image loader's cache under the same URL. Success and failure come back
 * through the request's listeners, which report a statistic, trigger a media scan and show a
 * toast.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.file.Callback;
import com.yy.mobile.file.ErrorListener;
import com.yy.mobile.file.FileManagerImpl;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.data.CustomDataPutRequest;
import com.yy.mobile.file.data.DataSpec;
import com.yy.mobile.file.data.DataSpecImpl;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewEvents;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.statistic.StatisticApi;

import java.io.File;

public class GalleryDisplayActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "GalleryDisplayActivity";
	public static final String PHOTO_INFO_KEY = "photoInfo";
    /**
     * Relative directory joined with the platform separator; DataSpecImpl pairs it with each
     * generated file name.
     */
    public static final String SAVE_DIR = "yyassist4game" + File.separator + "saved";
    private PhotoView photoView;
    /**
     * Starts as an empty string rather than null, so the URL checks and cache lookups always get a
     * non-null key when PhotoInfo carries no URL.
     */
    private String mPhotoUrl = "";
    private SimpleTitleBar titleBar;
    private ImageView downloadButton;
    private PhotoInfo mPhotoInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gallery_big_simple_display);
		Intent intent = getIntent();
		// Must be read before initView, which takes photoUrl from this object.
		mPhotoInfo = intent.getParcelableExtra(PHOTO_INFO_KEY);
		initView();
	}

    public void initView(){
        photoView = (PhotoView) findViewById(R.id.photo_container);
        downloadButton = (ImageView) findViewById(R.id.photo_download);
        downloadButton.setOnClickListener(this);
        // A null photoUrl leaves mPhotoUrl as the empty string.
        if(mPhotoInfo.photoUrl != null)mPhotoUrl = mPhotoInfo.photoUrl;

        // GIF URLs are decoded by GifDrawableDecoder on the media cache's request queue; any other
        // URL is decoded with fullOptions into the shared image cache.
        if(ImageLoader.isGifUrl(mPhotoUrl)){
            ImageLoader.getInstance().loadImageWithDecoder(mPhotoUrl, photoView, DecodeOptions.defaultOptions(),
                                com.ixnofen.R.drawable.icon_default_live,
                                com.ixnofen.R.drawable.icon_default_live,
                                        new GifDrawableDecoder(true),
                                        MediaCacheManager.getInstance().getRequestQueue());
        }else {
            ImageLoader.getInstance().loadImage(mPhotoUrl, photoView, DecodeOptions.fullOptions(),
                                com.ixnofen.R.drawable.icon_default_live,
                                com.ixnofen.R.drawable.icon_default_live,
                                        ImageLoader.getInstance().getImageCache(),null,null);
        }
        // A tap anywhere on the view closes the activity.
        photoView.setOnViewTapListener(new PhotoViewEvents.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v2) {
            	finish();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveImage();
                // Returning false leaves the long click unconsumed, so the view's own handling
                // still runs after the save starts.
                return false;
            }
        });
    }

	@Override
	public void onClick(View v) {
		// Only the download button registers this listener, so every click here starts a save.
		saveImage();
	}
    /**
     * An inner, non-static class, so buildData can read the enclosing activity's current
     * mPhotoUrl.
     */
    public class PhotoSaveRequest extends CustomDataPutRequest{

        public PhotoSaveRequest(Context context, DataSpec dataSpec) {
            super(context, dataSpec);
        }

        @Override
        public byte[] buildData() {
            // The bytes are fetched only when the file manager asks for data, from the cache entry
            // keyed by the URL.
            return ImageLoader.getInstance().getImageCache().get(mPhotoUrl).data;
        }
    }


    private void saveImage(){
        String suffix;
        // The extension comes from the URL: a GIF URL gives ".gif", a JPG URL gives ".jpg", and
        // anything else falls back to ".png".
        if(ImageLoader.isGifUrl(mPhotoUrl)){
            suffix = ".gif";
        }else if(ImageLoader.isJpgUrl(mPhotoUrl)){
            suffix = ".jpg";
        }else {
            suffix = ".png";
        }

    	// The name is the current time in milliseconds plus the suffix, for example
    	// 1234567890123.jpg.
    	String fileName = System.currentTimeMillis() + suffix;
    	DataSpecImpl dataSpec = new DataSpecImpl(SAVE_DIR, fileName);
        try {
        	final FileRequest request = new PhotoSaveRequest(this, dataSpec);
        	request.setResponseListener(new Callback(){
        		
        		@Override
        		public void onResponse(Object data) {
        			// The file manager hands back an untyped object, which is cast to
        			// FilePutResult here.
        			onSaved((FilePutResult) data);
        		}
        		
        		public void onSaved(FilePutResult result){
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
							"1002", "0009");
        			MLogger.verbose(this, "SavePhotoRequest " + result);
        			// A media scanner broadcast for the saved file lets gallery apps index it.
        			Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
            		intent.setData(Uri.fromFile(result.getSavedPath()));
                    sendBroadcast(intent);
                    MLogger.info(this, "DownloadPicTask destFile=" + result.getSavedPath().getAbsolutePath());
    				Toast.makeText(GalleryDisplayActivity.this, "图片保存至" + result.getDataDir(), Toast.LENGTH_LONG).show();
        		}
        		
        	});
        	// On failure the user sees a short toast and the exception message is logged under
        	// TAG.
        	request.setErrorListener(new ErrorListener() {

                @Override
                public void onError(FileRequestException e) {
    				Toast.makeText(GalleryDisplayActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                    MLogger.error(TAG, "save pic error:" + e.getMessage());
                }
            });
        	// Dispatch returns right away, and the outcome arrives only through the two listeners
        	// set above.
        	FileManagerImpl.getInstance().dispatch(request);
		} catch (RuntimeException e) {
			 MLogger.errorWithStack(this, "Save photo error.", e);
		}
    }
	
}
