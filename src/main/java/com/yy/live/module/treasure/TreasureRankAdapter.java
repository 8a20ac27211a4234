/*
 * Supplies rows of the treasure group ranking to a list. Callers append pages with addItems or
 * empty the list with clearItems; neither calls notifyDataSetChanged, so a list using this adapter
 * redraws only when that is called. getView reuses row views through a ViewHolder kept in the
 * view's tag and fills rank, group picture, nick, vitality score and anchor nick.
 */
package com.yy.live.module.treasure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.truelove.TrueLoveData;

import java.util.ArrayList;
import java.util.List;

public class TreasureRankAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Kept in order of addition; duplicates are kept, since addItems only appends.
     */
    private List<TrueLoveData.TreasureGroupRank> items = new ArrayList<TrueLoveData.TreasureGroupRank>();

    public TreasureRankAdapter(Context context) {
        this.mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void addItems(List<TrueLoveData.TreasureGroupRank> list) {
        // Null or empty input leaves the list as it is.
        if (list == null || list.size() == 0) {
            return;
        }
        items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, negative ones included, return null instead of throwing, and
        // getView skips filling the row.
        if (items != null && items.size() > position && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; this works only while hasStableIds keeps BaseAdapter's default
        // of false.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only when there is no recycled row; a reused row gets
        // its holder from the tag set here.
        if (convertView == null) {
            MLogger.debug(this, "convertView=null");
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.truelove_item_grouprank, parent, false);
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.groupPicView = (CircleImageView) convertView.findViewById(R.id.iv_groupPic);
            holder.groupNickText = (TextView) convertView.findViewById(R.id.tv_groupNick);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_groupScore);
            holder.anchorNickText = (TextView) convertView.findViewById(R.id.tv_anchorNick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrueLoveData.TreasureGroupRank item = (TrueLoveData.TreasureGroupRank)getItem(position);
        if (item != null) {
            holder.rankText.setText(item.rank);
            // The default group icon is passed for both drawable arguments while the image is
            // decoded at 100 by 100.
            ImageLoader.getInstance().loadImage(item.groupPicUrl, holder.groupPicView,
                    new DecodeOptions(100, 100),
                    R.drawable.truelove_default_group_icon, R.drawable.truelove_default_group_icon);
            holder.groupNickText.setText(item.groupNickName);
            // Vitality is formatted into the score string resource rather than shown as bare
            // digits.
            holder.scoreText.setText(mContext.getString(R.string.truelove_group_score, item.vitality));
            holder.anchorNickText.setText(item.anchorNickName);
        }
        
        return convertView;
    }

    static class ViewHolder {
        TextView rankText;
        CircleImageView groupPicView;
        TextView groupNickText;
        TextView scoreText;
        TextView anchorNickText;

        ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
