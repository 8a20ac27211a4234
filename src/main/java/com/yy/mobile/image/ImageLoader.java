/*
 * A process-wide singleton. init must run first, because it sets the context, memory cache, disk
 * cache and queue that loads read; a load made before it finds context null and takes the fail
 * path. The many public names are aliases that lead to getCachedDrawable and cacheDrawable for the
 * memory cache, loadResource for resources, and the private load for urls and files. load answers
 * from the memory cache when it can. Otherwise submit picks a GifRequest, ImageRequest or
 * LocalImageRequest, queues it, and its callbacks show the result only when the request still
 * reports a bound view, or when none was bound.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.yy.mobile.http.Cache;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.http.DefaultRequestQueue;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestQueue;
import com.yy.mobile.http.ResponseListener;

import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads images into views: drawable resources and local files are decoded to the size of the
 * DecodeOptions, http urls are fetched through its own request queue and disk cache (gifs as
 * GifDrawable). Decoded bitmaps stay in a memory cache under url, size and transformer. While a
 * load runs, an ImageView shows a RequestDrawable naming it, so only the last load of a view is
 * shown; a failed load shows the fail resource.
 */
public class ImageLoader {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static ImageLoader instance;

    private Context context;
    private BitmapMemoryCache memoryCache;
    private Cache imageCache;
    private RequestQueue requestQueue;
    private final LocalBitmapLoader localBitmapLoader = new LocalBitmapLoader();
    private int defaultLoadingRes;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageLoader instance() {
        return getInstance();
    }

    /**
     * Sets up the memory cache, the disk cache folder cacheName and the request queue.
     */
    public synchronized void init(Context context, String cacheName) {
        // Holds the application context when there is one, so the long-lived singleton does not
        // keep an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        memoryCache = new BitmapMemoryCache(this.context);
        // The disk cache is given 50 MiB, which is 52,428,800 bytes.
        imageCache = new CacheDirs(CacheDirs.getCacheDir(this.context, cacheName), 50L * 1024 * 1024, 0.2f);
        imageCache.initialize();
        // A second init stops the old queue before replacing it. The memory and disk caches are
        // also replaced, so their old entries are no longer reached through this loader.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = new DefaultRequestQueue(3, "Image_");
        requestQueue.start();
    }

