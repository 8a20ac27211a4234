/*
 * Shows a preview of the moment being shared: its icon, its title as an @-mention and its share
 * content with emoticons rendered. ShareMomentFragment embeds it and passes the MomentInfo through
 * the argument bundle, which onCreate reads back.
 */
package com.yy.mobile.ui.moment.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.garvato.core.moment.MomentInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareMomentInfoFragment extends BaseFragment {

    View rootView;

    MomentInfo momentInfo;
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};

    public static ShareMomentInfoFragment newInstance(MomentInfo momentInfo) {
        Bundle bundle = new Bundle();
        // Stored under ShareMomentActivity.MOMENT_INFO and read back in onCreate with the same
        // key.
        bundle.putSerializable(ShareMomentActivity.MOMENT_INFO, momentInfo);
        ShareMomentInfoFragment momentInfoFragment = new ShareMomentInfoFragment();
        momentInfoFragment.setArguments(bundle);
        return momentInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable(ShareMomentActivity.MOMENT_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share_moment_info, container, false);
        // Without a moment the inflated layout is returned unfilled.
        if (momentInfo != null) {
            // GIF icons are loaded through a GifDrawableDecoder and other icons through the
            // default decoder. Both paths pass default_portrait as the fallback image.
            if (!ImageLoader.isGif(momentInfo.icon)) {
                ImageLoader.getInstance().loadImage(momentInfo.icon, (RecycleImageView) rootView.findViewById(R.id.iv_refer_moment_info)
                        , DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            } else {
                ImageLoader.getInstance().loadImageWithDecoder(momentInfo.icon, (RecycleImageView) rootView.findViewById(R.id.iv_refer_moment_info)
                        , DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait, com.ixnofen.R.drawable.default_portrait, new GifDrawableDecoder(false));
            }

            ((TextView) rootView.findViewById(R.id.tv_at_name)).setText(RichTextManager.getInstance().renderFeatures(getContext(), "@" + momentInfo.shareTitle, features));

            // Null content leaves the detail view as inflated. Non-null content is rendered with
            // emoticon images sized to that view's text size.
            if (momentInfo.shareContent != null) {
                ((TextView) rootView.findViewById(R.id.tv_moment_detail)).setText(RichTextManager.getInstance().renderFeaturesLimited(getContext(), momentInfo.shareContent, features, (int) ((TextView) rootView.findViewById(R.id.tv_moment_detail)).getTextSize()));
            }
        }
        return rootView;
    }

    /**
     * Converts sp to pixels using the screen's scaled density, rounded to the nearest pixel by
     * adding 0.5 before truncating. For example, 15 sp at density 1.5 gives 22.5, plus 0.5 is
     * 23.0, which yields 23.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
