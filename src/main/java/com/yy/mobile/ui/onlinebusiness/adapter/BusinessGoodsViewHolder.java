/*
 * Looks up a row's views once, using the landscape or portrait ids, and then bind fills them for
 * one goods item. bind rewires the click and touch handlers on every call, so a recycled row acts
 * on its current item and not the previous one. The recommend button reports the zero-based
 * position to the listener. The copy button puts the item's share link on the clipboard and shows
 * a toast, and it dims while pressed. Commission is printed with two decimals, so 3.5 shows as
 * ￥3.50, while price is printed as given. Button text, colors and copy visibility follow status
 * and isRecommending.
 */
package com.yy.mobile.ui.onlinebusiness.adapter;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.onlinebusiness.OnShopItemClickListener;
import com.yy.mobile.util.ClipboardUtil;
import com.garvato.core.business.BusinessGoodsInfo;

import java.lang.ref.WeakReference;

public class BusinessGoodsViewHolder {
    public TextView indexText;
    public RecycleImageView shopIcon;
    public TextView shopName;
    public TextView priceText;
    private RecycleImageView shopTag;
    private TextView bookButton;
    private TextView brokerageText;
    private Button copyButton;
    private WeakReference<OnShopItemClickListener> listener;

    public BusinessGoodsViewHolder(View v, OnShopItemClickListener listener,
                                   boolean landspace) {
        // The listener may be null; get() then returns null and recommend clicks are dropped.
        this.listener = new WeakReference<OnShopItemClickListener>(listener);
        if (landspace) {
            indexText = (TextView) v.findViewById(R.id.tx_item_index_landspace);
            shopIcon = (RecycleImageView) v.findViewById(R.id.img_shops_icon_landspace);
            shopName = (TextView) v.findViewById(R.id.tx_shop_name_landspace);
            priceText = (TextView) v.findViewById(R.id.tx_price_landspace);
            shopTag = (RecycleImageView) v.findViewById(R.id.img_shop_tag_landspace);
            bookButton = (TextView) v.findViewById(R.id.btn_book_landspace);
            brokerageText = (TextView) v.findViewById(R.id.tx_brokerage_landspace);
            copyButton = (Button) v.findViewById(R.id.btn_copy_landspace);
        } else {
            indexText = (TextView) v.findViewById(R.id.tx_item_index_portrait);
            shopIcon = (RecycleImageView) v.findViewById(R.id.img_shops_icon_portrait);
            shopName = (TextView) v.findViewById(R.id.tx_shop_name_portrait);
            priceText = (TextView) v.findViewById(R.id.tx_price_portrait);
            shopTag = (RecycleImageView) v.findViewById(R.id.img_shop_tag_portrait);
            bookButton = (TextView) v.findViewById(R.id.btn_book_portrait);
            brokerageText = (TextView) v.findViewById(R.id.tx_brokerage_portrait);
            copyButton = (Button) v.findViewById(R.id.btn_copy_portrait);
        }
        // This is only the initial text; bind always sets the button text again.
        bookButton.setText("推荐");
    }

    public void bind(int index, final BusinessGoodsInfo goodsInfo) {
        // A null item returns early, so a recycled row keeps showing whatever it was last bound
        // to.
        if (goodsInfo == null) {
            return;
        }
        indexText.setText(String.format("%d", index));
        // index comes in 1-based from the adapter; for example index 3 gives position 2 for the
        // callback.
        final int position = index - 1;
        //加载商品图片
        ImageLoader.getInstance().loadImage(goodsInfo.picUrl, shopIcon, DecodeOptions.getSmallOptions(), R.drawable.default_portrait_140_140);
        //isHot 0 表示非热门商品 1 表示热门商品
        if (goodsInfo.isHot == 1) {
            // An isHot value other than 0 or 1 leaves the tag as the previous binding left it.
            shopTag.setVisibility(View.VISIBLE);
        } else if (goodsInfo.isHot == 0) {
            shopTag.setVisibility(View.GONE);
        }
        //商品标题
        shopName.setText(goodsInfo.title);
        //商品原价显示
        priceText.setText(String.format("￥%s", goodsInfo.price));
        //商品返回佣金
        brokerageText.setText(String.format("￥%.2f", goodsInfo.realCommission));

        //点击推荐 回调
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on each click because the weakly held listener can be collected after
                // binding.
                if (listener.get() != null) {
                    listener.get().onItemClick(view, position);
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Copies the shareLink of the item captured when this row was last bound.
                ClipboardUtil.copyToClipboard(view.getContext(), goodsInfo.shareLink);
                Toast.makeText(view.getContext(), R.string.business_copy_tip, Toast.LENGTH_SHORT).show();
            }
        });
        copyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning false below lets the click listener still receive the tap after
                    // this dimming.
                    copyButton.setAlpha((float) 0.4);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    copyButton.setAlpha((float) 1.0);
                }
                return false;
            }
        });


        // Status 1 means a valid item; any other status turns the row into the off-shelf look.
        // INVISIBLE hides the copy button but keeps its space, so the layout does not shift.
        if (goodsInfo.status == 1) {
            copyButton.setVisibility(View.VISIBLE);
        } else {
            //设置商品下架
            bookButton.setText("已下架");
            bookButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
            bookButton.setTextColor(Color.parseColor("#C5C5C5"));
            copyButton.setVisibility(View.INVISIBLE);
        }
        //状态为1 为有效商品
        if (goodsInfo.status == 1) {
            // Colors are reset here for valid items because a recycled row may still carry the
            // grey off-shelf colors.
            bookButton.setBackgroundColor(Color.parseColor("#FFDD00"));
            bookButton.setTextColor(Color.parseColor("#000000"));
            if (goodsInfo.isRecommending) {
                bookButton.setText("撤销推荐");
            } else {
                bookButton.setText("推荐");
            }
        }
    }
}
