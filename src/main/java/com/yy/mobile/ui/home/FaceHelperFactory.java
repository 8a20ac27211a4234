/*
 * Puts a friend or group portrait into a RecycleImageView, choosing between a built-in face index
 * and a URL. A positive index other than 999 selects a preset: group presets are taken from
 * drawables the image loader already holds under "group_sys_<index>", and friend presets are
 * loaded from a URL built with a string resource format. Any other index loads faceUrl, through
 * the shared GIF decoder when the loader recognises it as a GIF. getFaceUrl applies the same index
 * rule to return a URL without loading anything.
 */
package com.yy.mobile.ui.home;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.DrawableDecoder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.util.log.MLogger;
import com.garvato.baseapi.R;

public class FaceHelperFactory {
    private static final String TAG = "FaceHelper";
    /**
     * One decoder instance, shared by every GIF load made through this class.
     */
    public static final DrawableDecoder gifOptions = new GifDrawableDecoder(false);

    public FaceHelperFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void loadFace(String faceUrl, int faceIndex, FaceType type, RecycleImageView imageView,
                                DecodeOptions options, int defaultFace) {
        // FriendFace falls back to the 140x140 default portrait; every other type falls back to
        // R.drawable.quntouxiang.
        int defRes = (type == FaceType.FriendFace ? R.drawable.default_portrait_140_140 : R.drawable.quntouxiang);
        // Index rule: faceIndex 5 uses a preset, while 0, any negative value and 999 all fall
        // through to faceUrl.
        if (faceIndex != 999 && faceIndex > 0) {
            switch (type) {
                case GroupFace:
                    // This branch starts no load; a null result shows defRes straight away.
                    android.graphics.drawable.BitmapDrawable face = ImageLoader.getInstance().getDrawableByKey("group_sys_" + faceIndex);
                    if (face != null) {
                        imageView.setImageDrawable(face);
                    } else {
                        imageView.setImageResource(defRes);
                    }
                    break;
                // Any type other than GroupFace lands here, so friend presets are addressed by
                // index through the formatted string resource.
                case FriendFace:
                default:
                    String faceUrlTail = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, faceIndex);
                    ImageLoader.getInstance().loadImage(faceUrlTail, imageView, options, defaultFace, defRes);
                    break;
            }
        } else {
            if (ImageLoader.isGifUrl(faceUrl)) {
                MLogger.verbose(TAG, "FaceHelper load gif");
                ImageLoader.getInstance().loadImage(faceUrl, imageView, options, defaultFace, defRes,
                                                      gifOptions);
            } else {
                ImageLoader.getInstance().loadImage(faceUrl, imageView, options, defaultFace, defRes);
            }
        }
    }

    /**
     * Returns faceUrl unchanged unless the loadFace index rule picks a preset. Since no type is
     * passed, the friend preset URL is returned even when the caller means a group face.
     */
    public static String getFaceUrl(String faceUrl, int faceIndex) {
        if (faceIndex != 999 && faceIndex > 0) {
            String faceUrlTail = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, faceIndex);
            faceUrl = faceUrlTail;
        }
        return faceUrl;
    }

    public enum FaceType {
        FriendFace, GroupFace;

        FaceType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
