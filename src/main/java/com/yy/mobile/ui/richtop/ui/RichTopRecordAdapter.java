/*
 * Binds a list that mixes three row kinds: gift records, sale commission records, and placeholder
 * rows drawn as dividers. getItemViewType classifies each item by its class, createView inflates
 * the matching layout and bindViewHolder fills it by the holder's view type, so these three
 * methods and getViewTypeCount must agree on the numbers 0, 1 and 2. Gift rows show time, nick
 * with a noble icon, gift icon and count; commission rows show one styled sentence built from the
 * record.
 */
package com.yy.mobile.ui.richtop.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.richtop.core.RichTopLiveGiftInfo;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.GenericViewAdapter;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.noble.EntIdentity;

import java.util.Date;
import java.util.List;

public class RichTopRecordAdapter extends GenericViewAdapter{

    Context mContext;
    /**
     * Pixel size of the square noble icon; it stays 20 raw pixels with the one-argument
     * constructor and becomes 20dp converted to pixels when a context is given.
     */
    int iconSize = 20;

    public RichTopRecordAdapter(List list) {
        super(list);
    }

    /**
     * createView and the row binders use mContext, so lists that create views need this
     * constructor.
     */
    public RichTopRecordAdapter(List list, Context mContext) {
        this(list);
        this.mContext = mContext;
        iconSize = DensityUtils.dip2px(this.mContext, 20.0F);
    }

    /**
     * Any item that is neither a gift record nor a placeholder is type 1 and is later cast to
     * SaleCommissionInfo.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof RichTopLiveGiftInfo) {
            return 0;
        } else if (item instanceof RichTopGiftRecordComponent.PlaceholderItem) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, which is 3.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Type 2 inflates a divider and bindViewHolder binds nothing for it.
     */
    @Override
    public View createView(ViewGroup parent, int position) {
        if (getItemViewType(position) == 0) {
            return LayoutInflater.from(mContext).inflate(R.layout.layout_richtop_gift_record_item, parent, false);
        } else if (getItemViewType(position) == 1) {
            return LayoutInflater.from(mContext).inflate(R.layout.layout_richtop_nobal_record_item, parent, false);
        } else {
            return LayoutInflater.from(mContext).inflate(R.layout.divider, parent, false);
        }
    }

    @Override
    public void bindViewHolder(GenericItemHolder item, int position) {
        if (item.getViewType() == 0) {
            RichTopLiveGiftInfo info = (RichTopLiveGiftInfo) getItem(position);
            TextView tvNickName = (TextView) item.findView(R.id.tv_nickname);
            RecycleImageView ivGif = (RecycleImageView) item.findView(R.id.iv_gift_icon);
            TextView  tvGiftNumber = (TextView) item.findView(R.id.tv_gift_number);
            TextView tvTime = (TextView) item.findView(R.id.tv_time); 

            if (info != null) {
                // timeSpan is in seconds and is turned into milliseconds, e.g. 1 becomes 1000;
                // formatTime returns an empty string for zero or less.
                tvTime.setText(formatTime(info.timeSpan * 1000L));
                tvNickName.setText(info.nick != null ? info.nick : "");
                int nobleId = info.nobleLevel;

                BitmapDrawable drawable = ImageLoader.getInstance().getBitmapDrawable(NobleIconResolver.getNobleIcon(nobleId), DecodeOptions.getDefaultOptions());
                if (drawable != null) {
                    // setCompoundDrawables draws nothing without bounds, so the icon is sized to
                    // iconSize square first.
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    tvNickName.setCompoundDrawables(drawable, null, null, null);
                }
                GiftConfigItemBase giftInfo = GiftConfigParser.getInstance().getGiftItem(info.giftId);
                // The gift icon is loaded only when the gift id is found in the gift config;
                // otherwise the view is left as it was.
                if(giftInfo != null)
                    ImageLoader.getInstance().loadImage(giftInfo.iconPath, ivGif, DecodeOptions.getDefaultOptions(), R.drawable.ic_default_gift);
                tvGiftNumber.setText(mContext.getString(R.string.channel_contribution_send_gift_number,info.giftNumber));
            }
        } else if (item.getViewType() == 1) {
            //设置布局
            EntIdentity.SaleCommissionInfo data = null;
            // A wrong item class throws here; the error is logged, data stays null and the row is
            // left unbound.
            try{
                data =(EntIdentity.SaleCommissionInfo) getItem(position);
            }catch (Exception e){
                MLogger.error(this, e.getMessage());
            }
            TextView tvTime = (TextView) item.findView(R.id.tv_time);
            TextView tvContext = (TextView) item.findView(R.id.tv_context);

            if (data != null) {
                tvTime.setText(data.time);
                String nick;

                if (data.nick == null) {
                    nick = "";
                } else if (data.nick.length() > 80) {
                    nick = data.nick.substring(0, 80) + "...";
                } else {
                    nick = data.nick;
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(nick);
                //set TextView字体颜色
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableStringBuilder.append("为您开通了");
                String entName = EntIdentity.getIdentityName(data.buyerLevel);

                // Span ranges are taken before appending, e.g. a 3-character nick plus the
                // 5-character literal gives len 8, and a 2-character identity name is colored over
                // 8 to 10.
                int len = spannableStringBuilder.length();
                int othersPrefix = len + entName.length();

                spannableStringBuilder.append(entName);
                //set text颜色
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4f4f")), len, othersPrefix, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), len, othersPrefix, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append("，您获得");

                // The commission gets only the red color span, not bold.
                String giftNum = String.valueOf(data.commission);
                len = spannableStringBuilder.length();
                othersPrefix = len + giftNum.length();

                spannableStringBuilder.append(giftNum);
                //set text颜色
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4f4f")), len, othersPrefix, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append("佣金");
                //设置TextView文本
                tvContext.setText(spannableStringBuilder);
                // setTextDirection exists only from API 17, so older devices keep the default
                // direction.
                if(Build.VERSION.SDK_INT >= 17){
                    tvContext.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
            }
        }
    }

    /**
     * Formats epoch milliseconds as hours, minutes and seconds; dates are not shown.
     */
    public String formatTime(long time) {
        return time > 0 ? DateFormatUtil.getDateFormat("HH:mm:ss").format(new Date(time)) : "";
    }
}
