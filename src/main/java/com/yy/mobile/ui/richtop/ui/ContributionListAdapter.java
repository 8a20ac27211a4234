/*
 * Backs a contribution-ranking list whose rows are built from two data sets: rank entries on top,
 * then gift entries beneath a single heading row. The rank section always fills at least three
 * rows, padding with one shared placeholder entry when fewer ranks exist. getCount, getItem and
 * getItemViewType all derive the row layout from getHeaderCount, so they stay consistent with one
 * another. getView picks the row type, reuses or inflates a holder-tagged view, then binds rank
 * rows (medal or number, portrait, noble icon, honour colour) or gift rows (own noble icon, gift
 * icon, count, contribution). setNobleInfoList feeds the honour-colour lookup used while binding.
 */
package com.yy.mobile.ui.richtop.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.DrawableDecoder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.richtop.core.RichTopGiftInfo;
import com.yy.mobile.ui.richtop.core.RichTopInfo;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.truelove.TrueLoveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 频道贡献榜列表适配器
 */
public class ContributionListAdapter extends BaseAdapter {

    /**
     * Row view types returned by getItemViewType; rank rows, the one gift heading row and gift
     * rows each get a separate recycled view pool.
     */
    public static final int TYPE_RANK_ITEM = 0;
    public static final int TYPE_GIFT_HEAD = 1;
    public static final int TYPE_GIFT_ITEM = 2;

    public static final int TYPE_EMPTY = 3;

    /**
     * Reported by getViewTypeCount; getItemViewType only yields 0, 1 or 2, so every returned type
     * stays below this count as ListView requires.
     */
    public static final int TYPE_COUNT = 3;

    /**
     * Owned copies filled by the setters; callers' lists are copied in, not kept.
     */
    private List<RichTopInfo> rankList = new ArrayList<>();
    private List<RichTopGiftInfo> giftList = new ArrayList<>();
    /**
     * Per-user maps read by hasHonourCap, keyed by "uid" and "hasHonourCap" strings.
     */
    private List<Map<String, String>> nobleInfoList = new ArrayList<>();

    /**
     * Created lazily by getEmptyRankItem and shared by every padding row of the rank section.
     */
    private RichTopInfo emptyRankItem;

    /**
     * When true, the current user's own rank row shows the reach-rank marker.
     */
    private boolean allowReachRank = false;

    /**
     * 20dp in pixels, used as the square bounds of the noble icon drawn beside names; for example
     * 40px at density 2.0.
     */
    private int iconSize;

    private Context mContext;

