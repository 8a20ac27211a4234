/*
 * One 40 dp lucky-list row built from a LuckyListItemData: the rank, name, grab value and a gift
 * icon. All values are read once in the constructor, so later changes to the data object do not
 * update the row. Gift type "1" uses a bundled red diamond icon; any other type loads the icon
 * path looked up by gift id.
 */
package com.yy.mobile.ui.turntable.popuptips;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.gift.GiftConfigParser;

public class LuckyListItemView extends RelativeLayout{
    private Context mContext;
    private RelativeLayout  rootView;
    private TextView rankView;
    private TextView nameView;
    private TextView numView;
    private RecycleImageView giftIcon;
    /**
     * The one-argument constructor keeps this empty data, so its row shows the placeholder name
     * and no rank background.
     */
    private LuckyListItemData itemData = new LuckyListItemData();

   public LuckyListItemView(Context context) {
       super(context);
       this.mContext = context;
       initView();
    }

    public LuckyListItemView(Context context,LuckyListItemData itemInfo) {
        super(context);
        this.mContext = context;
        this.itemData = itemInfo;
        initView();
    }

    private void initView() {
        rootView = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_luckylist_item, null);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        numView = (TextView) rootView.findViewById(R.id.tv_num);
        rankView = (TextView) rootView.findViewById(R.id.tv_rank);
        giftIcon = (RecycleImageView) rootView.findViewById(R.id.gift_icon);
        // A gift id with no config entry yields an empty path, and ImageLoader is handed
        // ic_default_gift as the default image.
        if("1".equals(itemData.gift_type)){
            giftIcon.setImageResource(R.drawable.icon_red_diamond);
       }else{
           String giftIconPath= GiftConfigParser.getInstance().getGiftItem(StringUtils.safeParseInt(itemData.id))!=null
                   ?GiftConfigParser.getInstance().getGiftItem(StringUtils.safeParseInt(itemData.id)).iconPath:"";
           ImageLoader.getInstance().loadImage(giftIconPath, giftIcon, DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
        }

        // A null or empty name is replaced in the data object itself with placeholder text.
        if(itemData.name == null || "".equals(itemData.name)){
           itemData.name = "手机Acme新人";
        }
        nameView.setText(itemData.name);
        numView.setText(itemData.grabValue);
        // rank 0 marks an entry outside the top three
        if(itemData.rank==0){
            rankView.setText("4+");
        }else if(itemData.rank==1){
            rankView.setBackgroundResource(R.drawable.bg_luckylist_rank1);
       }else if(itemData.rank==2){
            rankView.setBackgroundResource(R.drawable.bg_luckylist_rank2);
        }else if(itemData.rank==3){
            rankView.setBackgroundResource(R.drawable.bg_luckylist_rank3);
        }
       // The inflated row is added as a child that matches the parent's width at a fixed 40 dp
       // height; ranks outside 0 to 3 leave the rank view unchanged.
       LayoutParams rootViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,(int)ScreenUtils.dpToPx(40,mContext));
        this.addView(rootView, rootViewParams);
    }
}
