/*
 * Shows a list of replays two per row. setData collects ReplayInfo entries in sourceList,
 * splitIntoPairs turns them into ReplayPair rows in items, and getView binds each row's left and
 * right halves from one shared layout. Clicking a half opens the replay through
 * LiveActivityNavigator; while the host activity is broadcasting, a confirmation dialog comes
 * first, and going ahead finishes the host. sourceList keeps every entry added so far, and items
 * is rebuilt from it in full each time.
 */
package com.yy.mobile.ui.mobilelive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.ReplayListPage.ReplayInfo;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播自己的录播列表
 * 
 */
public class ReplayListAdapter extends BaseAdapter {

    /**
     * Display copy of one ReplayInfo; record_viewer holds the replay's viewer count plus its guest
     * count.
     */
    public class ReplayItem {
        public String live_id;

        public String image_url;

        public long anchorUid;

        public String video_url;

        public String title;

        public int record_viewer;

    }

    public class ReplayPair {
        /**
         * Either side may be null: right is null in the last row of an odd count, and a setter
         * given null leaves its side null.
         */
        ReplayItem left;

        ReplayItem right;

        public ReplayPair() {
            left = null;
            right = null;
        }

        public void setLeft(ReplayInfo info) {
            if (info != null) {
                left = new ReplayItem();
                left.live_id = info.live_id;
                left.image_url = info.image_url;
                left.record_viewer = info.record_viewer +info.guestCount;
                left.video_url = info.video_url;
                left.title = info.title;
                left.anchorUid = info.anchorUid;
            }
        }

        public void setRight(ReplayInfo info) {
            if (info != null) {
                right = new ReplayItem();
                right.live_id = info.live_id;
                right.image_url = info.image_url;
                right.record_viewer = info.record_viewer +info.guestCount;
                right.video_url = info.video_url;
                right.title = info.title;
                right.anchorUid = info.anchorUid;
            }
        }
    }

    private Context mContext;
    /**
     * One entry per visible row, derived from sourceList; it must be cleared before
     * splitIntoPairs, or rows are added twice.
     */
    private List<ReplayPair> items = new ArrayList<ReplayPair>();

    private List<ReplayInfo> sourceList = new ArrayList<ReplayInfo>();

    public ReplayListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
	public Object getItem(int position) {
		return getPair(position);
	}

	public ReplayPair getPair(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ReplayViewHolder {
        View containerView;
        PressedRecycleImageView thumbView;
        TextView descView;
        TextView seenView;
    }

    private class ReplayHolder {
        ReplayViewHolder leftHolder;
        ReplayViewHolder rightHolder;

        public ReplayHolder() {
            leftHolder = new ReplayViewHolder();
            rightHolder = new ReplayViewHolder();
        }
    }

    /**
     * Holder of the row bound most recently; each row view keeps its own holder in its tag.
     */
    private ReplayHolder holder;

    /**
     * Counts under 100000 are printed in full; larger ones are divided by 10000 with integer
     * division and get a W suffix, so 123456 prints as 12W.
     */
    public String formatCount(int num) {
        if (num < 100000) {
            return String.valueOf(num);
        } else {
            return String.valueOf(num / 10000) + "W";
        }
    }

    /**
     * 将每两个录播算作一对
     */
    public void splitIntoPairs() {
        if(!CollectionUtils.empty(sourceList)) {
            int count = sourceList.size();
            // The loops in both branches pair indexes 0-1, 2-3 and so on; only the odd branch adds
            // a final row with the last entry on the left.
            if(count % 2 == 0) {
                for(int i=0; i<count-1; i+=2) {
                    ReplayPair pair = new ReplayPair();
                    pair.setLeft(sourceList.get(i));
                    pair.setRight(sourceList.get(i+1));
                    items.add(pair);
                }
            }else {
                for(int i=0; i<count-1; i+=2) {
                    ReplayPair pair = new ReplayPair();
                    pair.setLeft(sourceList.get(i));
                    pair.setRight(sourceList.get(i+1));
                    items.add(pair);
                }
                ReplayPair pair = new ReplayPair();
                pair.setLeft(sourceList.get(count-1));
                items.add(pair);
            }
        }
    }

    /**
     * Input that CollectionUtils.empty rejects is ignored and the list stays as it was. With
     * isClear the new data replaces the old, and without it the data is appended; in both cases
     * every row is rebuilt from the full sourceList.
     */
    public void setData(List<ReplayInfo> data, boolean isClear) {
        if(!CollectionUtils.empty(data)) {
            if(isClear) {
                sourceList.clear();
            }
            items.clear();
            sourceList.addAll(data);
            splitIntoPairs();
            notifyDataSetChanged();
        }
    }
    
    /**
     * Rebuilds the rows from the current sourceList without changing it.
     */
    public void refresh(){
    	items.clear();
    	splitIntoPairs();
    	notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Looks up the eight child views once per new row view and stores them in its tag, so
        // recycled views skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anchor_replay_adapter, parent, false);

            holder = new ReplayHolder();

            holder.leftHolder.containerView = convertView.findViewById(R.id.mobile_replay_container_left);
            holder.leftHolder.thumbView = (PressedRecycleImageView) convertView.findViewById(R.id.mob_lvbc_thumb_l);
            holder.leftHolder.descView = (TextView) convertView.findViewById(R.id.mob_lvbc_replaydesc_l);
            holder.leftHolder.seenView = (TextView) convertView.findViewById(R.id.mob_lvbc_ever_seen_l);

            holder.rightHolder.containerView = convertView.findViewById(R.id.mobile_replay_container_right);
            holder.rightHolder.thumbView = (PressedRecycleImageView) convertView.findViewById(R.id.mob_lvbc_thumb_r);
            holder.rightHolder.descView = (TextView) convertView.findViewById(R.id.mob_lvbc_replaydesc_r);
            holder.rightHolder.seenView = (TextView) convertView.findViewById(R.id.mob_lvbc_ever_seen_r);

            convertView.setTag(holder);
        } else {
            holder = (ReplayHolder) convertView.getTag();
        }

        ReplayPair pair = getPair(position);
        if (pair != null) {
            // Row position p shows entries 2p and 2p+1 of sourceList.
            bindReplayPair(position * 2, holder.leftHolder, pair.left);
            bindReplayPair(position * 2 + 1, holder.rightHolder, pair.right);
        }

        return convertView;
    }

