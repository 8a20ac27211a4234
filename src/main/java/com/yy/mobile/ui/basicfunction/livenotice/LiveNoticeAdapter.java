/*
 * Shows a list of subscription entries as rows and turns a tap on a row into a jump to that
 * entry's live channel. setData fills infoList, and getCount and getInfo read from it. The host
 * adapter calls createViewHolder and then bindViewHolder for each row. bindViewHolder fills in the
 * portrait, viewer count, badge, name and description, then attaches a click handler. That handler
 * navigates, reports a statistic and finally notifies the optional OnItemClickListener.
 */
package com.yy.mobile.ui.basicfunction.livenotice;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.livenotice.util.DecimalUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.widget.ViewHolderAdapter;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.HomeApi;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class LiveNoticeAdapter extends ViewHolderAdapter<ViewHolderAdapter.ItemHolder> {
    private static final int VIEW_TYPE_ITEM = 0;

    /**
     * Used to inflate rows, to build the confirmation dialog and as the origin context for channel
     * navigation.
     */
    private Context mContext;
    private SubscriptionViewHolder viewHolder;

    private FragmentManager fragmentManager;

    /**
     * Backing data for every row. It is changed only through setData, which always ends with
     * notifyDataSetChanged so the views stay in step.
     */
    protected List<SubscriptionInfo> infoList = new ArrayList<>();

    /**
     * Optional single listener, null until setClickListener is called; the click handler checks
     * for null before using it.
     */
    protected OnItemClickListener clickListener;

    @Override
    public Object getItem(int i) {
        // Goes through getInfo, so a position past the end yields an empty SubscriptionInfo
        // instead of an exception.
        return getInfo(i);
    }

    public LiveNoticeAdapter(FragmentManager fragmentManager,Context context) {
        mContext = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * A null or empty items list leaves infoList untouched but still refreshes the views. With
     * isRefresh the old rows are dropped first; otherwise items are appended, and duplicates are
     * kept.
     */
    public void setData(List<SubscriptionInfo> items, boolean isRefresh) {
        if (items != null && items.size() > 0 && infoList != null && infoList.size() >= 0) {
            if (isRefresh) {
                infoList.clear();
            }
            infoList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Never negative; an empty list gives 0 rows.
        if (infoList != null && infoList.size() > 0) {
            return infoList.size();
        } else {
            return 0;
        }
    }


    /**
     * Falls back to a freshly built empty SubscriptionInfo when the list is empty or the position
     * is at or past its end, so callers can read fields without a null check.
     */
    public SubscriptionInfo getInfo(int position) {
        if (infoList != null && infoList.size() > 0) {
            if (position < infoList.size()) {
                return infoList.get(position);
            } else {
                return new SubscriptionInfo();
            }
        } else {
            return new SubscriptionInfo();
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever setData reorders or clears the
        // list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0) {
            return VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public ItemHolder createViewHolder(ViewGroup parent, int position) {
        ItemHolder holder = null;
        // The view type comes from the position; getItemViewType returns VIEW_TYPE_ITEM for every
        // position, so this always inflates the livepush item layout.
        int viewType  = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View viewByType = LayoutInflater.from(mContext).inflate(R.layout.layout_livepush_item, parent, false);
                holder = new SubscriptionViewHolder(viewByType);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void bindViewHolder(ViewHolderAdapter.ItemHolder holder, int position) {
        // getInfo never returns null, so an out-of-range row binds the defaults of an empty
        // SubscriptionInfo.
        SubscriptionInfo info = getInfo(position);
        if (holder instanceof SubscriptionViewHolder) {
            SubscriptionViewHolder viewHolder = (SubscriptionViewHolder) holder;
            // GIF thumbnails need GifDrawableDecoder to decode; other URLs take the plain load.
            // Both paths use the default portrait as the fallback image.
            if (ImageLoader.isGifUrl(info.thumb)) {
                ImageLoader.getInstance().loadImage(info.thumb, viewHolder.portraitView, DecodeOptions.defaultOptions(),R.drawable.default_portrait,R.drawable.default_portrait, new GifDrawableDecoder(true));
            } else {
                ImageLoader.getInstance().loadImage(info.thumb, viewHolder.portraitView, DecodeOptions.defaultOptions(), R.drawable.default_portrait);
            }
            // For example, 5000 shows as 5000 followed by the person suffix, while 123456 goes
            // through the ten-thousand form.
            viewHolder.fansCountView.setText(formatCount(info.users));

            // "0" hides the badge, while "1" and "2" pick one of two badge backgrounds. Any other
            // non-empty value leaves the icon's background and visibility as they were before this
            // bind.
            if (info.anchorAuthV != null && !info.anchorAuthV.isEmpty()) {
                if (info.anchorAuthV.equals("0")) {
                    viewHolder.authIcon.setVisibility(View.GONE);
                } else if (info.anchorAuthV.equals("1")) {
                    viewHolder.authIcon.setBackgroundResource(R.drawable.common_portrait_auth_v_1);
                    viewHolder.authIcon.setVisibility(View.VISIBLE);
                } else if (info.anchorAuthV.equals("2")) {
                    viewHolder.authIcon.setBackgroundResource(R.drawable.common_portrait_auth_v_10);
                    viewHolder.authIcon.setVisibility(View.VISIBLE);
                }
            }else {
                viewHolder.authIcon.setVisibility(View.GONE);
            }
            // stageName wins over liveName. If both are empty, the name view is cleared.
            // Texts over 15 characters are cut to the first 15 plus "...".
            if (!EmptyUtils.empty(info.stageName)) {
                if (info.stageName.length()>15) {
                    viewHolder.nameView.setText(info.stageName.substring(0,15)+"...");
                } else {
                    viewHolder.nameView.setText(info.stageName);
                }
            }else if (!EmptyUtils.empty(info.liveName)) {
                if (info.liveName.length()>15) {
                    viewHolder.nameView.setText(info.liveName.substring(0,15)+"...");
                } else {
                    viewHolder.nameView.setText(info.liveName);
                }
            } else {
                viewHolder.nameView.setText("");
            }
            // The description row is always visible: a missing description is replaced by a fixed
            // default text, and long ones are cut at 15 characters like the name.
            if(!EmptyUtils.empty(info.liveDesc)){
                viewHolder.descView.setVisibility(View.VISIBLE);
                if (info.liveDesc.length()>15) {
                    viewHolder.descView.setText(info.liveDesc.substring(0,15)+"...");
                } else {
                    viewHolder.descView.setText(info.liveDesc);
                }
            }else {
                viewHolder.descView.setText("我在YY直播等你...");
                viewHolder.descView.setVisibility(View.VISIBLE);
            }
            // The handler captures this bind's info, so a tap always opens the entry that was
            // bound last to this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // leaving while the current anchor is serving a song request asks for confirmation first
                    if (CoreManager.getCore(SongChooseCore.class) != null
                            && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()
                            && CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId) {
                        DialogLinkManager dialogLinkManager = new DialogLinkManager(mContext);
                        // The two trailing false flags are passed through to DialogLinkManager;
                        // the OK button keeps the user in the current room and does nothing else.
                        dialogLinkManager.showClickableOkCancelDialog("真的要离开吗？", "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~", "留在主播间", "残忍离去", false, false, new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {
                                // Choosing to leave runs the same navigation and statistic report
                                // as the direct path, then tells song-choose clients that the user
                                // left while being served.
                                CoreApiManager.getInstance().getApi(HomeApi.class).setSlipParam();
                                CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(mContext, info.sid, info.ssid, info.liveId, "LiveNoticePush", info.templateId, null);
                                CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51009", "0005");
                                CoreManager.notifyClients(ISongChooseClient.class, "onSongChooseUserForceExitLive");
                            }
                        });
                    } else {
                        // Opens the channel by sid, ssid and liveId with the "LiveNoticePush"
                        // source tag and the entry's templateId, after setSlipParam on HomeApi and
                        // before the fixed statistic report.
                        CoreApiManager.getInstance().getApi(HomeApi.class).setSlipParam();
                        CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(mContext, info.sid, info.ssid, info.liveId, "LiveNoticePush", info.templateId,null);
                        CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51009", "0005");
                    }
                    // Runs on every tap, in both branches and whatever the user picks in the
                    // dialog.
                    if (clickListener !=null ){
                        clickListener.onClick();
                    }

                }
            });
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Looks up the five row views once per inflated row, so bindViewHolder only sets their
     * content.
     */
    public class SubscriptionViewHolder extends ViewHolderAdapter.ItemHolder{
        public CircleImageView portraitView;
        public CircleImageView authIcon;
        public TextView nameView;
        public TextView fansCountView;
        public TextView descView;
        public SubscriptionViewHolder(View v) {
            super(v);
            portraitView = (CircleImageView) v.findViewById(R.id.iv_portrait_headIcon);
            authIcon = (CircleImageView) v.findViewById(R.id.iv_portrait_authVIcon);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            fansCountView = (TextView) v.findViewById(R.id.tv_fans_count);
            descView = (TextView) v.findViewById(R.id.tv_desclive_name);
        }
    }

    // counts from 100000 up are shown in units of ten thousand
    public static String formatCount(int count) {
        String str = "";
        // Below the threshold the raw number is shown with the person suffix; for example, 99999
        // becomes "99999" plus that suffix.
        if (count < 100000) {
            str = String.valueOf(count) + "人";
        } else {
            // For example, 123456 becomes "12.3456" before DecimalUtil.roundDecimal is asked to
            // round it. If rounding throws, the unrounded string is kept and the error is logged,
            // and the ten-thousand suffix is appended in both cases.
            str = String.valueOf((double)count / 10000.0);
            try {
                str = DecimalUtil.roundDecimal(str, 1, 4);
            } catch (Exception e) {
                MLogger.error("LivePushAdapter", "str " + e);
            }
            str = str + "万人";
        }
        return str;
    }

    /**
     * Replaces any previous listener; passing null turns notification off.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onClick();
    }
}