    /**
     * Fills both lists through the setters, so null or empty arguments simply leave empty lists.
     */
    public ContributionListAdapter(Context context, List<RichTopInfo> rankList, List<RichTopGiftInfo> giftList, boolean allowReachRank) {

        mContext = context;

        setRankList(rankList);
        setGiftList(giftList);
        this.allowReachRank = allowReachRank;

        iconSize = (int) ScreenUtils.dipToPx(20.0F, mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Replaces the rank contents by clearing and copying into the adapter's own list, then
     * refreshes the list view; null or empty input leaves the section as three placeholder rows.
     */
    public void setRankList(List<RichTopInfo> rankList) {
        if (this.rankList == null) {
            this.rankList = new ArrayList<>();
        }
        this.rankList.clear();
        if (rankList != null && !rankList.isEmpty()) {
            this.rankList.addAll(rankList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it skip notifyDataSetChanged.
     */
    public List<RichTopInfo> getRankList() {
        return rankList;
    }

    public void setGiftList(List<RichTopGiftInfo> giftList) {
        if (this.giftList == null) {
            this.giftList = new ArrayList<>();
        }
        this.giftList.clear();
        if (giftList != null && !giftList.isEmpty()) {
            this.giftList.addAll(giftList);
        }
        notifyDataSetChanged();
    }

    public List<RichTopGiftInfo> getGiftList() {
        return giftList;
    }

    /**
     * Stores a non-empty list by reference rather than copying it; null or empty input clears the
     * stored list in place, which is the caller's list if one was stored earlier. No refresh is
     * triggered, so name colours change only when rows are next bound.
     */
    public void setNobleInfoList(List<Map<String, String>> nobleInfoList) {
        if (nobleInfoList != null && !nobleInfoList.isEmpty()) {
            this.nobleInfoList = nobleInfoList;
        } else {
            this.nobleInfoList.clear();
        }

    }

    /**
     * Rank rows plus, when gifts exist, one heading row and the gift rows. Example: 1 rank and 2
     * gifts gives 3 + 2 + 1 = 6 rows; no gifts gives just the header count.
     */
    @Override
    public int getCount() {
        String token = String.valueOf(CoreManager.getAuthCore().getUserId()) + String.valueOf(CoreManager.getChannelController().getCurrentTopMicId());
        if (giftList.size() > 0) {
            return getHeaderCount() + giftList.size() + 1;
        } else {
            return getHeaderCount();
        }
    }

    @Override
    public Object getItem(int position) {
        int headerCount = getHeaderCount();
        if (position < rankList.size()) {
            return rankList.get(position);
        }
        if (position < headerCount) {//顶部头像
            return getEmptyRankItem();
        }
        if (position == headerCount) {
            return TYPE_GIFT_HEAD;
        }
        if (position - headerCount - 1 < giftList.size() && position - headerCount - 1 >= 0) {
            return giftList.get(position - headerCount - 1);
        }
        return null;
    }

    /**
     * The rank section is never shorter than three rows, so the top-three medal slots always
     * appear even for an empty list.
     */
    private int getHeaderCount() {
        if (rankList.size() >= 3) {
            return rankList.size();
        } else {
            return 3;
        }
    }

    /**
     * Placeholder uid is -1 and its name is the empty-top text resource.
     */
    private RichTopInfo getEmptyRankItem() {
        if (emptyRankItem == null) {
            emptyRankItem = new RichTopInfo();
            emptyRankItem.uid = -1;
            emptyRankItem.name = mContext.getString(R.string.channel_contribution_list_top_empty);
        }
        return emptyRankItem;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Uses the same boundaries as getItem, so any position past the heading is treated as a gift
     * row.
     */
    @Override
    public int getItemViewType(int position) {

        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return TYPE_RANK_ITEM;
        }
        if (position == headerCount) {
            return TYPE_GIFT_HEAD;
        }
        return TYPE_GIFT_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        RankItemHolder rankHolder;
        GiftItemHolder giftHolder;

        switch (type) {
            case TYPE_RANK_ITEM: {

                // A recycled view is reused only if its tag is a RankItemHolder; otherwise a fresh
                // rank layout is inflated.
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RankItemHolder)) {
                    rankHolder = new RankItemHolder();
                    convertView = inflateRankItem(rankHolder, parent);
                } else {
                    rankHolder = (RankItemHolder) convertView.getTag();
                }

                RichTopInfo rankItem = (RichTopInfo) getItem(position);
                // Positions 0-2 show medal backgrounds with no text; later positions show their
                // 1-based number and drop the portrait border.
                if(position < 3){
                    rankHolder.rankIconView.setText("");
                    rankHolder.rankIconView.setBackgroundResource(getRankIconRes(position + 1));
                }
                else{
                    rankHolder.portraitView.setBorderWidth(0);
                    rankHolder.rankIconView.setText(String.valueOf(position + 1));
                    rankHolder.rankIconView.setBackgroundResource(0);
                }

                // The entry's rank value is passed as headIndex and decides which portrait source
                // loadPortrait uses.
                loadPortrait(rankItem.portraitUrl, rankItem.rank, rankHolder.portraitView);

                if (rankItem.name != null) {
                    rankHolder.nicknameView.setText(rankItem.name);
                }

                if (Build.VERSION.SDK_INT >= 17) {
                    rankHolder.nicknameView.setTextDirection(View.TEXT_DIRECTION_LTR);
                }

                // Red names mark users flagged in the noble info maps; every other name is reset
                // to black so recycled rows lose old colours.
                if (hasHonourCap(rankItem)) {
                    rankHolder.nicknameView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                } else {
                    rankHolder.nicknameView.setTextColor(mContext.getResources().getColor(R.color.color_black));
                }

                // A positive level takes precedence over actNobleType; getNobleIconRes yields a
                // resource only when identity is 2. The fallback branch clears the drawable so a
                // recycled row does not keep a previous user's icon.
                if (rankItem.level > 0) {
                    int iconRes = getNobleIconRes(rankItem.identity, rankItem.level);
                    BitmapDrawable dra = ImageLoader.getInstance().loadResourceDrawable(iconRes, DecodeOptions.defaultOptions());
                    if (dra != null) {
                        dra.setBounds(0, 0, iconSize, iconSize);
                    }
                    rankHolder.nicknameView.setCompoundDrawables(dra, null, null, null);
                } else if (rankItem.actNobleType > 0) {
                    int iconRes = getNobleIconRes(rankItem.identity, rankItem.actNobleType);

                    BitmapDrawable dra = ImageLoader.getInstance().loadResourceDrawable(iconRes, DecodeOptions.defaultOptions());
                    if (dra != null) {
                        dra.setBounds(0, 0, iconSize, iconSize);
                    }
                    rankHolder.nicknameView.setCompoundDrawables(dra, null, null, null);
                } else {
                    rankHolder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                rankHolder.contributionView.setText(mContext.getString(R.string.channel_contribution_counts, rankItem.profileUrl));

                // Shown only for the logged-in user's own entry and only when the adapter was
                // built with allowReachRank.
                if (rankItem.uid == CoreManager.getAuthCore().getUserId() && allowReachRank) {
                    rankHolder.reachRankView.setVisibility(View.VISIBLE);
                } else {
                    rankHolder.reachRankView.setVisibility(View.INVISIBLE);
                }
            }
            break;

            case TYPE_GIFT_HEAD: {

                // The heading has no per-position data, so an existing view is returned unchanged.
                if (convertView == null) {
                    convertView = inflateGiftHead(new GiftHeadHolder(), parent);
                }
            }
            break;

            case TYPE_GIFT_ITEM:
                // Gift rows reuse the tag from the recycled view, relying on ListView handing back
                // a view of the same type.
                if (convertView == null) {
                    giftHolder = new GiftItemHolder();
                    convertView = inflateGiftItem(giftHolder, parent);
                } else {
                    giftHolder = (GiftItemHolder) convertView.getTag();
                }

                RichTopGiftInfo giftItem = (RichTopGiftInfo) getItem(position);

                if (giftItem.name != null) {
                    giftHolder.nicknameView.setText(giftItem.name);
                }

                // Only the logged-in user's own gift rows get a noble icon; others resolve to
                // resource 0.
                int guardIconRes = getSelfIconRes(giftItem.uid);
                BitmapDrawable dra = ImageLoader.getInstance().loadResourceDrawable(guardIconRes, DecodeOptions.defaultOptions());
                if (dra != null) {
                    dra.setBounds(0, 0, iconSize, iconSize);
                }
                giftHolder.nicknameView.setCompoundDrawables(dra, null, null, null);

                ImageLoader.getInstance().loadImage(giftItem.iconUrl, giftHolder.giftIconView, DecodeOptions.defaultOptions(), R.drawable.ic_default_gift);

                giftHolder.giftNumberView.setText(mContext.getString(R.string.channel_contribution_send_gift_number, giftItem.giftNum));

                //首充的免费礼物不显示贡献值
                if (giftItem.firstCharge) {
                    giftHolder.giftContributionView.setVisibility(View.GONE);
                } else {
                    giftHolder.giftContributionView.setVisibility(View.VISIBLE);
                    giftHolder.giftContributionView.setText(mContext.getString(R.string.channel_contribution_counts, giftItem.amount));
                }

                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Inflates without attaching to the parent and stores the holder as the view tag, which
     * getView later checks for reuse.
     */
    private View inflateRankItem(RankItemHolder holder, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_richtop_list_item, parent, false);
        holder.rankIconView = (TextView) view.findViewById(R.id.iv_rank_icon);
        holder.portraitView = (CircleImageView) view.findViewById(R.id.iv_portrait);
        holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        holder.contributionView = (TextView) view.findViewById(R.id.tv_contribution);
        holder.reachRankView = (RecycleImageView) view.findViewById(R.id.iv_reach_rank);
        view.setTag(holder);
        return view;
    }

    private View inflateGiftItem(GiftItemHolder holder, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_richtop_list_gift_item, parent, false);

        holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        holder.giftNameView = (TextView) view.findViewById(R.id.tv_gift_name);
        holder.giftIconView = (RecycleImageView) view.findViewById(R.id.iv_gift_icon);
        holder.giftNumberView = (TextView) view.findViewById(R.id.tv_gift_number);
        holder.giftContributionView = (TextView) view.findViewById(R.id.tv_gift_contribution);
        view.setTag(holder);
        return view;
    }

    /**
     * The heading layout's root is itself the TextView, so the view is cast directly.
     */
    private View inflateGiftHead(GiftHeadHolder holder, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_richtop_list_gift_head, parent, false);
        holder.title = (TextView) view;
        view.setTag(holder);
        return view;
    }

    /**
     * Medal drawables for ranks 1-3; any other rank returns 0, which clears the background.
     */
    private int getRankIconRes(int rank) {
        int res = 0;
        switch (rank) {
            case 1:
                res = R.drawable.icon_ranked_1;
                break;
            case 2:
                res = R.drawable.icon_ranked_2;
                break;
            case 3:
                res = R.drawable.icon_ranked_3;
                break;
        }
        return res;
    }

    /**
     * Only identity value 2 resolves to a noble icon for the given level; all others return 0.
     */
    private int getNobleIconRes(int identity, int level) {
        int iconRes = 0;
        if (identity == 2) {
            iconRes = NobleIconResolver.getNobleIcon(level);
        }
        return iconRes;
    }

    /**
     * Applies only when uid matches the signed-in user's identity; a noble level is preferred over
     * actNobleType, and 0 is returned otherwise.
     */
    private int getSelfIconRes(long uid) {
        if (uid == EntIdentity.selfInfo.uid) {
            if (EntIdentity.isNoble()) {
                return NobleIconResolver.getNobleIcon(EntIdentity.selfInfo.level);
            } else if (EntIdentity.selfInfo.actNobleType > 0) {
                return NobleIconResolver.getNobleIcon(EntIdentity.selfInfo.actNobleType);
            }
        }
        return 0;
    }

    /**
     * Linear scan that skips null or empty maps and stops at the first map whose "uid" equals the
     * entry's uid as a string and whose "hasHonourCap" is "1".
     */
    private boolean hasHonourCap(RichTopInfo rankItem) {
        boolean hasHonourCap = false;
        for (int i = 0; i < nobleInfoList.size(); i++) {
            Map<String, String> map = nobleInfoList.get(i);
            if (map == null || map.size() == 0) {
                continue;
            }
            MLogger.debug(this,
                          "getNobleInfo" + "uid" + map.get("uid") + "hasHonourCap" + map.get("hasHonourCap"));
            if (String.valueOf(rankItem.uid).equals(map.get("uid"))) {
                //是否拥有荣誉权限: "1" 表示拥有
                if ("1".equals(map.get("hasHonourCap"))) {
                    hasHonourCap = true;
                    break;
                }
            }
        }

        return hasHonourCap;
    }

    /**
     * Returns the "level" string of the first map whose parsed "uid" matches, recording that uid
     * as true in TrueLoveData.trueLoveMap as a side effect; returns null when none match.
     */
    private String findNobleLevel(ArrayList<Map<String, String>> list, RichTopInfo info) {
        Iterator<Map<String, String>> it = list.iterator();
        while (it.hasNext()) {
            Map<String, String> map = it.next();
            if (info.uid == StringUtils.safeParseLong(map.get("uid"))) {
                TrueLoveData.trueLoveMap.put(info.uid, true);
                return map.get("level");
            }
        }
        return null;
    }

    /**
     * One GIF decoder shared by all instances and passed only for GIF portrait URLs.
     */
    private static final DrawableDecoder gifLoadListener = new GifDrawableDecoder(false);

    /**
     * Loads a portrait with the default portrait drawable shown while loading and on error.
     */
    private void loadPortrait(String portraitUrl, int headIndex, RecycleImageView imageView) {

        int loadingDrawable = R.drawable.default_portrait;
        int errorDrawable = R.drawable.default_portrait;

        // A headIndex of 999 or not positive loads the given URL, using the GIF decoder when it is
        // a GIF; any other value builds the URL from a format string resource filled with
        // headIndex and ignores portraitUrl.
        if (headIndex == 999 || headIndex <= 0) {

            if (ImageLoader.isGifUrl(portraitUrl)) {
                MLogger.verbose("FaceHelper", "FaceHelper load gif");
                ImageLoader.getInstance().loadImage(portraitUrl, imageView, DecodeOptions.defaultOptions(), loadingDrawable, errorDrawable, gifLoadListener);
            } else {
                ImageLoader.getInstance().loadImage(portraitUrl, imageView, DecodeOptions.defaultOptions(), loadingDrawable, errorDrawable);
            }
        } else {
            String strUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, headIndex);
            ImageLoader.getInstance().loadImage(strUrl, imageView, DecodeOptions.defaultOptions(), loadingDrawable, errorDrawable);
        }
    }

    /**
     * View holders stored as view tags so recycled rows skip repeated findViewById calls.
     */
    public class RankItemHolder {
        public CircleImageView portraitView;
        public TextView rankIconView;
        public TextView nicknameView;
        public TextView contributionView;
        public RecycleImageView reachRankView;

        public RankItemHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public class GiftHeadHolder {
        public TextView title;

        public GiftHeadHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public class GiftItemHolder {
        public TextView nicknameView;
        public TextView giftNameView;
        public RecycleImageView giftIconView;
        public TextView giftNumberView;
        public TextView giftContributionView;

        public GiftItemHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Maps levels 1-5 to coloured treasure-group drawables; any other value returns 0.
     */
    public static int getTreasureGroupIcon(int levelValue) {
        int levelIcon = 0;
        switch (levelValue) {
            case 1:
                levelIcon = R.drawable.icon_treasure_group_green;
                break;
            case 2:
                levelIcon = R.drawable.icon_treasure_group_lightgreen;
                break;
            case 3:
                levelIcon = R.drawable.icon_treasure_group_blue;
                break;
            case 4:
                levelIcon = R.drawable.icon_treasure_group_red;
                break;
            case 5:
                levelIcon = R.drawable.icon_treasure_group_purple;
                break;
        }
        return levelIcon;
    }
}
