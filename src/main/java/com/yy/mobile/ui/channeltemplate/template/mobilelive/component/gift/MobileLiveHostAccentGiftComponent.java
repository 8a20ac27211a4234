/*
 * Shows the host a badge counting unread gifts received in the live room, and a popup listing
 * them. onHostAccentGift takes paid and free gift broadcasts and keeps those addressed to the
 * current anchor in gifts, newest first and at most 50. Each kept gift either raises the unread
 * badge or, while the popup is open, goes straight into the popup's adapter. Clicking toggles the
 * popup. showPopupWindow builds a fresh adapter from gifts, and its dismiss listener clears
 * popupWindow, adapter and the unread count. popupShowing is the shared flag that routes incoming
 * gifts to the badge or to the open list.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget.HostGiftView;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.DisplayUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 *
 * 主播收到礼物的提示：未读数角标和礼物列表弹窗。
 *
 */
public class MobileLiveHostAccentGiftComponent extends Component implements View.OnClickListener {
    /**
     * Above this count the badge shows "99+" instead of the number.
     */
    private static final int MAX_BADGE_COUNT = 99;

    /**
     * Chooses the indicator margin and the horizontal offset of the popup in showPopupWindow.
     * onAttach sets LEFT.
     */
    enum GiftShowLocation {
        LEFT, RIGHT
    }

    private View rootView;
    private TextView giftCountView;
    private ImageView giftButton;

    private ListView giftListView;
    private PopupWindow popupWindow;
    private GiftRecordAdapter adapter;

    /**
     * Newest gift at index 0, trimmed to 50 entries. Each new popup adapter is filled from this
     * list.
     */
    private List<GiftContainer.GiftItem> gifts = new Vector<GiftContainer.GiftItem>();

    /**
     * Counts gifts that arrive only while the popup is closed. The dismiss listener resets it to
     * 0.
     */
    private int unreadCount;
    private GiftShowLocation showLocation;

    /**
     * Set to true when a click opens the popup; the dismiss listener flips it back.
     */
    private boolean popupShowing; // 当前弹出状态

