/*
 * Backs a list of goods rows that a user can add to a shelf. Pages of BusinessGoodsInfo arrive
 * through addGoods, and once the accumulated list reaches the given total, a placeholder footer
 * entry is appended and lastPage is set. getView inflates either the footer layout or a goods row
 * filled through a cached GoodsHolder. A row's button sends a one-item sync request with flag 1 to
 * BusinessService, and tapping the row opens the item's pidLink in a web view. updateSelection
 * later flips the isSelected flags on matching items, so the button is redrawn in its added or add
 * state.
 */
package com.yy.mobile.ui.business;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.BusinessService;
import com.garvato.core.business.BusinessSimpleGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * Marks the placeholder entry appended after the last page; getView checks viewType against
     * this value to choose the footer layout.
     */
    private static final int VIEW_TYPE_FOOTER = -1;
    private static final int TYPE_COUNT = 2;
    /**
     * Holds the goods plus, on the last page, one trailing footer placeholder, so size() and
     * getCount() include that footer.
     */
    private List<BusinessGoodsInfo> goodsList = new ArrayList<BusinessGoodsInfo>();
    private Context mContext;
    /**
     * Becomes true when a footer is appended and goes back to false only on a clearing addGoods
     * call.
     */
    private boolean lastPage;

    public GoodsAdapter(Context context) {
        mContext = context;
    }

    /**
     * 获取adapter的数据源
     */
    public List<BusinessGoodsInfo> getData() {
        return goodsList;
    }

    /**
     * Appends a page, clearing first when isClear is set. The footer is added only when count is
     * non-zero and the list size equals count exactly. For example, with count 25, a page of 20
     * and then a page of 5 gives size 25, so the footer is appended and the size becomes 26.
     */
    public void addGoods(List<BusinessGoodsInfo> goods, long count, boolean isClear) {
        if (isClear) {
            goodsList.clear();
            lastPage = false;
        }
        goodsList.addAll(goods);

        // A count of 0 never produces a footer. Because a footer already present is counted in
        // size(), a later non-clearing call compares count against a size that includes it.
        if (count != 0 && goodsList.size() == count) {
            BusinessGoodsInfo footer = new BusinessGoodsInfo();
            footer.viewType = VIEW_TYPE_FOOTER;
            goodsList.add(footer);
            lastPage = true;
        }
        notifyDataSetChanged();
    }

    public boolean isLastPage() {
        return lastPage;
    }

    /**
     * A type of 1 sets isSelected to 1 and a type of 0 sets it to 0; any other type leaves the
     * flags alone but still refreshes. A null or empty list returns without refreshing, and items
     * are matched by itemId equality.
     */
    public void updateSelection(List<BusinessSimpleGoodsInfo> list, int type) {
        if (list == null || list.isEmpty()) {
            return;
        }

        for(BusinessGoodsInfo goodInfo : goodsList) {
            for(BusinessSimpleGoodsInfo simGoodInfo : list) {
                if (simGoodInfo.itemId.equals(goodInfo.itemId)) {
                    if (type == 1) {
                        goodInfo.isSelected = 1;
                    } else if (type == 0) {
                        goodInfo.isSelected = 0;
                    }
                    // Each goods item takes only its first matching entry from the list.
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoodsInfo(position);
    }

    public BusinessGoodsInfo getGoodsInfo(int position) {
        // Returns null only when the list is empty; an out-of-range position still throws from
        // List.get.
        return goodsList == null || goodsList.isEmpty() ? null : goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getGoodsInfo(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final BusinessGoodsInfo goodsInfo = getGoodsInfo(position);
        // Footer rows are always inflated fresh, and convertView is not reused for them.
        if (goodsInfo != null && goodsInfo.viewType == VIEW_TYPE_FOOTER) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_mobile_broadcast_footer, parent, false);
        } else {
            GoodsHolder holder;
            // A new row stores its holder in the view tag, so a recycled convertView skips the
            // findViewById lookups.
            if (null == convertView) {
                view = View.inflate(mContext, R.layout.layout_item_bussiness, null);
                holder = new GoodsHolder();
                holder.icon = (RecycleImageView) view.findViewById(R.id.img_goods_icon);
                holder.hotTag = (ImageView) view.findViewById(R.id.img_hot);
                holder.nameText = (TextView) view.findViewById(R.id.txt_name);
                holder.priceText = (TextView) view.findViewById(R.id.txt_price);
                holder.commissionText = (TextView) view.findViewById(R.id.txt_commission);
                holder.buyCountText = (TextView) view.findViewById(R.id.txt_buy_cnt);
                holder.offText = (TextView) view.findViewById(R.id.txt_off);
                holder.actionButton = (Button) view.findViewById(R.id.btn_opr);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GoodsHolder) view.getTag();
            }

            if (goodsInfo != null) {
                // Shows bg_business_item while the image loads and decodes it in RGB565 at full
                // size.
                ImageLoader.getInstance().loadImage(goodsInfo.picUrl, holder.icon, DecodeOptions.getFullSizeRgb565Options(), R.drawable.bg_business_item);
                // The views are recycled, so the button and the off-shelf text are reset to their
                // defaults before the status branch below may swap them.
                holder.offText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.nameText.setText(goodsInfo.title);
                // Prefixes the price with the fullwidth currency sign U+FFE5, and the commission
                // line below does the same.
                holder.priceText.setText("\uFFE5" + goodsInfo.price);
                holder.commissionText.setText("\uFFE5" + goodsInfo.realCommission);
                holder.buyCountText.setText(String.format(view.getResources().getString(R.string.business_goods_buy_cnt), goodsInfo.volume));

                // Listeners are replaced on every bind so they capture this row's goodsInfo. The
                // button does not change any local state; the row shows as added only after
                // updateSelection is called with a matching item.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(goodsInfo != null) {
                            List<BusinessSimpleGoodsInfo> list = new ArrayList<BusinessSimpleGoodsInfo>();
                            BusinessSimpleGoodsInfo simGoodInfo = new BusinessSimpleGoodsInfo();
                            simGoodInfo.itemId = goodsInfo.itemId;
                            simGoodInfo.mallType = goodsInfo.mallType;
                            list.add(simGoodInfo);
                            CoreManager.getCore(BusinessService.class).syncSimpleGoods(CoreManager.getAuthCore().getUserId(), list, 1);
                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goodsInfo != null) {
                            // The cast requires the row's context to be an Activity. Rows are
                            // inflated with mContext, so the adapter must be built with an
                            // Activity.
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView((Activity) v.getContext(), goodsInfo.pidLink);
                        }
                    }
                });

                if (goodsInfo.isHot == 1) {
                    holder.hotTag.setVisibility(View.VISIBLE);
                } else {
                    holder.hotTag.setVisibility(View.GONE);
                }

                // Status 1 with num > 0 shows the add or added button. Status 1 with num <= 0
                // hides the button and shows the out-of-stock text, and any other status shows the
                // off-shelf text.
                if (goodsInfo.status == 1) {
                    if (goodsInfo.num > 0) {
                        if (goodsInfo.isSelected == 1) {
                            // An item already added gets a disabled button, so it cannot be sent a
                            // second time.
                            holder.actionButton.setBackgroundResource(R.drawable.bg_business_added_corner);
                            holder.actionButton.setText(R.string.business_goods_added);
                            holder.actionButton.setEnabled(false);
                        } else {
                            holder.actionButton.setBackgroundResource(R.drawable.bg_preview_btn_selector);
                            holder.actionButton.setText(R.string.business_goods_add);
                            holder.actionButton.setEnabled(true);
                        }
                    } else {
                        holder.actionButton.setVisibility(View.GONE);
                        holder.offText.setVisibility(View.VISIBLE);
                        holder.offText.setText(R.string.business_goods_none);
                    }
                } else {
                    holder.actionButton.setVisibility(View.GONE);
                    holder.offText.setVisibility(View.VISIBLE);
                    holder.offText.setText(R.string.business_goods_off);
                }
            }
        }
        return view;
    }

    /**
     * Caches the row's child views, and is stored as the row view's tag.
     */
    public static class GoodsHolder {
        RecycleImageView icon; // 商品icon
        ImageView hotTag; // 热度标签(是否热门)
        TextView nameText; // 商品名
        TextView priceText; // 价格
        TextView commissionText; // 佣金
        TextView buyCountText; // 购买数量
        TextView offText; //下架
        Button actionButton; // 添加到货架

        public GoodsHolder() {
        }
    }

}
