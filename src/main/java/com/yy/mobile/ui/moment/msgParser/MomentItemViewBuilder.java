/*
 * Builds and fills the view for one moment comment entry. createView inflates the item layout,
 * stores its child views in a ViewHolder set as the view's tag, and then calls bindData. bindData
 * sets the name, time, avatar and verification badge. It wires taps on the name and avatar to a
 * statistics report followed by a profile lookup, and it fills the message area. Message parts go
 * two ways through the MsgParserManager singleton: inline parts become one styled text in
 * contentView, and parts that have layout parsers are appended as child views of msgLayout.
 */
package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.KickOffAwareHost;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.moment.msgParser.spaner.ClickableSpanMovementMethod;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class MomentItemViewBuilder {

    /**
     * Used for inflation, resources, dp conversion and navigation. showUserProfile also casts it
     * to KickOffAwareHost, so it must implement that interface when a name or avatar is tapped.
     */
    private Context mContext;

    public MomentItemViewBuilder(Context context) {
        mContext = context;
    }

    /**
     * Holds only EMOTICON, so bindData applies emoticon rendering and nothing else to the message
     * text.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public View createView(final MomentInfo info) {
        ViewHolder holder = new ViewHolder();
        // Inflating with a null parent means the XML root's layout params are ignored until the
        // caller adds the view to a container.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.moment_commentlist_item, null);
        holder.itemRoot = itemView.findViewById(R.id.rl_moment_item);
        holder.portraitView = (CircleImageView) itemView.findViewById(R.id.moment_portrait);
        holder.nameView = (TextView) itemView.findViewById(R.id.moment_name);
        holder.timeView = (TextView) itemView.findViewById(R.id.moment_time);
        holder.contentView = (TextView) itemView.findViewById(R.id.moment_content);
        // The content text, reply text and reply indicator start hidden; bindData decides which of
        // them become visible.
        holder.contentView.setVisibility(View.GONE);
        holder.msgLayout = (LinearLayout) itemView.findViewById(R.id.moment_msgLayout);
        holder.referContentView = (TextView) itemView.findViewById(R.id.moment_refer_content);
        holder.referContentView.setVisibility(View.GONE);
        holder.referIndicator = (ImageView) itemView.findViewById(R.id.moment_refer_indicator);
        holder.referIndicator.setVisibility(View.GONE);
        holder.referBubble = (RelativeLayout) itemView.findViewById(R.id.moment_refer_bubble);
        holder.authVImage = (RecycleImageView) itemView.findViewById(R.id.img_auth_v_big);
        // The holder is kept as the tag so a caller can get it back later and rebind the same view
        // with bindData.
        itemView.setTag(holder);
        bindData(holder, info);
        return itemView;
    }

    /**
     * A null info leaves the holder untouched. Visibility is reset to hidden first because a
     * holder being rebound may still show views from an earlier moment.
     */
    public void bindData(ViewHolder holder, final MomentInfo info) {
        if (info != null) {
            holder.referContentView.setVisibility(View.GONE);
            holder.referIndicator.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);

            holder.contentView.setFocusable(false);
            holder.contentView.setClickable(false);
            holder.contentView.setLongClickable(false);
            holder.nameView.setText(info.name);
            holder.nameView.setText(info.name);
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Name and avatar taps both log the same statistic for the signed-in user
                    // before looking up the tapped author's profile.
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0013");
                    showUserProfile(info.uid);
                }
            });
            holder.timeView.setText(MomentItemRenderer.formatTime(info.timeStamp));

            holder.portraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0013");
                    showUserProfile(info.uid);
                }
            });
            // A null or empty icon URL loads the default portrait directly; otherwise the default
            // portrait is also passed to the URL load.
            if (!TextUtils.isEmpty(info.icon))
                ImageLoader.getInstance().loadImage(info.icon, holder.portraitView, DecodeOptions.getFullSizeRgb565Options(), com.ixnofen.R.drawable.default_portrait);
            else
                ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.default_portrait, holder.portraitView, DecodeOptions.getFullSizeRgb565Options());

            // 动态内容部分
            if (holder.msgLayout.getChildCount() != 0) {
                // addLayoutViews only appends, so children left from an earlier bind are removed
                // first; otherwise they would pile up on each rebind.
                holder.msgLayout.removeAllViews();
            }

            // With no messages, the content text stays hidden and msgLayout stays empty.
            if (info.MsgList != null && info.MsgList.size() > 0) {
                // Only message types that have a span parser contribute text here; the other types
                // are skipped.
                Spannable spannable = MsgParserManager.getInstance().buildSpannable(info.MsgList, mContext);
                setupMsgLayout(holder.msgLayout);
                holder.referBubble.setBackgroundColor(mContext.getResources().getColor(com.prinoto.R.color.transparent));

                // The content text is shown only when the span parsers produced non-empty text. A
                // list holding only image or video messages shows just the child views.
                if (spannable != null && !spannable.toString().equals("")) {
                    styleContentView(holder.contentView);
                    holder.contentView.setVisibility(View.VISIBLE);
                    spannable = RichTextManager.getInstance().renderFeatures(mContext, spannable, features);
                    holder.contentView.setText(spannable);
                    holder.contentView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
                }

                // The three-argument overload tags each child it adds with info and uses
                // msgLayout's own context.
                MsgParserManager.getInstance().addLayoutViews(info.MsgList, info, holder.msgLayout);
                holder.contentView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
            }

            // Identity values 1 and 2 each load a different verification badge. Any other value
            // hides the badge, so a rebound view does not keep an old one.
            if (info.identity == 1) {
                ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.common_portrait_auth_v_1, holder.authVImage, DecodeOptions.getFullSizeRgb565Options());
                holder.authVImage.setVisibility(View.VISIBLE);
            } else if (info.identity == 2) {
                ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.common_portrait_auth_v_10, holder.authVImage, DecodeOptions.getFullSizeRgb565Options());
                holder.authVImage.setVisibility(View.VISIBLE);
            } else {
                holder.authVImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the content text to wrap its size, with 4dp top and 8dp right padding, 16sp text and
     * end ellipsizing.
     */
    public void styleContentView(TextView contentView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);
        contentView.setPadding(DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 4), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 0));
        contentView.setTextSize(16);
        contentView.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_87));
        contentView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Places msgLayout below the content text with a 4dp top margin and a 44dp right margin, and
     * stacks its children vertically. The RelativeLayout params assume that msgLayout's parent is
     * a RelativeLayout.
     */
    public void setupMsgLayout(LinearLayout linearLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.moment_content);
        layoutParams.setMargins(DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 4), DensityUtils.dip2px(mContext, 44), DensityUtils.dip2px(mContext, 0));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Takes a duration in seconds, converts it to milliseconds and splits it into time fields; a
     * negative result gives "". For example, 3725 gives 01:02:05. Hours wrap at 24, so 90000 gives
     * 01:00:00.
     */
    protected String formatDuration(long duration) {
        long millionSeconds = duration * 1000;
        if (millionSeconds < 0) {
            return "";
        }
        int seconds = (int) (millionSeconds / 1000) % 60;
        int minutes = (int) (millionSeconds / (60 * 1000) % 60);
        int hours = (int) (millionSeconds / (60 * 60 * 1000) % 24);
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Caches the child views that createView finds once, so bindData can rebind without looking
     * them up again.
     */
    public static class ViewHolder {
        public View itemRoot;
        public TextView nameView;
        public TextView timeView;
        public CircleImageView portraitView;
        public RelativeLayout referBubble;
        public TextView referContentView;
        public ImageView referIndicator;
        public TextView contentView;
        public LinearLayout msgLayout;
        public RecycleImageView authVImage;
    }

    /**
     * Requests the user's profile info and opens the default profile page only when a non-null
     * result comes back; a null result does nothing.
     */
    public void showUserProfile(long uid) {
        ShenquPersonInfoHandler.newInstance().requestEntUserInfo((KickOffAwareHost) mContext, false, uid, new ShenquPersonInfoHandlerApi.EntInfoListener() {
            @Override
            public void onRetrieve(EntUserInfo userInfo) {
                if (userInfo != null) {
                    NavigationUtils.toProfileDefault(mContext, userInfo.uid);
                }
            }
        });
    }
}
