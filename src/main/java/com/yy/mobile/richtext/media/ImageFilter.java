/*
 * Turns image tags in message text into drawable spans, and supplies helpers to find, extract and
 * replace those tags. renderWithArg parses tags from the spannable's text: remote URLs use the
 * ImageLoader cache, or show a loading placeholder while loadImageAsync fetches bytes and then
 * swaps in the image and click spans. Local paths are decoded from file, shown either as a
 * clickable image (failed upload) or under a dimmed overlay with a status label. All decoded
 * bitmaps go through createScaledDrawable, which crops and shrinks them relative to the screen
 * size. Drawables are cached in the shared ImageLoader under their URL, path or resource id
 * string.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.yy.mobile.framework.R;
import com.yy.mobile.http.BytesRequest;
import com.yy.mobile.http.BytesRequest.ByteResult;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ForeverCachePolicy;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.HttpsUrlHelpers;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息中图片过滤器
 */
public class ImageFilter extends MediaFilter {

    public static final String OPEN_TAG = "[dyimg]";

    /**
     * if use "<code>.*</code>" , will match this : [dyimg]xxxxxxxxx[dyimg]xxxx[/dyimg]. So "[^\\[\\]]+" match all except "[" and "]"
     */
    public static final String CLOSE_TAG = "[/dyimg]";

    /**
     * Shared by containsImageTag, imageTagMatcher and parseMediaInfos; Pattern is immutable, so
     * one static instance can serve all calls.
     */
    protected static final Pattern IMAGE_PATTERN = buildTagPattern(OPEN_TAG, CLOSE_TAG);


    public static final String TAG = "ImageFilter";

    /**
     * 得到不带标记的图片标识
     *
     * @param html 消息文本
     */
    public static String extractImageContent(String html) {
        return joinParts(OPEN_TAG, CLOSE_TAG, html);
    }

    /**
     * 从指定位置开始，得到不带标记的图片标识
     */
    public static String extractImageContentAt(String html, int start) {
        return appendState(OPEN_TAG, CLOSE_TAG, html, start);
    }

