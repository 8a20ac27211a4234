/*
 * Shows a small preview of the moment being reposted: one image, an @-name line and the message
 * text with emoticons rendered. When referMsgList is non-null the preview uses referMsgList,
 * referIcon and referName; otherwise, when MsgList is non-null, it uses MsgList, icon and name,
 * and with neither the layout is returned unfilled. The image is the first image URL found in the
 * chosen messages, or the icon when there is none.
 */
package com.yy.mobile.ui.moment.refer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.msgParser.MsgParserManager;
import com.yy.mobile.ui.moment.msgParser.MsgTextUtils;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.garvato.core.moment.MomentInfo;

import java.util.ArrayList;
import java.util.List;

public class ReferdMomentInfoFragment extends BaseFragment {
    View rootView;
    MomentInfo momentInfo;

    /**
     * The moment is stored under ReferMomentFragment's key, so both fragments read their argument
     * under one name.
     */
    public static ReferdMomentInfoFragment newInstance(MomentInfo momentInfo) {
        ReferdMomentInfoFragment fragment = new ReferdMomentInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ReferMomentFragment.MOMENT_INFO_EXTRA, momentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable(ReferMomentFragment.MOMENT_INFO_EXTRA);
    }

    /**
     * The same emoticon-only feature list as the compose screen, applied to the name line and to
     * the detail text.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_refer_moment_info, container, false);
        // referMsgList is checked first, so its fields win over MsgList whenever both lists are
        // present.
        if (momentInfo.referMsgList != null) {
            String firstImageUrl = MsgTextUtils.getFirstImageUrl(momentInfo.referMsgList);
            // A GIF URL is decoded through GifDrawableDecoder and any other URL goes through the
            // plain loader; both show default_portrait as the fallback image.
            if (!ImageLoader.isGifUrl(firstImageUrl)) {
                ImageLoader.getInstance().load(
                        CollectionUtils.empty(firstImageUrl) ? momentInfo.referIcon : firstImageUrl,
                        (RecycleImageView) rootView.findViewById(R.id.iv_refer_moment_info),
                        DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            } else {
                ImageLoader.getInstance().loadImageWithDecoder(
                        CollectionUtils.empty(firstImageUrl) ? momentInfo.referIcon : firstImageUrl,
                        (RecycleImageView) rootView.findViewById(R.id.iv_refer_moment_info),
                        DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait,
                        com.ixnofen.R.drawable.default_portrait, new GifDrawableDecoder(false));
            }
            TextView atName = ((TextView) rootView.findViewById(R.id.tv_at_name));
            // The name gets "@" prepended before rendering; the detail text is built by
            // MsgParserManager and rendered by renderFeaturesLimited using the detail view's text
            // size.
            atName.setText(RichTextManager.getInstance().renderFeatures(getContext(), "@" + momentInfo.referName, features));
            ((TextView) rootView.findViewById(R.id.tv_moment_detail))
                    .setText(RichTextManager.getInstance().renderFeaturesLimited(getContext(), MsgParserManager.getInstance()
                                    .buildSpannable(momentInfo.referMsgList, getContext()),
                            features, (int) ((TextView) rootView.findViewById(R.id.tv_moment_detail)).getTextSize()));
        } else if (momentInfo.MsgList != null) {
            String firstImageUrl = MsgTextUtils.getFirstImageUrl(momentInfo.MsgList);
            if (!ImageLoader.isGifUrl(firstImageUrl)) {
                ImageLoader.getInstance().load(
                        CollectionUtils.empty(firstImageUrl) ? momentInfo.icon : firstImageUrl,
                        (RecycleImageView) rootView.findViewById(R.id.iv_refer_moment_info),
                        DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            } else {
                ImageLoader.getInstance().loadImageWithDecoder(
                        CollectionUtils.empty(firstImageUrl) ? momentInfo.icon : firstImageUrl,
                        (RecycleImageView) rootView.findViewById(R.id.iv_refer_moment_info),
                        DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait,
                        com.ixnofen.R.drawable.default_portrait, new GifDrawableDecoder(false));
            }
            ((TextView) rootView.findViewById(R.id.tv_at_name)).setText(RichTextManager.getInstance().renderFeatures(getContext(), "@" + momentInfo.name, features));
            ((TextView) rootView.findViewById(R.id.tv_moment_detail))
                    .setText(RichTextManager.getInstance().renderFeaturesLimited(
                            getContext(), MsgParserManager.getInstance().buildSpannable(momentInfo.MsgList, getContext()),
                            features, (int) ((TextView) rootView.findViewById(R.id.tv_moment_detail)).getTextSize()));
        }
        return rootView;
    }

    /**
     * Multiplies sp by scaledDensity and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 15 sp at a scale of 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
