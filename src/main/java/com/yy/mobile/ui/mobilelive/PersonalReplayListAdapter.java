/*
 * Backs a list of the user's own replays and tracks which of them are marked for deletion. Pages
 * arrive through setReplayList, and getView rebuilds each row from its replay and the current
 * mode. A row tap either plays the replay or, in delete mode, goes through toggle. Marks are kept
 * as live ids in a set apart from the rows, and setReplayList, setDeleteMode and toggle report
 * each change as a count to the optional listener.
 */
package com.yy.mobile.ui.mobilelive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.ReplayListPage.ReplayInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A user's own replays, one a row. In delete mode a tap marks or unmarks a replay instead of
 * playing it; the marked live ids are what a delete request sends.
 */
public class PersonalReplayListAdapter extends BaseAdapter {

    public interface OnItemCountChangedListener {
        /** The number of replays marked for deletion. */
        void onItemCountChanged(int itemCount);
    }

    private final Context context;
    private final List<ReplayInfo> replays = new ArrayList<>();
    /**
     * Marked live ids in the order they were marked, each held once; rows that share a live id
     * share one mark, so toggling either row flips both.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private boolean deleteMode;
    private boolean lastPage;
    /**
     * Together with lastPage, this shows the tip row under the last replay only.
     */
    private boolean showTips;
    private OnItemCountChangedListener countListener;

    public PersonalReplayListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemCountChangedListener(OnItemCountChangedListener listener) {
        countListener = listener;
    }

    /** A refresh replaces the list; a later page is appended to it. */
    public void setReplayList(List<ReplayInfo> list, boolean isRefreshing, boolean isLastPage, boolean showTips) {
        // A refresh drops the old marks along with the rows; an appended page keeps them.
        if (isRefreshing) {
            replays.clear();
            selected.clear();
        }
        // A null page adds nothing, but the flags are still updated and the count is still
        // reported.
        if (list != null) {
            replays.addAll(list);
        }
        lastPage = isLastPage;
        this.showTips = showTips;
        notifyDataSetChanged();
        notifyCount();
    }

    public void clear() {
        // Unlike setReplayList, this does not report the count to the listener; notifyEmpty does
        // that.
        replays.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public void notifyEmpty() {
        notifyDataSetChanged();
        notifyCount();
    }

    public int getReplayCount() {
        return replays.size();
    }

    /** Leaving delete mode drops the marks. */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Entering delete mode keeps any marks; leaving it clears them and reports a count of 0.
        if (!deleteMode) {
            selected.clear();
        }
        notifyDataSetChanged();
        notifyCount();
    }

    public List<String> getSelectedReplays() {
        // A copy in marking order, so later toggles leave the returned list unchanged.
        return new ArrayList<>(selected);
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
        notifyDataSetChanged();
    }

    private void notifyCount() {
        if (countListener != null) {
            countListener.onItemCountChanged(selected.size());
        }
    }

    /** Marks or unmarks a replay; outside delete mode nothing is marked. */
    public void toggle(int position) {
        if (!deleteMode) {
            return;
        }
        String id = getItem(position).live_id;
        // remove returns false only when the id was not marked, so one call flips it: with {a, b},
        // toggling a leaves {b} and reports a count of 1.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        notifyDataSetChanged();
        notifyCount();
    }

    @Override
    public int getCount() {
        return replays.size();
    }

    @Override
    public ReplayInfo getItem(int position) {
        return replays.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still holds another replay's state, so every field below is set on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_replay, parent, false);
        }
        final ReplayInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_replayTitle)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.tv_replayNum)).setText(
                String.valueOf(info.record_viewer + info.guestCount));
        ImageLoader.getInstance().loadImage(info.image_url, (RecycleImageView) convertView.findViewById(R.id.imgReplay),
                DecodeOptions.getDefaultOptions(), R.drawable.default_mob_live_drawable);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_replay_select);
        check.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        check.setChecked(selected.contains(info.live_id));
        // Not clickable, so a tap on the box falls through to the row's listener, and the box only
        // mirrors the selected set.
        check.setClickable(false);
        convertView.findViewById(R.id.tv_replay_tips).setVisibility(
                showTips && lastPage && position == replays.size() - 1 ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this position and replay, while deleteMode is read
        // at the moment of the tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteMode) {
                    toggle(position);
                } else {
                    LiveActivityNavigator.toMobileLiveReplayWithTitle(context, info.live_id, info.anchorUid,
                            info.video_url, info.image_url, info.title, MobileLiveConstants.LIVE_TYPE_PRICY);
                }
            }
        });
        return convertView;
    }
}
