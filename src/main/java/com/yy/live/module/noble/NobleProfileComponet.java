/*
 * Builds the channel's noble profile panel for the logged-in user. It reads identity, growth and
 * expiry data from the shared static state in EntIdentity. It also shows a horizontally paged
 * strip of activity items, four per page, with one indicator dot per page. Item data comes either
 * from the cached EntIdentity.flashLightRsp or from a queryNobleInfo request, whose reply reaches
 * the @CoreEvent handlers; those handlers rebuild the pager, the dots and the growth views.
 * Tapping an item may send setNobleWatch and open a small popup above it, which closes itself
 * after one second. While the popup is showing, its touch interceptor sends taps on other items to
 * their own click handlers.
 */
package com.yy.live.module.noble;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.widget.AutoAdjustImageView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleCoreHelper;
import com.garvato.core.noble.NobleService;
import com.garvato.core.statistic.StatisticApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 频道的贵族个人页
 */
public class NobleProfileComponet extends Component implements View.OnClickListener {

    AutoAdjustImageView iconView;
    RecycleImageView metaView;
    TextView dataInfoText;
    TextView moreProfileText;
    TextView nameText;
    TextView honorText;
    TextView pointText;
    TextView levelText;
    ProgressBar progressBar;
    Button renewButton;

    /**
     * superIconView is shown only for a card that is not expired and has isSuper set;
     * updateIconView's visibility follows myIdentity.upgradeFlag.
     */
    RecycleImageView superIconView, updateIconView;
    View expireLayout;

    /**
     * Holds one dot per pager page; onNobelActFlastLightRsp rebuilds it each time new item data
     * arrives.
     */
    LinearLayout indicatorLayout;
    ViewPager viewPager;

    ItemPagerAdapter adapter;

    /**
     * Each map describes one item through the keys "state", "type", "id", "level", "uri" and
     * "endTime". The list is replaced as a whole on each successful response. Pager page p shows
     * indexes 4p to 4p+3.
     */
    List<Map<String, String>> profileItems = new ArrayList<Map<String, String>>();
    /**
     * Set to true when the response's flashState is 0. It decides whether state "2" items are
     * drawn selected, and whether tapping one sends setNobleWatch.
     */
    boolean isOn = true;    //开关的状态
    /**
     * Weak references to every item logo bound so far, scanned by popupTouchListener. destroyItem
     * prunes the list and onNobelActFlastLightRsp clears it.
     */
    List<WeakReference<ImageView>> itemImageViews = new ArrayList<WeakReference<ImageView>>();
    /**
     * Pool of inflated page layouts. A view with no parent is free for instantiateItem to reuse.
     * The pool only grows.
     */
    List<View> pageViews = new ArrayList<View>();

    /**
     * Created once, on the first showPopup call, and reused afterwards; only its content view is
     * swapped on later calls.
     */
    PopupWindow popupWindow;
    LinearLayout popupContentView;

    View rootView;

    /**
     * Used as both the width and the height of each indicator dot.
     */
    int xufeiMarginTop = 0;
    int indicatorMargin;
    int mPageMargin;
    long lastRefreshTime;

    static final String pageMarginKey = "key_page_margin";

    /**
     * Cached in onCreateView. It supplies the top mic id and the channel sids that every web URL
     * built in onClick needs.
     */
    private ChannelController channelInfo;

