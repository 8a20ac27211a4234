/*
 * A view showing the current location label. Tapping it opens a bottom popup listing locations;
 * picking one sets the label, starts a keyword search in SocialService and resets paging to 1. The
 * view registers itself with CoreManager when constructed, so its @CoreEvent methods receive
 * location lists that fill the popup adapter, and onDestroy must be called to unregister it and
 * dismiss the popup. The popup content, list and adapter are built once and reused, but a new
 * PopupWindow is created on every open. While the popup shows, the host Activity window alpha is
 * lowered, and it is restored on dismiss.
 */
package com.yy.mobile.ui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.DisplayUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.SocialService;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

public class LiveLocationController extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private TextView locationTextView;
    private SocialService socialCore;
    private View rootView;
    private PopupWindow popupWindow;
    private View popupView;
    private View cancelView;
    private View loadingView;
    private View listContainer;
    private ListView locationListView;
    private LocationListAdapter adapter;

    /**
     * XML constructor: gives itself WRAP_CONTENT layout params and centres the label with text
     * gravity rather than with a layout rule.
     */
    public LiveLocationController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        socialCore = CoreManager.getCore(SocialService.class);
        // Starts core event delivery; onDestroy is the only place that removes it again.
        CoreManager.addClient(this);
        // With attachToRoot true, inflate returns this view itself, so rootView is the controller
        // and the layout params set on it are the controller's own.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_live_location_view, this, true);

        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        locationTextView = (TextView) rootView.findViewById(R.id.tv_live_location);
        locationTextView.setOnClickListener(this);

        locationTextView.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Programmatic constructor: width and height come from the bundle keys
     * LiveLocationController_Width and LiveLocationController_Height, each defaulting to
     * WRAP_CONTENT. A null bundle leaves the layout params unset here.
     */
    public LiveLocationController(Context context, Bundle params) {
        super(context);
        mContext = context;
        socialCore = CoreManager.getCore(SocialService.class);
        CoreManager.addClient(this);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_live_location_view, this, true);
        if (params != null) {
            int width = params.getInt("LiveLocationController_Width", ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = params.getInt("LiveLocationController_Height", ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        locationTextView = (TextView) rootView.findViewById(R.id.tv_live_location);
        // Unlike the XML constructor, this one centres the label with a CENTER_VERTICAL rule
        // inside its RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        locationTextView.setLayoutParams(layoutParams);
        locationTextView.setOnClickListener(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Unregisters from core events and closes an open popup; after this the event methods stop
     * being called.
     */
    public void onDestroy() {
        CoreManager.removeClient(this);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The first call builds popupView, the list, its adapter and both listeners; later calls reuse
     * them and only wrap popupView in a new PopupWindow.
     */
    private void showLocationPopup() {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_location_select_list, null);
            loadingView = popupView.findViewById(R.id.tv_location_list_loading);
            listContainer = popupView.findViewById(R.id.ll_location_list_contain);
            locationListView = (ListView) popupView.findViewById(R.id.lv_location_list);
            adapter = new LocationListAdapter();
            locationListView.setAdapter(adapter);
            cancelView = popupView.findViewById(R.id.tv_location_cancel);
            cancelView.setOnClickListener(this);
            locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissing runs the dismiss listener, which restores the window alpha before
                    // the search state changes.
                    popupWindow.dismiss();
                    String location = (String) adapter.getItem(position);
                    locationTextView.setText(location);
                    // The chosen text becomes the search keyword, the page index is set back to 1,
                    // and registered ISocialCoreClient listeners receive onResetPageNo with 1.
                    socialCore.searchByKeyword(location);
                    socialCore.setPageIndex(1);
                    CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onResetPageNo", 1);

                    // Reports the selection with the location under key1 and the ids 52301 and
                    // 0007.
                    Property property = new Property();
                    property.putString("key1", location);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "52301", "0007", property);
                }
            });
        }
        // A fresh window on every open; onClick dismisses the previous one first, so the shared
        // popupView sits in only one window at a time.
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(popupView);
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Requires the view to have been created with an Activity context. The window alpha drops
        // to 0.4 with FLAG_DIM_BEHIND while the popup shows, and onDismiss sets the alpha back to
        // 1.
        WindowManager.LayoutParams layoutParams = ((Activity) mContext).getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) mContext).getWindow().setAttributes(layoutParams);
        popupWindow.setAnimationStyle(R.style.location_popupwindow_anim_style);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen width, a fixed height of 366 dp converted to pixels, anchored to the bottom
        // of the screen.
        popupWindow.setHeight(DisplayUtils.dip2px(mContext, 366.0f));
        popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss() {
                // The alpha is restored only while the Activity is not finishing.
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    WindowManager.LayoutParams p = ((Activity) mContext).getWindow().getAttributes();
                    p.alpha = 1f;
                    ((Activity) mContext).getWindow().setAttributes(p);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles both the label, which opens the popup, and the popup's cancel view, whose
        // listener is set in showLocationPopup.
        switch (v.getId()) {
            case R.id.tv_live_location:
                // Closes any earlier window before showLocationPopup creates the next one around
                // the same popupView.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showLocationPopup();
                // Clears the current search on every open, then reports the open with the ids
                // 52301 and 0006.
                socialCore.clearSearch();
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52301", "0006");
                break;
            case R.id.tv_location_cancel:
                // The cancel view exists only after showLocationPopup has created a window, so
                // popupWindow is set when this runs.
                popupWindow.dismiss();
                break;
            default:
        }
    }

    /**
     * Fills the list only when it is non-empty; a null or empty list keeps the loading view
     * showing. This relies on the popup having been built, because loadingView, listContainer and
     * adapter are created in showLocationPopup.
     */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onRequestPrvList(List<String> list) {
        if (list != null && list.size() > 0) {
            loadingView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            adapter.setItems(list);
        }
    }

    /**
     * Skips the update until the popup exists, leaves the loading and list views as they are, and
     * passes the list on unchanged.
     */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onUpdateProvList(List<String> list) {
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    static class ViewHolder {
        TextView descriptionView;
        TextView gpsView;
        ImageView selectedIcon;

        ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Holds the location strings. The saved cursor and both text sizes are read once, when the
     * adapter is built during the first popup open.
     */
    class LocationListAdapter extends BaseAdapter {

        List<String> items = new ArrayList<String>();
        /**
         * Rows whose text is a substring of this value show gpsView; with savedLocation "AB", both
         * the items "A" and "AB" show it.
         */
        String savedLocation = socialCore.getNextCursor();
        /**
         * getDimensionPixelOffset truncates and getDimensionPixelSize rounds to at least 1 px;
         * both values are converted back to sp because TextView.setTextSize(float) takes sp.
         */
        float optTextSize = DensityUtil.px2sp(mContext,
                mContext.getResources().getDimensionPixelOffset(R.dimen.location_list_item_opt_text_size));
        float textSize = DensityUtil.px2sp(mContext,
                mContext.getResources().getDimensionPixelSize(R.dimen.location_list_item_text_size));

        public LocationListAdapter() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Replaces the contents of the adapter's own list rather than the reference, and passes
         * that list to setKeywords before the refresh.
         */
        public void setItems(List<String> items) {
            this.items.clear();
            this.items.addAll(items);
            socialCore.setKeywords(this.items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse the holder. Because rows are recycled, visibility, text size and bold are
            // reset below in both branches.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_select_list, null);
                holder = new ViewHolder();
                holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_location_description);
                holder.gpsView = (TextView) convertView.findViewById(R.id.tv_location_gps);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_location_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(savedLocation) && savedLocation.contains(items.get(position))) {
                holder.gpsView.setVisibility(View.VISIBLE);
            } else {
                holder.gpsView.setVisibility(View.GONE);
            }

            //select item, label to bold
            if (socialCore.getTitle().equals(items.get(position))) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.descriptionView.setTextSize(optTextSize);
                holder.gpsView.setTextSize(optTextSize);
                setTextBold(holder.descriptionView, true);
                setTextBold(holder.gpsView, true);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                holder.descriptionView.setTextSize(textSize);
                holder.gpsView.setTextSize(textSize);
                setTextBold(holder.descriptionView, false);
                setTextBold(holder.gpsView, false);
            }

            holder.descriptionView.setText(items.get(position));
            return convertView;
        }

        /**
         * Fake bold changes only this TextView's paint, so it has to be switched off again on
         * recycled rows.
         */
        private void setTextBold(TextView textView, boolean isBold) {
            textView.getPaint().setFakeBoldText(isBold);
        }
    }

}
