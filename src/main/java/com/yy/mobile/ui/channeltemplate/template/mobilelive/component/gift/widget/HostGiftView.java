/*
 * Inflates a fixed layout into itself and fills a sender name, a count and a gift icon from one
 * gift item. Each bindGift call overwrites all three views, so one instance can be rebound for the
 * next gift.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftContainer;

public class HostGiftView extends LinearLayout {

    private TextView fromPersonView;
    private TextView giftCountView;
    private RecycleImageView giftImageView;

    public HostGiftView(Context context) {
        super(context);
        initialize();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public HostGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // With this view passed as root, the layout is attached as children and inflate returns
        // this same view, so the lookups below search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.host_kn_gift_animation_view, this);
        fromPersonView = (TextView) view.findViewById(R.id.from_person);
        giftCountView = (TextView) view.findViewById(R.id.gift_count);
        giftImageView = (RecycleImageView) view.findViewById(R.id.gift_image);
    }

    public void bindGift(GiftContainer.GiftItem giftItem) {
        fromPersonView.setText(giftItem.fromName);
        // The count is prefixed with "x"; for example, num 3 shows "x3".
        giftCountView.setText("x" + String.valueOf(giftItem.num));
        // The icon path is looked up from the gift type, and ic_default_gift is passed as the
        // default image.
        ImageLoader.getInstance().loadImage(GiftConfigParser.getInstance().getGiftIconPath(giftItem.type), giftImageView,
                DecodeOptions.getDefaultOptions(), R.drawable.ic_default_gift);
    }
}
