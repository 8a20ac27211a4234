/*
 * Builds the view for an image message in a moment. The view is a fixed-size, center-cropped
 * thumbnail of the first image, with a count badge over its top right corner. parseLayout returns
 * null when the message has no images or its first entry is null. Otherwise it loads the first
 * image's url through ImageLoader, taking the network, GIF or local path, and wires a click that
 * opens the preview screen on the whole image list. The badge is built inside a try block, so a
 * failure there is only logged and the thumbnail is still returned.
 */
package com.yy.mobile.ui.moment.msgParser.layoutSparser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.moment.msgParser.MsgLayoutParser;
import com.yy.mobile.ui.moment.momentList.MomentListImagePreviewActivity;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.msgParser.msg.ImgInfo;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.util.List;

public class ImgMsgParser extends BaseMsgParser implements MsgLayoutParser<ImgMsg> {

    /**
     * Thumbnail width is the screen width, read once per parser instance from the application
     * context. Height keeps a 4:3 ratio by integer division, e.g. 1080 px wide gives 1080*3/4 =
     * 810 px.
     */
    private int width = getScreenWidth(AppConfig.getInstance().getAppContext());
    private int height = width * 3 / 4;
    /**
     * Id given to the thumbnail so the badge can be aligned to its right edge with ALIGN_RIGHT; it
     * only has to be unique inside this container.
     */
    private static final int DEFAULT_VIEW_ID = 1;

    @Override
    public View parseLayout(final ImgMsg msg, final Context context, final List<Msg> msgList) {
        if (msg instanceof ImgMsg) {
            // An empty or missing image list yields no view; so does a null first entry, checked
            // just below.
            if (msg == null || msg.images == null || msg.images.size() == 0) {
                return null;
            }

            final ImgInfo imgInfo = msg.images.get(0);
            if (imgInfo == null) {
                return null;
            }

            // container layout
            RelativeLayout  relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            PressedRecycleImageView recycleImageView = new PressedRecycleImageView(context);
            recycleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), MomentListImagePreviewActivity.class);
                    // The preview gets the full image list and a start position. imgInfo is
                    // element 0, so indexOf resolves to position 0.
                    intent.putParcelableArrayListExtra("params_preview_photos", msg.images);
                    intent.putExtra("params_preview_position", msg.images.indexOf(imgInfo));
                    context.startActivity(intent);

                    // After the preview is launched, a click statistic is reported under the
                    // current user id.
                    long uid = CoreManager.getCore(IAuthCore.class).getUserId();
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(uid ,"50501", "0011");
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, DensityUtils.dip2px(context, 2), 0, 0);
            recycleImageView.setLayoutParams(layoutParams);
            recycleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            recycleImageView.setId(DEFAULT_VIEW_ID);

            String url = msg.images.get(0).url;
            // Urls that ImageFilter accepts are loaded from the network, and GIF urls among them
            // go through loadImageWithDecoder with a GifDrawableDecoder. Anything else is treated
            // as a local path. The same placeholder drawable covers both loading and failure.
            if (ImageFilter.isUrl(url)) {
                if (!ImageLoader.isGifUrl(url)) {
                    ImageLoader.getInstance().displayImage(url, recycleImageView, DecodeOptions.getDefaultOptions(),
                            R.drawable.icon_default_live, R.drawable.icon_default_live);
                } else {
                    ImageLoader.getInstance().loadImageWithDecoder(url, recycleImageView, DecodeOptions.getDefaultOptions(),
                            R.drawable.icon_default_live, R.drawable.icon_default_live, new GifDrawableDecoder(false));
                }
            } else {
                ImageLoader.getInstance().displayLocalImage(
                        url, recycleImageView, DecodeOptions.getDefaultOptions(), R.drawable.icon_default_live);
            }
            relativeLayout.addView(recycleImageView);

            // The badge is optional decoration. Any Throwable while building it is logged, and the
            // container is returned with just the thumbnail.
            try {
                TextView textView = new TextView(context);
                // The text is the image count followed by a fixed suffix character, e.g. three
                // images give "3" plus that suffix.
                textView.setText(msg.images.size() + "\u5f20");
                textView.setTextColor(context.getResources().getColor(R.color.color_white));
                textView.setTextSize(12);
                textView.setPadding(DensityUtils.dip2px(context, 20), 0, 0, 0);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(com.duowan.mobile.R.drawable.moment_more_pics_bg);
                RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Pins the badge to the container top and to the thumbnail's right edge. This only
                // resolves because the thumbnail carries DEFAULT_VIEW_ID.
                textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                textViewParams.addRule(RelativeLayout.ALIGN_RIGHT, DEFAULT_VIEW_ID);
                textView.setLayoutParams(textViewParams);
                relativeLayout.addView(textView);
            } catch (Throwable t) {
                MLogger.error(this, t);
            }

            return relativeLayout;
        }

        return null;
    }

}
