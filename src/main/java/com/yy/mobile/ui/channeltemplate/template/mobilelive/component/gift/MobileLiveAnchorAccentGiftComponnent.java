/*
 * Shows a bottom-anchored popup, 260 dp high, that lists the gift items held by the gift core in a
 * ListView with an empty-state layout. The list is fetched again from the core whenever an
 * unread-gift-count event arrives. Dismissing the popup tells the gift core to start its combo
 * gift handling, so closing the list hands control back to the combo flow.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget.HostGiftView;
import com.yy.mobile.ui.utils.DensityUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;

import java.util.List;

public class MobileLiveAnchorAccentGiftComponnent extends PopupComponent {


    private ListView listView;
    private GiftListAdapter giftAdapter;

    public MobileLiveAnchorAccentGiftComponnent() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // 260 dp is converted to pixels here and again in onCreateDialog, so the content frame and
        // the dialog window have the same height.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(inflater.getContext(), 260f)));

        frameLayout.setBackgroundColor(0xF3FFFFFF);

        listView = new ListView(inflater.getContext());
        listView.setDividerHeight(0);
        frameLayout.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));


        // Inflated with attachToRoot false and then added by hand, so it sits in the frame beside
        // the list. The ListView shows this view instead of itself whenever the adapter count is
        // zero.
        View emptyView = inflater.inflate(R.layout.mobilelive_empty_accent_gift_list, frameLayout, false);
        frameLayout.addView(emptyView);

        listView.setEmptyView(emptyView);

        // The adapter keeps the list reference it is given. A null list counts as zero rows, so
        // the empty view is shown.
        List<GiftContainer.GiftItem> gifts = CoreManager.getCore(IGiftCore.class).getGiftItems();
        giftAdapter = new GiftListAdapter(gifts, inflater);
        listView.setAdapter(giftAdapter);

        return frameLayout;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window settings are applied to the dialog returned by the base class. The transparent
        // background lets the frame's own color show, and clearing the dim flag leaves the content
        // behind undarkened.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 260f));
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    /**
     * The count argument is ignored. The whole list is fetched again, and notifyDataSetChanged
     * makes the ListView re-query getCount and rebind its visible rows.
     */
    @CoreEvent(clientClass = IGiftClient.class)
    public void onUnreadGiftCountChange(int unreadGiftCount) {

        List<GiftContainer.GiftItem> giftItems = CoreManager.getCore(IGiftCore.class).getGiftItems();

        giftAdapter.setGifts(giftItems);
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal, so the combo gift flow starts only once the list is
        // closed.
        CoreManager.getCore(IGiftCore.class).startComboGift();
    }


    /**
     * Stored in each row view's tag, so a recycled row skips findViewById.
     */
    static class GiftViewHolder {
        HostGiftView giftView;
    }

    private class GiftListAdapter extends BaseAdapter {

        private List<GiftContainer.GiftItem> gifts;

        private LayoutInflater mInflater;

        public GiftListAdapter(List<GiftContainer.GiftItem> gifts, LayoutInflater inflater) {
            this.gifts = gifts;
            mInflater = inflater;
        }

        public void setGifts(List<GiftContainer.GiftItem> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // getItem does no bounds check and relies on positions staying below this count.
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an id does not follow its item if the list is replaced by a
            // reordered one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder = null;
            if (convertView == null) {
                holder = new GiftViewHolder();

                convertView = mInflater.inflate(R.layout.host_gift_popupwindow_item, parent, false);
                holder.giftView = (HostGiftView) convertView.findViewById(R.id.gift_item);

                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }

            GiftContainer.GiftItem giftItem = (GiftContainer.GiftItem) getItem(position);

            // Binding is skipped for a null entry.
            if (null != giftItem) {
                holder.giftView.bindGift(giftItem);
            }

            return convertView;
        }
    }



}
