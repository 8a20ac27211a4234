/*
 * Shows the free gifts from the gift core as pages in a ScrollLayout, with a row of page dots, and
 * an empty-state view when there are no gifts. initView builds the adapter, binds the views and
 * does the first refresh. After that, gift core events trigger a full refresh, a countdown update
 * or a reselection, and IPackageClient page events move the highlighted dot. Orientation changes
 * resize the layout, swap the empty-state text and refresh, so the adapter picks up the new
 * full-screen flag.
 */
package com.yy.mobile.ui.gift.packages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.gift.widget.ScrollLayout;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;

import java.util.ArrayList;
import java.util.List;

public class PackageFragment extends Component {

    private View rootView;
    private ScrollLayout scrollLayout;
    private LinearLayout indicatorLayout;
    private RelativeLayout parentLayout;
    private RelativeLayout emptyView;
    private TextView emptyGiftBagText;
    private TextView emptyGiftBagTextLand;

    private List<ImageView> indicatorViews = new ArrayList<>();
    private BagGiftAdapter packageAdapter;
    private boolean fullScreenMode = false;
    public static final String TAG = "PackageFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gift_package_layout, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View rootView) {
        // The adapter must exist before setAdapter and refreshFreeGiftList, which logs and returns
        // early while it is null.
        packageAdapter = new BagGiftAdapter(getActivity(), fullScreenMode);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.package_parent_layout);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.package_empty_view);
        emptyGiftBagText = (TextView) rootView.findViewById(R.id.empty_gift_bag_tv);
        emptyGiftBagTextLand = (TextView) rootView.findViewById(R.id.empty_gift_bag_tv_land);
        scrollLayout = (ScrollLayout) rootView.findViewById(R.id.package_scroll_layout);
        scrollLayout.setAdapter(packageAdapter);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indicators);
        refreshFreeGiftList();
    }

    /**
     * Rebuilds the dots from scratch: one per adapter item, none at all when there are fewer than
     * two, and the item at index screen gets the current-page drawable. For example, with getCount
     * 3 and screen 1, three dots are added and the second is highlighted.
     */
    public void updateIndicatorViews(int screen) {
        if (packageAdapter != null) {
            indicatorLayout.removeAllViews();
            indicatorViews.clear();
            if (packageAdapter.getCount() >= 2) {
                // Horizontal padding of 4dp on each side keeps neighbouring dots 8dp apart.
                int dp4px = (int) ScreenUtils.dip2px(4f, getActivity());
                for (int i = 0; i < packageAdapter.getCount(); i++) {
                    // Dots are skipped while the fragment has no context, so the row can end up
                    // shorter than getCount.
                    if (getContext() != null) {
                        ImageView v = new ImageView(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        v.setPadding(dp4px, 0, dp4px, 0);
                        v.setLayoutParams(params);
                        v.setScaleType(ImageView.ScaleType.CENTER);
                        if (i == screen) {
                            v.setImageResource(R.drawable.ic_gift_page_indicator_current);
                        } else {
                            v.setImageResource(R.drawable.ic_gift_page_indicator);
                        }
                        indicatorViews.add(v);
                        indicatorLayout.addView(v);
                    }
                }
            }
        }
    }

    /**
     * 刷新免费礼物列表
     */
    private void refreshFreeGiftList() {
        if(packageAdapter == null) {
            MLogger.info(this, "packageAdapter is null");
            return;
        }
        List<GiftConfigParser.FreeGiftConfigItem> freeGiftItem = (CoreManager.getCore(IGiftCore.class))
                .getGiftContainer().getSortedFreeGifts();
        MLogger.info(this, "initFreeGiftData freeGiftItem size=" + (freeGiftItem == null ? 0 : freeGiftItem.size()));
        // The mode is pushed on every refresh, which is how a new orientation reaches the adapter.
        packageAdapter.setFullScreenMode(fullScreenMode);
        // The adapter receives its own list object rather than the one returned by the gift core.
        List<GiftConfigParser.FreeGiftConfigItem> items = new ArrayList<>();
        EmptyUtils.copy(freeGiftItem, items);
        packageAdapter.setFreeGiftItemsAndRefresh(items);
        // A null or empty list shows the empty view; otherwise the pages are shown and reset to
        // the first page.
        if (freeGiftItem != null && freeGiftItem.size() > 0) {
            emptyView.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
            scrollLayout.setToScreen(0);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            scrollLayout.setVisibility(View.GONE);
        }
        // Runs in both branches, so old dots are always removed before any new ones are added.
        updateIndicatorViews(scrollLayout.getCurScreen());
    }

    @CoreEvent(clientClass = IPackageClient.class)
    public void onPageSelected(int position) {
        updateIndicatorViews(position);
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onFreeGiftGet() {
        MLogger.info(this, "xiaolin, onFreeGiftGet()");
        updateFreeGiftItems();
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onFreeGiftStatusUpdate(int remainingTime) {
        // While hidden, countdown ticks are ignored except the final zero, so the list still
        // reaches its finished state.
        if(!isHidden() || remainingTime == 0) {
            updateFreeGiftStatus(remainingTime);
        }
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onFreeGiftCountChange(int count) {
        MLogger.info(this, "xiaolin, onFreeGiftCountChange count = " + count);
        // A count change keeps the current list but asks the adapter to reselect a gift.
        if(packageAdapter != null) {
            packageAdapter.reselectGift();
        }
    }

    public void updateFreeGiftItems() {
        List<GiftConfigParser.FreeGiftConfigItem> temp = (CoreManager.getCore(IGiftCore.class))
                .getGiftContainer().getSortedFreeGifts();
        // A null list from the core leaves the current pages untouched.
        if(temp != null){
            List<GiftConfigParser.FreeGiftConfigItem> freeGiftItem = new ArrayList<>();
            EmptyUtils.copy(temp, freeGiftItem);
            updateFreeGiftItems(freeGiftItem);
        }
    }

    private void updateFreeGiftItems(List<GiftConfigParser.FreeGiftConfigItem> freeGiftItem) {
        // The passed list is only logged; refreshFreeGiftList fetches the gifts from the core
        // again.
        MLogger.info(this, "xiaolin, updateFreeGiftItems: " + freeGiftItem.toString());
        if(packageAdapter != null) {
            refreshFreeGiftList();
        }
    }

    public void updateFreeGiftStatus(int remainingTime) {
        if(packageAdapter != null) {
            packageAdapter.updateCountdown(remainingTime);
        }
    }

    @Override
    public void onOrientationChanged(boolean nowFullScreen) {
        super.onOrientationChanged(nowFullScreen);
        // fullScreenMode is only updated when all three views exist, that is, after onCreateView
        // has run.
        if (parentLayout != null && emptyGiftBagTextLand != null && emptyGiftBagText != null) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            if (nowFullScreen) {
                // Full screen caps the layout at 90dp; -1 is the MATCH_PARENT value, so in
                // portrait the layout fills its parent.
                param.height = (int) ScreenUtils.dip2px(90, getContext());
                emptyGiftBagTextLand.setVisibility(View.VISIBLE);
                emptyGiftBagText.setVisibility(View.GONE);
            } else {
                param.height = -1;
                emptyGiftBagText.setVisibility(View.VISIBLE);
                emptyGiftBagTextLand.setVisibility(View.GONE);
            }
            fullScreenMode = nowFullScreen;
            if (packageAdapter != null) {
                refreshFreeGiftList();
            }
        }
    }
}
