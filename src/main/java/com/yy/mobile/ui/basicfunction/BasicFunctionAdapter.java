package com.yy.mobile.ui.basicfunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.util.List;

/**
 * Adapter for the function menu. Every call builds a new view; convertView is only handed back
 * when building the view throws.
 */
public class BasicFunctionAdapter extends BaseAdapter {

    private static final String TAG = BasicFunctionAdapter.class.getSimpleName();
    private Context mContext;
    private List<FunctionAction> functionOptions;
    private int layoutType;

    public BasicFunctionAdapter(Context context, List<FunctionAction> items, int layoutType) {
        this.mContext = context;
        this.functionOptions = items;
        this.layoutType = layoutType;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView redDot;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View layoutView = null;
        try {

            // Layout type 1 lets an item with data supply its own view. Other types use the
            // setting item layout, chosen by orientation.
            if (layoutType == 1) {
                if (null != functionOptions && position < functionOptions.size() && functionOptions.get(position).data != null){
                    View lay = functionOptions.get(position).data.getContentView();
                    // A non-null custom view is returned as is. It skips the icon, name, click and
                    // red dot binding below.
                    if (null != lay) return lay;
                    // 出错时不再回退到 convertView
                    convertView = lay;
                }

                layoutView = LayoutInflater.from(mContext).inflate(R.layout.view_slide_menu_biz_item, null, false);
            } else {
                // 1 is Configuration.ORIENTATION_PORTRAIT; every other orientation gets the
                // landscape layout.
                if (1 == mContext.getResources().getConfiguration().orientation) {
                    layoutView = LayoutInflater.from(mContext).inflate(
                            R.layout.view_slide_menu_setting_item_portrait, parent, false);
                } else
                    layoutView = LayoutInflater.from(mContext).inflate(
                            R.layout.view_slide_menu_setting_item_landscape, parent, false);
            }

        } catch (Throwable e) {
            MLogger.error(this, "getView failed! throwable = " + e);
            // On failure the recycled view is rebound instead. If there is none, null is returned.
            layoutView = convertView;
        }
        if (null != layoutView) {
            if (null != functionOptions && position < functionOptions.size()) {
                // A fresh holder is made on each call and never stored as a tag, so nothing is
                // reused between calls.
                holder = new ViewHolder();
                // 初始化
                holder.icon = (ImageView) layoutView.findViewById(R.id.img_option_item_icon);
                holder.name = (TextView) layoutView.findViewById(R.id.tv_option_item_name);
                try {
                    // Layouts without this id leave redDot null, and every later use checks for
                    // that.
                    holder.redDot = (ImageView) layoutView.findViewById(R.id.img_option_item_discovery);

                } catch (Throwable t) {
                    MLogger.error("BasicFunctionAdapter", "Inflater the reddot view error!");
                }

                // 赋值
                if (functionOptions.get(position).actionType != 0)
                    holder.icon.setImageResource(functionOptions.get(position).actionType);
                // An actionType of 0 keeps the layout's default icon. A null actionName keeps its
                // default text.
                if (functionOptions.get(position).actionName != null)
                    holder.name.setText(functionOptions.get(position).actionName);

                // 设置监听
                layoutView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MLogger.debug(this, "[jsmith] position=" + position);
                        // The list is checked again at click time because updateOptions may have
                        // replaced it after this view was bound.
                        if (null != functionOptions && position < functionOptions.size() && functionOptions.get(position)!=null && functionOptions.get(position).clickListener != null)
                            functionOptions.get(position).clickListener.onClick();
                    }
                });
                // 音频／视频模式
                if (StringUtils.equal(functionOptions.get(position).actionTag, "AUDIO_MODE")) {
                    // With video stopped, the label shows the mode not in use. With video running
                    // it always shows audio mode and the view is enabled.
                    if (isVideoOff()) {
                        MLogger.debug(this, "[jsmith] video off, button disable");
                        if (!CoreManager.getMediaCore().isAudioOnly()) {
                            holder.name.setText("音频模式");
                            holder.icon.setImageResource(R.drawable.bg_slide_function_component_voice_mode);
                        } else {
                            holder.name.setText("视频模式");
                            holder.icon.setImageResource(R.drawable.bg_slide_function_component_video_mode);
                        }
                    } else {
                        MLogger.debug(this, "[jsmith] video on, button normal");
                        holder.name.setText("音频模式");
                        holder.icon.setImageResource(R.drawable.bg_slide_function_component_voice_mode);
                        layoutView.setEnabled(true);
                    }
                }

                // 显示红点
                if (StringUtils.equal(functionOptions.get(position).actionTag, "PRIVATECHAT") && holder.redDot != null ) {
                    // Only the private chat item can show the red dot; it is hidden for every
                    // other tag.
                    if (hasUnreadMessages()) {
                        holder.redDot.setVisibility(View.VISIBLE);
                    } else {
                        holder.redDot.setVisibility(View.GONE);
                    }
                } else if ( holder.redDot!=null){
                    holder.redDot.setVisibility(View.GONE);
                }
            }
        }
        return layoutView;
    }

    @Override
    public int getCount() {

        int count = functionOptions == null ? 0 : functionOptions.size();
        return count;
    }

    @Override
    public Object getItem(int pos) {
        // Returns null only when the list is null. An out-of-range position still throws from
        // List.get.
        return functionOptions == null ? null : functionOptions.get(pos);
    }

    @Override
    public long getItemId(int arg0) {
        // Every item reports id 0.
        return 0;
    }
    private boolean dataChanged = true;
    public void updateOptions(List<FunctionAction> items) {
        MLogger.debug(this, "[jsmith] BasicFunctionAdapter updateFunctionOptionList");
        // The caller's list is kept by reference, so later changes to it show up on the next
        // redraw.
        this.functionOptions = items;
        dataChanged = true;
        notifyDataSetChanged();
    }


    /**
     * Video counts as off while the core's stop switch is on.
     */
    private boolean isVideoOff() {
        MediaVideoBasicCore core = CoreManager.getCore(MediaVideoBasicCore.class);
        return core.isStopSwitchOn();
    }


    //显示私聊红点
    public boolean hasUnreadMessages() {
        // Returns false when not logged in or when the user id is 0.
        if (CoreManager.getAuthCore().isLogined()) {
            long myUid = CoreManager.getAuthCore().getUserId();
            if (myUid != 0) {
                int unreadMessageCount = CoreManager.getCore(IPrivateChatCore.class).getUnreadCountFor(myUid);
                MLogger.debug(this, "[needShowRedDot] unreadMessage count = " + unreadMessageCount);
                if (unreadMessageCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }

}