    /**
     * 判断消息内容中是否含有图片标签
     */
    public static boolean containsImageTag(String html) {
        // find() succeeds on the first match anywhere in the text, not only on a whole-string
        // match.
        Matcher matcher = IMAGE_PATTERN.matcher(html);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * 返回图片的正则匹配集合
     */
    public static Matcher imageTagMatcher(String html) {
        return IMAGE_PATTERN.matcher(html);
    }

    public static final String WT_IM_SCREENSHOT = "wtimscreenshot";

    public static final String DX_IM_SCREENSHOT = "dximscreenshot";

    /**
     * Height-to-width factor for portrait crops and the display box; a 300 px wide image gets a
     * 400 px tall crop region.
     */
    private static final float RATIO_4_3 = 4 / 3f;

    private static final float RATIO_3_4 = 3 / 4f;
    /**
     * Passing null means every MediaInfo produced for this render gets a null tag.
     */
    @Override
    public void render(Context context, Spannable spannable, int index) {
        renderWithArg(context, spannable, index, null);
    }
    @Override
    public void renderWithArg(Context context, Spannable spannable, int index, Object arg) {
        // Offsets in each MediaInfo refer to this plain-text copy, so the spans set below cover
        // each whole tag.
        List<MediaInfo> list = parseMediaInfos(spannable.toString());
        for (MediaInfo info : list) {
            // indexOf walks the list from the start, so each lookup costs time proportional to the
            // list size.
            info.index = list.indexOf(info);
            info.tag = arg;
            MLogger.debug(TAG, "parseSpannable--info.content = " + info.content);
            if (isUrl(info.content)) { // 网络图片
                // The rewrite happens before the cache lookup, so the cache key and the URL later
                // requested in loadImageAsync are the same string.
                info.content = HttpsUrlHelpers.rewriteToHttps(info.content);
                MLogger.info(TAG, "parseSpannable  info.content = " + info.content);
                // 先找缓存,
                BitmapDrawable drawable = ImageLoader.getInstance().getCachedDrawable(info.content);
                MLogger.info(TAG, "parseSpannable--drawable == null " + (drawable == null));
                if (drawable == null) {
                    MLogger.info(TAG, "parseSpannable drawable == null");
                    // The placeholder is cached under its resource id, so every pending image
                    // shares one drawable object.
                    Drawable placeholder = getCachedResourceDrawable(R.drawable.icon_loading);
                    TextOverlaySpan textOverlaySpan = new StatusPlaceholderSpan(placeholder, "加载中");
                    spannable.setSpan(textOverlaySpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The loading placeholder set on the previous line stays until loadImageAsync
                    // clears it and puts back its own.
                    loadImageAsync(info, context, spannable, placeholder);
                } else {
                    MLogger.debug(TAG, "ImImageSpan");
                    ImageDrawableSpan span = new ImageDrawableSpan(drawable);
                    ImageClickSpan clickSpan = new ImageClickSpan(context, info);
                    spannable.setSpan(clickSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(span, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {    // 本地图片

                Drawable drawable = getImageDrawable(info.content);
                MLogger.debug(TAG, "getImImageDrawable info.content == " + info.content);
                if (drawable == null) {
                    MLogger.info(TAG, "parseSpannable--drawable is null");
                    // With no drawable, no span is set and the raw tag text stays visible.
                    continue;
                }
                MLogger.info(TAG, "parseSpannable--info.progress = " + info.progress);
                // A progress of -1 marks a failed upload: the image is shown at full opacity and
                // can be clicked, for example to retry.
                if (info.progress == -1) { // 上传失败
                    MLogger.info(TAG, "info.progress == FAILED_STATE");
                    ImageDrawableSpan span = new ImageDrawableSpan(drawable);
                    ImageClickSpan clickSpan = new ImageClickSpan(context, info);
                    spannable.setSpan(clickSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(span, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Any other progress value shows the local image dimmed, with a status label
                    // and no click span.
                    TextOverlaySpan textOverlaySpan = new TextOverlaySpan(drawable, "上传中");
                    spannable.setSpan(textOverlaySpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    MLogger.info(TAG, "上传中");
                }
            }
            MLogger.info(TAG, "start end %d, %d", info.start, info.end);
        }
    }

    /**
     * Requests the image bytes through the media request queue with a forever cache policy. On
     * success it replaces the overlays with the image and click spans. On error it shows the same
     * placeholder with a failure label. If decoding yields null, the loading placeholder stays in
     * place.
     */
    public void loadImageAsync(final MediaInfo info,
                               final Context context,
                               final Spannable spannable,
                               final Drawable placeholder) {

        RequestParams params = new DefaultRequestParams();
        params.setCachePolicy(new ForeverCachePolicy());

        final String url = info.content;
        MLogger.debug(TAG, "requestImage url == " + url);

        Cache mRequestQueue = MediaCacheManager.getInstance().getRequestQueue();
        BytesRequest<ByteResult> byteRequest = new BytesRequest<>(mRequestQueue, url, new ResponseListener<ByteResult>() {
            @Override
            public void onResponse(ByteResult respone) {
                MLogger.debug(TAG, "requestImage--respone = " + respone);
                // Decoding also caches the scaled drawable under the URL, so a later render finds
                // it through getCachedDrawable.
                Drawable d = createDrawableFromBytes(info.content, respone.data);
                if (d == null) {
                    MLogger.info(TAG, "requestImage--Drawable d is null");
                    return;
                }
                MLogger.debug(TAG, "requestImage--d = " + d);
                // Clears the loading placeholder, which is a TextOverlaySpan subclass, so it does
                // not draw over the image.
                removeOverlays(spannable, info);
                ImageDrawableSpan span = new ImageDrawableSpan(d);
                spannable.setSpan(span, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageClickSpan clickSpan = new ImageClickSpan(context, info);
                spannable.setSpan(clickSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.info(TAG, "requestImage--error = " + error);
                // Clears the loading overlay first, so the failure placeholder is the only overlay
                // in the range.
                removeOverlays(spannable, info);
                StatusPlaceholderSpan placeholderSpan = new StatusPlaceholderSpan(placeholder, "加载失败");
                spannable.setSpan(placeholderSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // Used only for logging; for example, 300 of 1200 bytes gives 25.
                int percent = (int) ((100 * progressInfo.getProgress()) / progressInfo.getTotal());
                MLogger.debug(TAG, "requestImage--ProgressInfo = " + progressInfo + " percent = " + percent);
            }
        });

        // renderWithArg has already set a loading placeholder, so this removal keeps two of them
        // from stacking on the same range.
        removeOverlays(spannable, info);
        spannable.setSpan(new StatusPlaceholderSpan(placeholder, "加载中"), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        MLogger.debug(TAG, "requestImage 加载中 ");
        byteRequest.setPriority(Request.Priority.LOW);
        byteRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 0));
        byteRequest.setResponseParser(new ScreenshotHttpStack());
        ImageLoader.getInstance().load(url, params, byteRequest);

    }

    /** Removes every TextOverlaySpan, placeholders included, over the image's range. */
    private static void removeOverlays(Spannable spannable, MediaInfo info) {
        for (TextOverlaySpan s : spannable.getSpans(info.start, info.end, TextOverlaySpan.class)) {
            spannable.removeSpan(s);
        }
    }
    /**
     * Cache miss path: decodes the local file through createScaledDrawable and stores the result
     * under the same path string.
     */
    public Drawable getImageDrawable(String content) {
        BitmapDrawable drawable = ImageLoader.getInstance().getCachedDrawable(content);
        if (drawable == null) {
            drawable = createDrawableFromPath(AppConfig.getInstance().getAppContext(), content);
            ImageLoader.getInstance().cacheDrawable(content, drawable);
        }
        return drawable;
    }

    /**
     * The result is cached under the content URL before it is returned, even when decoding
     * produced no bitmap.
     */
    public Drawable createDrawableFromBytes(String content, byte[] bytes) {
        Bitmap bmp = ImageRequest.decodeBytes(bytes, DecodeOptions.getDefaultOptions());
        BitmapDrawable drawable = createScaledDrawable(AppConfig.getInstance().getAppContext(), bmp);
        ImageLoader.getInstance().cacheDrawable(content, drawable);
        return drawable;
    }

    /**
     * 创建图片展示的drawable对象，根据屏幕尺寸裁剪并缩放
     */
    public static BitmapDrawable createScaledDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            MLogger.error(BitmapResizer.class, "bitmap is null");
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Worked numbers below assume a 1080 x 1920 screen.
        float screenWidth = ScreenUtils.getScreenWidth(context);
        float screenHeight = ScreenUtils.getScreenHeight(context);
        // Target box is one third of the screen width with a 4:3 portrait shape: 1080 gives 360 x
        // 480.
        float maxWidth = screenWidth / 3f;
        float maxHeight = maxWidth * RATIO_4_3;

        Bitmap mResizedBitmap = null;
        float widthRatio = screenWidth / (float) width;
        // True only for images narrower than screenWidth / 15, i.e. under 72 px on a 1080 px
        // screen.
        if (widthRatio > 15) {  // 图片宽度远小于屏幕宽度
            // Example: 60 x 1500 passes (1500 > 120 and 1920 / 1500 = 1.28). The crop is 60 x 80
            // from top 710 to 790, then resized to 360 x 480.
            if (height > width * 2 && screenHeight / height < 2) {  // 裁剪居中的3:4区域
                Rect rect = new Rect();
                rect.left = 0;
                rect.right = width;
                rect.bottom = (int) (width * RATIO_4_3);
                rect.top = (height - rect.bottom) / 2;
                rect.bottom = rect.top + rect.bottom;
                bitmap = BitmapResizer.crop(bitmap, rect);
                mResizedBitmap = BitmapResizer.resize(bitmap, (int) maxWidth, (int) maxHeight);
            } else {    // 按屏幕像素缩放原尺寸
                // Small images that are not very tall, such as 60 x 100, are resized from their
                // pixel size through ScreenUtils.toScreenPixels instead of to the fixed box.
                mResizedBitmap = BitmapResizer.resize(bitmap, (int) ScreenUtils.toScreenPixels(width, context), (int) ScreenUtils.toScreenPixels(height, context));
            }
        } else {

            // Taken when the image is taller than half the screen. Example: 800 x 1200 gives width
            // min(800, 900) = 800 at left 0 and height min(1200, 1066) = 1066 from top 67 to 1133,
            // then resized to 360 x 480.
            if (screenHeight / height < 2) {    // 图片较高，裁剪居中的3:4区域
                Rect rect = new Rect();
                rect.right = Math.min(width, (int) (height * RATIO_3_4));
                rect.left = (width - rect.right) / 2;
                rect.right = rect.left + rect.right;
                rect.bottom = Math.min(height, (int) (width * RATIO_4_3));
                rect.top = (height - rect.bottom) / 2;
                rect.bottom = rect.top + rect.bottom;
                bitmap = BitmapResizer.crop(bitmap, rect);
                mResizedBitmap = BitmapResizer.resize(bitmap, (int) maxWidth, (int) maxHeight);
            } else if (height > width * 2) {    // 高度超过宽度2倍，裁剪居中的3:4区域
                Rect rect = new Rect();
                rect.left = 0;
                rect.right = width;
                rect.bottom = (int) (width * RATIO_4_3);
                rect.top = (height - rect.bottom) / 2;
                rect.bottom = rect.top + rect.bottom;
                bitmap = BitmapResizer.crop(bitmap, rect);
                mResizedBitmap = BitmapResizer.resize(bitmap, (int) maxWidth, (int) maxHeight);
            } else if (width > height * 2 && screenWidth / width < 2) {  // 宽度超过高度2倍，裁剪居中的4:3区域
                Rect rect = new Rect();
                rect.bottom = height;
                rect.right = (int) (height * RATIO_4_3);
                rect.left = (width - rect.right) / 2;
                rect.right = rect.left + rect.right;
                bitmap = BitmapResizer.crop(bitmap, rect);
                mResizedBitmap = BitmapResizer.resize(bitmap, (int) maxWidth, (int) maxHeight);
            } else {
                // widthRatio < 2 means the image is wider than half the screen, e.g. 600 x 500 is
                // halved to 300 x 250; narrower images are resized to the 360 x 480 box.
                if (widthRatio < 2) {
                    mResizedBitmap = BitmapResizer.resize(bitmap, width/2, height/2);
                } else {
                    mResizedBitmap = BitmapResizer.resize(bitmap, (int) maxWidth, (int) maxHeight);
                }
            }
        }

        // Passing the Resources lets the drawable report its intrinsic size scaled for the display
        // density.
        BitmapDrawable d = new BitmapDrawable(context.getResources(), mResizedBitmap);

        int drawW = d.getIntrinsicWidth();
        int drawH = d.getIntrinsicHeight();
        MLogger.debug("hjinw", "width = " + drawW + "; height = " + drawH);
        // Any negative intrinsic size is clamped to 0, so bounds always start at the origin and
        // are never negative.
        d.setBounds(0, 0, drawW > 0 ? drawW : 0, drawH > 0 ? drawH : 0);

        return d;
    }

    /**
     * Forwards clicks to the filter's clickListener along with the tag's MediaInfo; when no
     * listener is set, a click does nothing.
     */
    class ImageClickSpan extends ClickableSpan {
        private MediaInfo mediaInfo;

        private Context context;

        public ImageClickSpan(Context context, MediaInfo mediaInfo) {
            this.context = context;
            this.mediaInfo = mediaInfo;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget, mediaInfo);
            }
        }
    }

    /**
     * Draws its drawable with the drawable's bottom edge on the line's bottom, at the span's x
     * position.
     */
    class ImageDrawableSpan extends DynamicDrawableSpan {

        protected Drawable drawable;
        public ImageDrawableSpan(Drawable drawable) {
            super(DynamicDrawableSpan.ALIGN_BOTTOM);
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            // Alpha is set on every call because the same cached drawable object can also be drawn
            // by TextOverlaySpan, which lowers it.
            drawable.setAlpha(0xff);
            return drawable;
        }
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            Drawable b = getDrawable();
            // Shifts the canvas so the drawable's bottom bound lands on the line bottom.
            int transY = bottom - b.getBounds().bottom;
            // Under baseline alignment, the image is lifted by the font descent if the text holds
            // any letter or digit; spans built here pass ALIGN_BOTTOM.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                int lenght = text.length();
                for(int i = 0; i < lenght; i++) {
                    char cha = text.charAt(i);
                    if(Character.isLetterOrDigit(cha)) {
                        transY -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

    }
    /**
     * Draws the image dimmed, then draws its label in white, centred over the image's bounds.
     */
    class TextOverlaySpan extends ImageDrawableSpan {

        final String text;

        public TextOverlaySpan(Drawable drawable, String text) {
            super(drawable);
            this.text = text;
        }

        @Override
        public Drawable getDrawable() {
            // 40 of 255 leaves the image faint so the white label stays readable.
            int alpha = 40;
            drawable.setAlpha(alpha);
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            canvas.save();

            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Line height of the current font, rounded up; it is used to centre the label
            // vertically.
            float spaceHeight = (float) Math.ceil(fm.descent - fm.ascent);
            final float spaceWidth = paint.measureText(this.text);
            Rect rect = getDrawable().getBounds();
            MLogger.verbose("hjinw", "rect = " + rect);
            // Horizontal centre of the bounds minus half the label width; for bounds 0..360 and a
            // 60 px label, tx is x + 150.
            float tx = x + (rect.left + rect.right) / 2 - spaceWidth / 2.0f;
            // Baseline placed so the text's vertical middle meets the centre of the bounds,
            // measured from the line top.
            float ty = top + (rect.top + rect.bottom) / 2 + spaceHeight / 2.0f - fm.descent;
            canvas.translate(tx, ty);
            // Sets the colour on the Paint passed in by the caller, which stays white after this
            // call returns.
            paint.setColor(Color.WHITE);
            canvas.drawText(this.text, 0, 0, paint);
            canvas.restore();
        }

    }

    /**
     * Overlay used for loading and failure states; it draws the placeholder at whatever alpha the
     * drawable already has instead of dimming it.
     */
    class StatusPlaceholderSpan extends TextOverlaySpan {

        public StatusPlaceholderSpan(Drawable drawable, final String text) {
            super(drawable, text);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    /**
     * The key is the resource id as a decimal string, in the same cache as URLs and file paths.
     */
    public Drawable getCachedResourceDrawable(int res) {
        BitmapDrawable d = ImageLoader.getInstance().getCachedDrawable(String.valueOf(res));
        if (d == null) {
            d = createResourceDrawable(AppConfig.getInstance().getAppContext(), res);
            ImageLoader.getInstance().cacheDrawable(String.valueOf(res), d);
        }
        return d;
    }

    /**
     * 解析消息文本，获取图片消息的相关信息列表
     */
    public static List<MediaInfo> parseMediaInfos(String spanned) {
        // Each MediaInfo comes from a match of the shared tag pattern against the text.
        return findAll(spanned, imageTagMatcher(spanned), OPEN_TAG, CLOSE_TAG);
    }

    /**
     * 替换掉文本中所有的图片标签
     *
     * @param text        文本
     * @param replacement 代替字符串
     */
    public static String replaceImageTags(String text, String replacement) {
        // Matches one or more characters that are neither '[' nor ']' between the tags, so
        // "[dyimg]a.png[/dyimg]" is replaced but "[dyimg][/dyimg]" is left as is.
        return text.replaceAll(escapeBrackets(OPEN_TAG) + "[^\\[\\]]+" + escapeBrackets(CLOSE_TAG), replacement);
    }

    /**
     * Resource images go through the same screen-based crop and scale as downloaded ones.
     */
    public static BitmapDrawable createResourceDrawable(Context context, int res) {
        Bitmap bitmap = ImageRequest.decodeResource(context, res, DecodeOptions.getDefaultOptions());
        return createScaledDrawable(context, bitmap);
    }

    /**
     * If decodeFile returns null, createScaledDrawable logs it and returns null.
     */
    public static BitmapDrawable createDrawableFromPath(Context context, String path) {
        Bitmap bitmap = ImageRequest.decodeFile(path, DecodeOptions.getDefaultOptions());
        return createScaledDrawable(context, bitmap);
    }
}
