/*
 * Lists upcoming broadcasts with a start-time label, a title and a reservation button per row. The
 * time label comes from comparing item.timeStart with the current moment. On the same calendar day
 * it shows a fixed "starting soon" label when the start is under ten minutes away, or "today" plus
 * the hour otherwise, both in one color. Any other day shows month, day and time in a second
 * color. The button sends the user to login, warns when the item is their own, or asks ILiveCore
 * to add or delete a reservation based on item.isFollow. bindFollowState draws the button from
 * that same flag.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.ILiveCore;
import com.garvato.core.live.LiveCore.LiveProtocols;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 预告列表
 */
public class PreviewAdapter extends BaseAdapter {

    /**
     * Owned copy of the data; setData refills it in place.
     */
    private ArrayList<HomeItemInfo> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; setData and clearSelection both reset it.
     */
    private int selectedPosition = -1;
    private Context mContext;
    private LiveNavInfo navInfo;
    private LiveNavSubItem navParams;
    private int moduleId;

    public PreviewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomeItemInfo item = items.get(position);
        // On a recycled row this fresh holder is replaced by the one stored in the tag, so only
        // new rows do view lookups.
        PreviewViewHolder holder = new PreviewViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_preview_simple, parent, false);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_preview_simple);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_preview_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_preview_title);
            holder.followButton = (TextView) convertView.findViewById(R.id.txt_pre_follow_btn);
            convertView.setTag(holder);
        } else {
            holder = (PreviewViewHolder) convertView.getTag();
        }

        // Background and listener are reapplied on every bind so that a recycled row carries this
        // item's click target.
        holder.rootLayout.setBackgroundResource(R.drawable.bg_living_title_selector);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the replay for item.id and reports code 1002 with a 1-based position
                // (position + 1).
                NavigationUtils.toMobileLivePersonalReplay((Activity) mContext, item.id);
                LivingStatistics.reportNavClick(navInfo, navParams, 1002, moduleId,
                        String.valueOf(item.id), position + 1, item.sid, item.uid, "", "");

            }
        });


        SimpleDateFormat format = DateFormatUtil.getDateFormat("M月d日 H:mm");
        SimpleDateFormat timeOnlyFormat = DateFormatUtil.getDateFormat("H:mm");
        Date nowDate = new Date();
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(nowDate);
        String timeStr;
        // The day comparison uses the device's default calendar and time zone.
        if (isSameDay(nowTime, item.timeStart)) {
            // Anything under 600000 ms ahead shows the soon label, including a start already
            // passed earlier today. For example, a start 5 minutes away gives 300000 < 600000.
            if (item.timeStart - nowDate.getTime() < 10 * 60 * 1000) {
                timeStr = "即将开始";
            } else {
                timeStr = "今天  " + timeOnlyFormat.format(new Date(item.timeStart));
            }
            holder.timeView.setTextColor(Color.parseColor("#FFFF6507"));
        } else {
            timeStr = format.format(new Date(item.timeStart));
            holder.timeView.setTextColor(Color.parseColor("#FF1080FF"));
        }
        holder.timeView.setText(timeStr);

        holder.titleView.setText(item.title);

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            // Keeps the bound item inside the listener; each bind creates a new listener, so it
            // always refers to this row's item.
            HomeItemInfo info = item;

            @Override
            public void onClick(View v) {
                // The checks run in order: not logged in leads to login, then the user's own item
                // shows a toast, and only then is a reservation request sent.
                if (!CoreManager.getAuthCore().isLogined()) {
                    NavigationUtils.toLogin(mContext, true, false);
                } else if (CoreManager.getCore(IAuthCore.class).getUserId() == info.uid) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.living_follow_tips), Toast.LENGTH_SHORT).show();
                } else {
                    Uint32 action;
                    // The action reverses the current flag: a followed item sends ACTION_DELETE
                    // and reports 0006, an unfollowed one sends ACTION_ADD and reports 0003.
                    // isFollow itself is not changed in this method.
                    if (info.isFollow) {
                        action = LiveProtocols.ReservationProgramReq.ACTION_DELETE;
                        LivingStatistics.reportNavExpose(navInfo, navParams, 1002, moduleId, "0006");
                    } else {
                        action = LiveProtocols.ReservationProgramReq.ACTION_ADD;
                        LivingStatistics.reportNavExpose(navInfo, navParams, 1002, moduleId, "0003");
                    }
                    CoreManager.getCore(ILiveCore.class).setLiveCount(info.eventId, action);
                }
            }
        });

        // Runs on every bind, so the button follows the item's current isFollow value.
        bindFollowState(holder, item);

        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh. A null list throws from addAll
     * after items has already been cleared.
     */
    public void setData(ArrayList<HomeItemInfo> items) {
        this.items.clear();
        selectedPosition = -1;
        this.items.addAll(items);
    }

    public void setNavInfo(LiveNavInfo navInfo, LiveNavSubItem navParams, int moduleId) {
        this.navInfo = navInfo;
        this.navParams = navParams;
        this.moduleId = moduleId;
    }

    /**
     * Clears isChoosed on every item, resets the selection and refreshes the list.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            HomeItemInfo info = items.get(i);
            info.isChoosed = false;
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    class PreviewViewHolder {
        public RelativeLayout rootLayout;
        public TextView timeView, titleView, followButton;
    }

    /**
     * 绑定预约关注状态
     */
    public void bindFollowState(final PreviewViewHolder holder, HomeItemInfo item) {
        // Both states set text, color and background, so a recycled button never keeps the other
        // state's look.
        if (item.isFollow) {
            holder.followButton.setText(mContext.getResources().getString(R.string.living_previewed));
            holder.followButton.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_10));
            holder.followButton.setBackgroundResource(com.ixnofen.R.drawable.transparent);
        } else {
            holder.followButton.setText(mContext.getResources().getString(R.string.living_preview));
            holder.followButton.setTextColor(mContext.getResources().getColor(com.ixnofen.R.color.social_color_4));
            holder.followButton.setBackgroundResource(com.ixnofen.R.drawable.bg_preview_btn_selector);
        }
    }

    /**
     * 是否两个日期在同一天
     * @return
     */
    private boolean isSameDay(Calendar calendar, long timeStart) {
        // Converts timeStart to a Calendar in the default zone and compares day, month and year.
        // The same day and month in different years returns false.
        final Calendar startDay = Calendar.getInstance();
        startDay.setTime(new Date(timeStart));

        return startDay.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
                && startDay.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && startDay.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }
}
