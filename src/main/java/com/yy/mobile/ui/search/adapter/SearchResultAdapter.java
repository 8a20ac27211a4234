/*
 * Binds search results to list rows. A caller hands in a list of result models, and the ListView
 * pulls rows through getView, which picks a binder by the model's runtime class. Each binder
 * inflates or recycles a layout and fills a ViewHolder. It highlights the presenter's current
 * keyword in titles and attaches click listeners that navigate through the SearchNavigator
 * presenter and report statistics. View types come from the class table in
 * SearchResultModelManager, so a recycled row always returns to the binder that built it.
 * setPresenter must run before rows are drawn, because most binders and click handlers call the
 * presenter without checking it.
 */
package com.yy.mobile.ui.search.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.search.SearchResultTopicActivity;
import com.yy.mobile.ui.search.common.SearchServiceHelper;
import com.yy.mobile.ui.search.presenter.SearchNavigator;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.search.SearchView;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModeAnchorData;
import com.garvato.core.search.model.SearchResultModeKey;
import com.garvato.core.search.model.SearchResultModelAnchor;
import com.garvato.core.search.model.SearchResultModelChannel;
import com.garvato.core.search.model.SearchResultModelChannelShou;
import com.garvato.core.search.model.SearchResultModelChannelShouExplicit;
import com.garvato.core.search.model.SearchResultModelDuanpai;
import com.garvato.core.search.model.SearchResultModelEmpty;
import com.garvato.core.search.model.SearchResultModelFooter;
import com.garvato.core.search.model.SearchResultModelGameTag;
import com.garvato.core.search.model.SearchResultModelLiveAll;
import com.garvato.core.search.model.SearchResultModelLiving;
import com.garvato.core.search.model.SearchResultModelManager;
import com.garvato.core.search.model.SearchResultModelMobile;
import com.garvato.core.search.model.SearchResultModelMobileReplay;
import com.garvato.core.search.model.SearchResultModelSeparator;
import com.garvato.core.search.model.SearchResultModelShenqu;
import com.garvato.core.search.model.SearchResultModelTieba;
import com.garvato.core.search.model.SearchResultModelTiezi;
import com.garvato.core.search.model.SearchResultModelTitle;
import com.garvato.core.search.model.SearchResultModelTopic;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.statistic.StatisticApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Always prints one digit after the point, so 1.2345 becomes 1.2. formatCount uses it for
     * counts of ten thousand and over, and one static instance is shared by every adapter.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.0");
    /**
     * Backing list for every position-based method. Only setItems and clearItems change it, and
     * each is followed by notifyDataSetChanged so the list view redraws.
     */
    List<BaseSearchResultModel> models = new ArrayList<BaseSearchResultModel>();
    /**
     * Holds the manager's static array itself rather than a copy. A row's view type is the index
     * of its model class in this array, and the type count is the array's size.
     */
    SparseArray<Class<? extends BaseSearchResultModel>> modelTypes = SearchResultModelManager.classByType;
    /**
     * Supplies the search keyword, the search type, the activity and every navigation target. It
     * is set through setPresenter.
     */
    SearchNavigator presenter;

    /**
     * Returns this so the call can be chained right after construction.
     */
    public SearchResultAdapter setPresenter(SearchNavigator presenter) {
        this.presenter = presenter;
        return this;
    }

    /**
     * A list that EmptyUtils.empty reports as empty leaves the current items on screen; use
     * clearItems to empty the adapter. Items are copied into the adapter's own list, so later
     * changes to the caller's list are not seen until the next call.
     */
    public void setItems(List<BaseSearchResultModel> models) {
        if (!EmptyUtils.empty(models)) {
            this.models.clear();
            this.models.addAll(models);
            notifyDataSetChanged();
        }
    }

    /**
     * The only way to empty the adapter, since setItems ignores a list that EmptyUtils reports as
     * empty.
     */
    public void clearItems() {
        models.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds the highlighted text used by most rows. With a prefix the text is prefix, " : ",
     * title, so prefix ID and title 12345 give "ID : 12345". With an empty prefix the title stands
     * alone. The presenter's keyword is highlighted. Without a presenter the method logs and
     * returns null, and callers pass that straight to setText.
     */
    public SpannableString buildTitleSpan(String title, String prefix) {
        SpannableString result = null;
        if (presenter == null) {
            result = null;
            MLogger.info(this, "BaseSearchResultAdapter presenter = " + presenter);
        } else if (EmptyUtils.empty(prefix)) {
            result = StringUtils.highlightKeyword(title, presenter.getSearchKeyword());
        } else {
            result = StringUtils.highlightKeyword(prefix + " : " + title, presenter.getSearchKeyword());
        }
        return result;
    }

    /**
     * Highlights with an explicit keyword instead of the presenter's. The tag rows pass their own
     * word, so only that word is marked.
     */
    public SpannableString buildSpan(String content, String keywords) {
        return StringUtils.highlightKeyword(content, keywords);
    }

    public int getCount() {
        return models.size();
    }

    public Object getItem(int position) {
        return getModel(position);
    }

    /**
     * Positions must lie between 0 and getCount() - 1; List.get throws for any other index.
     */
    public BaseSearchResultModel getModel(int position) {
        return models.get(position);
    }

    /**
     * The position doubles as the id, so an id does not follow its item when setItems changes the
     * order.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the index of the model's class in modelTypes. ListView reuses a convertView only for
     * a row of the same type. That lets each binder cast the tag to ViewHolder and rely on the
     * sub-holder it filled when inflating. Every model class put into the list needs an entry in
     * the array to get an index in range.
     */
    @Override
    public int getItemViewType(int position) {
        BaseSearchResultModel model = getModel(position);
        return (modelTypes.indexOfValue(model.getClass()));
    }

    /**
     * Must cover every index getItemViewType can return. It counts the registered model classes.
     */
    @Override
    public int getViewTypeCount() {
        return modelTypes.size();
    }

    /**
     * Dispatches on the model's runtime class. The checks run top to bottom and the first matching
     * instanceof wins, so if one model class extends another, the subclass must be tested first. A
     * model that matches none of them gets an empty View built from the presenter's activity.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseSearchResultModel model = getModel(position);
        if (model instanceof SearchResultModelSeparator) {// 上边框
            return getSeparatorView(convertView, parent, (SearchResultModelSeparator) model);
        } else if (model instanceof SearchResultModelEmpty) {// 没有搜索到结果
            return getEmptyView(convertView, parent, (SearchResultModelEmpty) model);
        } else if (model instanceof SearchResultModelTitle) {// 头部
            return getTitleView(convertView, parent, (SearchResultModelTitle) model);
        } else if (model instanceof SearchResultModelMobileReplay) {// 手机端回放
            return getMobileReplayView(convertView, parent, (SearchResultModelMobileReplay) model);
        } else if (model instanceof SearchResultModelMobile) {// 手机端
            return getMobileView(convertView, parent, (SearchResultModelMobile) model);
        } else if (model instanceof SearchResultModelLiveAll) {// 全部直播
            return getLiveAllView(convertView, parent, (SearchResultModelLiveAll) model);
        } else if (model instanceof SearchResultModelAnchor) {// 主播
            return getAnchorView(convertView, parent, (SearchResultModelAnchor) model);
        } else if (model instanceof SearchResultModelChannel) {// 频道
            return getChannelView(convertView, parent, (SearchResultModelChannel) model);
        } else if (model instanceof SearchResultModelChannelShou) {// 频道收
            return getChannelShouView(convertView, parent, (SearchResultModelChannelShou) model);
        } else if (model instanceof SearchResultModelChannelShouExplicit) {// 频道收明示
            return getChannelShouExplicitView(convertView, parent, (SearchResultModelChannelShouExplicit) model);
        } else if (model instanceof SearchResultModelShenqu) {// 神趣
            return getShenquView(convertView, parent, (SearchResultModelShenqu) model);
        } else if (model instanceof SearchResultModelLiving) {// 直播
            return getLivingView(convertView, parent, (SearchResultModelLiving) model);
        } else if (model instanceof SearchResultModelDuanpai) {// 短拍
            return getDuanpaiView(convertView, parent, (SearchResultModelDuanpai) model);
        } else if (model instanceof SearchResultModelTopic) {// 话题
            return getTopicView(convertView, parent, (SearchResultModelTopic) model);
        } else if (model instanceof SearchResultModelTieba) {// 吧
            return getTiebaView(convertView, parent, (SearchResultModelTieba) model);
        } else if (model instanceof SearchResultModelTiezi) {// 帖子
            return getTieziView(convertView, parent, (SearchResultModelTiezi) model);
        } else if (model instanceof SearchResultModelGameTag) {// 游戏标签
            return getGameTagView(convertView, parent, (SearchResultModelGameTag) model);
        } else if (model instanceof SearchResultModeAnchorData) {// 主播标签
            return getAnchorTagView(convertView, parent, (SearchResultModeAnchorData) model);
        } else if (model instanceof SearchResultModeKey) {// 修正关键字
            return getKeyView(convertView, parent, (SearchResultModeKey) model);
        } else if (model instanceof SearchResultModelFooter) {// Footer
            return getFooterView(convertView, parent);
        }
        return new View(presenter.getActivity());
    }

    /**
     * Footer and separator rows only inflate a fixed layout. The holder carries no views, and
     * nothing from a model is shown.
     */
    protected View getFooterView(View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_footer, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Same pattern as the footer, using the title separator layout. The model is not read.
     */
    protected View getSeparatorView(View convertView, ViewGroup parent, SearchResultModelSeparator model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_title_seperator,
                    parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Shows the corrected-word notice. The corrected word gets one color, and the original keyword
     * gets another color and is clickable.
     */
    protected View getKeyView(View convertView, ViewGroup parent, final SearchResultModeKey model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_correct_key, parent,
                    false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text view is looked up on every bind, because the inflate branch above does not
        // store it in the holder.
        holder.keyHolder.keyText = (TextView) convertView.findViewById(R.id.tv_search_key);

        // The fixed text before the corrected word is four characters long, which is where the
        // first color span starts. For example, correctWord "abc" colors characters 4 to 7.
        String word = "已显示‘" + model.correctWord + "'搜索结果。或仍然搜索: ";
        String source = word + presenter.getSearchKeyword();
        SpannableStringBuilder style = new SpannableStringBuilder(source);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#fac200")), 4, 4 + model.correctWord.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The original keyword is appended after word, so its span runs from word.length() to the
        // end of source. The same range gets the click span below.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#42a4ff")), word.length(), word.length()
                + presenter.getSearchKeyword().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clicking the keyword calls setSearchEnabled(false) and then selectTab(0) on the
        // SearchView core, in that order.
        style.setSpan(new ClickListenerSpan(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(SearchView.class).setSearchEnabled(false);
                CoreManager.getCore(SearchView.class).selectTab(0);
            }
        }), word.length(), word.length() + presenter.getSearchKeyword().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.keyHolder.keyText.setText(style);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // the keyword would not respond to clicks.
        holder.keyHolder.keyText.setMovementMethod(LinkMovementMethod.getInstance());

        return convertView;
    }

    /**
     * Shows an entry for all live rooms of model.word's category. The click target depends on
     * where the entry came from: the mix tab, decided further by model.type, or the channel-live
     * page.
     */
    protected View getGameTagView(View convertView, ViewGroup parent, final SearchResultModelGameTag model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_game_tag, parent, false);
            holder.gameTagHolder.thumbImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_thumb);
            holder.gameTagHolder.titleText1 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_1);
            holder.gameTagHolder.titleText2 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // model's target.
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the mix tab, type 1 opens the tag page with code -23 and type 2 opens the
                // label list path ending in /5; any other type navigates nowhere. The 50305/0006
                // action is reported for every type. The channel-live case opens the same path
                // ending in /6 and reports nothing here. The word is URI-encoded so that spaces or
                // slashes cannot split the path.
                if (model.isFromMixTab) {
                    if (model.type == 1) {
                        NavigationUtils.toSearchTagPage(presenter.getActivity(), -23, model.word);
                    } else if (model.type == 2) {
                        RestRouter.getInstance().openPath(presenter.getActivity(), "garvato://YY5LiveIndex/labelList/" + Uri.encode(model.word) + "/5");
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50305", "0006");
                } else if (model.isFromChannelLive) {
                    RestRouter.getInstance().openPath(presenter.getActivity(), "garvato://YY5LiveIndex/labelList/" + Uri.encode(model.word) + "/6");
                }
            }
        });
        String title;
        // An empty word gets the generic title and is reset to an empty string. buildSpan,
        // Uri.encode and the click handler, which reads model.word only when clicked, all see that
        // empty string.
        if (EmptyUtils.empty(model.word)) {
            title = "全部直播";
            model.word = "";
        } else {
            // Example: word "abc" gives 全部“abc”直播, with abc highlighted by buildSpan.
            title = "全部" + "“" + model.word + "”" + "直播";
        }
        holder.gameTagHolder.titleText1.setText(buildSpan(title, model.word));
        // The second line is always the same fixed category label.
        String subTitle = "直播分类";
        holder.gameTagHolder.titleText2.setText(subTitle);

        // HIDO统计入口展示
        if (model.isFromMixTab && model.type == 2) {
            Property p = new Property();
            p.putString("key1", Uri.encode(model.word));
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50305", "0008",
                    p);
        } else if (model.isFromChannelLive) {
            Property p = new Property();
            p.putString("key1", Uri.encode(model.word));
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50306", "0002",
                    p);
        }
        return convertView;
    }

    /**
     * Entry for all anchors matching model.word. Clicking opens the tag page with code -25 and
     * reports 50312/0001.
     */
    protected View getAnchorTagView(View convertView, ViewGroup parent, final SearchResultModeAnchorData model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_anchor_tag, parent, false);
            holder.anchorTagHolder.iconImage = (CircleImageView) convertView.findViewById(R.id.iv_search_result_anchor_icon);
            holder.anchorTagHolder.tagText = (TextView) convertView.findViewById(R.id.tv_search_result_anchor_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.layout_search_result_anchor_tag).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toSearchTagPage(presenter.getActivity(), -25, model.word);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50312", "0001");
            }
        });

        // No URL is passed, only the drawable resource given as the fallback.
        ImageLoader.getInstance().loadImage(null, holder.anchorTagHolder.iconImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.search_anchor_icon);

        String title = "全部" + "“" + model.word + "”" + "主播";
        holder.anchorTagHolder.tagText.setText(buildSpan(title, model.word));

        // HIDO统计入口展示
        Property p = new Property();
        // As in the game tag row, this report is sent on every bind of the row, with the
        // URI-encoded word as key1.
        p.putString("key1", Uri.encode(model.word));
        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50312", "0002", p);

        return convertView;
    }

    /**
     * Header row of a result section, optionally with a "more" link that switches the presenter to
     * model.targetTab.
     */
    protected View getTitleView(View convertView, ViewGroup parent, final SearchResultModelTitle model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_title, parent, false);
            holder.titleHolder.titleText = (TextView) convertView.findViewById(R.id.tv_search_header);
            holder.titleHolder.moreLayout = convertView.findViewById(R.id.layout_search_title_more);
            holder.titleHolder.clickLayout = convertView.findViewById(R.id.layout_click);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // model.title is set as plain text, without keyword highlighting.
        holder.titleHolder.titleText.setText(model.title);
        if (model.isShowMore) {
            holder.titleHolder.moreLayout.setVisibility(View.VISIBLE);
            holder.titleHolder.clickLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0008");
                    presenter.goToTab(model.targetTab);
                }
            });
        } else {
            // Clearing the listener matters here. A recycled title row that once showed "more"
            // would otherwise still switch tabs when clicked.
            holder.titleHolder.moreLayout.setVisibility(View.GONE);
            holder.titleHolder.clickLayout.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Shows the no-results message around the current keyword.
     */
    protected View getEmptyView(View convertView, ViewGroup parent, SearchResultModelEmpty model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_header_none, parent,
                    false);
            holder.emptyHolder.emptyText = (TextView) convertView.findViewById(R.id.tv_search_result_none);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String content = presenter.getSearchKeyword();
        // Keywords longer than 8 characters go through StringUtils.truncate with limit 8 and an
        // ellipsis suffix. Shorter keywords and null are used as they are.
        if (presenter.getSearchKeyword() != null && presenter.getSearchKeyword().length() > 8) {
            content = StringUtils.truncate(presenter.getSearchKeyword(), 8, "...");
        }
        // The keyword goes into the HTML through %s, HTML-escaped. The font tags color it apart
        // from the fixed black text around it.
        holder.emptyHolder.emptyText.setText(Html.fromHtml(String.format("<font color='#000000'>对不起，没有找到“"
                + "</font><font color='#fac200'>%s</font><font color='#000000'>”</font>",
                content == null ? null : TextUtils.htmlEncode(content))));
        return convertView;
    }

    /**
     * Binds a live-room result into the shared item_search_mix layout.
     */
    protected View getLivingView(View convertView, ViewGroup parent, final SearchResultModelLiving model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Six binders inflate item_search_mix and fill the same MixHolder fields. Rows of one
            // model class are reused for models with different flags, so each binder sets the
            // visibility of every optional view on every bind.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_mix, parent, false);
            holder.mixHolder.icon = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_icon);
            holder.mixHolder.thumbImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_thumb);
            holder.mixHolder.titleText1 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_1);
            holder.mixHolder.titleText2 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_2);
            holder.mixHolder.titleText3 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_3);
            holder.mixHolder.playsText = (TextView) convertView.findViewById(R.id.tv_search_mix_title_4);
            holder.mixHolder.liveTagText = (TextView) convertView.findViewById(R.id.iv_search_txt_icon);
            holder.mixHolder.liveImage = (ImageView) convertView.findViewById(R.id.search_live_img);
            holder.mixHolder.recordIcon = (ImageView) convertView.findViewById(R.id.img_record_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // On click, the row enters the channel by entLiveSid and entLiveSsid, forwards the keyword
        // and liveId to SearchServiceHelper, and then reports statistics.
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goToChannel(model.entLiveSid, model.entLiveSsid);
                SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                        presenter.getSearchKeyword(), String.valueOf(model.liveId));
                // Recommended results report by search type. For -65535 the event is 0001 or 0004
                // depending on whether model.source is 1 or 2, and other sources report nothing.
                // For -20 the event is 50308/0001. A mix-tab result also reports the sid, a fixed
                // 1 and the liveId.
                if (model.isFromRecommend) {
                    if (presenter.getSearchType() == -65535) {
                        if (model.source == 1) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50311", "0001");
                        } else if (model.source == 2) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50311", "0004");
                        }
                    }
                    if (presenter.getSearchType() == -20) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50308", "0001");
                    }
                }
                if (model.isFromMixTab) {
                    Property p = new Property();
                    p.putString("key1", "" + model.entLiveSid);
                    p.putString("key2", "1");
                    p.putString("key3", "" + model.liveId);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0018", p);
                }
            }
        });
        // Living rows hide the date line and the small icon, show the live image and the count,
        // and hide the record icon.
        holder.mixHolder.titleText3.setVisibility(View.GONE);
        holder.mixHolder.playsText.setVisibility(View.VISIBLE);
        holder.mixHolder.icon.setVisibility(View.GONE);
        holder.mixHolder.titleText1.setText(buildTitleSpan(model.name, null));
        // Recommended rows show the nickname on the second line. Other rows show the live id with
        // the ID prefix, such as "ID : 12345".
        if (model.isFromRecommend) {
            holder.mixHolder.titleText2.setText(buildTitleSpan(model.nickname, null));
        } else {
            holder.mixHolder.titleText2.setText(buildTitleSpan(String.valueOf(model.liveId), "ID"));
        }
        if (model.isFromMixTab) {
            holder.mixHolder.liveTagText.setVisibility(View.VISIBLE);
            holder.mixHolder.liveTagText.setText("直播");
        } else {
            holder.mixHolder.liveTagText.setVisibility(View.GONE);
        }
        holder.mixHolder.liveImage.setVisibility(View.VISIBLE);
        holder.mixHolder.recordIcon.setVisibility(View.GONE);
        // The play-count icon is loaded from resources on each bind and placed to the left of the
        // count text.
        Drawable drawable = CoreManager.getContext().getResources()
                .getDrawable(com.ixnofen.R.drawable.icon_paly_number);
        holder.mixHolder.playsText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // formatCount shows counts below 10000 as they are and larger ones in units of 万, so 12345
        // shows as 1.2万.
        holder.mixHolder.playsText.setText(formatCount(model.plays));
        ImageLoader.getInstance().loadImage(model.headurl, holder.mixHolder.thumbImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.icon_default_live);
        return convertView;
    }

    /**
     * Binds a channel live result from channelName, owner_name, watchCount and posterurl.
     */
    protected View getLiveAllView(View convertView, ViewGroup parent, final SearchResultModelLiveAll model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_mix, parent, false);
            holder.mixHolder.icon = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_icon);
            holder.mixHolder.thumbImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_thumb);
            holder.mixHolder.titleText1 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_1);
            holder.mixHolder.titleText2 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_2);
            holder.mixHolder.titleText3 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_3);
            holder.mixHolder.playsText = (TextView) convertView.findViewById(R.id.tv_search_mix_title_4);
            holder.mixHolder.liveTagText = (TextView) convertView.findViewById(R.id.iv_search_txt_icon);
            holder.mixHolder.liveImage = (ImageView) convertView.findViewById(R.id.search_live_img);
            holder.mixHolder.recordIcon = (ImageView) convertView.findViewById(R.id.img_record_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when both sid and ssid are present. They are parsed with
                // StringUtils.safeParseLong, so non-numeric text becomes 0.
                // switchChannel runs before the template call, and the template call is skipped
                // when no IMobileLiveView core is registered.
                if (model.sid != null && model.ssid != null) {
                    CoreManager.getCore(SlipChannelService.class).switchChannel(2,
                            new SlipChannelGroup(presenter.getSearchKeyword(), String.valueOf(presenter.getSearchType())));
                    if(CoreManager.getCore(IMobileLiveView.class)!=null)
                    	CoreManager.getCore(IMobileLiveView.class)
							.getTemplateSelectorInstance().universalToChannel(presenter.getActivity(),
									StringUtils.safeParseLong(model.sid), StringUtils.safeParseLong(model.ssid), "SEARCH", model.tpl, null);
                    SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                            presenter.getSearchKeyword(), model.uid);
                }
                // Channel-live clicks report the sid (0004) when it is present, otherwise the cid
                // (0005) when that is present, and then always report 0003 with an empty first
                // key. One click can therefore send two events. These reports are sent even when
                // the navigation above was skipped.
                if (model.isFromChannelLive) {
                    if (!EmptyUtils.empty(model.sid)) {
                        Property p = new Property();
                        p.putString("key1", model.sid);
                        p.putString("key2", "1");
                        p.putString("key3", model.uid);
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0004",
                                p);
                    } else if (!EmptyUtils.empty(model.cid)) {
                        Property p = new Property();
                        p.putString("key1", model.cid);
                        p.putString("key2", "1");
                        p.putString("key3", model.uid);
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0005",
                                p);
                    }
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "1");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0003",
                            p);
                }
            }
        });
        if (model.isFromMixTab) {
            holder.mixHolder.liveTagText.setVisibility(View.VISIBLE);
            holder.mixHolder.liveTagText.setText("直播");
        } else {
            holder.mixHolder.liveTagText.setVisibility(View.GONE);
        }
        holder.mixHolder.titleText3.setVisibility(View.VISIBLE);
        holder.mixHolder.playsText.setVisibility(View.VISIBLE);
        holder.mixHolder.icon.setVisibility(View.GONE);
        holder.mixHolder.liveImage.setVisibility(View.VISIBLE);
        holder.mixHolder.recordIcon.setVisibility(View.GONE);
        holder.mixHolder.titleText1.setText(buildTitleSpan(model.channelName, null));
        holder.mixHolder.titleText2.setText(buildTitleSpan(model.owner_name, null));
        Drawable drawable = CoreManager.getContext().getResources()
                .getDrawable(com.ixnofen.R.drawable.icon_paly_number);
        holder.mixHolder.playsText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.mixHolder.playsText.setText(formatCount(model.watchCount));
        ImageLoader.getInstance().loadImage(model.posterurl, holder.mixHolder.thumbImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.icon_default_live);
        return convertView;
    }

    /**
     * Binds a mobile live replay. It shows the replay tag, the record icon and a publish date in
     * place of the live image.
     */
    protected View getMobileReplayView(View convertView, ViewGroup parent, final SearchResultModelMobileReplay model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_mix, parent, false);
            holder.mixHolder.icon = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_icon);
            holder.mixHolder.thumbImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_thumb);
            holder.mixHolder.titleText1 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_1);
            holder.mixHolder.titleText2 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_2);
            holder.mixHolder.titleText3 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_3);
            holder.mixHolder.playsText = (TextView) convertView.findViewById(R.id.tv_search_mix_title_4);
            holder.mixHolder.liveTagText = (TextView) convertView.findViewById(R.id.iv_search_txt_icon);
            holder.mixHolder.liveImage = (ImageView) convertView.findViewById(R.id.search_live_img);
            holder.mixHolder.recordIcon = (ImageView) convertView.findViewById(R.id.img_record_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid string is parsed with safeParseLong before the replay opens. The play
                // URL and the name go along, with an empty string as the fourth argument.
                presenter.goToMobileLiveReplay(model.resid, StringUtils.safeParseLong(model.uid), model.playurl, "", model.name);
                SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                        presenter.getSearchKeyword(), model.uid);
                // For channel-live rows the same Property, with 2 as the second key, is sent to
                // both 0003 and 0006.
                if (model.isFromChannelLive) {
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "2");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0003",
                            p);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0006",
                            p);
                }
                if (model.isFromRecommend) {
                    if (presenter.getSearchType() == -65535) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50311", "0002");
                    }
                    if (presenter.getSearchType() == -20) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50308", "0002");
                    }
                }
                if (model.isFromMixTab) {
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "2");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0020",
                            p);
                }
            }
        });
        if (model.isFromMixTab || model.isFromRecommend) {
            holder.mixHolder.liveTagText.setVisibility(View.VISIBLE);
            holder.mixHolder.liveTagText.setText("回放");
        } else {
            holder.mixHolder.liveTagText.setVisibility(View.GONE);
        }
        holder.mixHolder.titleText3.setVisibility(View.VISIBLE);
        holder.mixHolder.playsText.setVisibility(View.VISIBLE);
        holder.mixHolder.icon.setVisibility(View.VISIBLE);
        holder.mixHolder.liveImage.setVisibility(View.GONE);
        holder.mixHolder.recordIcon.setVisibility(View.VISIBLE);
        holder.mixHolder.titleText1.setText(buildTitleSpan(model.name, null));
        holder.mixHolder.titleText2.setText(buildTitleSpan(model.owner_name, null));
        // publishtime is in seconds. Multiplying by 1000L in long arithmetic gives the
        // milliseconds TimeUtils.formatTime receives.
        holder.mixHolder.titleText3.setText(TimeUtils.formatTime(model.publishtime * 1000L, "year-mon-day"));
        Drawable drawable = CoreManager.getContext().getResources()
                .getDrawable(R.drawable.icon_search_watch_count);
        holder.mixHolder.playsText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.mixHolder.playsText.setText(formatCount(model.watchCount));
        ImageLoader.getInstance().loadImage(model.posterurl, holder.mixHolder.thumbImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.icon_default_live);
        return convertView;
    }

    /**
     * Binds a mobile live result with the play-count icon, and with the live tag when on the mix
     * tab.
     */
    protected View getMobileView(View convertView, ViewGroup parent, final SearchResultModelMobile model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_mix, parent, false);
            holder.mixHolder.icon = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_icon);
            holder.mixHolder.thumbImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_thumb);
            holder.mixHolder.titleText1 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_1);
            holder.mixHolder.titleText2 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_2);
            holder.mixHolder.titleText3 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_3);
            holder.mixHolder.playsText = (TextView) convertView.findViewById(R.id.tv_search_mix_title_4);
            holder.mixHolder.liveTagText = (TextView) convertView.findViewById(R.id.iv_search_txt_icon);
            holder.mixHolder.liveImage = (ImageView) convertView.findViewById(R.id.search_live_img);
            holder.mixHolder.recordIcon = (ImageView) convertView.findViewById(R.id.img_record_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When cid is present it is passed as both the second and the third argument, so
                // cid "100" calls goToMobileLive(uid, 100, 100, ...). Otherwise sid and ssid fill
                // those arguments. All of these strings are parsed with safeParseLong.
                if (!EmptyUtils.empty(model.cid)) {
                    presenter.goToMobileLive(StringUtils.safeParseLong(model.uid), StringUtils.safeParseLong(model.cid), StringUtils.safeParseLong(model.cid),
                            model.isFromRecommend, "");
                } else {
                    presenter.goToMobileLive(StringUtils.safeParseLong(model.uid), StringUtils.safeParseLong(model.sid), StringUtils.safeParseLong(model.ssid),
                            model.isFromRecommend, "");
                }
                SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                        presenter.getSearchKeyword(), model.uid);
                // Channel-live rows send one Property, holding cid, 1 and uid, to 0005 and then to
                // 0003.
                if (model.isFromChannelLive) {
                    Property p = new Property();
                    p.putString("key1", "" + model.cid);
                    p.putString("key2", "1");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0005",
                            p);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0003",
                            p);
                }
                // Recommendation reports follow the same rules as in getLivingView: by
                // model.source for search type -65535, and a fixed event for -20.
                if (model.isFromRecommend) {
                    if (presenter.getSearchType() == -65535) {
                        if (model.source == 1) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50311", "0001");
                        } else if (model.source == 2) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50311", "0004");
                        }
                    }
                    if (presenter.getSearchType() == -20) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50308", "0001");
                    }
                }
                if (model.isFromMixTab) {
                    Property p = new Property();
                    p.putString("key1", "" + model.sid);
                    p.putString("key2", "1");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0020",
                            p);
                }
            }
        });
        holder.mixHolder.titleText3.setVisibility(View.GONE);
        holder.mixHolder.playsText.setVisibility(View.VISIBLE);
        holder.mixHolder.icon.setVisibility(View.GONE);
        holder.mixHolder.liveImage.setVisibility(View.VISIBLE);
        holder.mixHolder.recordIcon.setVisibility(View.GONE);
        holder.mixHolder.titleText1.setText(buildTitleSpan(model.name, null));
        holder.mixHolder.titleText2.setText(buildTitleSpan(model.owner_name, null));
        Drawable drawable = CoreManager.getContext().getResources()
                .getDrawable(com.ixnofen.R.drawable.icon_paly_number);
        holder.mixHolder.playsText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.mixHolder.playsText.setText(formatCount(model.watchCount));
        ImageLoader.getInstance().loadImage(model.posterurl, holder.mixHolder.thumbImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.icon_default_live);
        if (model.isFromMixTab) {
            holder.mixHolder.liveTagText.setVisibility(View.VISIBLE);
            holder.mixHolder.liveTagText.setText("直播");
        } else {
            holder.mixHolder.liveTagText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Binds a short-video result. Its count comes from model.hot rather than from a watch count.
     */
    protected View getDuanpaiView(View convertView, ViewGroup parent, final SearchResultModelDuanpai model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_mix, parent, false);
            holder.mixHolder.icon = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_icon);
            holder.mixHolder.thumbImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_thumb);
            holder.mixHolder.titleText1 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_1);
            holder.mixHolder.titleText2 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_2);
            holder.mixHolder.titleText3 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_3);
            holder.mixHolder.playsText = (TextView) convertView.findViewById(R.id.tv_search_mix_title_4);
            holder.mixHolder.liveTagText = (TextView) convertView.findViewById(R.id.iv_search_txt_icon);
            holder.mixHolder.liveImage = (ImageView) convertView.findViewById(R.id.search_live_img);
            holder.mixHolder.recordIcon = (ImageView) convertView.findViewById(R.id.img_record_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // resid is parsed to a long, the third argument is false, and the poster URL is
                // passed along.
                presenter.goToDuanpai(StringUtils.safeParseLong(model.resid), model.playurl, false, model.posterurl);
                SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                        presenter.getSearchKeyword(), model.uid);
                // The three report branches exclude each other. Recommended rows report by search
                // type: a map event with 4 as key2 for -65535, and a plain action for -20. Mix-tab
                // rows report 0603/0020, and all other rows report 0607/0005, both with 4 as the
                // second key.
                if (model.isFromRecommend) {
                    if (presenter.getSearchType() == -65535) {
                        Property p = new Property();
                        p.putString("key1", "");
                        p.putString("key2", "4");
                        p.putString("key3", model.uid);
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0601",
                                "0016", p);
                    }
                    if (presenter.getSearchType() == -20) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50308", "0004");
                    }
                } else if (model.isFromMixTab) {
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "4");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0020",
                            p);
                } else {
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "4");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0607", "0005",
                            p);
                }
            }
        });
        holder.mixHolder.titleText3.setVisibility(View.VISIBLE);
        holder.mixHolder.playsText.setVisibility(View.VISIBLE);
        holder.mixHolder.icon.setVisibility(View.VISIBLE);
        holder.mixHolder.liveImage.setVisibility(View.GONE);
        holder.mixHolder.recordIcon.setVisibility(View.VISIBLE);
        holder.mixHolder.titleText1.setText(buildTitleSpan(model.name, null));
        holder.mixHolder.titleText2.setText(buildTitleSpan(model.owner_name, null));
        // The date is shown only for recommended or mix-tab rows. Other rows get an empty string,
        // so a recycled row does not keep an earlier date.
        if (model.isFromRecommend || model.isFromMixTab) {
            holder.mixHolder.titleText3.setText(TimeUtils.formatTime(model.publishtime * 1000L, "year-mon-day"));
        } else {
            holder.mixHolder.titleText3.setText("");
        }
        if (model.isFromMixTab || model.isFromRecommend) {
            holder.mixHolder.liveTagText.setVisibility(View.VISIBLE);
            holder.mixHolder.liveTagText.setText("作品");
        } else {
            holder.mixHolder.liveTagText.setVisibility(View.GONE);
        }
        Drawable drawable = CoreManager.getContext().getResources()
                .getDrawable(R.drawable.icon_search_watch_count);
        holder.mixHolder.playsText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.mixHolder.playsText.setText(formatCount(model.hot));
        ImageLoader.getInstance().loadImage(model.posterurl, holder.mixHolder.thumbImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.icon_default_live);
        return convertView;
    }

    /**
     * Binds another video result type. Unlike the short-video row, its date is always shown and
     * its count is watchCount.
     */
    protected View getShenquView(View convertView, ViewGroup parent, final SearchResultModelShenqu model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_mix, parent, false);
            holder.mixHolder.icon = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_icon);
            holder.mixHolder.thumbImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_mix_thumb);
            holder.mixHolder.titleText1 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_1);
            holder.mixHolder.titleText2 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_2);
            holder.mixHolder.titleText3 = (TextView) convertView.findViewById(R.id.tv_search_mix_title_3);
            holder.mixHolder.playsText = (TextView) convertView.findViewById(R.id.tv_search_mix_title_4);
            holder.mixHolder.liveTagText = (TextView) convertView.findViewById(R.id.iv_search_txt_icon);
            holder.mixHolder.liveImage = (ImageView) convertView.findViewById(R.id.search_live_img);
            holder.mixHolder.recordIcon = (ImageView) convertView.findViewById(R.id.img_record_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goToShenqu(model.resid, model.playurl, model.posterurl);
                SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                        presenter.getSearchKeyword(), model.uid);
                // Uses the same exclusive branches as getDuanpaiView, with 3 as the second key and
                // the events 50311/0003, 50308/0003, 0603/0020 and 0609/0003.
                if (model.isFromRecommend) {
                    if (presenter.getSearchType() == -65535) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50311", "0003");
                    }
                    if (presenter.getSearchType() == -20) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50308", "0003");
                    }
                } else if (model.isFromMixTab) {
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "3");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0020",
                            p);
                } else {
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "3");
                    p.putString("key3", model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0609",
                            "0003", p);
                }
            }
        });
        if (model.isFromMixTab || model.isFromRecommend) {
            holder.mixHolder.liveTagText.setVisibility(View.VISIBLE);
            holder.mixHolder.liveTagText.setText("作品");
        } else {
            holder.mixHolder.liveTagText.setVisibility(View.GONE);
        }
        holder.mixHolder.titleText3.setText(TimeUtils.formatTime(model.publishtime * 1000L, "year-mon-day"));
        holder.mixHolder.titleText3.setVisibility(View.VISIBLE);
        holder.mixHolder.playsText.setVisibility(View.VISIBLE);
        holder.mixHolder.icon.setVisibility(View.VISIBLE);
        holder.mixHolder.liveImage.setVisibility(View.GONE);
        holder.mixHolder.recordIcon.setVisibility(View.VISIBLE);
        holder.mixHolder.titleText1.setText(buildTitleSpan(model.name, null));
        holder.mixHolder.titleText2.setText(buildTitleSpan(model.owner_name, null));
        Drawable drawable = CoreManager.getContext().getResources()
                .getDrawable(R.drawable.icon_search_watch_count);
        holder.mixHolder.playsText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.mixHolder.playsText.setText(formatCount(model.watchCount));
        ImageLoader.getInstance().loadImage(model.posterurl, holder.mixHolder.thumbImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.icon_default_live);
        return convertView;
    }

    /**
     * Single-line topic entry that opens SearchResultTopicActivity.
     */
    protected View getTopicView(View convertView, final ViewGroup parent, final SearchResultModelTopic model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_header_topic, parent,
                    false);
            holder.topicHolder.titleText = (TextView) convertView.findViewById(R.id.tv_search_result_topic_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.topicHolder.titleText.setText(buildTitleSpan(model.titles, null));
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and nothing opens. The statistics below
                // are reported either way, chosen by the mix-tab flag.
                if (!NetworkUtils.isNetworkAvailable(parent.getContext())) {
                    Toast.makeText(parent.getContext(), com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
                } else {
                    // The intent carries no extras, and the activity is started through
                    // NavigationUtils.startSlideActivity.
                    Intent i = new Intent(presenter.getActivity(), SearchResultTopicActivity.class);
                    NavigationUtils.startSlideActivity(presenter.getActivity(), i);
                }
                if (model.isFromMixTab) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0019");
                } else {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0607", "0004");
                }
            }
        });
        return convertView;
    }

    /**
     * Binds a channel result with its online count, so 25 users show as "在线 : 25".
     */
    protected View getChannelShouView(View convertView, ViewGroup parent, final SearchResultModelChannelShou model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_channel, parent,
                    false);
            holder.channelHolder.logoImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_result_channel);
            holder.channelHolder.nameText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_name);
            holder.channelHolder.idText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_id);
            holder.channelHolder.onlineText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The channel logo falls back to the default live drawable.
        ImageLoader.getInstance().loadImage(model.channelLogo, holder.channelHolder.logoImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.icon_default_live);
        holder.channelHolder.nameText.setText(buildTitleSpan(model.channelName, null));
        holder.channelHolder.idText.setText(buildTitleSpan(model.channelId, "ID"));
        holder.channelHolder.onlineText.setVisibility(View.VISIBLE);
        holder.channelHolder.onlineText.setText(buildTitleSpan(String.valueOf(model.onlineUserNum), "在线"));
        convertView.findViewById(R.id.layout_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Property p = new Property();
                p.putString("key1", "");
                p.putString("key2", "");
                p.putString("key3", "" + model.topSid);
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0610", "0004",
                        p);
                // topSid is passed both as a string and as its number, followed by channelId and
                // channelName. The report above is sent before navigating.
                presenter.goToMobileLiveReplay(String.valueOf(model.topSid), model.topSid, model.channelId, "", model.channelName);
            }
        });
        return convertView;
    }

    /**
     * Same layout and click path as getChannelShouView, but the online count is hidden and the
     * click reports 0003 instead of 0004.
     */
    protected View getChannelShouExplicitView(View convertView, ViewGroup parent,
                                              final SearchResultModelChannelShouExplicit model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_channel, parent,
                    false);
            holder.channelHolder.logoImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_result_channel);
            holder.channelHolder.nameText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_name);
            holder.channelHolder.idText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_id);
            holder.channelHolder.onlineText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().loadImage(model.channelLogo, holder.channelHolder.logoImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.icon_default_live);
        holder.channelHolder.nameText.setText(buildTitleSpan(model.channelName, null));
        holder.channelHolder.idText.setText(buildTitleSpan(model.channelId, "ID"));
        holder.channelHolder.onlineText.setVisibility(View.GONE);
        convertView.findViewById(R.id.layout_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Property p = new Property();
                p.putString("key1", "");
                p.putString("key2", "");
                p.putString("key3", "" + model.topSid);
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0610", "0003",
                        p);
                presenter.goToMobileLiveReplay(String.valueOf(model.topSid), model.topSid, model.channelId, "", model.channelName);
            }
        });
        return convertView;
    }

    /**
     * Binds a channel result. Clicking enters the channel either through the template selector or
     * through the presenter.
     */
    protected View getChannelView(View convertView, ViewGroup parent, final SearchResultModelChannel model) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_channel, parent,
                    false);
            holder.channelHolder.logoImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_result_channel);
            holder.channelHolder.nameText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_name);
            holder.channelHolder.idText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_id);
            holder.channelHolder.onlineText = (TextView) convertView.findViewById(R.id.tv_search_result_channel_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().loadImage(model.iconUrl, holder.channelHolder.logoImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.channel_icon_default);
        holder.channelHolder.nameText.setText(buildTitleSpan(model.name, null));
        // The ID line prefers entScid and falls back to entCid when entScid is empty.
        if (!EmptyUtils.empty(model.entScid)) {
            holder.channelHolder.idText.setText(buildTitleSpan(model.entScid, "ID"));
        } else {
            holder.channelHolder.idText.setText(buildTitleSpan(model.entCid, "ID"));
        }
        holder.channelHolder.onlineText.setVisibility(View.GONE);
        convertView.findViewById(R.id.layout_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both ssid and tpl are present, the template selector opens entCid and ssid.
                // If no IMobileLiveView core is registered, nothing opens at all. Otherwise entCid
                // is parsed, with non-numeric text giving 0, and passed to goToChannel with 0L as
                // the second argument.
                if (!EmptyUtils.empty(model.ssid) && !EmptyUtils.empty(model.tpl)) {
					if(CoreManager.getCore(IMobileLiveView.class)!=null)
						CoreManager.getCore(IMobileLiveView.class)
							.getTemplateSelectorInstance().universalToChannel(presenter.getActivity(),
							model.entCid, model.ssid,
							"SEARCH", null);
                } else {
                    presenter.goToChannel(StringUtils.safeParseLong(model.entCid), 0L);
                }

                // This report is sent on every click, whichever branch ran, with entCid as the
                // first key.
                Property p = new Property();
                p.putString("key1", model.entCid);
                p.putString("key2", "1");
                p.putString("key3", "");
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0013",
                        p);
            }
        });
        return convertView;
    }

    /**
     * Binds an anchor row: avatar, verification badge, name, subscriber count and an optional live
     * button.
     */
    protected View getAnchorView(View convertView, ViewGroup parent, final SearchResultModelAnchor model) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_anchor, parent, false);
            holder.anchorHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.iv_search_result_anchor);
            holder.anchorHolder.authImage = (RecycleImageView) convertView.findViewById(R.id.iv_search_result_anchor_auth);
            holder.anchorHolder.nameText = (TextView) convertView.findViewById(R.id.tv_search_result_anchor_name);
            holder.anchorHolder.fansText = (TextView) convertView.findViewById(R.id.tv_search_result_anchor_id_fans);
            holder.anchorHolder.livingImage = (ImageView) convertView.findViewById(R.id.iv_search_result_anchor_living);
            holder.anchorHolder.anchorLine = convertView.findViewById(R.id.anchor_line);
            holder.anchorHolder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // auth_state 10 shows one badge, 1 or 2 show another, and any other value hides the badge
        // view.
        if (model.auth_state == 10) {
            holder.anchorHolder.authImage.setVisibility(View.VISIBLE);
            holder.anchorHolder.authImage.setImageResource(com.ixnofen.R.drawable.common_portrait_auth_v_10);
        } else if (model.auth_state == 1 || model.auth_state == 2) {
            holder.anchorHolder.authImage.setVisibility(View.VISIBLE);
            holder.anchorHolder.authImage.setImageResource(com.ixnofen.R.drawable.common_portrait_auth_v_1);
        } else {
            holder.anchorHolder.authImage.setVisibility(View.GONE);
        }
        holder.anchorHolder.nameText.setText(buildTitleSpan(model.name, null));
        // Example: subscribe 300 shows as "粉丝 : 300".
        holder.anchorHolder.fansText.setText(buildTitleSpan(String.valueOf(model.subscribe), "粉丝"));
        convertView.findViewById(R.id.layout_search_result_anchor_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                        presenter.getSearchKeyword(), String.valueOf(model.uid));

                // liveOn 0 or 1 opens the anchor info page, and 2 opens it with media. Any other
                // value opens nothing, while the forwarding above and the reports below still run.
                if (model.liveOn == 0 || model.liveOn == 1) {
                    presenter.goToAnchorInfo(model.uid);
                } else if (model.liveOn == 2) {
                    presenter.goToAnchorInfoWithMedia(model.uid);
                }
                if (model.isFromMixTab) {
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "");
                    p.putString("key3", "" + model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0015",
                            p);
                }
                // A starAnchor of exactly "1" reports two plain actions. Any other value reports
                // 0606/0004 with the uid.
                if (!EmptyUtils.empty(model.starAnchor) && "1".equals(model.starAnchor)) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0007");
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0008");
                } else {
                    Property p = new Property();
                    p.putString("key1", "");
                    p.putString("key2", "");
                    p.putString("key3", "" + model.uid);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0606", "0004",
                            p);
                }
            }
        });
        // The live button is shown when liveOn is 1, where it enters the channel, or else when
        // siteLiveOn is 1, where it opens mobile live. Otherwise it is hidden. liveOn takes
        // precedence when both are 1.
        if (model.liveOn == 1) {
            holder.anchorHolder.livingImage.setVisibility(View.VISIBLE);
            holder.anchorHolder.fansText.setVisibility(View.VISIBLE);
            holder.anchorHolder.livingImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enters the channel by entLiveSid and entLiveSsid. Star anchors report
                    // 50301/0007 and 0009, and the mix-tab flag picks 0603/0018 or 0606/0007.
                    presenter.goToChannel(model.entLiveSid, model.entLiveSsid);
                    SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                            presenter.getSearchKeyword(), String.valueOf(model.uid));
                    if (!EmptyUtils.empty(model.starAnchor) && "1".equals(model.starAnchor)) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0007");
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0009");
                    }
                    if (model.isFromMixTab) {
                        Property p = new Property();
                        p.putString("key1", "");
                        p.putString("key2", "");
                        p.putString("key3", "" + model.uid);
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0018",
                                p);
                    } else {
                        Property p = new Property();
                        p.putString("key1", "");
                        p.putString("key2", "");
                        p.putString("key3", "" + model.uid);
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0606", "0007",
                                p);
                    }
                }
            });
        } else if (model.siteLiveOn == 1) {
            holder.anchorHolder.livingImage.setVisibility(View.VISIBLE);
            holder.anchorHolder.fansText.setVisibility(View.VISIBLE);
            holder.anchorHolder.livingImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens mobile live with the uid, the entLive ids and the recommend flag. The
                    // mix-tab flag picks 0603/0017 or 0606/0006.
                    presenter.goToMobileLive(model.uid, model.entLiveSid, model.entLiveSsid, model.isFromRecommend, "");
                    SearchServiceHelper.forwardSearchRequest(CoreManager.getCore(IAuthCore.class).getUserId(),
                            presenter.getSearchKeyword(), String.valueOf(model.uid));
                    if (model.isFromMixTab) {
                        Property p = new Property();
                        p.putString("key1", "");
                        p.putString("key2", "");
                        p.putString("key3", "" + model.uid);
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0017",
                                p);
                    } else {
                        Property p = new Property();
                        p.putString("key1", "");
                        p.putString("key2", "");
                        p.putString("key3", "" + model.uid);
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0606", "0006",
                                p);
                    }
                }
            });
        } else {
            // The button hides here, and the fans text is made visible in this branch just as in
            // the two live branches, whatever liveOn holds.
            holder.anchorHolder.livingImage.setVisibility(View.GONE);
            if (model.liveOn == 0) {
                holder.anchorHolder.fansText.setVisibility(View.VISIBLE);
            } else {
                holder.anchorHolder.fansText.setVisibility(View.VISIBLE);
            }
        }
        // Mix-tab rows show anchorLine and hide the divider, and other rows do the reverse. Both
        // are reset on every bind for recycled rows.
        if (model.isFromMixTab) {
            holder.anchorHolder.anchorLine.setVisibility(View.VISIBLE);
            holder.anchorHolder.divider.setVisibility(View.GONE);
        } else {
            holder.anchorHolder.anchorLine.setVisibility(View.GONE);
            holder.anchorHolder.divider.setVisibility(View.VISIBLE);
        }
        // The avatar load falls back to the default portrait drawable.
        ImageLoader.getInstance().loadImage(model.headurl, holder.anchorHolder.avatarImage,
                DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_portrait);
        return convertView;
    }

    /**
     * Binds a forum row. Unlike most binders, it creates the holder after inflating.
     */
    protected View getTiebaView(View convertView, final ViewGroup parent, final SearchResultModelTieba model) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tieba_item,
                    parent, false);
            holder = new ViewHolder();
            holder.tiebaHolder.title = (TextView) convertView.findViewById(R.id.backyard_item_title);
            holder.tiebaHolder.fansText = (TextView) convertView.findViewById(R.id.backyard_item_fansNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks check the network first. They then need a non-null presenter before
                // opening model.url and reporting 0608/0004.
                if (!NetworkUtils.isNetworkAvailable(parent.getContext())) {
                    Toast.makeText(parent.getContext(), com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
                } else if (presenter != null) {
                    presenter.goToTieba(model.url);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0608", "0004");
                }
            }
        });
        // Highlights through StringUtils directly with the presenter's keyword, instead of going
        // through buildTitleSpan.
        holder.tiebaHolder.title.setText(StringUtils.highlightKeyword(model.tiebaName,
                presenter.getSearchKeyword()));
        // Example: fansCount 42 shows as "粉丝数 : 42".
        holder.tiebaHolder.fansText.setText("粉丝数"
                + " : " + model.fansCount);

        return convertView;
    }

    /**
     * Binds a forum thread row with its forum name and creation date.
     */
    protected View getTieziView(View convertView, final ViewGroup parent, final SearchResultModelTiezi model) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tiezi_item,
                    parent, false);
            holder = new ViewHolder();
            holder.tieziHolder.title = (TextView) convertView.findViewById(R.id.backyard_item_title);
            holder.tieziHolder.typeText = (TextView) convertView.findViewById(R.id.backyard_item_type);
            holder.tieziHolder.dateText = (TextView) convertView.findViewById(R.id.backyard_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.layout_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same click rules as the forum row and reports 0608/0005.
                if (!NetworkUtils.isNetworkAvailable(parent.getContext())) {
                    Toast.makeText(parent.getContext(), com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
                } else if (presenter != null) {
                    presenter.goToTieba(model.url);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0608", "0005");
                }
            }
        });
        holder.tieziHolder.title.setText(StringUtils.highlightKeyword(model.threadName,
                presenter.getSearchKeyword()));
        holder.tieziHolder.typeText.setText(model.tiebaName);
        // createTime is in seconds and becomes milliseconds before it is formatted with the
        // month-day pattern.
        holder.tieziHolder.dateText.setText(TimeUtils.formatTime(model.createTime * 1000L, "mon-day"));

        return convertView;
    }

    /**
     * Counts below 10000, negatives included, are returned as plain digits. Larger counts are
     * divided by 10000 as a double and formatted with one decimal: 10000 gives 1.0万, 15000 gives
     * 1.5万 and 123456 gives 12.3万.
     */
    protected static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            return String.valueOf(DECIMAL_FORMAT.format(count / 10000D) + "万");
        }
    }

    /**
     * One holder per row, with a sub-holder for every row kind created up front. Each binder fills
     * and reads only its own sub-holder, and the others keep null fields. This works only because
     * view types keep each row with the binder that built it.
     */
    public class ViewHolder {
        TitleMoreHolder titleHolder = new TitleMoreHolder();
        AnchorHolder anchorHolder = new AnchorHolder();
        MixHolder mixHolder = new MixHolder();
        ChannelHolder channelHolder = new ChannelHolder();
        TopicHolder topicHolder = new TopicHolder();
        EmptyHolder emptyHolder = new EmptyHolder();
        TiebaHolder tiebaHolder = new TiebaHolder();
        TieziHolder tieziHolder = new TieziHolder();
        KeyHolder keyHolder = new KeyHolder();
        AnchorTagHolder anchorTagHolder = new AnchorTagHolder();
        GameTagHolder gameTagHolder = new GameTagHolder();

        public class KeyHolder {
            TextView keyText;
        }

        public class TieziHolder {
            TextView title;
            TextView typeText;
            TextView dateText;
        }

        public class TiebaHolder {
            TextView title;
            TextView fansText;
        }

        public class EmptyHolder {
            TextView emptyText;
        }

        public class TopicHolder {
            TextView titleText;
        }

        public class GameTagHolder {
            RecycleImageView thumbImage;
            TextView titleText1;
            TextView titleText2;
        }

        public class AnchorTagHolder {
            CircleImageView iconImage;
            TextView tagText;
        }

        /**
         * moreLayout is shown or hidden, and clickLayout gains or loses the "more" listener.
         */
        public class TitleMoreHolder {
            TextView titleText;
            View moreLayout;
            View clickLayout;
        }

        /**
         * anchorLine and divider are always set opposite to each other according to isFromMixTab.
         */
        public class AnchorHolder {
            CircleImageView avatarImage;
            RecycleImageView authImage;
            TextView nameText;
            TextView fansText;
            ImageView livingImage;
            View divider;
            View anchorLine;
        }

        /**
         * Shared by the six binders that use item_search_mix, each of which sets the visibility of
         * these views on every bind.
         */
        public class MixHolder {
            RecycleImageView icon;
            RecycleImageView thumbImage;
            TextView titleText1;
            TextView titleText2;
            TextView titleText3;
            TextView playsText;
            TextView liveTagText;
            ImageView liveImage;
            ImageView recordIcon;
        }

        /**
         * Used by the three channel binders. Only getChannelShouView shows onlineText.
         */
        public class ChannelHolder {
            RecycleImageView logoImage;
            TextView nameText;
            TextView idText;
            TextView onlineText;
        }
    }

    /**
     * Lets a plain OnClickListener act as a clickable text span. getKeyView uses it for the
     * original keyword.
     */
    public class ClickListenerSpan extends ClickableSpan {
        OnClickListener listener;

        public ClickListenerSpan(OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * The widget passed in is the TextView that holds the span.
         */
        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        /**
         * Keeps the default link drawing from super, then turns the underline off.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

}
