/*
 * Fills a gift banner from one gift item: the sender name coloured by gift grade, an optional
 * medal, the gift icon and count, a grade-dependent background with reveal overlay, and combo
 * digits. The background is a MaskImageView whose source, mask and flash bitmaps are chosen by
 * combo, and combos above 2 use the grade's second image and a different flash. Combo digits are
 * images taken from a shared ImageView pool and rebuilt on each bind after the container is
 * cleared. The portrait and index fields are only stored for callers and play no part in binding.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import com.yy.mobile.ui.utils.ImageViewPool;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.IGiftCore;

public class MobileLiveGiftView extends LinearLayout {
    private RecycleImageView giftImageView;
    private TextView fromPersonView;
    private RecycleImageView nobleIconView, medalIconView;
    private TextView giftCountView;
    private RecycleImageView flowFaceView;
    private LinearLayout comboContainer;
    private MaskImageView maskImageView;

    /**
     * Indexed by digit value, so comboDigitIcons[d] is the image for digit d, from 0 to 9.
     */
    private int[] comboDigitIcons = new int[]{
            R.drawable.combo_0, R.drawable.combo_1, R.drawable.combo_2,
            R.drawable.combo_3, R.drawable.combo_4, R.drawable.combo_5,
            R.drawable.combo_6, R.drawable.combo_7, R.drawable.combo_8,
            R.drawable.combo_9};
    private ImageViewPool comboImageFactory;
    /**
     * A single LayoutParams instance is shared by every combo child.
     */
    private LinearLayout.LayoutParams comboLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

    private boolean portrait;
    private int index;

    public MobileLiveGiftView(Context context) {
        super(context);
        initialize();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MobileLiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.mobile_live_kn_gift_animation_view, this);
        nobleIconView = (RecycleImageView) findViewById(R.id.iv_from_noble);
        fromPersonView = (TextView) findViewById(R.id.from_person);
        giftCountView = (TextView) findViewById(R.id.gift_count);
        giftImageView = (RecycleImageView) findViewById(R.id.gift_image);
        maskImageView = (MaskImageView) findViewById(R.id.layout_bg);
        medalIconView = (RecycleImageView) findViewById(R.id.iv_from_noble_xunzhang);
        flowFaceView = (RecycleImageView) findViewById(R.id.iv_flow_face);
        comboContainer = (LinearLayout) findViewById(R.id.container_flash_combo);
        comboImageFactory = ImageViewPool.obtainDefault(getContext());
    }

    public void bindGift(GiftContainer.GiftItem item) {

        // The noble icon is hidden on every bind.
        nobleIconView.setVisibility(View.GONE);

        fromPersonView.setText(item.fromName);

        ImageLoader.getInstance().loadImage(GiftConfigParser.getInstance().getGiftIconPath(item.type), giftImageView,
                DecodeOptions.getDefaultOptions(), R.drawable.ic_default_gift);
        giftCountView.setText(String.valueOf(item.num));

        final IGiftCore giftCore = CoreManager.getCore(IGiftCore.class);

        ImageLoader.getInstance().loadImage(giftCore.getGiftContainer().getGradeFirstValue(item.grade), maskImageView,
                DecodeOptions.getFullSizeRgb565Options());

        // The source bitmap is the grade's second image when combo is above 2 and the first image
        // otherwise; for example, combo 3 uses the second and combo 2 the first.
        BitmapDrawable bmp1 = item.combo > 2 ? ImageLoader.getInstance().loadBitmapDrawable(
                giftCore.getGiftContainer().getGradeSecondValue(item.grade), DecodeOptions.getFullSizeRgb565Options())
                : ImageLoader.getInstance().loadBitmapDrawable(giftCore.getGiftContainer().getGradeFirstValue(item.grade),
                        DecodeOptions.getFullSizeRgb565Options());

        // A mask is set only for combos above 2, and with a null mask onDraw skips the mask layer,
        // so lower combos can show only the flash.
        BitmapDrawable bmp2 = item.combo > 2 ? ImageLoader.getInstance().loadBitmapDrawable(
                giftCore.getGiftContainer().getGradeSecondValue(item.grade), DecodeOptions.getFullSizeRgb565Options())
                : null;
        // The flash is gift_floatspider for combos above 2 and kn_flash otherwise.
        BitmapDrawable bmp3 = item.combo > 2 ? ImageLoader.getInstance().loadResourceDrawable(R.drawable.gift_floatspider,
                DecodeOptions.getFullSizeRgb565Options())
                : ImageLoader.getInstance().loadResourceDrawable(R.drawable.kn_flash, DecodeOptions.getFullSizeRgb565Options());

        // A drawable that failed to load becomes a null bitmap, which MaskImageView tolerates for
        // mask and flash. This method does not start the reveal animation.
        maskImageView.setMaskImages(bmp1 == null ? null : bmp1.getBitmap(),
                bmp2 == null ? null : bmp2.getBitmap(),
                bmp3 == null ? null : bmp3.getBitmap());

        fromPersonView.setTextColor(giftCore.getGiftContainer().getGradeColor(
                item.grade));

        // The medal is shown only when medalUrl is neither null nor empty.
        if (!StringUtils.isNullOrEmpty(item.medalUrl)) {
            medalIconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(item.medalUrl, medalIconView,
                    DecodeOptions.getFullSizeRgb565Options(), R.drawable.xunzhang_default_bitmap);
        } else {
            medalIconView.setVisibility(View.GONE);
        }

        flowFaceView.setVisibility(GONE);
        comboContainer.removeAllViews();
        // Combo 1 or less adds nothing, and the container is never set to GONE here, so one made
        // visible by an earlier bind stays visible but empty.
        if (item.combo > 1) {
            // The combo label is created fresh rather than taken from the pool.
            RecycleImageView iv = new RecycleImageView(getContext());
            ImageLoader.getInstance().loadResource(R.drawable.combo_text, iv,
                    DecodeOptions.getFullSizeRgb565Options());
            int combo = item.combo;
            // For example, combo 125 inserts 5, then 2 in front of it, then 1, giving 1 2 5; the
            // loop ends once combo reaches 0.
            int number = (combo) % 10;
            int diagit = 0;
            // digits are added from the lowest one, each inserted in front of the previous
            while (combo > 0) {
                RecycleImageView digitView = comboImageFactory.getIdleImageView();
                ImageLoader.getInstance().loadResource(this.comboDigitIcons[number], digitView,
                        DecodeOptions.getFullSizeRgb565Options());
                comboContainer.addView(digitView, 0, comboLayoutParams);
                combo = combo / 10;
                number = combo % 10;
                diagit++;
            }
            // Inserted at position 0 after the loop, so the label ends up before every digit.
            comboContainer.addView(iv, 0, comboLayoutParams);
            comboContainer.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
