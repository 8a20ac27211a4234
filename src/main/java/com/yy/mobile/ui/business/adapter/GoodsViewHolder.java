/*
 * Caches the child views of one goods row and fills them from a GoodsItem. The constructor looks
 * up each child once. bind then shows the index or the check icon according to edit mode, and sets
 * the title, hot tag, image, sale state, price and commission. Every view is null-checked before
 * use, so a layout lacking some child still binds the rest. A null view leaves all fields null,
 * and bind then changes nothing.
 */
package com.yy.mobile.ui.business.adapter;

import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;

public class GoodsViewHolder {

    public GoodsViewHolder(View view) {
        // Returning early leaves every view field null.
        if (view == null) {
            return;
        }

        this.view = view;

        checkIcon = (RecycleImageView)view.findViewById(R.id.img_check_state);
        indexText = (TextView)view.findViewById(R.id.tx_item_index);
        shopIcon = (RecycleImageView)view.findViewById(R.id.img_shops_icon);
        shopName = (TextView)view.findViewById(R.id.tx_shop_name);
        priceText = (TextView)view.findViewById(R.id.tx_price);
        stateText = (TextView)view.findViewById(R.id.tx_shop_state);
        hotTag = (RecycleImageView)view.findViewById(R.id.img_shop_tag);
        divider = view.findViewById(R.id.line_view);
        commissionText = (TextView)view.findViewById(R.id.tx_brokerage);
    }

    public void bind(GoodsItem goodsItem, int itemIndex, boolean editMode) {
        // && binds tighter than ||, so this returns when the item is null or its goodsInfo is
        // null. In that case no view is touched, and a reused row keeps the previous item's
        // content.
        if (goodsItem == null || goodsItem != null && goodsItem.goodsInfo == null) {
            return;
        }

        if (indexText != null) {
            indexText.setText(String.format("%d", itemIndex));
        }

        // INVISIBLE rather than GONE keeps the space of both the index and the check icon, so the
        // row layout does not shift when edit mode is toggled.
        if (editMode) {
            if (indexText != null) {
                indexText.setVisibility(View.INVISIBLE);
            }

            if (checkIcon != null) {
                checkIcon.setVisibility(View.VISIBLE);
            }

        } else {
            if (indexText != null) {
                indexText.setVisibility(View.VISIBLE);
            }

            if (checkIcon != null) {
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }

        if (goodsItem == null || goodsItem != null && goodsItem.goodsInfo == null) {
            return;
        }

        if (checkIcon != null) {
            // The checked flag picks the drawable, which is set as the background rather than as
            // the image.
            if (goodsItem.checked) {
                checkIcon.setBackgroundResource(R.drawable.shenqu_follower_check);
            } else {
                checkIcon.setBackgroundResource(R.drawable.shenqu_follower_uncheck);
            }
        }

        if (goodsItem.goodsInfo != null && shopName != null) {
            shopName.setText(goodsItem.goodsInfo.title);
        }

        if (goodsItem.goodsInfo != null && hotTag != null) {
            // Only 0 and 1 are handled; any other value leaves the hot tag as the reused view last
            // had it.
            if (goodsItem.goodsInfo.isHot == 0) {
                hotTag.setVisibility(View.GONE);
            } else if (goodsItem.goodsInfo.isHot == 1) {
                hotTag.setVisibility(View.VISIBLE);
            }


        }

        if (goodsItem.goodsInfo != null && shopIcon != null) {
            ImageLoader.getInstance().loadImage(goodsItem.goodsInfo.picUrl, shopIcon, DecodeOptions.defaultOptions(), R.drawable.default_portrait_140_140);
        }

        if (goodsItem.goodsInfo != null && stateText != null) {
            // Status 1 with num above 0 hides the label. Status 1 with num 0 or below shows the
            // business_goods_none string. Any status other than 1 shows the off-shelf text.
            if (goodsItem.goodsInfo.status == 1) { // 在售状态
                if (goodsItem.goodsInfo.num > 0) { // 库存充足
                    stateText.setVisibility(View.GONE);
                } else { // 库存不足
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.business_goods_none);
                }
            } else { // 下架状态
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("已下架");
            }

        }

        if (goodsItem.goodsInfo != null && priceText != null) {
            // %s prints price as its string form after the ￥ sign, e.g. 12.5 gives "￥12.5".
            String priceStr = String.format("￥%s", goodsItem.goodsInfo.price);
            priceText.setText(priceStr);
        }

        if (goodsItem.goodsInfo != null && commissionText != null) {
            // %.2f needs a floating or decimal value and rounds half up, e.g. 3.456 gives "￥3.46".
            // The decimal separator follows the default locale.
            String commissionStr = String.format("￥%.2f", goodsItem.goodsInfo.realCommission);
            commissionText.setText(commissionStr);
        }
    }

    /**
     * The fields are public so the adapter can toggle divider directly.
     */
    public RecycleImageView checkIcon;
    public TextView indexText;
    public RecycleImageView shopIcon;
    public TextView shopName;
    public TextView priceText;
    public TextView stateText;
    public RecycleImageView hotTag;
    public View divider;
    public TextView commissionText;

    private View view;
}
