package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.NetworkResponse;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.Response;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.ResponseParser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Loads an image over http (through the disk cache) and decodes it sampled to the size of its
 * DecodeOptions, then applies the options' transformer. The result is an ImageHolder; the view it
 * is for is held weakly. Also holds the decode helpers the app uses directly.
 */
public class ImageRequest extends BaseRequest<ImageHolder> {
    protected final DecodeOptions options;
    protected final WeakReference<ImageView> viewRef;

    public ImageRequest(Cache cache, String url, DecodeOptions options, ImageView view,
                        ResponseListener<ImageHolder> listener, ErrorListener errorListener) {
        super(cache, url, listener, errorListener);
        this.options = options != null ? options : DecodeOptions.getDefaultOptions();
        this.viewRef = new WeakReference<ImageView>(view);
    }

    public DecodeOptions getOptions() {
        return options;
    }

    /**
     * The view this request loads into, or null once that view shows another request.
     */
    public ImageView getBoundView() {
        ImageView view = viewRef.get();
        if (view != null && view.getDrawable() instanceof RequestDrawable
                && ((RequestDrawable) view.getDrawable()).getRequest() != this) {
            return null;
        }
        return view;
    }

    /**
     * The disk cache holds the response bytes, the same for every decode size, under the url, where
     * the photo savers read them.
     */
    @Override
    public String getKey() {
        return getUrl();
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) {
        Bitmap bitmap = decodeBytes(response.data, options);
        if (bitmap != null && options.getTransformer() != null) {
            bitmap = options.getTransformer().transform(this, bitmap);
        }
        if (bitmap == null) {
            this.response = Response.error(new RequestError("Image decode failed " + getUrl()));
            return;
        }
        ImageHolder holder = new ImageHolder();
        holder.helper = this;
        holder.drawable = new CacheAwareBitmapDrawable(ImageLoader.getInstance().getContext().getResources(), bitmap);
        this.response = Response.success(holder, ResponseParser.parseCacheHeaders(response, cachePolicy, this));
    }

    /**
     * The memory cache key of an image: url, decoded size and transformer class name.
     */
    public static String getCacheKey(String url, int width, int height, String transformerName) {
        StringBuilder key = new StringBuilder(String.valueOf(url)).append('#').append(width).append('x').append(height);
        if (transformerName != null) {
            key.append('#').append(transformerName);
        }
        return key.toString();
    }

    public static String buildCacheKey(String url, int width, int height, String transformerName) {
        return getCacheKey(url, width, height, transformerName);
    }

    /**
     * The largest power of two that keeps the image at least as big as the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static BitmapFactory.Options boundsOptions() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        return o;
    }

    private static BitmapFactory.Options sampled(BitmapFactory.Options bounds, DecodeOptions options) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = calculateInSampleSize(bounds, options.getSize().getWidth(), options.getSize().getHeight());
        o.inPreferredConfig = options.getPixelFormat().getConfig();
        return o;
    }

    public static Bitmap decodeBytes(byte[] data, DecodeOptions options) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = boundsOptions();
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        return BitmapFactory.decodeByteArray(data, 0, data.length, sampled(bounds, options));
    }

    /**
     * Read through a buffered stream, as the platform reads files.
     */
    public static Bitmap decodeFile(String path, DecodeOptions options) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = boundsOptions();
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                return BitmapFactory.decodeStream(in, null, sampled(bounds, options));
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, int resId, DecodeOptions options) {
        BitmapFactory.Options bounds = boundsOptions();
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        return BitmapFactory.decodeResource(context.getResources(), resId, sampled(bounds, options));
    }

    /**
     * The file sampled to the given size; with highQuality ARGB_8888, else RGB_565.
     */
    public static Bitmap decodeSampledBitmapFile(String path, int reqWidth, int reqHeight, boolean highQuality) {
        return decodeFile(path, new DecodeOptions(new DecodeOptions.ImageSize(reqWidth, reqHeight),
                highQuality ? DecodeOptions.PixelFormat.ARGB_8888 : DecodeOptions.PixelFormat.RGB_565));
    }

    public static Bitmap decodeSampledBitmapFile(String path, DecodeOptions options, boolean highQuality) {
        return decodeSampledBitmapFile(path, options.getSize().getWidth(), options.getSize().getHeight(), highQuality);
    }

    public static Bitmap decodeBitmap(byte[] data, DecodeOptions options) {
        return decodeBytes(data, options);
    }

    public static Bitmap decodeBitmap(String path, DecodeOptions options) {
        return decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(String path, DecodeOptions options, boolean highQuality) {
        return decodeSampledBitmapFile(path, options, highQuality);
    }
}