    public MobileLiveHostAccentGiftComponent() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        showLocation = GiftShowLocation.LEFT;
    }

    @Override
    public void onDestroyView() {
        // Dismissing also runs the popup's dismiss listener, so popupWindow, adapter and the flags
        // are reset along with the view.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobilelive_host_accent_gift_list, viewGroup, false);

        initView();

        return rootView;
    }

    private void initView() {
        giftCountView = (TextView) rootView.findViewById(R.id.gift_label_count);
        giftButton = (ImageView) rootView.findViewById(R.id.gift_but);
        // The listener sits on the root view, while onClick acts only on id rl_gift_but, so the
        // root view must carry that id for clicks to do anything.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_gift_but) {
            //点击礼物盒子之后会弹出一个pop..

            if (gifts != null && gifts.size() != 0) {

                // Each click that finds gifts reports a statistic action with the user id, whether
                // it opens or closes the popup.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "1917", "0007");

                // An open popup is only dismissed here; the dismiss listener flips popupShowing
                // back. Opening hides the badge first.
                if (popupShowing) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    giftCountView.setVisibility(View.GONE);
                    popupShowing = !popupShowing;
                    showPopupWindow();
                }
            } else {
                toast(getString(R.string.mobile_live_un_accent_gift));
            }
        }
    }

    /**
     * 处理礼物广播
     */
    @CoreEvent(clientClass = IGiftClient.class)
    public void onHostAccentGift(GiftProtocol.PPaidGiftBroadcastSingle pb, GiftProtocol.FreePropsBroadcastSingle fb) {

        MLogger.info(this, "dexian, onHostAccentGift()");

        // Broadcasts that arrive while the activity is not valid are dropped, along with calls
        // carrying neither broadcast.
        if (!checkActivityValid()) {
            return;
        }

        if(pb == null && fb == null) {
            return;
        }

        // Only gifts whose recipient equals the anchor uid are kept. The paid and free broadcasts
        // go through identical steps, so one call can record two gifts.
        if (pb != null && pb.toId.longValue() == CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid) {
            GiftContainer.GiftItem gi = new GiftContainer.GiftItem();
            gi.fromName = pb.fromName;
            gi.num = pb.num.intValue();
            gi.type = pb.type.intValue();

            // Trims from the tail before inserting at the head, so the list holds at most 50 with
            // the oldest dropped. For example, at 50 entries one is removed, then the new one
            // makes 50 again.
            while(gifts.size() >= 50) {
                gifts.remove(gifts.size() - 1);
            }
            gifts.add(0, gi);

            // A closed popup sends the gift to the badge. An open one adds it to the adapter's own
            // list, which keeps the visible rows current.
            if (!popupShowing) {
                unreadCount++;
                giftCountView.setVisibility(View.VISIBLE);
                updateCountBadge(unreadCount);
            } else if (popupWindow != null && adapter != null && giftListView != null) {
                adapter.addGift(gi);

            }
        }

        if (fb != null && fb.toId.longValue() == CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid) {
            GiftContainer.GiftItem gi = new GiftContainer.GiftItem();
            gi.fromName = fb.fromName;
            gi.num = fb.num.intValue();
            gi.type = fb.type.intValue();

            while(gifts.size() >= 50) {
                gifts.remove(gifts.size() - 1);
            }
            gifts.add(0, gi);

            if (!popupShowing) {
                unreadCount++;
                giftCountView.setVisibility(View.VISIBLE);
                updateCountBadge(unreadCount);
            } else if (popupWindow != null && adapter != null && giftListView != null) {
                adapter.addGift(gi);

            }
        }
    }

    /**
     * Counts 1 to 9 use the small background; 10 to 99 use the wider one; above 99 the badge shows
     * "99+". A count of 0 or less leaves the badge unchanged.
     */
    private void updateCountBadge(int badgeCount) {
        if (badgeCount > 0) {
            if (badgeCount < 10) {
                if (badgeCount < 0) {
                    badgeCount = 0;
                }
                giftCountView.setBackgroundResource(R.drawable.host_gift_count_num);
                giftCountView.setText(String.valueOf(badgeCount));
            } else if (badgeCount > MAX_BADGE_COUNT) {
                giftCountView.setBackgroundResource(R.drawable.host_gift_count_nums);
                giftCountView.setText(String.valueOf(MAX_BADGE_COUNT)+"+");
            } else {
                giftCountView.setBackgroundResource(R.drawable.host_gift_count_nums);
                giftCountView.setText(String.valueOf(badgeCount));
            }
        }
    }

    static class GiftViewHolder {
        HostGiftView giftView;
    }

    /**
     * Keeps its own list, copied once by setData and then grown by addGift. This copy and the
     * outer gifts list are each trimmed to 50 independently.
     */
    private class GiftRecordAdapter extends BaseAdapter {
        private Context mContext;
        protected LayoutInflater mInflater;
        protected List<GiftContainer.GiftItem> gifts = new ArrayList<GiftContainer.GiftItem>();

        public GiftRecordAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public void setData(List<GiftContainer.GiftItem> datas) {
            if (gifts == null || datas == null) {
                return;
            }
            gifts.clear();
            gifts.addAll(datas);
            notifyDataSetChanged();
        }

        public void addGift(GiftContainer.GiftItem gi) {
            if (gifts == null || gi == null) {
                return;
            }
            while(gifts.size() >= 50) {
                gifts.remove(gifts.size() - 1);
            }
            gifts.add(0, gi);
            notifyDataSetChanged();
            // Scrolls to the top so the newest gift, just inserted at index 0, is in view.
            if (null != giftListView) {
                giftListView.setSelection(0);
            }
        }

        @Override
        public int getCount() {
            return gifts != null ? gifts.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return gifts != null ? gifts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder vh = null;
            if (convertView == null) {
                vh = new GiftViewHolder();
                // Inflates without a parent, so layout params from the row's root are not applied
                // against the list.
                convertView = mInflater.inflate(R.layout.host_gift_popupwindow_item, null, false);
                vh.giftView = (HostGiftView) convertView.findViewById(R.id.gift_item);
                convertView.setTag(vh);
            } else {
                vh = (GiftViewHolder) convertView.getTag();
            }

            GiftContainer.GiftItem gift = (GiftContainer.GiftItem) getItem(position);
            if (gift != null) {
                vh.giftView.bindGift(gift);
            }
            return convertView;
        }

    }

    private void showPopupWindow() {
        // An existing popup blocks a second one; popupWindow is cleared only by the dismiss
        // listener.
        if (null != popupWindow) {
            return;
        }

        if (gifts.size() <= 0) {
            return ;
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.host_gift_popupwindow_layout, null, false);

        ImageView bgIndicator = (ImageView) view.findViewById(R.id.host_gift_bg_indicator);
        // The indicator offset mixes units. LEFT uses 24 raw pixels, while RIGHT uses 78 pixels
        // plus 46 dp, mirroring the negative x offset used when the popup is shown.
        if (showLocation == GiftShowLocation.LEFT) {
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(24, 0, 0, 0);
            bgIndicator.setLayoutParams(layoutParams);
        } else {
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(78 + DisplayUtils.dip2px(getActivity(), 46), 0, 0, 0);
            bgIndicator.setLayoutParams(layoutParams);
        }

        giftListView = (ListView) view.findViewById(R.id.accent_gift_list);
        adapter = new GiftRecordAdapter(getActivity());
        adapter.setData(gifts);
        giftListView.setAdapter(adapter);

        popupWindow = new PopupWindow(getActivity());
        popupWindow.setContentView(view);
        // A non-null background, together with outside touch and focus, lets a tap outside or the
        // Back key dismiss the popup, which then runs the listener below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setWidth(DisplayUtils.dip2px(getActivity(), 245));
        popupWindow.setHeight(DisplayUtils.dip2px(getActivity(), 170));

        // Clears state so later gifts go to the badge again and the next click builds a new popup
        // and adapter. popupShowing is always true here, so the flip sets it to false.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MLogger.info(this, "dexian mPopupWindow is dismiss");
                popupWindow = null;
                adapter = null;
                unreadCount = 0;
                popupShowing = !popupShowing;
            }
        });

        if (showLocation == GiftShowLocation.LEFT) {
            // Drops the popup 5 dp below the button. RIGHT also shifts it left by 46 dp plus 64
            // pixels.
            popupWindow.showAsDropDown(giftButton, 0, DisplayUtils.dip2px(getActivity(), 5));
        } else {
            popupWindow.showAsDropDown(giftButton, -(DisplayUtils.dip2px(getActivity(), 46) + 64), DisplayUtils.dip2px(getActivity(), 5));
        }
    }
}