    /**
     * Posted one second after each showPopup. It checks isShowing, so if the user already closed
     * the popup it does nothing.
     */
    private Runnable dismissPopupTask = new Runnable() {

        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Installed as the popup's touch interceptor. If the touch lands on the item the popup already
     * points at, the touch is consumed and the popup stays open. If it lands on another item, the
     * popup closes; unless that item is locked (state "0"), the item's click is replayed.
     * Returning false when no item was hit leaves the touch to the popup's normal handling.
     */
    View.OnTouchListener popupTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // showPopup places the arrow under the anchor's center, so the arrow's centerX shows
            // which item the popup belongs to.
            Rect r = ViewUtils.locateView(popupContentView.findViewById(R.id.iv_arrow));
            for (WeakReference<ImageView> itemIvRef : itemImageViews) {
                if (itemIvRef == null || itemIvRef.get() == null) {
                    continue;
                }
                // The item's position in profileItems, recorded on the image in instantiateItem.
                int index = (Integer) itemIvRef.get().getTag(R.id.iv_logo1);
                Rect itemRect = ViewUtils.locateView(itemIvRef.get());
                if (itemRect.contains((int) event.getRawX(), (int) event.getRawY())) {

                    if (itemRect.centerX() == r.centerX()) {
                        MLogger.debug("ly", "hit item view self");
                        return true;
                    }

                    popupWindow.dismiss();
                    // The index tag may come from a logo bound before profileItems was replaced,
                    // so it is checked against the current size.
                    if (profileItems != null && index <= profileItems.size() - 1) {
                        Map<String, String> itemData = profileItems.get(index);
                        if (itemData != null) {
                            String state = itemData.get("state");

                            // State "0" items are drawn locked; touching one only closes the
                            // popup.
                            if (!"0".equals(state)) {

                                ImageView iv = itemIvRef.get();
                                if (iv != null) {
                                    // Runs the item's own click handler, which may send
                                    // setNobleWatch and open the popup depending on type and state.
                                    iv.performClick();
                                    // Items whose click handler opened no popup, such as type "1"
                                    // items or items of an expired card, still get one here.
                                    if (!popupWindow.isShowing()) {
                                        showPopup(iv);
                                    }
                                }
                            }
                        }
                    }

                    return true;
                }
            }
            return false;
        }
    };

    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int width = viewPager.getWidth();
            int itemSize = getResources().getDimensionPixelOffset(R.dimen.noble_profile_item_size);
            int margin = (width - 4 * itemSize) / 3;
            MLogger.debug("OnGlobalLayoutListener", "w=" + width + ",item-size=" + itemSize + ",margin=" + margin);
            mPageMargin = width - itemSize - margin;
            viewPager.setPageMargin(-mPageMargin);

            if (Build.VERSION.SDK_INT >= 16) {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            updateIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public NobleProfileComponet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews runs, because every view lookup there goes through
        // it.
        rootView = inflater.inflate(R.layout.noble_profile_layout, container, false);
        channelInfo = CoreManager.getChannelController();
        initViews(savedInstanceState);
        MLogger.debug(this, "onCreateView");
        return rootView;
    }

    /**
     * Binds the views and installs the adapter before any item data exists; getCount returns 0
     * until profileItems is filled. It then draws the growth info and loads the items.
     */
    void initViews(Bundle savedInstanceState) {
        xufeiMarginTop = getResources().getDimensionPixelOffset(R.dimen.noble_profile_xufei_margin_top2);
        indicatorMargin = getResources().getDimensionPixelOffset(R.dimen.noble_indicator_marging);

        iconView = (AutoAdjustImageView) rootView.findViewById(R.id.iv_icon);
        iconView.setAdjustType(4);
        iconView.setOnClickListener(this);
        metaView = (RecycleImageView) rootView.findViewById(R.id.iv_meta);
        superIconView = (RecycleImageView) rootView.findViewById(R.id.iv_super);
        updateIconView = (RecycleImageView) rootView.findViewById(R.id.icon_update);
        expireLayout = rootView.findViewById(R.id.layout_expire);
        pointText = (TextView) rootView.findViewById(R.id.tv_point);
        honorText = (TextView) rootView.findViewById(R.id.tv_honor);
        dataInfoText = (TextView) rootView.findViewById(R.id.tv_data_info);
        renewButton = (Button) rootView.findViewById(R.id.btn_xufei);
        renewButton.setOnClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        levelText = (TextView) rootView.findViewById(R.id.tv_jingqi);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        moreProfileText = (TextView) rootView.findViewById(R.id.tv_more_profile);
        moreProfileText.setOnClickListener(this);
        rootView.findViewById(R.id.progress_layout).setOnClickListener(this);

        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.layout_indicate);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        adapter = new ItemPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(mOnPageChangeListener);

        // Growth info can be drawn at once from EntIdentity. Item data is either replayed
        // synchronously from the cached response or requested; in the second case it arrives later
        // through onNobelActFlastLightRsp.
        refreshGrowthInfo();
        if (EntIdentity.flashLightRsp != null) {
            onNobelActFlastLightRsp((NobleCoreHelper.FlashLightRsp) EntIdentity.flashLightRsp);
        } else {
            CoreManager.getCore(NobleService.class).queryNobleInfo(CoreManager.getAuthCore().getUserId());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoginSucceed(long uid) {
        // Skipped until onCreateView has run, because refreshGrowthInfo writes to views that exist
        // only after inflation.
        if (rootView != null) {
            refreshGrowthInfo();
            CoreManager.getCore(NobleService.class).queryNobleInfo(CoreManager.getAuthCore().getUserId());
        }
    }

    @Override
    public void onClick(View v) {

        // Every click first asks ProfileComponent to hide the personal page, then acts on the
        // clicked view's id.
        if (CoreManager.getCore(ProfileComponent.class) != null) {
            CoreManager.getCore(ProfileComponent.class).hidePersonalPageComponent(v);
        }

        int id = v.getId();
        if (id == R.id.btn_xufei) {
            // The web URL is built from the current top mic id. While that id is not yet positive,
            // only a short toast is shown and no page opens.
            if (channelInfo.getCurrentTopMicId() > 0) {
                EntIdentity.WebEntry webEntry;
                // The same needOpenNoble test that labels the button in refreshGrowthInfo picks
                // the web entry here, so the page opened matches the button's label.
                if (EntIdentity.needOpenNoble()) {
                    webEntry = EntIdentity.WebEntry.open_noble;
                } else {
                    webEntry = EntIdentity.WebEntry.channelNobleRecharge;
                }
                String webUrl = EntIdentity.getWebUrl(webEntry, channelInfo.getCurrentTopMicId(),
                        channelInfo.getCurrentChannelInfo().topSid, channelInfo.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), webUrl);
                }
                // The statistic under "51007" records which entry was opened: "0001" for
                // open_noble, "0002" for the recharge page.
                if (webEntry == EntIdentity.WebEntry.open_noble) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51007", "0001", LiveComponent.statisticContext);
                } else {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51007", "0002", LiveComponent.statisticContext);
                }
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "正在获取麦序...", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.iv_icon || id == R.id.tv_more_profile || id == R.id.progress_layout) {
            if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), EntIdentity.getWebUrl(EntIdentity.WebEntry.noble_center, channelInfo.getCurrentTopMicId(), channelInfo.getCurrentChannelInfo().topSid, channelInfo.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open popup so it does not stay on screen after the panel's views are gone.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Inflates fresh content on each call, because the arrow margin and the icon depend on the
     * anchor. The popup's horizontal center is placed on the anchor's center and its right edge is
     * clamped to the screen. Its bottom sits at the anchor's top. Example: with a screen 1080
     * wide, a popup 300 wide and an anchor centered at 1000, leftPos is first 850. Because 850 +
     * 300 >= 1080, it becomes 780, and the arrow's left margin becomes 220 - arrowW/2, which keeps
     * the arrow under the anchor.
     */
    private void showPopup(View anchor) {
        popupContentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.noble_select_flash_pop, null);

        int width = getResources().getDimensionPixelOffset(R.dimen.noble_profile_pop_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.noble_profile_pop_height);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContentView, width, height);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchInterceptor(popupTouchListener);
        } else {
            popupWindow.setContentView(popupContentView);
        }

        Rect r = ViewUtils.locateViewInWindow(anchor);
        int leftPos = r.centerX() - width / 2;
        if (ScreenUtils.getScreenWidth(getActivity()) <= leftPos + width) {
            leftPos = ScreenUtils.getScreenWidth(getActivity()) - width;
        }

        RecycleImageView iconIv = (RecycleImageView) popupContentView.findViewById(R.id.iv_pop_icon);

        int iconRes = "1".equals(EntIdentity.currentCard.sex) ? R.drawable.noble_flow_facecoder_boy : R.drawable.noble_flow_facecoder_girl;

        // bindItemView stores the item's image URI as the logo's plain tag, so the popup shows the
        // same image, loaded with the GIF decoder when needed.
        if (anchor.getTag() != null) {
            if (ImageLoader.isGifUrl(anchor.getTag().toString())) {
                ImageLoader.getInstance()
                        .loadImageWithDecoder(anchor.getTag().toString(), iconIv, DecodeOptions.defaultOptions(), iconRes,
                                iconRes, new GifDrawableDecoder(true));
            } else {
                ImageLoader.getInstance()
                        .loadImage(anchor.getTag().toString(), iconIv, DecodeOptions.defaultOptions(), iconRes);
            }
        }

        View arrow = popupContentView.findViewById(R.id.iv_arrow);
        int arrowW = getResources().getDimensionPixelOffset(R.dimen.noble_profile_pop_arrow_width);
        int arrowH = getResources().getDimensionPixelOffset(R.dimen.noble_profile_pop_arrow_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(arrowW, arrowH);
        lp.leftMargin = (r.centerX() - leftPos - arrowW / 2);
        arrow.setLayoutParams(lp);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, leftPos, r.top - height);
        // Removing the pending task first restarts the timer, so a popup reopened on another item
        // gets a full second before closing.
        getHandler().removeCallbacks(dismissPopupTask);
        getHandler().postDelayed(dismissPopupTask, 1000);
    }

    /**
     * The raw count is in tenths, so it is multiplied by 0.1. Above 10000 the value is shown in
     * units of 10000 with the suffix. Example: 123456 becomes 12345.6, shown as "1.2万"; 5 is shown
     * as "0.5". String.format rounds to one decimal.
     */
    private String formatCount(long count) {
        double value = count * 0.1;
        if (value > 10000) {
            return String.format("%.1f", value / 10000D) + "万";
        } else {
            return String.format("%.1f", value);
        }
    }

    /**
     * Uses the same scale as formatCount, but above 10000 it truncates instead of rounding.
     * Example: 199999 becomes 19999.9, and floor(19.9999) / 10 gives "1.9万", where formatCount
     * would show "2.0万". The current honour shown here is therefore never rounded up.
     */
    private String formatCountFloor(long count) {
        double value = count * 0.1;
        if (value > 10000) {
            return (Math.floor(value / 1000D) / 10) + "万";
        } else {
            return String.format("%.1f", value);
        }
    }

    /**
     * Does nothing until EntIdentity.currentCard is set. It draws the name, honour, progress,
     * avatar, level, score and expiry label, then applies the expired or active styling to the
     * same views.
     */
    private void refreshGrowthInfo() {
        if (EntIdentity.currentCard != null) {
            MLogger.debug(this, "initNobleGrowthInfo " + EntIdentity.currentCard);

            nameText.setText(EntIdentity.currentCard.nick);
            honorText.setText(formatCountFloor(EntIdentity.currentCard.honour) + "/" + formatCount(EntIdentity.myIdentity.nextLevelValue));
            // Progress is the integer percentage of honour over the next level's value. Example:
            // honour 250 and next level 1000 give 25.
            progressBar.setProgress((int) ((EntIdentity.currentCard.honour * 1.0d / EntIdentity.myIdentity.nextLevelValue) * 100));

            int icon = "1".equals(EntIdentity.currentCard.sex) ? R.drawable.noble_profile_fragment_default_portriat_boy : R.drawable.noble_profile_fragment_default_portriat_girl;
            DecodeOptions options = DecodeOptions.defaultOptions();
            if (EntIdentity.isExpired()) {
                options = new DecodeOptions(150, 199);
            }
            ImageLoader.getInstance()
                    .loadImageWithListener(EntIdentity.currentCard.imageUri, iconView, options, icon,
                            icon, ImageLoader.getInstance().getImageCache(), new ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            // The image loads asynchronously, so the grayscale for an expired card
                            // is applied in the listener, after the image has been placed.
                            if (EntIdentity.isExpired()) {
                                ViewUtils.setImageGrayscale(iconView);
                            }
                        }
                    }, null);
            levelText.setText("LV" + EntIdentity.myIdentity.honourLevel);

            final int smallres = NobleIconHelper.getSmallNobleIcon(EntIdentity.currentCard.nobleLevel);
            metaView.setImageResource(smallres);

            // The card's label string is parsed as a long and shown on the same tenths scale as
            // the other counts.
            String score = formatCount(StringUtils.safeParseLong(EntIdentity.currentCard.label));
            if(score != null){
                pointText.setText(score);
            }


            // remaining seconds until the noble status expires
            long remainSeconds = EntIdentity.currentCard.expireSeconds;
            String timeinfo = "";
            if(remainSeconds > 3600 * 24 * 6 && remainSeconds <= 3600 * 24 * 7){
                timeinfo = "<font color='#FF0000'>" + "6天后到期" + "</font>";
            }else if(remainSeconds > 3600 * 24 * 5 && remainSeconds <= 3600 * 24 * 6){
                timeinfo = "<font color='#FF0000'>" + "5天后到期" + "</font>";
            }else if(remainSeconds > 3600 * 24 * 4 && remainSeconds <= 3600 * 24 * 5){
                timeinfo = "<font color='#FF0000'>" + "4天后到期" + "</font>";
            }else if(remainSeconds > 3600 * 24 * 3 && remainSeconds <= 3600 * 24 * 4){
                timeinfo = "<font color='#FF0000'>" + "3天后到期" + "</font>";
            }else if(remainSeconds > 3600 * 24 * 2 && remainSeconds <= 3600 * 24 * 3){
                timeinfo = "<font color='#FF0000'>" + "2天后到期" + "</font>";
            }else if(remainSeconds > 3600 * 24 * 1 && remainSeconds <= 3600 * 24 * 2){
                timeinfo = "<font color='#FF0000'>" + "1天后到期" + "</font>";
            }else if(remainSeconds > 0 && remainSeconds <= 3600 * 24 * 1){
                timeinfo = "<font color='#FF0000'>" + "今天24:00到期" + "</font>";
            }else if(EntIdentity.isExpired()){
                timeinfo = "<font color='#FF0000'>" + EntIdentity.getExpireText() + "</font>";
            }
            // An empty label clears the text, so a warning from an earlier refresh does not stay
            // on screen.
            if(!EmptyUtils.empty(timeinfo)){
                dataInfoText.setText(Html.fromHtml(timeinfo));
            }else{
                dataInfoText.setText("");
            }

            // upgradeFlag values other than 0 and 1 leave the icon's visibility as it was.
            if(EntIdentity.myIdentity.upgradeFlag == 0) {
                updateIconView.setVisibility(View.GONE);
            }else if(EntIdentity.myIdentity.upgradeFlag == 1){
                updateIconView.setVisibility(View.VISIBLE);
            }

            // The two branches style the same views in opposite ways. The active branch clears any
            // grayscale that an earlier expired refresh put on these drawables.
            if(EntIdentity.isExpired()) {
                expireLayout.setVisibility(View.VISIBLE);
                ViewUtils.setImageGrayscale(metaView);
                superIconView.setVisibility(View.GONE);
                ViewUtils.toGrayscale(updateIconView.getBackground());
                ViewUtils.toGrayscale(levelText.getBackground());
                levelText.setTextColor(this.getResources().getColor(R.color.white));
                progressBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.noble_profile_overdue_progress_bg));
                honorText.setTextColor(Color.parseColor("#333333"));
            }else{
                expireLayout.setVisibility(View.GONE);
                ViewUtils.clearGrayscale(metaView.getDrawable());
                ViewUtils.clearGrayscale(updateIconView.getBackground());
                ViewUtils.clearGrayscale(levelText.getBackground());
                levelText.setTextColor(this.getResources().getColor(R.color.color_yellow));
                progressBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.noble_profile_progress_bg2));
                if (EntIdentity.currentCard.isSuper) {
                    superIconView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(EntIdentity.currentCard.superIconUrl, superIconView, DecodeOptions.iconOptions(), R.drawable.king, R.drawable.king);
                }else{
                    superIconView.setVisibility(View.GONE);
                }
                honorText.setTextColor(Color.parseColor("#8b4b00"));
            }

            if(EntIdentity.needOpenNoble()) {
                renewButton.setText("开通");
                renewButton.setBackgroundResource(R.drawable.btn_orange_selector);
            }else{
                renewButton.setText("续费");
                renewButton.setBackgroundResource(R.drawable.btn_green_selector);
            }
        }
    }

    /**
     * Pages each hold four fixed slots and are recycled through pageViews instead of being
     * inflated on every instantiation.
     */
    private class ItemPagerAdapter extends PagerAdapter {

        /**
         * notifyDataSetChanged sets this to the number of attached pages. getItemPosition then
         * returns POSITION_NONE that many times, so ViewPager destroys and re-instantiates each
         * visible page and rebinds it to the new data.
         */
        int pendingRefreshCount = 0;

        /**
         * Slot n (1 to 4) is found through ids whose names end in n, resolved at runtime with
         * getIdentifier. Example: with 10 items, page 2 binds indexes 8 and 9 into slots 1 and 2.
         * Slots 3 and 4 keep the visibility they had: INVISIBLE on a recycled page, the layout's
         * default on a new one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = null;

            for (View v : pageViews) {
                if (v.getParent() == null) {
                    pageView = v;
                    break;
                }
            }

            if (pageView == null) {
                pageView = LayoutInflater.from(getActivity()).inflate(R.layout.noble_profile_item_layout, null);
                pageViews.add(pageView);
            }

            int itemIdx = 0;
            for (int i = position * 4; i < Math.min(position * 4 + 4, profileItems.size()); i++) {
                itemIdx++;
                int logoResId = getResources().getIdentifier(getActivity().getPackageName() + ":id/iv_logo" + itemIdx, null, null);
                int infoResId = getResources().getIdentifier(getActivity().getPackageName() + ":id/txt_info" + itemIdx, null, null);
                int flagResId = getResources().getIdentifier(getActivity().getPackageName() + ":id/iv_flag" + itemIdx, null, null);
                int lockResId = getResources().getIdentifier(getActivity().getPackageName() + ":id/iv_lock" + itemIdx, null, null);

                ImageView iv = (RecycleImageView) pageView.findViewById(logoResId);
                ImageView ifv = (ImageView) pageView.findViewById(flagResId);
                ImageView ilv = (ImageView) pageView.findViewById(lockResId);
                TextView txtInfoView = (TextView) pageView.findViewById(infoResId);
                itemImageViews.add(new WeakReference<ImageView>(iv));
                // The keyed tag records the item's absolute index for popupTouchListener. The
                // plain tag is kept free for the image URI.
                iv.setTag(R.id.iv_logo1, i);

                if (profileItems.size() > i && i >= 0) {
                    bindItemView(ifv, ilv, (RecycleImageView) iv, txtInfoView, profileItems.get(i));
                }
            }
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Returning the page to the pool starts here; removing it from the container makes its
            // parent null, so instantiateItem can take it again.
            ViewGroup pageView = (ViewGroup) object;

            container.removeView(pageView);

            // Hides all four slots, so a recycled page that receives fewer items shows nothing
            // left over from its previous use.
            pageView.findViewById(R.id.iv_logo1).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_logo2).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_logo3).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_logo4).setVisibility(View.INVISIBLE);

            pageView.findViewById(R.id.txt_info1).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.txt_info2).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.txt_info3).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.txt_info4).setVisibility(View.INVISIBLE);

            pageView.findViewById(R.id.iv_flag1).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_flag2).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_flag3).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_flag4).setVisibility(View.INVISIBLE);

            pageView.findViewById(R.id.iv_lock1).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_lock2).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_lock3).setVisibility(View.INVISIBLE);
            pageView.findViewById(R.id.iv_lock4).setVisibility(View.INVISIBLE);

            // Drops references whose logo has a parent and a grandparent but no third ancestor.
            // Cleared references and shorter ancestor chains are kept.
            Iterator<WeakReference<ImageView>> it = itemImageViews.iterator();
            while (it.hasNext()) {
                WeakReference<ImageView> ref = it.next();
                if (ref == null) {
                    continue;
                } else {
                    ImageView iv = ref.get();
                    if (iv == null) {
                        continue;
                    } else {
                        ViewParent parent = iv.getParent();
                        if (parent == null) {
                            continue;
                        } else {
                            parent = parent.getParent();
                            if (parent == null) {
                                continue;
                            } else {
                                parent = parent.getParent();
                                if (parent == null) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // This is the page count rounded up from total / 4. Examples: 0 gives 0, 3 gives 1, 8
            // gives 2 and 9 gives 3.
            int total = profileItems.size();
            if (total == 0) {
                return 0;
            } else {
                if (total < 4) {
                    return 1;
                } else if (total % 4 == 0) {
                    return total / 4;
                } else {
                    return total / 4 + 1;
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Counts only pages that are attached now; these are the ones getItemPosition must
            // force to rebuild.
            pendingRefreshCount = 0;
            for (View v : pageViews) {
                if (v.getParent() != null) {
                    pendingRefreshCount++;
                }
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes the pager's full width.
            return 1;
        }
    }

    private void startScaleAnimation(View target) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        target.startAnimation(scaleAnimation);
    }

    private void startShakeAnimation(View target) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation anim = new TranslateAnimation(0, -5, 0, -5);
        anim.setDuration(400);
        animationSet.addAnimation(anim);
        anim = new TranslateAnimation(0, 5, 0, -5);
        anim.setDuration(400);
        anim.setStartOffset(400);
        animationSet.addAnimation(anim);
        anim = new TranslateAnimation(0, -5, 0, 5);
        anim.setDuration(400);
        anim.setStartOffset(800);
        animationSet.addAnimation(anim);
        anim = new TranslateAnimation(0, 5, 0, 5);
        anim.setDuration(400);
        anim.setStartOffset(1200);
        animationSet.addAnimation(anim);

        animationSet.setInterpolator(new CycleInterpolator(100));
        target.startAnimation(animationSet);
    }

    /**
     * Marks the dot at idx and unmarks the rest; an idx outside the range leaves every dot
     * unmarked.
     */
    private void updateIndicator(int idx) {
        int total = indicatorLayout.getChildCount();
        for (int i = 0; i < total; i++) {
            TextView txt = (TextView) indicatorLayout.getChildAt(i);
            if (idx == i) {
                txt.setBackgroundResource(R.drawable.noble_profile_dot_bg_selected);
            } else {
                txt.setBackgroundResource(R.drawable.noble_profile_dot_bg_unselected);
            }
        }
    }

    /**
     * Shows the slot and sets its label: type "1" items get a fixed label, others get "LV" plus
     * the level when one is present. Styling and image loading happen only when a URI is present.
     * An expired card overrides every state: no flag, no lock, unselected background. Otherwise
     * state "0" shows a lock, "1" is plain, and "2" is selected with a flag only while isOn. Any
     * other state leaves the previous styling.
     */
    void bindItemView(ImageView ivFlag, ImageView ivLock, RecycleImageView ivLogo, TextView txtInfo, final Map<String, String> itemData) {
        MLogger.debug(NobleProfileComponet.this, "initItemView--itemData=" + itemData);

        final String state = itemData.get("state");
        final String type = itemData.get("type");
        // A missing id becomes "0", and an id that fails to parse later is sent as 0.
        String id = itemData.get("id") == null ? "0" : itemData.get("id");

        txtInfo.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.VISIBLE);

        if ("1".equals(type)) {
            txtInfo.setText("活动");
        } else {
            if (itemData.get("level") != null) {
                String levStr = "LV" + itemData.get("level");
                txtInfo.setText(levStr);
            }
        }

        if (itemData.get("uri") != null) {
            ivLogo.setTag(itemData.get("uri"));
            int iconRes = "1".equals(EntIdentity.currentCard.sex) ? R.drawable.noble_flow_facecoder_boy : R.drawable.noble_flow_facecoder_girl;
            DecodeOptions options = DecodeOptions.defaultOptions();
            if (EntIdentity.isExpired()) {
                options = new DecodeOptions(80, 79);
                ivLogo.setBackgroundResource(R.drawable.noble_profile_item_unselected);
                ivFlag.setVisibility(View.INVISIBLE);
                ivLock.setVisibility(View.INVISIBLE);
            } else if ("0".equals(state)) {
                options = new DecodeOptions(80, 79);
                ivLogo.setBackgroundResource(R.drawable.noble_profile_item_unselected);
                ivFlag.setVisibility(View.INVISIBLE);
                ivLock.setVisibility(View.VISIBLE);
            } else if ("1".equals(state)) {
                ivLogo.setBackgroundResource(R.drawable.noble_profile_item_unselected);
                ivFlag.setVisibility(View.INVISIBLE);
                ivLock.setVisibility(View.INVISIBLE);
            } else if ("2".equals(state)) {
                MLogger.debug(NobleProfileComponet.this, "mIsOn=%b,level=%s", isOn, itemData.get("level"));
                if (isOn) {
                    ivLogo.setBackgroundResource(R.drawable.noble_profile_item_selected);
                    ivFlag.setVisibility(View.VISIBLE);
                    ivLock.setVisibility(View.INVISIBLE);
                } else {
                    ivLogo.setBackgroundResource(R.drawable.noble_profile_item_unselected);
                    ivFlag.setVisibility(View.INVISIBLE);
                    ivLock.setVisibility(View.INVISIBLE);
                }
            }

            if (ImageLoader.isGifUrl(itemData.get("uri"))) {
                ImageLoader.getInstance()
                        .loadImageWithDecoder(itemData.get("uri"), ivLogo, options, iconRes, iconRes,
                                new GifDrawableDecoder(true));
            } else {
                ImageLoader.getInstance()
                        .loadImageWithListener(itemData.get("uri"), ivLogo, options, iconRes, iconRes,
                                ImageLoader.getInstance().getImageCache(), new ResponseListener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        if (!EntIdentity.isExpired() && "0".equals(state)) {
                                        }
                                    }
                                }, null);
            }
        }

        final String actId = id;
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long actid = 0;
                MLogger.debug("NobleProfileFragment", "[item onClick] state=" + state);
                // A type "0" item reacts only while the card has time left and the item is not
                // locked. State "1" opens the popup and sends setNobleWatch. State "2" always
                // opens the popup but sends setNobleWatch only while isOn is false.
                if ("0".equals(type)) {
                    if(EntIdentity.currentCard.expireSeconds > 0 && !"0".equals(state)) {
                        if ("1".equals(state)) {
                            showPopup(v);
                            try {
                                actid = Long.parseLong(actId);
                            } catch (NumberFormatException e) {
                                MLogger.error(this, "NobleProfileFragment actId invalid!");
                            }
                            CoreManager.getCore(NobleService.class).setNobleWatch(CoreManager.getAuthCore().getUserId(), actid);
                        } else if ("2".equals(state)) {
                            if (!isOn) {
                                try {
                                    actid = Long.parseLong(actId);
                                } catch (NumberFormatException e) {
                                    MLogger.error(this, "NobleProfileFragment actId invalid!");
                                }
                                CoreManager.getCore(NobleService.class).setNobleWatch(CoreManager.getAuthCore().getUserId(), actid);
                            }
                            showPopup(v);
                        }
                    }
                } else if ("1".equals(type)) {
                    // A type "1" item sends setNobleWatch unless its endTime is "0"; it never
                    // opens the popup itself.
                    if (!"0".equals(itemData.get("endTime"))) {
                        try {
                            actid = Long.parseLong(actId);
                        } catch (NumberFormatException e) {
                            MLogger.error(this, "NobleProfileFragment actId invalid!");
                        }
                        CoreManager.getCore(NobleService.class).setNobleWatch(CoreManager.getAuthCore().getUserId(), actid);
                    }
                }
            }
        });

        // A long press acts as a tap, and returning true consumes it so no further long-click
        // handling follows.
        ivLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.performClick();
                return true;
            }

        });
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobelGrowupCardRsp(NobleCoreHelper.NobleGrowupCardRsp rsp) {
        // Only successful responses (result 0) for the logged-in user cause a redraw.
        if (rsp.result.intValue() == 0 && rsp.uid.longValue() == CoreManager.getAuthCore().getUserId()) {
            refreshGrowthInfo();
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobelActFlastLightRsp(NobleCoreHelper.FlashLightRsp rsp) {
        MLogger.debug(NobleProfileComponet.this, "onNobelActFlastLightRsp");
        // Also called directly by initViews with the cached response. Applies only to successful
        // results for the logged-in user.
        if (rsp.result.intValue() == 0 && rsp.uid.longValue() == CoreManager.getAuthCore().getUserId()) {
            isOn = rsp.flashState.intValue() == 0;
            profileItems.clear();
            // Old logo references point into pages that are about to be rebound, so they are
            // dropped together with the old items.
            itemImageViews.clear();

            profileItems.addAll(rsp.actList);
            // The adapter is notified before the dots are rebuilt, because the dot count comes
            // from getCount, which reads the new items.
            adapter.notifyDataSetChanged();

            MLogger.debug(NobleProfileComponet.this, "onNobelActFlastLightRsp list.size=%d,rsp.actList.size=%d", profileItems.size(), rsp.actList.size());
            indicatorLayout.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                TextView item = new TextView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(xufeiMarginTop, xufeiMarginTop);
                // The first dot has no left margin, so the spacing falls only between dots.
                if (i > 0)
                    lp.leftMargin = indicatorMargin;
                item.setLayoutParams(lp);
                item.setBackgroundResource(R.drawable.noble_profile_dot_bg_unselected);
                indicatorLayout.addView(item);
            }

            // After the loop, i is the 1-based position of the first state "2" item and tmpIdx
            // counts the items before it. If no item has state "2", tmpIdx equals the list size.
            // Example: a first "2" at index 5 gives i = 6, so page (6 - 1) / 4 = 1.
            int tmpIdx = 0;
            int i = 0;
            for (Map<String, String> item : profileItems) {
                i++;
                if (!"2".equals(item.get("state"))) {
                    tmpIdx++;
                    continue;
                }

                if ("2".equals(item.get("state"))) {
                    break;
                }
            }
            if (tmpIdx == profileItems.size()) {
                // With no selected item, the page depends on the honour level. Below 4 the first
                // page is chosen, above 7 the last; levels 4 to 7 keep the current page.
                if (EntIdentity.myIdentity.honourLevel < 4) {
                    viewPager.setCurrentItem(0);
                } else if (EntIdentity.myIdentity.honourLevel > 7) {
                    int lastIdx = adapter.getCount() - 1 >= 0 ? adapter.getCount() - 1 : 0;
                    viewPager.setCurrentItem(lastIdx);
                }
            } else {
                viewPager.setCurrentItem((i - 1) / 4);
            }

            // Setting the page that is already current may not fire onPageSelected, so the dots
            // are synced explicitly.
            updateIndicator(viewPager.getCurrentItem());
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onSetNobelActFlastLightRsp(NobleCoreHelper.SetFlashLightRsp rsp) {
        if (rsp.result.intValue() == 0 && rsp.uid.longValue() == CoreManager.getAuthCore().getUserId()) {
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleHonourChanged(NobleCoreHelper.NobleHonourChangedEvent event) {
        if(getView() == null) {return;}
        if(EntIdentity.currentCard == null){return;}
        if (event.uid.longValue() == CoreManager.getAuthCore().getUserId()) {
            MLogger.debug(NobleProfileComponet.this, "onNobleHonourChanged");

            nameText.setText(EntIdentity.currentCard.nick);
            honorText.setText(formatCountFloor(EntIdentity.currentCard.honour) + "/" + formatCount(EntIdentity.myIdentity.nextLevelValue));
            progressBar.setProgress((int) ((EntIdentity.currentCard.honour * 1.0d / EntIdentity.myIdentity.nextLevelValue) * 100));
            if(pointText != null){
                String score = formatCount(StringUtils.safeParseLong(EntIdentity.currentCard.label));
                if(score != null){
                    pointText.setText(score);
                }
            }

            if(EntIdentity.myIdentity.upgradeFlag == 0) {
                updateIconView.setVisibility(View.GONE);
            }else if(EntIdentity.myIdentity.upgradeFlag == 1){
                updateIconView.setVisibility(View.VISIBLE);
            }
        }
    }
}
