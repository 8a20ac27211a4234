/*
 * Shows a drop-down popup with a brightness seek bar above a grid of menu cells. Each cell is a
 * map from MAP_IMAGE_KEY and MAP_STRING_KEY to a drawable and a string resource id. The private
 * adapter owns the live item list: it starts as a copy of MORE_MENU_ITEMS, showAsDropDown adds or
 * removes the manage item by permission, and each item click swaps the open and close danmaku
 * entries in the third slot. Clicks and seek bar events are only forwarded to listeners set by the
 * caller. The popup registers with CoreManager when built and when shown, and unregisters in
 * dismiss.
 */
package com.yy.mobile.ui.mobilelive;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileLiveMorePopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Default menu in display order; index 2 is the open-danmaku entry, which onItemClick and
     * addItem compare by content to toggle it with CLOSE_DANMAKU_ITEM. The keys can be used here
     * before their declarations because they are compile-time constant strings, inlined rather
     * than read from not-yet-initialised static fields.
     */
    public static final List<Map<String, Integer>> MORE_MENU_ITEMS = new ArrayList<Map<String, Integer>>() {

        {
            add(new HashMap<String, Integer>() {
                {
                    put(MAP_IMAGE_KEY, R.drawable.mobile_live_report);
                    put(MAP_STRING_KEY, R.string.mobile_live_report);
                }
            });

            add(new HashMap<String, Integer>() {
                {
                    put(MAP_IMAGE_KEY, R.drawable.mobile_live_screenshots);
                    put(MAP_STRING_KEY, R.string.mobile_live_screenshot);
                }
            });
            add(new HashMap<String, Integer>() {
                {
                    put(MAP_IMAGE_KEY, R.drawable.ic_mobile_live_open_dankamu);
                    put(MAP_STRING_KEY, R.string.mobile_live_open_danmaku);
                }
            });
        }
    };
    public static final String MAP_IMAGE_KEY = "map_image-resource";
    public static final String MAP_STRING_KEY = "map_string-resource";
    /**
     * Present in the adapter only while the user has manage permission; HashMap equality compares
     * entries, so the adapter finds and removes it by content.
     */
    public static final HashMap<String, Integer> MANAGE_DANMAKU_ITEM = new HashMap<String, Integer>() {
        {
            put(MAP_IMAGE_KEY, R.drawable.icon_mobile_live_manage_danmaku);
            put(MAP_STRING_KEY, R.string.mobile_live_manage_forbid_send_message_two_m);
        }
    };
    /**
     * Takes the third slot in place of MORE_MENU_ITEMS.get(2) once the open-danmaku cell is
     * tapped, and is swapped back on the next tap.
     */
    public static final HashMap<String, Integer> CLOSE_DANMAKU_ITEM = new HashMap<String, Integer>() {
        {
            put(MAP_IMAGE_KEY, R.drawable.ic_mobile_live_close_dankamu);
            put(MAP_STRING_KEY, R.string.mobile_live_close_danmaku);
        }
    };
    private Context mContext;
    private View contentView;
    private MoreMenuAdapter adapter;
    private GridView gridView;
    private ItemClickListener clickListener;
    private ProgressListener progressListener;
    private SeekBar lightSeekBar;

    public MobileLiveMorePopup(Context mContext) {
        super(mContext);
        CoreManager.addClient(this);
        this.mContext = mContext;
        adapter = new MoreMenuAdapter(mContext);
        init();
    }

    /**
     * On every showing the manage entry is added, with a live action reported, or removed
     * according to current permission, so the grid follows permission changes between showings.
     * The arrow is then moved under the anchor's horizontal centre, taking screen width minus
     * 234dp as the x where the content begins. For example, an anchor spanning 900 to 1000 px on a
     * 1080 px screen at density 3 has centre 950, and 950 - (1080 - 702) gives a 572 px left
     * margin.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        CoreManager.addClient(this);
        MobileLiveCore mobileLiveCore = CoreManager.getCore(MobileLiveCore.class);
        if (mobileLiveCore.hasManagePermission()) {
            CoreManager.getCore(StatisticApi.class)
                    .reportLiveAction(CoreManager.getAuthCore().getUserId(), "1902", "0024");
            adapter.addItem(MANAGE_DANMAKU_ITEM);
        } else {
            adapter.removeItem(MANAGE_DANMAKU_ITEM);
        }
        Rect anchorFrame = new Rect();
        anchor.getGlobalVisibleRect(anchorFrame);
        int center = ((anchorFrame.right - anchorFrame.left) / 2) + anchorFrame.left;
        ((RelativeLayout.LayoutParams) contentView.findViewById(R.id.view_arrow_up).getLayoutParams())
                .setMargins(center - (ScreenUtils.getScreenWidth(mContext) - (int) ScreenUtils.dip2px(234.0F, mContext)), 0, 0, 0);
    }

    /**
     * Builds the content once; measuring with UNSPECIFIED specs gives it its natural size before
     * it is first shown. The transparent background, together with the outside-touchable and
     * focusable settings, lets a tap outside close the popup.
     */
    private void init() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_mobile_live_more_popup, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams
                .WRAP_CONTENT));
        // 计算弹出的View的宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(contentView);
        lightSeekBar = (SeekBar) contentView.findViewById(R.id.sb_light_change);
        lightSeekBar.setOnSeekBarChangeListener(this);
        gridView = (GridView) contentView.findViewById(R.id.gv_mobile_live_more);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);

    }

    /**
     * Unregisters from CoreManager after closing, pairing with the addClient calls in the
     * constructor and showAsDropDown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        CoreManager.removeClient(this);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Forwards with a null map, so a listener can tell a plain view click from a grid item.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v, null);
        }
    }

    /**
     * The size check drops taps on the blank cell that getCount adds for an odd item count, where
     * getItem would run past the list. The listener receives the tapped map before the swap. For
     * example, tapping open in [report, screenshot, open] passes the open map, then leaves
     * [report, screenshot, close].
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickListener != null && adapter.getItems() != null && adapter.getItems().size() > position) {
            clickListener.onClick(view, (HashMap<String, Integer>) adapter.getItem(position));
            if (((HashMap<String, Integer>) adapter.getItem(position)).equals(CLOSE_DANMAKU_ITEM)) {
                adapter.removeItem(CLOSE_DANMAKU_ITEM);
                adapter.addItem(MORE_MENU_ITEMS.get(2));
            } else if (((HashMap<String, Integer>) adapter.getItem(position)).equals(MORE_MENU_ITEMS.get(2))) {
                adapter.removeItem(MORE_MENU_ITEMS.get(2));
                adapter.addItem(CLOSE_DANMAKU_ITEM);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progressListener != null)
            progressListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (progressListener != null)
            progressListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (progressListener != null)
            progressListener.onStopTrackingTouch(seekBar);
    }

    /**
     * SeekBar.setProgress reports through onProgressChanged with fromUser false, so the progress
     * listener also hears programmatic changes.
     */
    public void setProgress(int progress) {
        lightSeekBar.setProgress(progress);
    }

    public interface ProgressListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public interface ItemClickListener {
        void onClick(View v, HashMap<String, Integer> map);
    }

    /**
     * Holds the mutable item list behind the grid; items are compared by map content, so a shared
     * static map and an equal copy count as the same entry.
     */
    private static class MoreMenuAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, Integer>> items;

    	public List<Map<String, Integer>> getItems() {
			return items;
		}


		/**
		 * Skips duplicates but still notifies. Danmaku toggle entries go to index 2, which needs
		 * at least two items already present, or ArrayList throws IndexOutOfBoundsException. With
		 * the manage item shown, toggling turns [report, screenshot, manage] into [report,
		 * screenshot, close, manage].
		 */
		public void addItem(
                Map<String, Integer> map) {
            if (items == null) {
                items = new ArrayList<>();
            }
            if (!items.contains(map)) {
                // 弹幕开关项固定放在第三个位置
                if (map.equals(MORE_MENU_ITEMS.get(2)) || map.equals(CLOSE_DANMAKU_ITEM)) {
                    items.add(2, map);
                } else {
                    items.add(map);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Removing an absent item changes nothing apart from the notify; a null list is first
         * replaced by an empty one.
         */
        public void removeItem(Map<String, Integer> map) {
            if (items == null) {
                items = new ArrayList<>();
            }
            if (items.contains(map)) {
                items.remove(map);
            }
            notifyDataSetChanged();
        }


        public MoreMenuAdapter(Context context) {
            mContext = context;
            items = new ArrayList<Map<String, Integer>>();
            items.addAll(MORE_MENU_ITEMS);
        }

        /**
         * Three items give four cells and two give two; the extra cell has no backing item, which
         * getView and onItemClick both check for.
         */
        @Override
        public int getCount() {
            // 奇数项时补一个空位，保持两列对齐
            return items.size() == 0 || (items.size() % 2 == 0) ? items.size() : items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh cell on every call instead of reusing convertView. Odd positions form
         * the right column and hide view_right, while positions 0 and 1 get top-left and top-right
         * corner backgrounds. The padding cell past items.size() keeps the layout's default image
         * and text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_mobile_live_more, parent, false);
            if (position % 2 == 1) {
                view.findViewById(R.id.view_right).setVisibility(View.GONE);
            }
            if (position == 0) {
                view.findViewById(R.id.rl_mobile_live_item_light_switch).setBackgroundResource(R.drawable
                        .selector_mobile_live_light_change_left_top);
            }
            if (position == 1) {
                view.findViewById(R.id.rl_mobile_live_item_light_switch).setBackgroundResource(R.drawable
                        .selector_mobile_live_light_change_right_top);
            }

            if (items.size() > position) {
                ((ImageView) view.findViewById(R.id.iv_mobile_live_more_item_iamge))
                        .setImageResource(items.get(position)
                                .get(MAP_IMAGE_KEY));
                ((TextView) view.findViewById(R.id.tv_mobile_live_more_item_string)).setText(items.get(position)
                        .get(MAP_STRING_KEY));
            }

            return view;
        }
    }
}
