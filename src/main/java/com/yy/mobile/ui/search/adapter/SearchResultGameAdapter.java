/*
 * Shows game search results in a list. setData copies a mixed list of result models, and getView
 * picks a row layout from the model's class. Each branch inflates its layout once, keeps the found
 * views in a holder tag and rebinds on every call. Game rows put two live entries side by side,
 * with thumbnails sized from the screen width, and anchor rows show a profile with an auth badge
 * and a live icon. Clicks open a person page or a live channel through CoreManager cores and then
 * report a statistic action.
 */
package com.yy.mobile.ui.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.search.model.SearchDataGame;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.search.SearchView;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModeAnchorTag;
import com.garvato.core.search.model.SearchResultModelFooter;
import com.garvato.core.search.model.SearchResultGameModelManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class SearchResultGameAdapter extends BaseAdapter {
    /**
     * The adapter owns this list: setData copies entries into it, so later changes to the caller's
     * list do not reach the rows until setData is called again.
     */
    private List<BaseSearchResultModel> searchResults = new ArrayList<>();
    /**
     * Used to start navigation from clicks and cast to Activity in computeItemHeight, so it must
     * be an Activity or construction throws ClassCastException.
     */
    private Context context;
    /**
     * Thumbnail height in pixels, computed once in the constructor and passed to
     * createDoubleLiveHolder for every newly inflated game row.
     */
    private int height;

    /**
     * Views of one cell in a two-cell game row, filled in by createDoubleLiveHolder.
     */
    public static class LivingItemHolder {
        View containerView;
        TextView descView;
        TextView everSeenView;
        CircleImageView avatarView;
        TextView liveLabelView;
        TextView subtitleView;
        PressedRecycleImageView thumbView;
        TextView tagView;

        public LivingItemHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Tag of a game row: both cells are created up front so createDoubleLiveHolder only has to
     * assign their views. The footer row also uses this type as its tag, with nothing filled in.
     */
    public static class ItemHolder {
        View dividerView;
        LivingItemHolder leftCell = new LivingItemHolder();
        LivingItemHolder rightCell = new LivingItemHolder();

        public ItemHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Caches the anchor row's views, looked up once when the layout is inflated and read back from
     * the tag on reuse.
     */
    public class AnchorItemHolder {
        View anchorLineView;
        CircleImageView avatarView;
        RecycleImageView authIconView;
        TextView fansView;
        ImageView livingIconView;
        View lineView;
        TextView nameView;

        public AnchorItemHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public SearchResultGameAdapter(Context c) {
        this.context = c;
        // Needs this.context set first, because the height is read from that Activity's window.
        computeItemHeight();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A null list makes addAll throw after the old entries were already cleared; an empty list
     * leaves the adapter with no rows.
     */
    public void setData(List<BaseSearchResultModel> data) {
        this.searchResults.clear();
        this.searchResults.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.searchResults.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.searchResults.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public BaseSearchResultModel getModel(int position) {
        return this.searchResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when setData reorders the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        BaseSearchResultModel model = getModel(position);
        // The view type is looked up from the model's runtime class in classByType2, and
        // getViewTypeCount reports that mapping's size. The two must stay consistent so that
        // ListView only hands back convert views built by the same branch of getView, whose tag is
        // then cast to the matching holder type.
        return SearchResultGameModelManager.classByType2.indexOfValue(model.getClass());
    }

    @Override
    public int getViewTypeCount() {
        return SearchResultGameModelManager.classByType2.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BaseSearchResultModel model = getModel(position);
        // Branch order follows the instanceof checks, so a model class matching more than one
        // check is drawn by the first.
        if (model instanceof SearchDataGame) {
            view = getLiveGameView(convertView, parent, (SearchDataGame) model);
        } else if (model instanceof SearchResultModelFooter) {
            view = getFooterView(convertView, parent, (SearchResultModelFooter) model);
        } else if (model instanceof SearchResultModeAnchorTag) {
            view = getAnchorView(convertView, parent, (SearchResultModeAnchorTag) model);
        } else {
            // Any other model gets a fresh empty View on every call; convertView is not reused.
            view = new View(this.context);
        }
        return view;
    }

    /**
     * The footer layout is shown as inflated: the model is not read and the holder tag carries no
     * views.
     */
    private View getFooterView(View convertview, ViewGroup parent, SearchResultModelFooter model) {
        ItemHolder holder;
        if (convertview == null) {
            holder = new ItemHolder();
            convertview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_footer, parent, false);
            convertview.setTag(holder);
        } else {
            holder = (ItemHolder) convertview.getTag();
        }
        return convertview;
    }

    protected View getAnchorView(View view, ViewGroup parent, final SearchResultModeAnchorTag anchorTag) {
        AnchorItemHolder anchorItemHolder;
        // Views are found only on first inflation; a recycled view gets its holder back from the
        // tag, so every field below must be set again on each bind.
        if (view == null) {
            anchorItemHolder = new AnchorItemHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_anchor, parent, false);
            anchorItemHolder.avatarView = (CircleImageView) view.findViewById(R.id.iv_search_result_anchor);
            anchorItemHolder.authIconView = (RecycleImageView) view.findViewById(R.id.iv_search_result_anchor_auth);
            anchorItemHolder.nameView = (TextView) view.findViewById(R.id.tv_search_result_anchor_name);
            anchorItemHolder.fansView = (TextView) view.findViewById(R.id.tv_search_result_anchor_id_fans);
            anchorItemHolder.livingIconView = (ImageView) view.findViewById(R.id.iv_search_result_anchor_living);
            anchorItemHolder.anchorLineView = view.findViewById(R.id.anchor_line);
            anchorItemHolder.lineView = view.findViewById(R.id.line);
            view.setTag(anchorItemHolder);
        } else {
            anchorItemHolder = (AnchorItemHolder) view.getTag();
        }
        // Auth state 10 shows the v_10 badge, 1 or 2 show the v_1 badge, and anything else hides
        // it. Each branch sets visibility, so a recycled row never keeps the previous anchor's
        // badge.
        if (anchorTag.auth_state == 10) {
            anchorItemHolder.authIconView.setVisibility(View.VISIBLE);
            anchorItemHolder.authIconView.setImageResource(com.ixnofen.R.drawable.common_portrait_auth_v_10);
        } else if (anchorTag.auth_state == 1 || anchorTag.auth_state == 2) {
            anchorItemHolder.authIconView.setVisibility(View.VISIBLE);
            anchorItemHolder.authIconView.setImageResource(com.ixnofen.R.drawable.common_portrait_auth_v_1);
        } else {
            anchorItemHolder.authIconView.setVisibility(View.GONE);
        }
        // The name goes through buildTitleSpan so the current search keyword is highlighted inside
        // it.
        anchorItemHolder.nameView.setText(buildTitleSpan(anchorTag.name, null));
        anchorItemHolder.fansView.setText("粉丝： " + anchorTag.subscribe);
        // The info area is looked up again on each bind rather than cached in the holder. Its
        // listener is replaced every time, so a click always uses this call's anchorTag.
        view.findViewById(R.id.layout_search_result_anchor_info).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Opens the anchor's person page by uid, then reports action 50310 / 0001 for the
                // signed-in user id.
                NavigationUtils.toNewPersonPage(SearchResultGameAdapter.this.context, anchorTag.uid);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50310", "0001");
            }
        });
        // Live state 1 shows the live icon and makes it open the anchor's channel; 0 hides it.
        // Other values change neither the icon's visibility nor its listener.
        if (anchorTag.liveOn == 1) {
            anchorItemHolder.livingIconView.setVisibility(View.VISIBLE);
            anchorItemHolder.livingIconView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The channel is entered with source "SEARCH" and tpl as a string, only when
                    // the IMobileLiveView core exists; the statistic report below runs either way.
                    if (CoreManager.getCore(IMobileLiveView.class) != null) {
                        CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(SearchResultGameAdapter.this.context, anchorTag.sid, anchorTag.ssid, anchorTag.uid, "SEARCH", String.valueOf(anchorTag.tpl), null);
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50310", "0002");
                    MLogger.info(this, "search_anchor_tag_go_to_live_room");
                }
            });
        } else if (anchorTag.liveOn == 0) {
            anchorItemHolder.livingIconView.setVisibility(View.GONE);
        }
        // These three visibilities are reset on every bind, so each anchor row shows the fans
        // count and the plain divider, whatever the recycled view showed before.
        anchorItemHolder.fansView.setVisibility(View.VISIBLE);
        anchorItemHolder.anchorLineView.setVisibility(View.GONE);
        anchorItemHolder.lineView.setVisibility(View.VISIBLE);
        // The avatar is loaded from posterurl with the small decode options and the default
        // portrait drawable.
        ImageLoader.getInstance().loadImage(anchorTag.posterurl, anchorItemHolder.avatarView, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_portrait);
        return view;
    }

    /**
     * Each row shows two results side by side. model.left must be set; a null model.right (the
     * last row of an odd count) hides the right cell, so its click never reads model.right.
     */
    private View getLiveGameView(View convertView, ViewGroup parent, final SearchDataGame model) {
        // New rows get their holder from createDoubleLiveHolder with the stored height, so every
        // thumbnail in the list has the same size.
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_double_live_style, parent, false);
            holder = createDoubleLiveHolder(convertView, this.height);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The subscribe count is turned into text by string concatenation.
        holder.leftCell.everSeenView.setText(model.left.subscribe + "");
        holder.leftCell.descView.setText(model.left.name);
        ImageLoader.getInstance().loadImage(model.left.posterurl, holder.leftCell.thumbView, DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
        // INVISIBLE rather than GONE keeps the right cell's space in the layout.
        holder.rightCell.containerView.setVisibility(model.right == null ? View.INVISIBLE : View.VISIBLE);
        if (model.right != null) {
            holder.rightCell.everSeenView.setText(model.right.subscribe + "");
            holder.rightCell.descView.setText(model.right.name);
            ImageLoader.getInstance().loadImage(model.right.posterurl, holder.rightCell.thumbView, DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
        }
        // Listeners are rebuilt on each bind so a recycled row always opens the channel of the
        // model it now shows.
        holder.leftCell.containerView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                    // Enters the left entry's channel with source "search_game", its tpl as a
                    // string, its poster url and 0.
                    CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(SearchResultGameAdapter.this.context, model.left.sid, model.left.ssid, model.left.uid, "search_game", String.valueOf(model.left.tpl), model.left.posterurl, 0, null);
                }
                // Reported only after the navigation attempt, and even when the IMobileLiveView
                // core is missing.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50305", "0007");
            }
        });
        holder.rightCell.containerView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                    CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(SearchResultGameAdapter.this.context, model.right.sid, model.right.ssid, model.right.uid, "search_game", String.valueOf(model.right.tpl), model.right.posterurl, 0, null);
                }
                // Both cells report the same action, 50305 / 0007, so the statistic does not say
                // which side was tapped.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50305", "0007");
            }
        });
        return convertView;
    }

    /**
     * The int argument becomes each thumbnail's height; the width is -1, which is MATCH_PARENT, so
     * the thumbnail fills its cell.
     */
    public ItemHolder createDoubleLiveHolder(View convertView, int widthPixels) {
        ItemHolder holder = new ItemHolder();
        holder.dividerView = convertView.findViewById(R.id.living_double_live_divider);
        holder.leftCell.containerView = convertView.findViewById(R.id.living_container_left);
        holder.leftCell.thumbView = (PressedRecycleImageView) convertView.findViewById(R.id.living_thumb_asl);
        holder.leftCell.thumbView.setLayoutParams(new RelativeLayout.LayoutParams(-1, widthPixels));
        holder.leftCell.liveLabelView = (TextView) convertView.findViewById(R.id.living_live_asl);
        holder.leftCell.tagView = (TextView) convertView.findViewById(R.id.living_tag_asl);
        holder.leftCell.descView = (TextView) convertView.findViewById(R.id.living_livedesc_asl);
        holder.leftCell.everSeenView = (TextView) convertView.findViewById(R.id.living_ever_seen_asl);
        // The right cell reads the same kinds of views as the left, from ids ending in r instead
        // of l.
        holder.rightCell.containerView = convertView.findViewById(R.id.living_container_right);
        holder.rightCell.thumbView = (PressedRecycleImageView) convertView.findViewById(R.id.living_thumb_asr);
        holder.rightCell.thumbView.setLayoutParams(new RelativeLayout.LayoutParams(-1, widthPixels));
        holder.rightCell.liveLabelView = (TextView) convertView.findViewById(R.id.living_live_asr);
        holder.rightCell.tagView = (TextView) convertView.findViewById(R.id.living_tag_asr);
        holder.rightCell.descView = (TextView) convertView.findViewById(R.id.living_livedesc_asr);
        holder.rightCell.everSeenView = (TextView) convertView.findViewById(R.id.living_ever_seen_asr);
        return holder;
    }

    /**
     * The height is derived from the display's full width in pixels, read through the Activity's
     * window manager.
     */
    private void computeItemHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Half of the screen width, after subtracting dip2px(2), scaled by 10/11, with integer
        // division at each step. For example, a width of 1080 and a dip2px result of 6 give 1074 /
        // 2 = 537, then 5370 / 11 = 488.
        this.height = (((displaymetrics.widthPixels - DisplayUtils.dip2px(this.context, 2.0f)) / 2) * 10) / 11;
    }

    /**
     * Highlights the current SearchView keyword in the text. With an empty title the nickname is
     * shown alone; otherwise title "A" and nickname "B" become "A : B".
     */
    public SpannableString buildTitleSpan(String nickname, String title) {
        if (CollectionUtils.empty(title)) {
            // The keyword is fetched from the SearchView core on every call, so it follows
            // whatever search is current when a row is bound.
            return StringUtils.highlightKeyword(nickname, CoreManager.getCore(SearchView.class).getCurrentKeyword());
        }
        return StringUtils.highlightKeyword(title + " : " + nickname, CoreManager.getCore(SearchView.class).getCurrentKeyword());
    }
}