    public void bindReplayPair(int index, ReplayViewHolder holder, final ReplayItem item) {
        // Every view of a half is made visible again, because a recycled row may have hidden them
        // for an empty right side.
        if (holder != null && item != null) {
            holder.containerView.setVisibility(View.VISIBLE);
            holder.thumbView.setVisibility(View.VISIBLE);
            holder.descView.setVisibility(View.VISIBLE);
            holder.seenView.setVisibility(View.VISIBLE);

            holder.seenView.setText(formatCount(item.record_viewer));
            holder.descView.setText(item.title);

            ImageLoader.getInstance().loadImage(item.image_url, holder.thumbView, DecodeOptions.getDefaultOptions(), R.drawable.default_mob_live_drawable);

            holder.containerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While a LiveBaseActivity is broadcasting, leaving needs confirmation. onOk
                    // only closes the dialog. onCancel reports the click, notifies state 20 to
                    // ModelManager, opens the replay and finishes the current activity.
                    if(mContext instanceof LiveBaseActivity 
                    		&& CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                        ((LiveBaseActivity)mContext).getDialogLinkManager().showOkCancelDialog(
                                mContext.getString(R.string.mobile_live_jump_leave_message), 
                                mContext.getString(R.string.mobile_live_jump_leave_cancel), 
                                mContext.getString(R.string.mobile_live_jump_leave_ok), 
                                false, new DialogLinkManager.OkCancelDialogListener() {

                                    @Override
                                    public void onOk() {
                                        ((LiveBaseActivity)mContext).getDialogLinkManager().dismissDialog();
                                    }

                                    @Override
                                    public void onCancel() {
				                         CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1905", "0010");
				                         ModelManager.getInstance().notifyState(20);
				                         LiveActivityNavigator.toMobileLiveReplayWithTitle(mContext, item.live_id, item.anchorUid, item.video_url, item.image_url, item.title, MobileLiveConstants.LIVE_TYPE_PRICY);
				                         ((LiveBaseActivity)mContext).getDialogLinkManager().dismissDialog();
				                         ((LiveBaseActivity)mContext).finish();
                                    }
                                }
                            );
                    }else {
                        // Outside a broadcast the replay opens at once and the current activity is
                        // not finished.
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1905", "0010");
                        LiveActivityNavigator.toMobileLiveReplayWithTitle(mContext, item.live_id, item.anchorUid, item.video_url, item.image_url, item.title, MobileLiveConstants.LIVE_TYPE_PRICY);
                    }
                }
            });

        } else if (holder != null) {
            // An empty half hides its thumbnail and texts and drops the click listener, so a
            // recycled view does not open a replay left over from another row.
            holder.thumbView.setVisibility(View.GONE);
            holder.descView.setVisibility(View.GONE);
            holder.seenView.setVisibility(View.GONE);
            holder.containerView.setOnClickListener(null);
        }
    }

}
