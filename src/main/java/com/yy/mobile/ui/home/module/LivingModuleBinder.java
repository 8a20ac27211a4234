/*
 * Builds and fills the view holders for the live home page's modules: topic banners, section
 * titles, single, double and triple live cards, rank rows, brand banners and label grids. Each
 * module has a create method that looks its views up once and a bind method that writes an item's
 * data and click handlers into them. Card clicks go to handleLiveClick, reportSlipChannel or the
 * REST router, which register the item, build the list of neighbouring channels for swiping, open
 * the player or a page and report statistics. Call order matters: bindNav must set liveNav and
 * subLiveNav before cards are clicked, and createLabelHolder must run before bindLabel.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.RoundConerPressedImageView;
import com.yy.mobile.ui.gamelive.GameLiveDownloadHelper;
import com.yy.mobile.ui.gamelive.GameLiveLauncher;
import com.yy.mobile.ui.home.BaseLivingContentFragment;
import com.yy.mobile.ui.home.HomeNavUtils;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.home.ScreenSizeHelper;
import com.yy.mobile.ui.home.label.LabelTagAdapter;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.TypefaceUtils;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.LiveCore.LiveCoreState;
import com.garvato.core.live.LiveCore.LiveListState;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LiveDataQuery;
import com.garvato.core.live.livedata.LiveDataSet;
import com.garvato.core.live.livedata.LiveTabInfo;
import com.garvato.core.live.livedata.RecommendItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.live.livenav.LiveNavTab;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LivingModuleBinder {
    /**
     * Name of the hosting page, set by bindNav. Only the value "LivingLabelPageFragment" changes
     * behaviour: it skips building the swipe channel group and reports label clicks instead of nav
     * clicks.
     */
    private String FROM = "";
    /**
     * Number of neighbours kept on each side of a clicked channel by slipRange. The constructor
     * always replaces this initial value with SlipChannelService.getCurrentIndex().
     */
    private int slipCount = 6;
    private Context mContext;
    /**
     * Key under which this binder stores and reads anchors, list items, slip data and label lists
     * in LiveCoreService; set by setTag.
     */
    private String TAG = "";
    /**
     * Current nav and sub nav, set by bindNav. handleLiveClick and reportSlipChannel read fields
     * of both when they build slip groups, so both must be set before a live card can be clicked.
     */
    private LiveNavInfo liveNav;
    private LiveNavSubItem subLiveNav;
    private BaseLivingContentFragment fragment;
    /**
     * Created by the first createLabelHolder and shared by every label holder this binder creates;
     * bindLabel and the title click push data into it, and syncLiveNav only writes the nav tab
     * while it is still null.
     */
    LabelTagAdapter labelAdapter;

    public LivingModuleBinder(Context context) {
        // Every click that opens a path casts mContext to Activity, so the binder must be built
        // with an Activity context.
        mContext = context;
        slipCount = CoreManager.getCore(SlipChannelService.class).getCurrentIndex();
    }

    public void setFragment(BaseLivingContentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 直播专题holder
     */
    public static class TopicHolder {
        PressedRecycleImageView thumb;
    }

    /**
     * 创建住直播专题holder
     */
    public TopicHolder createTopicHolder(View view) {
        TopicHolder holder = new TopicHolder();
        holder.thumb = (PressedRecycleImageView) view.findViewById(R.id.img_column);
        return holder;
    }

    /**
     * 绑定住直播专题Holder
     */
    public void bindTopic(final RecommendItem item, TopicHolder holder) {
        // The default topic background shows until the thumb loads, and stays if loading fails.
        ImageLoader.getInstance().loadImage(item.thumb, holder.thumb,
                DecodeOptions.getDefaultOptions(), R.drawable.mobile_live_topic_default_bg);

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null url makes the click do nothing, including no statistics report.
                if (item.url != null) {
                    RestRouter.getInstance().openPath((Activity) mContext, item.url);
                    // Items with fromType 1004 report their id and report fields with position 1;
                    // all others report module id, item id, position, recommend flag and item
                    // type.
                    if (item.fromType == 1004) {
                        LivingStatistics.reportNavClick(liveNav, subLiveNav, 1004, item.id, item.report, 1, 0, 0, "", "");
                    } else {
                        LivingStatistics.reportNavClick(liveNav, subLiveNav, item.fromType, item.modId,
                                String.valueOf(item.id), item.pos, 0, 0, String.valueOf(item.recommend), String.valueOf(item.type));
                    }
                }
            }
        });
    }

    /**
     * 住标题的holder
     */
    public static class LivingTitleHolder {
        TextView title;
        RecycleImageView moreIcon;
        RelativeLayout titleContainer;
        View separator;

    }

    /**
     * 创建直播标题
     */
    public LivingTitleHolder createLivingTitleHolder(View view) {
        LivingTitleHolder holder = new LivingTitleHolder();
        holder.title = (TextView) view.findViewById(R.id.txt_living_title);
        holder.moreIcon = (RecycleImageView) view.findViewById(R.id.img_living_more);
        holder.titleContainer = (RelativeLayout) view.findViewById(R.id.rl_living_title_container);
        holder.separator = view.findViewById(R.id.living_module_seperator);
        return holder;
    }

    /**
     * 绑定直播标题
     */
    public void bindLivingTitle(final LiveTabInfo tabInfo, LivingTitleHolder holder) {
        holder.title.setText(tabInfo.name);
        // setFakeBoldText bolds through the paint, so no bold font asset is needed for the title.
        holder.title.getPaint().setFakeBoldText(true);

        // A non-empty url makes the whole title row clickable with a pressed-state background and
        // the more arrow; an empty one disables the row, paints it white and hides the arrow.
        if (!CollectionUtils.empty(tabInfo.url)) {
            holder.titleContainer.setEnabled(true);
            holder.titleContainer.setBackgroundResource(R.drawable.bg_living_title_selector);
            // The literal "livemore" opens the built-in more page; any other url goes through
            // RestRouter.
            if (tabInfo.url.equals("livemore")) {
                holder.titleContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The list state is stored before navigating, so the more page finds the
                        // tab's duplicate, recommend and type settings in LiveCoreService when it
                        // opens.
                        submitLiveInfoForTab(tabInfo);
                        NavigationUtils.toLivingMorePage((Activity) mContext, tabInfo.name, liveNav, subLiveNav, tabInfo.id);
                        LivingStatistics.reportNavExpose(liveNav, subLiveNav, tabInfo.type, tabInfo.id, "0002");
                    }
                });
            } else {
                holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RestRouter.getInstance().openPath((Activity) mContext, tabInfo.url);
                        // Types 10021 and 10022 are reported as 1002 and every other type
                        // unchanged, e.g. type 10022 gives 1002 and type 5 gives 5.
                        int navType = tabInfo.type == 10021 || tabInfo.type == 10022 ? 1002 : tabInfo.type;
                        LivingStatistics.reportNavExpose(liveNav, subLiveNav, navType, tabInfo.id, "0002");
                    }
                });
            }
            holder.moreIcon.setVisibility(View.VISIBLE);
            // The arrow resource is set only when the view has no drawable yet, so binding the
            // same holder again does not reload it.
            if (holder.moreIcon.getDrawable() == null) {
                holder.moreIcon.setImageResource(R.drawable.icon_live_arrow_more);
            }
        } else {
            holder.titleContainer.setEnabled(false);
            holder.titleContainer.setBackgroundResource(com.prinoto.R.color.white);
            holder.moreIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 直播单行组件
     */
    public static class LiveHolder {
        /**
         * Views of one live cell. Which fields are filled depends on the layout inflated or looked
         * up; the rest stay null, which is why the bind methods check most of them before use.
         */
        View container;
        CircleImageView avatar;
        RecycleImageView verifyIcon;
        TextView nameView;
        TextView liveType;
        TextView everSeen;
        TextView tagView;
        TextView descView;
        PressedRecycleImageView thumb;
        RecycleImageView recordIcon;
        RecycleImageView linkMicIcon;
        ImageView vrIcon;
        // tag 合图部分
        RecycleImageView combineImg1;
        RecycleImageView combineImg2;
        RecycleImageView combineImg3;
        RecycleImageView combineImg4;

        /**
         * Used only by the type 21 combined-tags layout, together with the four combineImg views.
         */
        PressedRecycleImageView obscureImg;
        RecycleImageView extraIcon;
    }

    /**
     * 直播双列的Holder
     */
    public static class DoubleLiveHolder {
        LiveHolder leftHolder;
        LiveHolder rightHolder;
        View divider;

        /**
         * Both sides start as empty holders, so a holder returned early by createDoubleLiveHolder
         * still has non-null sides whose views are null.
         */
        DoubleLiveHolder() {
            leftHolder = new LiveHolder();
            rightHolder = new LiveHolder();
        }
    }

    public static class TripleHolder {
        LiveHolder leftHolder;
        LiveHolder mediumHolder;
        LiveHolder rightHolder;

        TripleHolder() {
            // All three cells start empty; createTripleHolder fills their views from the row
            // layout.
            leftHolder = new LiveHolder();
            mediumHolder = new LiveHolder();
            rightHolder = new LiveHolder();
        }
    }

    /**
     * @param itemHeight 单列图片高度
     * @param query      默认列表数据
     */
    public DoubleLiveHolder createDoubleLiveHolder(View view, int itemHeight, LiveDataQuery query) {
        DoubleLiveHolder doubleLiveHolder = new DoubleLiveHolder();
        // When the query or either side's item is missing, the holder is returned without
        // inflating anything; bindDoubleLive returns early for such a query, so nothing is bound
        // into it.
        if (query == null || query.primaryItems == null || query.secondaryItems == null) {
            return doubleLiveHolder;
        }


        doubleLiveHolder.divider = view.findViewById(R.id.living_double_live_divider);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.living_container_left);
        // Each side inflates the layout chosen by its own item's type, so one row can hold, for
        // example, a common live card on the left and a topic card on the right.
        doubleLiveHolder.leftHolder = inflateLiveItem(container, itemHeight, query.primaryItems.type);

        container = (RelativeLayout) view.findViewById(R.id.living_container_right);
        doubleLiveHolder.rightHolder = inflateLiveItem(container, itemHeight, query.secondaryItems.type);

        return doubleLiveHolder;
    }

    /**
     * Inflates the layout for one item type into container and returns a holder pointing at its
     * views. Types 1, 2, 4 and 8 share the common layout, 3 uses the topic layout and 21 the
     * combined-tags layout; for any other type nothing is inflated and every view in the holder
     * stays null.
     */
    private LiveHolder inflateLiveItem(RelativeLayout container, int itemHeight, int type) {
        LiveHolder holder = new LiveHolder();
        View view;
        switch (type) {

            case 1:
            case 2:
            case 4:
            case 8:
                inflateCommonLive(container, itemHeight, holder);
                break;
            case 3:
                // With attachToRoot true, inflate returns the container itself, so the lookups
                // search the container that now holds the new layout.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_living_live_topic_module, container, true);
                holder.container = view.findViewById(R.id.living_topic_container);
                holder.thumb = (PressedRecycleImageView) view.findViewById(R.id.living_topic_thumb);
                // Sets the thumb height to itemHeight while it fills the width; bindModuleSize may
                // later replace these params according to the item's scale.
                holder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight));

                holder.tagView = (TextView) view.findViewById(R.id.living_topic_tag);
                holder.descView = (TextView) view.findViewById(R.id.living_topic_livedesc);
                break;
            case 21:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_living_live_tags_combine, container, true);
                holder.container = view.findViewById(R.id.rl_combine_tags_container);
                holder.obscureImg = (PressedRecycleImageView) view.findViewById(R.id.img_tags_combine_obscure);
                holder.descView = (TextView) view.findViewById(R.id.living_tags_livedesc);
                holder.nameView = (TextView) view.findViewById(R.id.txt_tags_name);
                holder.combineImg1 = (RecycleImageView) view.findViewById(R.id.tags_combine_img1);
                holder.combineImg2 = (RecycleImageView) view.findViewById(R.id.tags_combine_img2);
                holder.combineImg3 = (RecycleImageView) view.findViewById(R.id.tags_combine_img3);
                holder.combineImg4 = (RecycleImageView) view.findViewById(R.id.tags_combine_img4);
                break;
        }
        return holder;
    }

    /**
     * Inflates the common live card and collects its thumb, live type, tag, description, viewer
     * count and the record, link mic and VR badges into holder.
     */
    private void inflateCommonLive(RelativeLayout container, int itemHeight, LiveHolder holder) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_living_live_common_module, container, true);
        holder.container = view.findViewById(R.id.living_common_container);
        holder.thumb = (PressedRecycleImageView) view.findViewById(R.id.living_common_thumb);

        holder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight));
        holder.liveType = (TextView) view.findViewById(R.id.living_common_live);
        holder.tagView = (TextView) view.findViewById(R.id.living_common_tag);

        holder.descView = (TextView) view.findViewById(R.id.living_common_livedesc);
        holder.everSeen = (TextView) view.findViewById(R.id.living_common_ever_seen);
        holder.recordIcon = (RecycleImageView) view.findViewById(R.id.live_common_record_img);
        holder.linkMicIcon = (RecycleImageView) view.findViewById(R.id.live_common_linkMic_img);
        holder.vrIcon = (ImageView) view.findViewById(R.id.live_common_vr_img);

    }


    /**
     * Binds both sides of a double row from one query; tagType and fromType come from the query
     * and apply to both items.
     */
    public void bindDoubleLive(DoubleLiveHolder holder, LiveDataQuery query) {
        if (holder == null || query == null || holder.leftHolder == null || holder.rightHolder == null)
            return;
        if (query.primaryItems == null || query.secondaryItems == null)
            return;

        try {
            // The divider takes the primary item's bgColor when showBg is set, otherwise opaque
            // white; a bad color string is logged and the divider keeps its previous color.
            if (query.primaryItems.showBg) {
                holder.divider.setBackgroundColor(Color.parseColor(query.primaryItems.bgColor));
            } else {
                holder.divider.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }
        } catch (Exception e) {
            MLogger.info(this, "parse color error");
        }

        bindLiveItem(holder.leftHolder, query.primaryItems, query.tagType, query.fromType);
        bindLiveItem(holder.rightHolder, query.secondaryItems, query.tagType, query.fromType);
    }


    /**
     * Fills one live cell by item type. bindModuleSize first sizes the images by item.scale, then
     * each type loads its thumb, tag and badges and sets the click route. Every type ends with an
     * ad position report when liveNav is set. Each branch sets a visibility for every badge it
     * owns, so a holder bound again shows only the current item's badges.
     */
    public void bindLiveItem(LiveHolder holder, final HomeItemInfo item, int tagType, final int fromType) {
        bindModuleSize(holder, item);
        switch (item.type) {
            case 1:
                // Recommended items register their anchor in LiveCoreService under TAG and the
                // item's module id.
                if (item.recommend == 1) {
                    CoreManager.getCore(LiveCoreService.class).setLiveAnchor(TAG, item.moduleId, item.uid);
                }

                bindLiveCard(holder, item, fromType);
                // fromType 103 is the value bindTopLive passes; that card loads thumb, every other
                // caller loads thumb2.
                if (fromType == 103) {
                    ImageLoader.getInstance().loadImage(item.thumb, holder.thumb,
                            DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                } else {
                    ImageLoader.getInstance().loadImage(item.thumb2, holder.thumb,
                            DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                }

                if (holder.liveType != null) {
                    // Only tagType 1 shows the business label; otherwise it is hidden. bindTopLive
                    // passes 2, so the pinned card never shows it for this type.
                    if (tagType == 1) {
                        bindTag(holder.liveType, item.biz);
                    } else {
                        holder.liveType.setVisibility(View.GONE);
                    }
                }
                if (holder.recordIcon != null) {
                    holder.recordIcon.setVisibility(View.GONE);
                }
                if (holder.linkMicIcon != null) {
                    // linkMic 1 shows the link mic badge; 0 and any other value hide it.
                    if (item.linkMic == 0) {
                        holder.linkMicIcon.setVisibility(View.GONE);
                    } else if (item.linkMic == 1) {
                        holder.linkMicIcon.setVisibility(View.VISIBLE);
                        if (holder.linkMicIcon.getDrawable() == null) {
                            holder.linkMicIcon.setImageResource(R.drawable.live_link_mic_icon);
                        }
                    } else {
                        holder.linkMicIcon.setVisibility(View.GONE);
                    }
                }

                if (holder.vrIcon != null) {
                    if (item.vr == 1) {
                        holder.vrIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.vrIcon.setVisibility(View.GONE);
                    }
                }

                break;

            // Type 2 shows the record badge and never the link mic badge, the reverse of types 1,
            // 4 and 8.
            case 2:
                bindLiveCard(holder, item, fromType);

                if (fromType == 103) {
                    ImageLoader.getInstance().loadImage(item.thumb, holder.thumb,
                            DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                } else {
                    ImageLoader.getInstance().loadImage(item.thumb2, holder.thumb,
                            DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                }
                if (tagType == 1) {
                    bindTag(holder.liveType, item.biz);
                }
                if (holder.recordIcon != null) {
                    holder.recordIcon.setVisibility(View.VISIBLE);
                    if (holder.recordIcon.getDrawable() == null) {
                        holder.recordIcon.setImageResource(com.ixnofen.R.drawable.live_record_icon);
                    }
                }

                if (holder.linkMicIcon != null) {
                    holder.linkMicIcon.setVisibility(View.GONE);
                }

                if (holder.vrIcon != null) {
                    if (item.vr == 1) {
                        holder.vrIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.vrIcon.setVisibility(View.GONE);
                    }
                }

                break;
            case 4:
            // Types 4 and 8 bind like type 1 but always load thumb, whatever the fromType.
            case 8:
                if (item.recommend == 1) {
                    CoreManager.getCore(LiveCoreService.class).setLiveAnchor(TAG, item.moduleId, item.uid);
                }

                bindLiveCard(holder, item, fromType);
                ImageLoader.getInstance().loadImage(item.thumb, holder.thumb,
                        DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);

                if (holder.liveType != null) {
                    if (tagType == 1) {
                        bindTag(holder.liveType, item.biz);
                    } else {
                        holder.liveType.setVisibility(View.GONE);
                    }
                }
                if (holder.recordIcon != null) {
                    holder.recordIcon.setVisibility(View.GONE);
                }
                if (holder.linkMicIcon != null) {
                    if (item.linkMic == 0) {
                        holder.linkMicIcon.setVisibility(View.GONE);
                    } else if (item.linkMic == 1) {
                        holder.linkMicIcon.setVisibility(View.VISIBLE);
                        if (holder.linkMicIcon.getDrawable() == null) {
                            holder.linkMicIcon.setImageResource(R.drawable.live_link_mic_icon);
                        }
                    } else {
                        holder.linkMicIcon.setVisibility(View.GONE);
                    }
                }

                if (holder.vrIcon != null) {
                    if (item.vr == 1) {
                        holder.vrIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.vrIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                // Topic cards set their own click and tag here instead of calling bindLiveCard.
                ImageLoader.getInstance().loadImage(item.thumb, holder.thumb,
                        DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleLiveClick(item, fromType);
                    }
                });
                //角标
                if (holder.tagView != null) {
                    // A null or empty tag hides the tag view; HomeNavUtils.bindTagView and setText
                    // still run on it either way.
                    if (StringUtils.isNullOrEmpty(item.tag)) {
                        holder.tagView.setVisibility(View.GONE);
                    } else {
                        holder.tagView.setVisibility(View.VISIBLE);
                    }
                    HomeNavUtils.bindTagView(mContext, holder.tagView, item);
                    holder.tagView.setText(item.tag);
                }
                if (holder.descView != null) {
                    // The topic card shows item.name, not desc, in its description view.
                    holder.descView.setText(item.name);
                    bindDescBackground(holder.descView, item);
                }

                break;
            case 21:
                // Type 21 needs item.data to hold at least four entries; with fewer, get throws
                // IndexOutOfBoundsException and the bind stops at that point.
                ImageLoader.getInstance().loadImage(item.data.get(0).thumb, holder.combineImg1,
                        DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                ImageLoader.getInstance().loadImage(item.data.get(1).thumb, holder.combineImg2,
                        DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                ImageLoader.getInstance().loadImage(item.data.get(2).thumb, holder.combineImg3,
                        DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                ImageLoader.getInstance().loadImage(item.data.get(3).thumb, holder.combineImg4,
                        DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
                if (holder.nameView != null) {
                    holder.nameView.setText(item.name);
                }

                if (holder.descView != null) {
                    // The combined card shows name in nameView and desc in descView.
                    holder.descView.setText(item.desc);
                    bindDescBackground(holder.descView, item);
                }

                if (holder.container != null) {
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleLiveClick(item, fromType);
                        }
                    });
                }
                break;
        }
        if (liveNav != null) {
            // The ad position key joins biz, module id, sid and ssid with underscores, for example
            // biz "b", module 3, sid 100 and ssid 200 give "b_3_100_200".
            CoreManager.getCore(AdPosMonitorService.class).reportAdPosition("IndexChannel",
                    liveNav.biz + "_" + item.moduleId + "_" + item.sid
                            + "_" + item.ssid, true);
        }
    }

    /**
     * Color.parseColor throws on a null or malformed bgColor. The catch logs it, the view keeps
     * its previous background, and the rest of the card still binds.
     */
    private void bindDescBackground(TextView descView, HomeItemInfo item) {
        try {
            // White is written as #FFFFFFFF when showBg is false, so a view bound before loses the
            // previous item's color.
            if (item.showBg) {
                descView.setBackgroundColor(Color.parseColor(item.bgColor));
            } else {
                descView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }

        } catch (Exception e) {
            MLogger.info(this, "parse color error");
        }
    }

    /**
     * The last row of a rank list hides both divider lines; every other row shows them again.
     */
    private void bindRankLines(View bottomLine, View endLine, boolean isEnd) {
        if (isEnd) {
            bottomLine.setVisibility(View.GONE);
            endLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            endLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared part of live card binding: description text and background, tag, formatted viewer
     * count, click route and storing of items that carry a token. Callers load the thumb and
     * badges themselves.
     */
    public void bindLiveCard(final LiveHolder holder, final HomeItemInfo item, final int fromType) {
        bindDescBackground(holder.descView, item);
        // A null desc leaves the previous text in place; the background is still set from the
        // item.
        if (item.desc != null && holder.descView != null) {
            holder.descView.setText(item.desc);
        }

        HomeNavUtils.bindTagView(mContext, holder.tagView, item);
        if (holder.everSeen != null) {
            // users goes through HomeNavUtils.formatPlayCount before display, then gets the number
            // font.
            holder.everSeen.setText(HomeNavUtils.formatPlayCount(item.users));
            applyBoldFont(holder.everSeen);
        }

        if (holder.container != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleLiveClick(item, fromType);
                }
            });
        }
        // Only items with a non-empty token are stored as list items under TAG.
        if (!CollectionUtils.empty(item.token)) {
            CoreManager.getCore(LiveCoreService.class).putLiveListItem(TAG, item);
        }
    }


    /**
     * 用于绑定重要数据的加粗
     *
     * @param textView 需要加粗的TextView
     */
    private void applyBoldFont(TextView textView) {
        // createFromAsset builds a new Typeface from the asset on each call, so every viewer count
        // bind loads the font again.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINMittelschrift_Alternate.otf");
        TypefaceUtils.setTypeface(textView, typeface);
    }

    /**
     * Handles a click on a live, topic, replay or combined card. It registers the item with the
     * mobile live view, fetches the module's channel list for swiping, opens the target for the
     * item type and reports the click. Types other than 1, 2, 3, 4, 8 and 21 open nothing but are
     * still reported.
     */
    public void handleLiveClick(HomeItemInfo item, int fromType) {

        // Runs first, so the item is registered even for types that open nothing.
        notifyLiveModule(item);

        String pageId = "";
        List<SlipChannelInfo> channelList = new ArrayList<SlipChannelInfo>();
        List<SlipChannelInfo> slipList = new ArrayList<SlipChannelInfo>();
        // channelList stays an empty list when the module has no stored live item; indexOfSlip
        // then gives -1 and the slip group is built with an empty list.
        if (CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, item.moduleId) != null) {
            channelList = CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, item.moduleId).channelList;
        }
        switch (item.type) {
            case 1:
                // On the label page no slip group is built; elsewhere the clicked channel and up
                // to slipCount neighbours on each side become the group used for swipe switching.
                if (!"LivingLabelPageFragment".equals(FROM)) {
                    int index = indexOfSlip(channelList, item);
                    if (index != -1) {
                        int[] range = slipRange(channelList.size(), index);
                        // subList is a view of channelList; addAll copies its entries into
                        // slipList.
                        slipList.addAll(channelList.subList(range[0], range[1]));
                    }
                    SlipChannelGroup group = new SlipChannelGroup(slipList, subLiveNav.serv, item.moduleId, liveNav.biz, subLiveNav.biz, item.recommend, TAG);
                    CoreManager.getCore(SlipChannelService.class).switchChannel(14, group);
                }

                HashMap<String, String> statParams = new HashMap<>();
                statParams.put("recommed", String.valueOf(item.recommend));
                statParams.put("token", item.token);
                // Type 1 reports the item's pid as the page id; the player route gets the
                // recommend flag and token as stat params.
                pageId = item.pid;
                routeLiveToPlayer(mContext, statParams, item);
                break;
            case 3:
                // Topic clicks store a slip group without a channel list before opening the url,
                // and report the item id as the page id.
                CoreManager.getCore(LiveCoreService.class).setSlipChannelGroup(new SlipChannelGroup(subLiveNav.serv,
                        item.moduleId, liveNav.biz, subLiveNav.biz, item.recommend));
                RestRouter.getInstance().openPath((Activity) mContext, item.url);
                pageId = String.valueOf(item.id);
                break;
            case 2:
                // Replays open the replay page with pid, uid, url, thumb and desc and report pid
                // as the page id.
                NavigationUtils.toMobileLiveReplayWithTitle(mContext,
                        item.pid, item.uid, item.url, item.thumb, item.desc, MobileLiveConstants.LIVE_TYPE_PRICY);
                pageId = item.pid;
                break;
            case 4:
            case 8:
                if (!"LivingLabelPageFragment".equals(FROM)) {
                    int index = indexOfSlip(channelList, item);
                    if (index != -1) {
                        int[] range = slipRange(channelList.size(), index);
                        slipList.addAll(channelList.subList(range[0], range[1]));
                    }
                    SlipChannelGroup group = new SlipChannelGroup(slipList, subLiveNav.serv, item.moduleId, liveNav.biz, subLiveNav.biz, item.recommend, TAG);
                    CoreManager.getCore(SlipChannelService.class).switchChannel(14, group);
                }
                HashMap<String, String> statParams2 = new HashMap<>();
                statParams2.put("recommed", String.valueOf(item.recommend));
                statParams2.put("token", item.token);
                // Types 4 and 8 report an empty page id, unlike type 1 which reports pid.
                pageId = "";
                routeLiveToPlayer(mContext, statParams2, item);
                break;
            case 21:
                RestRouter.getInstance().openPath((Activity) mContext, item.url);
                break;
        }

        // Label-page clicks report position, sid and uid. Other pages report a nav click in which
        // fromType 103 becomes 1007, and the token is sent when present, else the recommend flag.
        if ("LivingLabelPageFragment".equals(FROM)) {
            LivingStatistics.reportLabelClick(item.pos, item.sid, item.uid);
        } else {
            int statType = (fromType == 103) ? 1007 : fromType;
            LivingStatistics.reportNavClick(liveNav, subLiveNav, statType, item.moduleId,
                    pageId, item.pos, item.sid, item.uid, tokenOrRecommend(item.token, item.recommend),
                    String.valueOf(item.type));
        }
    }


    /**
     * Click path for triple-row cells. It matches a type 1 click in handleLiveClick but builds the
     * slip group whatever FROM is, reports with the constant type 1110 and the plain recommend
     * flag, and uses pid as page id only for type 1 items.
     */
    public void reportSlipChannel(final HomeItemInfo item) {
        List<SlipChannelInfo> channelList = new ArrayList<SlipChannelInfo>();
        List<SlipChannelInfo> slipList = new ArrayList<SlipChannelInfo>();
        notifyLiveModule(item);
        if (CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, item.moduleId) != null) {
            channelList = CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, item.moduleId).channelList;
        }
        int index = indexOfSlip(channelList, item);
        if (index != -1) {
            int[] range = slipRange(channelList.size(), index);
            slipList.addAll(channelList.subList(range[0], range[1]));
        }
        SlipChannelGroup group = new SlipChannelGroup(slipList, subLiveNav.serv, item.moduleId, liveNav.biz, subLiveNav.biz, item.recommend, TAG);
        CoreManager.getCore(SlipChannelService.class).switchChannel(14, group);

        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("recommed", String.valueOf(item.recommend));
        statParams.put("token", item.token);

        routeLiveToPlayer(mContext, statParams, item);
        String pageId = item.type == 1 ? item.pid : "";
        LivingStatistics.reportNavClick(liveNav, subLiveNav, 1110, item.moduleId,
                pageId, item.pos, item.sid, item.uid, String.valueOf(item.recommend), String.valueOf(item.type));
    }

    /**
     * Returns the token, or the recommend flag as text when the token is empty, e.g. an empty
     * token with recommend 1 gives "1".
     */
    private String tokenOrRecommend(String token, int recommend) {
        if (CollectionUtils.empty(token)) {
            return String.valueOf(recommend);
        }
        return token;
    }


    /**
     * Shows the business label from HomeNavUtils.getBizName, or a constant fallback label when
     * word is null, on the tag background. A null tagView makes the call do nothing.
     */
    public void bindTag(TextView tagView, String word) {
        if (tagView != null) {
            tagView.setVisibility(View.VISIBLE);
            if (word == null) {
                tagView.setText("其他");
            } else {
                tagView.setText(HomeNavUtils.getBizName(word));
            }
            tagView.setBackgroundResource(R.drawable.living_tag_live_bg);
            // Left and right padding are converted from 8dp, while top and bottom are 4 and 5 raw
            // pixels.
            tagView.setPadding(DisplayUtils.dip2px(mContext, 8), 4, DisplayUtils.dip2px(mContext, 8), 5);
        }
    }


    /**
     * 直播顶部置顶直播视图
     */

    public LiveHolder createTopLiveHolder(View view) {
        // Looks up the pinned card's views; it has no badge views, so the badge branches in
        // bindLiveItem skip it.
        LiveHolder holder = new LiveHolder();
        holder.container = view.findViewById(R.id.rl_living_top_live_container);
        holder.thumb = (PressedRecycleImageView) view.findViewById(R.id.img_top_live_thumb);
        holder.everSeen = (TextView) view.findViewById(R.id.txt_top_live_ever_seen);
        holder.tagView = (TextView) view.findViewById(R.id.txt_top_live_tag);
        holder.liveType = (TextView) view.findViewById(R.id.txt_top_live_type);
        holder.descView = (TextView) view.findViewById(R.id.txt_top_live_desc);
        return holder;
    }

    /**
     * 绑定置顶直播
     */
    public void bindTopLive(LiveHolder holder, final HomeItemInfo item) {
        if (item == null) {
            return;
        }
        // Binds as a normal live item with tagType 2, which hides the business label for types 1,
        // 4 and 8, and fromType 103, which picks thumb over thumb2 for types 1 and 2 and is
        // reported as 1007 on click.
        bindLiveItem(holder, item, 2, 103);

    }

    /**
     * 直播个人头像holder
     */
    public static class UserRankHolder {
        RelativeLayout rankContainer;
        RecycleImageView rankIcon;
        TextView rankText;
        CircleImageView avatar;
        RecycleImageView verifyIcon;
        TextView titleView;
        TextView descView;
        TextView baseView;
        View bottomLine;
        View endLine;
        public RelativeLayout followButton;
        public TextView followText;
    }

    public UserRankHolder createUserRankHolder(View view) {
        UserRankHolder holder = new UserRankHolder();
        holder.rankContainer = (RelativeLayout) view.findViewById(R.id.rl_user_rank_container);
        holder.rankIcon = (RecycleImageView) view.findViewById(R.id.user_rank_icon);
        holder.rankText = (TextView) view.findViewById(R.id.user_rank_txt);
        holder.avatar = (CircleImageView) view.findViewById(R.id.img_user_rank_avatar);
        holder.verifyIcon = (RecycleImageView) view.findViewById(R.id.img_user_rank_verify);
        holder.followButton = (RelativeLayout) view.findViewById(R.id.rl_user_rank_follow_btn);
        holder.followText = (TextView) view.findViewById(R.id.txt_user_rank_follow_btn);

        holder.titleView = (TextView) view.findViewById(R.id.txt_user_rank_name);
        holder.descView = (TextView) view.findViewById(R.id.txt_user_rank_desc);
        holder.baseView = (TextView) view.findViewById(R.id.txt_user_rank_base);
        holder.bottomLine = view.findViewById(R.id.user_rank_bottom_line);
        holder.endLine = view.findViewById(R.id.user_rank_end_line);
        return holder;
    }


    public void bindUserRank(final HomeItemInfo item, UserRankHolder holder, final int fromType) {
        // Positions 1 to 3 show a medal image and hide the number; other positions show the
        // number, e.g. pos 7 shows "7".
        if (item.pos == 1) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.living_rank_first);
            holder.rankText.setVisibility(View.GONE);
        } else if (item.pos == 2) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.living_rank_second);
            holder.rankText.setVisibility(View.GONE);
        } else if (item.pos == 3) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.living_rank_third);
            holder.rankText.setVisibility(View.GONE);
        } else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText(String.valueOf(item.pos));
            holder.rankIcon.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().loadImage(item.avatar, holder.avatar,
                DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
        holder.rankContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAnchor 1 opens the new person page and any other value the regular one; both
                // report 1009 with fromType in the id slot.
                if (item.isAnchor == 1) {
                    NavigationUtils.toNewPersonPage(mContext, item.uid);
                } else {
                    NavigationUtils.toPersonPage(mContext, item.uid);
                }
                LivingStatistics.reportNavExpose(liveNav, subLiveNav, 1009, fromType, "0004");
            }
        });
        holder.titleView.setText(item.name);
        holder.descView.setText(item.desc);
        holder.baseView.setText(item.content);

        // Hides both lines on the list's last row, so the block ends without a divider.
        bindRankLines(holder.bottomLine, holder.endLine, item.isEnd);
    }

    /**
     * 热门内容的holder
     */
    public static class ContentRankHolder {
        RelativeLayout rankContainer;
        RecycleImageView rankIcon;
        TextView rankText;
        RoundConerPressedImageView rankThumb;

        TextView titleView;
        TextView descView;
        TextView baseView;
        View bottomLine;
        View endLine;
    }

    /**
     * 创建热门内容holder
     */
    public ContentRankHolder createContentRankHolder(View view) {
        ContentRankHolder holder = new ContentRankHolder();
        holder.rankContainer = (RelativeLayout) view.findViewById(R.id.rl_content_rank_container);
        holder.rankIcon = (RecycleImageView) view.findViewById(R.id.content_rank_icon);
        holder.rankText = (TextView) view.findViewById(R.id.content_rank_txt);
        holder.rankThumb = (RoundConerPressedImageView) view.findViewById(R.id.img_content_rank_thumb);

        holder.titleView = (TextView) view.findViewById(R.id.txt_content_rank_title);
        holder.descView = (TextView) view.findViewById(R.id.txt_content_rank_desc);
        holder.baseView = (TextView) view.findViewById(R.id.txt_content_rank_base);
        holder.bottomLine = view.findViewById(R.id.content_rank_bottom_line);
        holder.endLine = view.findViewById(R.id.content_rank_end_line);
        return holder;
    }

    /**
     * 绑定热门内容模块
     */
    public void bindContentRank(final HomeItemInfo item, ContentRankHolder holder, final int fromType) {
        // Same medal rule as bindUserRank: positions 1 to 3 get an image, the rest their number.
        if (item.pos == 1) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.living_rank_first);
            holder.rankText.setVisibility(View.GONE);
        } else if (item.pos == 2) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.living_rank_second);
            holder.rankText.setVisibility(View.GONE);
        } else if (item.pos == 3) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.living_rank_third);
            holder.rankText.setVisibility(View.GONE);
        } else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText(String.valueOf(item.pos));
            holder.rankIcon.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().loadImage(item.thumb, holder.rankThumb,
                DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
        holder.rankContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on items with an empty url do nothing and report nothing.
                if (!CollectionUtils.empty(item.url)) {
                    RestRouter.getInstance().openPath((Activity) mContext, item.url);
                    LivingStatistics.reportNavClick(liveNav, subLiveNav, 1010
                            , fromType, String.valueOf(item.id), item.pos, item.sid, item.uid, "", "");
                }
            }
        });
        holder.titleView.setText(item.name);
        holder.descView.setText(item.desc);
        holder.baseView.setText(item.content);
        bindRankLines(holder.bottomLine, holder.endLine, item.isEnd);
    }

    /**
     * 品牌专场
     */
    public static class BrandTitleHolder {
        PressedRecycleImageView brandImage;
    }

    /**
     * 品牌专场
     */
    public BrandTitleHolder createBrandTitleHolder(View view) {
        BrandTitleHolder holder = new BrandTitleHolder();
        holder.brandImage = (PressedRecycleImageView) view.findViewById(R.id.img_brand_title);
        return holder;
    }

    /**
     * 绑定品牌专场事件
     */

    public void bindBrandTitle(final LiveTabInfo tabInfo, BrandTitleHolder holder) {

        ImageLoader.getInstance().loadImage(tabInfo.bgimg, holder.brandImage,
                DecodeOptions.getDefaultOptions(), R.drawable.mobile_live_topic_default_bg);

        // An empty url disables the banner; otherwise it follows the same livemore-or-router rule
        // as bindLivingTitle, but reports the tab type without mapping 10021 and 10022.
        if (CollectionUtils.empty(tabInfo.url)) {
            holder.brandImage.setEnabled(false);
        } else {
            holder.brandImage.setEnabled(true);

            if (tabInfo.url.equals("livemore")) {
                holder.brandImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitLiveInfoForTab(tabInfo);
                        NavigationUtils.toLivingMorePage((Activity) mContext, tabInfo.name, liveNav, subLiveNav, tabInfo.id);
                        LivingStatistics.reportNavExpose(liveNav, subLiveNav, tabInfo.type, tabInfo.id, "0002");
                    }
                });
            } else {
                holder.brandImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RestRouter.getInstance().openPath((Activity) mContext, tabInfo.url);
                        LivingStatistics.reportNavExpose(liveNav, subLiveNav, tabInfo.type, tabInfo.id, "0002");

                    }
                });
            }
        }

    }

    /**
     * 标签列表holder
     */
    public static class LabelHolder {
        RecyclerView recyclerView;
    }

    /**
     * The adapter is created once with the first activity and tag passed, and later calls reuse it
     * whatever they pass, so every label grid of this binder shows one shared data set in four
     * vertical columns.
     */
    public LabelHolder createLabelHolder(View view, Context activity, String tag) {
        LabelHolder holder = new LabelHolder();
        holder.recyclerView = (RecyclerView) view.findViewById(R.id.item_living_label_recycleview);
        if (labelAdapter == null) {
            labelAdapter = new LabelTagAdapter(activity, tag);
        }
        holder.recyclerView.setAdapter(labelAdapter);
        holder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        return holder;
    }

    public void bindLabel(LabelHolder holder, ArrayList<HomeItemInfo> itemList) {
        // labelAdapter must already exist, so createLabelHolder has to run before the first bind.
        labelAdapter.updateItems(itemList);
    }

    /**
     * 标签标题区
     */
    public static class TitleHolder {
        TextView title;
        RecycleImageView moreIcon;
        RelativeLayout titleContainer;
    }

    /**
     * 标签标题区
     */
    public TitleHolder createTitleHolder(View view) {
        TitleHolder holder = new TitleHolder();
        holder.moreIcon = (RecycleImageView) view.findViewById(R.id.img_living_more);
        holder.title = (TextView) view.findViewById(R.id.txt_living_title);
        holder.titleContainer = (RelativeLayout) view.findViewById(R.id.rl_living_title_container);
        return holder;
    }

    /**
     * Sets the label section title and the more icon. With tagswitch 1 the title row becomes
     * clickable; otherwise, or when tabInfo is null, the icon is hidden and a null tabInfo keeps
     * the old title.
     */
    public void bindTitle(TitleHolder holder, final LiveTabInfo tabInfo) {
        if (holder == null) {
            return;
        }

        if (tabInfo != null) {
            holder.title.setText(tabInfo.name);
        }

        holder.title.getPaint().setFakeBoldText(true);
        holder.titleContainer.setBackgroundResource(com.prinoto.R.color.white);
        holder.moreIcon.setImageResource(com.ixnofen.R.drawable.bg_anchor_impression_exchange_press);

        if (tabInfo != null && tabInfo.tagswitch == 1) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is TAG followed by the tab id, e.g. TAG "home" and id 12 give
                    // "home12"; a null result leaves the grid unchanged.
                    ArrayList<HomeItemInfo> labels = CoreManager.getCore(LiveCoreService.class).getLiveDataList(TAG + tabInfo.id, true);
                    if (labels != null) {
                        labelAdapter.updateItems(labels);
                    }
                    // Reports the label action with the current user id whether or not labels were
                    // found.
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50014", "0002");
                }
            });
        } else {
            holder.moreIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the nav context read by clicks and statistics, then pushes it into LiveCoreService.
     */
    public void bindNav(LiveNavInfo liveNav, LiveNavSubItem subLiveNav, String FROM) {
        this.liveNav = liveNav;
        this.subLiveNav = subLiveNav;
        this.FROM = FROM;

        syncLiveNav();

    }

    /**
     * Writes liveNav and subLiveNav into LiveCoreService's nav tab, creating one when none exists.
     * This happens only while labelAdapter is null, so after createLabelHolder has run these calls
     * leave the nav tab as it is.
     */
    public void syncLiveNav() {
        LiveNavTab navTab = CoreManager.getCore(LiveCoreService.class).getNavInfo();
        if (labelAdapter == null) {
            if (navTab == null) {
                navTab = new LiveNavTab();
                navTab.liveNavInfo = liveNav;
                navTab.subLiveNavItem = subLiveNav;
                CoreManager.getCore(LiveCoreService.class).setNavTab(navTab);
            } else {
                navTab.liveNavInfo = liveNav;
                navTab.subLiveNavItem = subLiveNav;
                CoreManager.getCore(LiveCoreService.class).setNavTab(navTab);
            }
        }
    }

    private void notifyLiveModule(HomeItemInfo item) {

        // A null core means no mobile live view is available and the item is not registered.
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).registerLiveData(item);
        }
    }

    /**
     * Builds a new core state holding one list state keyed by the tab id, taking duplicate and
     * recommend from the tab and the tab type as pageIndex, and hands it to setLiveCoreState.
     */
    private void submitLiveInfoForTab(LiveTabInfo tabInfo) {
        LiveCoreState state = new LiveCoreState();
        LiveListState listState = new LiveListState();
        listState.duplicate = tabInfo.duplicate;
        listState.recommend = tabInfo.recommend;
        listState.pageIndex = tabInfo.type;
        state.fragmentMap.put(tabInfo.id, listState);
        CoreManager.getCore(LiveCoreService.class).setLiveCoreState(state);
    }

    public void setTag(String tag) {
        // Set before binding, since TAG keys anchors, list items, slip data and label lists in
        // LiveCoreService.
        TAG = tag;
    }


    private int indexOfSlip(List<SlipChannelInfo> list, HomeItemInfo item) {
        // Returns -1 for an empty list; otherwise List.indexOf finds the first entry equal, by
        // SlipChannelInfo.equals, to a probe built from the item's uid, sid, ssid and tpl.
        if (CollectionUtils.empty(list))
            return -1;
        return list.indexOf(new SlipChannelInfo(item.uid, item.sid, item.ssid, item.tpl));
    }

    /**
     * @return int[0] start, inclusive, int[1] end, exclusive
     */
    private int[] slipRange(int size, int index) {
        // Clamps a window of slipCount entries on each side of index to the list. With slipCount 6
        // and size 20, index 3 gives start -3 raised to 0 and end 10, so 0 to 10; index 17 gives
        // start 11 and end 24 cut to 20, so 11 to 20.
        int start = index - slipCount, end = index + slipCount + 1;
        end = (end <= size) ? end : size;
        start = (start < 0) ? 0 : start;

        return new int[]{start, end};
    }

    // 按模板和弹窗状态选择进入直播间的方式
    private void routeLiveToPlayer(final Context context, final HashMap<String, String> statParams, final HomeItemInfo item) {
        // First branch: the dialog was answered with OK before, the template matches the constant
        // value and GameLiveLauncher.isLiveInstalled reports true, so the download helper starts
        // at once with sid, ssid and, when logged in, the last account's name and encrypted
        // password.
        if (GameLiveLauncher.showWindowRequestResult() && GameLiveLauncher.windowRequested
                && String.valueOf(item.tpl).equals("67108867") && GameLiveLauncher.isLiveInstalled(context)) {
            GameLiveLauncher.LiveParams params = new GameLiveLauncher.LiveParams(item.sid, item.ssid);
            if (CoreManager.getAuthCore().isLogined()) {
                AccountInfo account = CoreManager.getAuthCore().getLastLoginAccount();
                if (account != null) {
                    params.username = account.name;
                    params.password = account.encryptedPassword;
                }
            }
            GameLiveDownloadHelper.startDownload((Activity) context, params);
        } else if (GameLiveLauncher.showWindowRequestResult() && !GameLiveLauncher.windowDismissed
                && String.valueOf(item.tpl).equals("67108867") && GameLiveLauncher.isLiveInstalled(context)) {
            // Second branch: same template and install checks, with the dialog not yet dismissed.
            // windowDismissed is set before the dialog shows, so it appears at most once while the
            // flag stays true.
            final Property property = new Property();
            GameLiveLauncher.windowDismissed = true;
            property.putString("key1", String.valueOf(item.sid));
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getAuthCore().getUserId(), "51011", "0001", property);
            DialogHelper helper = new DialogHelper(context);
            helper.showOkCancelTitleCharDialog("温馨提示",
                    new SpannableString("用虎牙，功能更全，内容更丰富"),
                    "虎牙观看", 0, "手机YY观看", 0, false, new DialogHelper.OkCancelCallback() {
                        @Override
                        public void onOk() {
                            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getAuthCore().getUserId(), "51011", "0002", property);
                            // OK sets windowRequested, so later clicks on such channels take the
                            // first branch without the dialog.
                            GameLiveLauncher.windowRequested = true;
                            GameLiveLauncher.LiveParams params = new GameLiveLauncher.LiveParams(item.sid, item.ssid);
                            if (CoreManager.getAuthCore().isLogined()) {
                                AccountInfo account = CoreManager.getAuthCore().getLastLoginAccount();
                                if (account != null) {
                                    params.username = account.name;
                                    params.password = account.encryptedPassword;
                                }
                            }
                            GameLiveDownloadHelper.startDownload((Activity) context, params);
                        }

                        @Override
                        public void onCancel() {
                            // Cancel clears windowRequested and opens the channel in this app
                            // through the template selector with the same stat params.
                            GameLiveLauncher.windowRequested = false;
                            if (CoreManager.getCore(IMobileLiveView.class) != null) {
                                CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, item.sid, item.ssid,
                                        item.uid, "living_home_page", String.valueOf(item.tpl), item.thumb, 0, statParams);
                            }
                        }
                    });
        } else {

            // Default route: open the channel through the template selector; nothing happens when
            // no mobile live view core is available.
            if (CoreManager.getCore(IMobileLiveView.class) != null) {
                CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, item.sid, item.ssid,
                        item.uid, "living_home_page", String.valueOf(item.tpl), item.thumb, 0, statParams);
            }
        }
    }

    /**
     * Sizes the card images by item.scale using ScreenSizeHelper. Scale 0 makes thumbs as tall as
     * the item width and scale 1 as tall as the item height. Each combined image is half that
     * height, with width 11/10 of it for scale 0 (item width 300: height 150, width 165) and 16/9
     * for scale 1 (item height 200: height 100, width 1600/9 = 177). Other scales keep the
     * inflated sizes.
     */
    private void bindModuleSize(LiveHolder holder, HomeItemInfo item) {
        switch (item.scale) {
            case 0:
                if (holder.thumb != null) {
                    holder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenSizeHelper.getInstance().getItemWidth()));
                }

                if (holder.obscureImg != null) {
                    holder.obscureImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenSizeHelper.getInstance().getItemWidth()));
                }
                if (holder.combineImg1 != null && holder.combineImg1 != null && holder.combineImg3 != null && holder.combineImg4 != null) {
                    int height = ScreenSizeHelper.getInstance().getItemWidth() / 2;
                    // Multiplying before dividing keeps the integer result close, e.g. 150 * 11 /
                    // 10 = 165.
                    int width = height * 11 / 10;
                    holder.combineImg1.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
                    holder.combineImg2.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
                    holder.combineImg3.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
                    holder.combineImg4.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
                }
                break;
            case 1:
                if (holder.thumb != null) {
                    holder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenSizeHelper.getInstance().getItemHeight()));
                }

                if (holder.obscureImg != null) {
                    holder.obscureImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenSizeHelper.getInstance().getItemHeight()));
                }
                if (holder.combineImg1 != null && holder.combineImg1 != null && holder.combineImg3 != null && holder.combineImg4 != null) {
                    int height = ScreenSizeHelper.getInstance().getItemHeight() / 2;
                    int width = height * 16 / 9;
                    holder.combineImg1.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
                    holder.combineImg2.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
                    holder.combineImg3.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
                    holder.combineImg4.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
                }
                break;

            default:
                break;
        }

    }

    /**
     * Looks up the three cells of a triple row, each with a thumb of height itemHeight, link mic
     * and VR badges and a description; the cells have no container view, so clicks go on thumb and
     * description.
     */
    public TripleHolder createTripleHolder(View view, int itemHeight) {
        TripleHolder holder = new TripleHolder();
        holder.leftHolder.thumb = (PressedRecycleImageView) view.findViewById(R.id.triple_thumb_left);
        holder.leftHolder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight));
        holder.leftHolder.linkMicIcon = (RecycleImageView) view.findViewById(R.id.live_linkMic_img_left);
        holder.leftHolder.vrIcon = (ImageView) view.findViewById(R.id.live_vr_img_left);
        holder.leftHolder.descView = (TextView) view.findViewById(R.id.triple_desc_left);

        holder.mediumHolder.thumb = (PressedRecycleImageView) view.findViewById(R.id.triple_thumb_medium);
        holder.mediumHolder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight));
        holder.mediumHolder.linkMicIcon = (RecycleImageView) view.findViewById(R.id.live_linkMic_img_medium);
        holder.mediumHolder.vrIcon = (ImageView) view.findViewById(R.id.live_vr_img_medium);
        holder.mediumHolder.descView = (TextView) view.findViewById(R.id.triple_desc_medium);

        holder.rightHolder.thumb = (PressedRecycleImageView) view.findViewById(R.id.triple_thumb_right);
        holder.rightHolder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight));
        holder.rightHolder.linkMicIcon = (RecycleImageView) view.findViewById(R.id.live_linkMic_img_right);
        holder.rightHolder.vrIcon = (ImageView) view.findViewById(R.id.live_vr_img_right);
        holder.rightHolder.descView = (TextView) view.findViewById(R.id.triple_desc_right);

        return holder;
    }

    /**
     * Binds topList, middleList and bottomList, one item each, into the left, medium and right
     * cells.
     */
    public void bindTriple(TripleHolder holder, LiveDataSet item) {
        if (holder == null || item == null)
            return;
        bindLiveCell(holder.leftHolder, item.topList);
        bindLiveCell(holder.mediumHolder, item.middleList);
        bindLiveCell(holder.rightHolder, item.bottomList);

    }

    /**
     * Binds one triple cell: thumb2 image, description, badges, and clicks on description and
     * thumb that both go through reportSlipChannel. The description click is set only when desc is
     * non-null, and the link mic badge uses the mini icon.
     */
    public void bindLiveCell(LiveHolder holder, final HomeItemInfo item) {
        ImageLoader.getInstance().loadImage(item.thumb2, holder.thumb,
                DecodeOptions.getDefaultOptions(), R.drawable.living_default_bg);
        if (item.desc != null && holder.descView != null) {
            holder.descView.setText(item.desc);
            holder.descView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportSlipChannel(item);
                }
            });
        }
        if (holder.thumb!= null) {
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportSlipChannel(item);
                }
            });
        }
        if (holder.linkMicIcon != null) {
            if (item.linkMic == 0) {
                holder.linkMicIcon.setVisibility(View.GONE);
            } else if (item.linkMic == 1) {
                holder.linkMicIcon.setVisibility(View.VISIBLE);
                if (holder.linkMicIcon.getDrawable() == null) {
                    holder.linkMicIcon.setImageResource(R.drawable.live_link_mic_mini_icon);
                }
            } else {
                holder.linkMicIcon.setVisibility(View.GONE);
            }
        }
        if (holder.vrIcon != null) {
            if (item.vr == 1) {
                holder.vrIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vrIcon.setVisibility(View.GONE);
            }
        }
    }
}