    public Context getContext() {
        return context;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public Cache getImageCache() {
        return imageCache;
    }

    public Cache getImageConfig() {
        return imageCache;
    }

    public Cache getDefaultImageConfig() {
        return imageCache;
    }

    public Cache getDefaultOptions() {
        return imageCache;
    }

    public Cache getDefaultConfig() {
        return imageCache;
    }

    public int getDefaultLoadingRes() {
        return defaultLoadingRes;
    }

    /**
     * Runs a request of the caller's (bytes, gifs) on the image queue, with params added to url.
     */
    public Request load(String url, RequestParams params, Request request) {
        // When params is null, the request keeps its own url and the url argument is not used.
        if (params != null) {
            request.setUrl(HttpManager.appendParams(url, params));
        }
        return requestQueue.add(request);
    }

    public static boolean isGifUrl(String url) {
        // The query string is dropped before the extension test. "A.GIF?w=1" lowercases to
        // "a.gif?w=1", whose first part "a.gif" matches.
        return url != null && url.toLowerCase(Locale.US).split("\\?")[0].endsWith(".gif");
    }

    public static boolean isGif(String url) {
        return isGifUrl(url);
    }

    public static boolean isJpgUrl(String url) {
        // A null url tests the empty string, so it gives false.
        String path = url != null ? url.toLowerCase(Locale.US).split("\\?")[0] : "";
        return path.endsWith(".jpg") || path.endsWith(".jpeg");
    }

    /**
     * The key varies by url, target size and transformer class name, so one image at two sizes or
     * with two transformers is cached twice. Two transformers of the same class share a key.
     * options must not be null.
     */
    private static String cacheKey(String url, DecodeOptions options) {
        BitmapTransformer transformer = options.getTransformer();
        return ImageRequest.getCacheKey(url, options.getSize().getWidth(), options.getSize().getHeight(),
                transformer != null ? transformer.getClass().getName() : null);
    }

    // ---- memory cache

    public BitmapDrawable getCachedDrawable(String key) {
        // Returns null before init or for a null key.
        return memoryCache != null && key != null ? memoryCache.getBitmap(key) : null;
    }

    public BitmapDrawable getCachedDrawable(String url, DecodeOptions options) {
        return getCachedDrawable(cacheKey(url, options));
    }

    public BitmapDrawable getDrawable(String url, DecodeOptions options) {
        return getCachedDrawable(url, options);
    }

    public void cacheDrawable(String key, BitmapDrawable drawable) {
        if (memoryCache != null) {
            memoryCache.putBitmap(key, drawable);
        }
    }

    public void removeFromCache(String key) {
        if (memoryCache != null) {
            memoryCache.removeBitmap(key);
        }
    }

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    /** Clears the memory cache at once and the disk cache on the queue. */
    public com.yy.mobile.http.ClearCacheRequest clearCache(ResponseListener<Object> responseListener, ErrorListener errorListener) {
        // The memory cache is emptied at once on the caller's thread. The disk cache is cleared
        // only when the queue reaches the request, and the listeners hear of it then.
        clearCache();
        com.yy.mobile.http.ClearCacheRequest request = new com.yy.mobile.http.ClearCacheRequest(imageCache, responseListener, errorListener);
        requestQueue.add(request);
        return request;
    }

    /** Shrinks the disk cache to its size limit on the queue. */
    public com.yy.mobile.http.ShrinkCacheRequest shrinkCache(ResponseListener<Object> responseListener, ErrorListener errorListener) {
        // Nothing is shrunk until the queue takes the request and checks it.
        com.yy.mobile.http.ShrinkCacheRequest request = new com.yy.mobile.http.ShrinkCacheRequest(imageCache, responseListener, errorListener);
        requestQueue.add(request);
        return request;
    }

    public void putCachedDrawable(String key, BitmapDrawable drawable) {
        cacheDrawable(key, drawable);
    }

    public void putDrawable(String key, BitmapDrawable drawable) {
        cacheDrawable(key, drawable);
    }

    public void putMemoryCacheDrawable(String key, BitmapDrawable drawable) {
        cacheDrawable(key, drawable);
    }

    public void putToCache(String key, BitmapDrawable drawable) {
        cacheDrawable(key, drawable);
    }

    public BitmapDrawable getDrawableByKey(String key) {
        return getCachedDrawable(key);
    }

    public BitmapDrawable getMemoryCacheDrawable(String key) {
        return getCachedDrawable(key);
    }

    public BitmapDrawable getCachedImage(String key) {
        return getCachedDrawable(key);
    }

    public BitmapDrawable getCached(String url, DecodeOptions options) {
        return getCachedDrawable(url, options);
    }

    public BitmapDrawable getCachedBitmapDrawable(String url, DecodeOptions options) {
        return getCachedDrawable(url, options);
    }

    public BitmapDrawable getImageFromCache(String url, DecodeOptions options) {
        return getCachedDrawable(url, options);
    }

    public Cache getCache() {
        return imageCache;
    }

    public static boolean isGifImage(String url) {
        return isGifUrl(url);
    }

    public static boolean isJpeg(String url) {
        return isJpgUrl(url);
    }

    /**
     * True for an http or https url.
     */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    // ---- resources

    /**
     * The resource decoded to the options' size, from the memory cache when it is there.
     */
    public BitmapDrawable loadResource(int resId, DecodeOptions options) {
        // resId 0 stands for no resource. Before init there is no context to decode with.
        if (resId == 0 || context == null) {
            return null;
        }
        // The "res:" prefix keeps resource keys apart from url keys; resource 42 keys as "res:42"
        // plus size and transformer.
        String key = cacheKey("res:" + resId, options);
        BitmapDrawable drawable = getCachedDrawable(key);
        if (drawable == null) {
            Bitmap bitmap = ImageRequest.decodeResource(context, resId, options);
            if (bitmap == null) {
                return null;
            }
            // The transformed bitmap is what gets cached, which matches a key that includes the
            // transformer class.
            if (options.getTransformer() != null) {
                bitmap = options.getTransformer().transform(null, bitmap);
            }
            // A CacheAwareBitmapDrawable lets the memory cache mark whether it still holds the
            // drawable.
            drawable = new CacheAwareBitmapDrawable(context.getResources(), bitmap);
            cacheDrawable(key, drawable);
        }
        return drawable;
    }

    public BitmapDrawable loadDrawable(int resId, DecodeOptions options) {
        return loadResource(resId, options);
    }

    public BitmapDrawable getResourceDrawable(int resId, DecodeOptions options) {
        return loadResource(resId, options);
    }

    /**
     * Shows the resource in the view: as its image for an ImageView, else as its background.
     * Drawables that are no bitmap (shapes, selectors) are shown as they are.
     */
    public void loadResource(int resId, View view, DecodeOptions options) {
        if (view == null || resId == 0) {
            return;
        }
        Drawable drawable;
        try {
            // A decode that throws or returns null falls back to the plain resource drawable
            // below. That drawable is not scaled and not cached.
            drawable = loadResource(resId, options);
        } catch (RuntimeException e) {
            drawable = null;
        }
        if (drawable == null) {
            drawable = view.getResources().getDrawable(resId);
        }
        show(view, drawable);
    }

    public void loadImage(int resId, View view, DecodeOptions options) {
        loadResource(resId, view, options);
    }

    public void loadImageResource(int resId, View view, DecodeOptions options) {
        loadResource(resId, view, options);
    }

    public BitmapDrawable loadResourceDrawable(int resId, DecodeOptions options) {
        return loadResource(resId, options);
    }

    public BitmapDrawable loadBitmapDrawable(int resId, DecodeOptions options) {
        return loadResource(resId, options);
    }

    public BitmapDrawable getBitmapDrawable(int resId, DecodeOptions options) {
        return loadResource(resId, options);
    }

    /** The resource decoded to fit width x height (GiftChannelMessage's medal fallback). */
    public BitmapDrawable getDrawableFromResource(int width, int height, int resId) {
        // Builds the options from the size alone.
        return loadResource(resId, new DecodeOptions(width, height));
    }

    public void loadResourceImage(int resId, View view, DecodeOptions options) {
        loadResource(resId, view, options);
    }

    public void loadResImage(int resId, View view, DecodeOptions options) {
        loadResource(resId, view, options);
    }

    public void requestResourceImage(int resId, View view, DecodeOptions options) {
        loadResource(resId, view, options);
    }

    private static void show(View view, Drawable drawable) {
        // Any other view takes the drawable as its background, replacing the one it had.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    // ---- urls and files

    public void loadImage(String url, View view, DecodeOptions options) {
        loadImage(url, view, options, 0, 0);
    }

    public void loadImage(String url, View view, DecodeOptions options, int loadingRes) {
        loadImage(url, view, options, loadingRes, loadingRes);
    }

    public void displayImage(String url, View view, DecodeOptions options, int loadingRes) {
        loadImage(url, view, options, loadingRes, loadingRes);
    }

    public void displayImage(String url, View view, DecodeOptions options, int loadingRes, int failRes) {
        loadImage(url, view, options, loadingRes, failRes);
    }

    public void load(String url, View view, DecodeOptions options, int defaultRes) {
        loadImage(url, view, options, defaultRes, defaultRes);
    }

    /**
     * Shows the image of url (an http url, a file path or a file:// url) in the view. Until it is
     * there the view shows loadingRes, and failRes when it can't be had (0: leave as it is).
     */
    public void loadImage(String url, View view, DecodeOptions options, int loadingRes, int failRes) {
        loadWithListeners(url, view, options, loadingRes, failRes, loadingRes, null, null);
    }

    public void loadImage(String url, View view, DecodeOptions options, int loadingRes, int failRes, Cache cache,
                          ResponseListener listener, ErrorListener errorListener) {
        loadWithListeners(url, view, options, loadingRes, failRes, loadingRes, listener, errorListener);
    }

    public void loadLocalImage(String path, View view, DecodeOptions options, int defaultRes) {
        loadImage(path, view, options, defaultRes, defaultRes);
    }

    public void displayLocalImage(String path, View view, DecodeOptions options, int defaultRes) {
        loadImage(path, view, options, defaultRes, defaultRes);
    }

    public void requestImage(String url, View view, DecodeOptions options, int loadingRes, int failRes) {
        loadImage(url, view, options, loadingRes, failRes);
    }

    public void loadImageWithDecoder(String url, View view, DecodeOptions options, int loadingRes, int failRes,
                                     DrawableDecoder decoder) {
        load(url, view, options, loadingRes, failRes, null, null, decoder);
    }

    public void loadImageWithDecoder(String url, View view, DecodeOptions options, int loadingRes, int failRes,
                                     DrawableDecoder decoder, Cache cache) {
        load(url, view, options, loadingRes, failRes, null, null, decoder);
    }

    /**
     * Loads url and turns its bytes into a drawable with the given decoder.
     */
    public void loadImage(String url, View view, DecodeOptions options, int loadingRes, int failRes,
                          DrawableDecoder decoder) {
        load(url, view, options, loadingRes, failRes, null, null, decoder);
    }

    /**
     * Loads a gif with its decoder into the view: loading shows while it comes, fail after an error.
     */
    public void loadGifImage(String url, final View view, DecodeOptions options, BitmapDrawable loading,
                             final BitmapDrawable fail, DrawableDecoder decoder) {
        // A one-element array lets the error listener read the request, which is only known after
        // load returns. If an error arrives while it is still empty, fail is shown without the
        // staleness check.
        final Request[] own = new Request[1];
        load(url, view, options, 0, 0, null, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // The cast is reached only when own[0] is set, and that happens only for an
                // ImageView.
                Drawable current = own[0] != null ? ((ImageView) view).getDrawable() : null;
                if (fail != null && (own[0] == null
                        || (current instanceof RequestDrawable && ((RequestDrawable) current).getRequest() == own[0]))) {
                    show(view, fail);
                }
            }
        }, decoder);
        // load puts a RequestDrawable on the view only when the memory cache missed. On a hit the
        // view shows the cached drawable and own stays empty.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof RequestDrawable) {
            RequestDrawable pending = (RequestDrawable) ((ImageView) view).getDrawable();
            own[0] = pending.getRequest();
            // load ran with loadingRes 0, so the placeholder has no bitmap. It is swapped for one
            // showing the loading bitmap while naming the same request.
            if (loading != null && pending.getBitmap() == null) {
                ((ImageView) view).setImageDrawable(new RequestDrawable(view.getResources(), loading.getBitmap(), pending.getRequest()));
            }
        }
    }

    public void loadImageWithListener(String url, View view, DecodeOptions options, int loadingRes, int failRes, Cache cache,
                                      ResponseListener listener, ErrorListener errorListener) {
        loadWithListeners(url, view, options, loadingRes, failRes, loadingRes, listener, errorListener);
    }

    public void loadWithListeners(String url, final View view, DecodeOptions options, int loadingRes, final int failRes,
                                  int defaultRes, final ResponseListener listener, final ErrorListener errorListener) {
        load(url, view, options, loadingRes, failRes, listener, errorListener, null);
    }

    private void load(String url, final View view, DecodeOptions options, int loadingRes, final int failRes,
                      final ResponseListener listener, final ErrorListener errorListener, DrawableDecoder decoder) {
        // With no view there is nothing to show, so even the listeners are not called.
        if (view == null) {
            return;
        }
        if (options == null) {
            options = DecodeOptions.getDefaultOptions();
        }
        // An empty url, or a call before init, calls the fail image and the error listener
        // synchronously on the caller's thread.
        if (url == null || url.trim().length() == 0 || context == null) {
            showFail(view, failRes);
            if (errorListener != null) {
                errorListener.onErrorResponse(new RequestError("Empty image url"));
            }
            return;
        }
        url = url.trim();
        BitmapDrawable cached = getCachedDrawable(url.startsWith("file://") ? url.substring(7) : url, options);
        // A cached drawable without a bitmap counts as a miss.
        if (cached != null && cached.getBitmap() != null) {
            show(view, cached);
            // A cache hit passes no request to the listener.
            respond(listener, cached, null);
            return;
        }
        if (!(view instanceof ImageView)) {
            // No request can be bound to a plain view: it gets the image when it arrives.
            submit(url, null, view, options, failRes, listener, errorListener, decoder);
            return;
        }
        ImageView imageView = (ImageView) view;
        // The placeholder is decoded with the target's options and cached under its own resource
        // key.
        BitmapDrawable loading = loadingRes != 0 ? loadResourceQuietly(loadingRes, options) : null;
        Request request = submit(url, imageView, view, options, failRes, listener, errorListener, decoder);
        // The RequestDrawable is set after submit because it must carry the request. A later load
        // on the same view replaces it, which is what the callbacks in submit check before showing
        // anything.
        imageView.setImageDrawable(new RequestDrawable(context.getResources(), loading != null ? loading.getBitmap() : null, request));
    }

    private BitmapDrawable loadResourceQuietly(int resId, DecodeOptions options) {
        try {
            return loadResource(resId, options);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void showFail(View view, int failRes) {
        if (failRes != 0) {
            loadResource(failRes, view, DecodeOptions.getDefaultOptions());
        }
    }

    private Request submit(String url, final ImageView bound, final View view, final DecodeOptions options,
                                              final int failRes, final ResponseListener listener,
                                              final ErrorListener errorListener, DrawableDecoder decoder) {
        ErrorListener onError = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                HttpLog.e("Image load error %s", String.valueOf(error));
                // A plain view always gets the fail image. An ImageView gets it only while it
                // still shows a RequestDrawable, so an image that already arrived is not covered.
                if (bound == null || bound.getDrawable() instanceof RequestDrawable) {
                    showFail(view, failRes);
                }
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };
        Request request;
        // Only these two schemes go to the network. Anything else is read as a file path.
        boolean network = url.startsWith("http://") || url.startsWith("https://");
        // A caller's decoder sends any network url down the gif path. Gif urls without one are
        // decoded as GifDrawable.
        if (network && (decoder != null || isGifUrl(url))) {
            request = new GifRequest(imageCache, url, new ResponseListener<ParseResult>() {
                @Override
                public void onResponse(ParseResult result) {
                    ImageView target = result.request.getTargetImageView();
                    // A plain view always shows the result. An ImageView shows it only while the
                    // request still reports its target.
                    if (result.drawable != null && (target != null || bound == null)) {
                        show(view, result.drawable);
                    }
                    // The listeners read a still image: a gif answers with its current frame.
                    respond(listener, result.drawable instanceof GifDrawable
                            ? new BitmapDrawable(context.getResources(), ((GifDrawable) result.drawable).getCurrentFrame())
                            : result.drawable instanceof BitmapDrawable ? (BitmapDrawable) result.drawable : null, null);
                }
            }, onError, decoder != null ? decoder : new DrawableDecoder() {
                @Override
                public Drawable decode(byte[] bytes) {
                    try {
                        return new GifDrawable(bytes);
                    } catch (Exception e) {
                        // The exception is wrapped because decode declares no checked exception.
                        throw new RuntimeException(e);
                    }
                }
            }, bound);
        } else if (network) {
            request = new ImageRequest(imageCache, url, options, bound, new ResponseListener<ImageHolder>() {
                @Override
                public void onResponse(ImageHolder holder) {
                    // Network bitmaps enter the memory cache here, under the helper's url and the
                    // load's options, so the next load of the same url and options hits the cache
                    // in load.
                    cacheDrawable(cacheKey(holder.helper.getUrl(), options), holder.drawable);
                    if (bound == null || holder.helper.getBoundView() != null) {
                        show(view, holder.drawable);
                    }
                    respond(listener, holder.drawable, holder.helper);
                }
            }, onError);
        } else {
            // The same stripping as the cache lookup in load, so the file path and the key agree.
            String path = url.startsWith("file://") ? url.substring(7) : url;
            request = new LocalImageRequest(path, new ResponseListener<ImageResponse>() {
                @Override
                public void onResponse(ImageResponse response) {
                    if (bound == null || response.request.getBoundView() != null) {
                        show(view, response.drawable);
                    }
                    respond(listener, response.drawable, null);
                }
            }, onError, options, bound, memoryCache, localBitmapLoader);
        }
        requestQueue.add(request);
        return request;
    }

    /** Hands a load's listener the ImageHolder that the app's listeners read: the drawable and its request. */
    @SuppressWarnings("unchecked")
    private static void respond(ResponseListener listener, BitmapDrawable drawable, ImageRequest helper) {
        // Without a listener no holder is built. The helper is null for cache hits, gifs and local
        // files.
        if (listener != null) {
            ImageHolder holder = new ImageHolder();
            holder.drawable = drawable;
            holder.helper = helper;
            listener.onResponse(holder);
        }
    }

    /** Loads at the given size, showing loadingRes meanwhile and failRes on failure. */
    public void loadImage(String url, View view, int width, int height, int loadingRes, int failRes) {
        // The width and height become the options, so they are also part of the memory-cache key.
        loadImage(url, view, new DecodeOptions(width, height), loadingRes, failRes);
    }
}
