/*
 * Screen where an anchor manages goods: a search bar, a two-tab pager (storage and sell history)
 * and a centered web dialog. init builds the tab strip before the pager because initPager attaches
 * the pager to that strip and its listener. Searches go to the storage fragment cached in
 * GoodsPagerAdapter, which exists only once the pager has created that page. The CoreEvent methods
 * react to business results: failed goods operations show a toast, a dialog switch shows or hides
 * the web fragment, and a goods id is passed into that fragment as a JavaScript call.
 */
package com.yy.mobile.ui.business;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.BusinessService;
import com.garvato.core.business.BusinessSimpleGoodsInfo;
import com.garvato.core.business.IBusinessClient;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class AnchorOprGoodsActivity extends LiveBaseActivity {

    private static final int TAB_COUNT = 2;
    /**
     * Tab ids live in MenuInfo.id and select both the fragment and the statistic to report, so
     * they do not depend on a tab's position in the list.
     */
    private static final int TAB_STORAGE_ID = 1;
    private static final int TAB_SELL_HISTORY_ID = 2;

    private ArrayList<MenuInfo> tabs = new ArrayList<>();

    /**
     * Maps a goods-operation result code to its message. The strings are resolved once, when the
     * class is initialized. Codes outside 0..7 get null from SparseArray.get, and
     * onReceiveGoodsOpr skips those.
     */
    private static final SparseArray<String> resultMessages = new SparseArray<String>() {
        {
            append(0, AppConfig.getInstance().getAppContext()
                    .getString(R.string.business_goods_add_fail));
            append(1, AppConfig.getInstance().getAppContext()
                    .getString(R.string.business_goods_add_success));
            append(2, AppConfig.getInstance().getAppContext()
                    .getString(R.string.business_goods_add_max));
            append(3, AppConfig.getInstance().getAppContext()
                    .getString(R.string.business_goods_add_repeat));
            append(4, AppConfig.getInstance().getAppContext()
                    .getString(R.string.business_goods_add_no_exist_anchor));
            append(5, AppConfig.getInstance().getAppContext()
                    .getString(R.string.business_goods_add_no_exist));
            append(6, AppConfig.getInstance().getAppContext()
                    .getString(R.string.business_goods_add_opr_illegal));
            append(7, AppConfig.getInstance().getAppContext()
                    .getString(R.string.business_goods_add_param_lost));
        }
    };

    private ImageView backButton;
    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager goodsPager;
    private GoodsPagerAdapter pagerAdapter;
    private TextView storeCountView;

    private EasyClearEditText searchInput;
    private TextView cancelButton;
    private TextView searchButton;

    private RelativeLayout dialogLayout;
    private BaseLinkFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_opr_goods);
        init();
    }

    private void init() {
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        storeCountView = (TextView) findViewById(R.id.txt_store_cnt);
        findViewById(R.id.btn_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveActivityNavigator.toShelves(getContext());
            }
        });

        dialogLayout = (RelativeLayout) findViewById(R.id.layout_dialog);
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        initSearchViews();
        initTabStrip();
        initPager();
        CoreManager.getCore(BusinessService.class).removeGoods(CoreManager.getAuthCore().getUserId());

    }

    /**
     * Hides the fragment rather than removing it, so showDialog can show it again.
     * commitAllowingStateLoss lets the hide run even after the activity state has been saved.
     */
    private void hideDialog() {
        if (webFragment != null && !webFragment.isHidden()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(webFragment)
                    .commitAllowingStateLoss();
        }
        dialogLayout.setVisibility(View.GONE);
    }

    private void initSearchViews() {
        cancelButton = (TextView) findViewById(R.id.txt_cancel);
        searchButton = (TextView) findViewById(R.id.txt_search);
        searchInput = (EasyClearEditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.clearFocus();
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the storage fragment handles searches, so the pager first switches to page
                // 0.
                goodsPager.setCurrentItem(0);
                goSearch(searchInput.getText().toString());
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0016");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchInput.clearFocus();
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                // Clearing sends an empty key through the same path as a search.
                goSearch("");
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goodsPager.setCurrentItem(0);
                    goSearch(searchInput.getText().toString());
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0016");
                }
                // Returning false leaves the IME's default handling of the action in place.
                return false;
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus swaps the back button for cancel. The cancel button's click
                // restores the back button.
                if (hasFocus) {
                    backButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString().trim();
            try {
                while (str.startsWith("　")) {
                    str = str.substring(1, str.length()).trim();
                }
                while (str.endsWith("　")) {
                    str = str.substring(0, str.length() - 1).trim();
                }
            } catch (Exception e) {
                MLogger.errorWithStack("[goods-search]", "数据越界异常: ", e);
            }
            // Input made only of spaces counts as empty here, which shows cancel in place of
            // search.
            if (null != str && str.length() > 0) {
                cancelButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                MLogger.debug(this, "[goods-search] 输入框文本改变");
            } else {
                searchButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The storage fragment stays null until the pager creates page 0, and until then a search does
     * nothing, not even hide the keyboard.
     */
    private void goSearch(String searchKey) {
        if (pagerAdapter.getStorageFragment() != null) {
            KeyboardUtils.hideKeyboard(this);
            pagerAdapter.getStorageFragment().goSearch(searchKey);
        }
    }

    private void initTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.goods_tabstrip);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(true);
        tabStrip.setZoomMax(0.15f);
        tabStrip.setTextColor(getResources().getColor(R.color.color_gray));
        tabStrip.setPressTextColor(getResources().getColor(R.color.color_gray));
    }

    private void initPager() {
        MenuInfo tab1 = new MenuInfo();
        tab1.tabName = "仓库";
        tab1.id = TAB_STORAGE_ID;
        MenuInfo tab2 = new MenuInfo();
        tab2.tabName = "售卖历史";
        tab2.id = TAB_SELL_HISTORY_ID;
        tabs.add(tab1);
        tabs.add(tab2);

        goodsPager = (SelectedViewPager) findViewById(R.id.pager_goods);
        pagerAdapter = new GoodsPagerAdapter(getSupportFragmentManager(), tabs);
        goodsPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(goodsPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // With two tabs, a limit of 2 keeps both pages alive, so the cached fragments in the
        // adapter stay in use.
        goodsPager.setOffscreenPageLimit(2);

        // ViewPager does not call onPageSelected for its initial item. Posting the call runs it
        // after layout so the first tab is still reported.
        tabStrip.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(goodsPager.getCurrentItem());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreManager.getCore(BusinessService.class).setGoodsState(CoreManager.getAuthCore().getUserId(), 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Guards against a position past the end of the tab list.
            if (tabs == null || position >= tabs.size())
                return;
            MenuInfo menuInfo = tabs.get(position);
            switch (menuInfo.id) {
                case TAB_STORAGE_ID:
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0002");
                    break;
                case TAB_SELL_HISTORY_ID:
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0003");
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveGoodsOpr(int result, List<BusinessSimpleGoodsInfo> ids,
                                  long userId, int type) {
        // Only type 1 operations that did not return 1 produce a toast. Code 1 maps to the success
        // string. A code with no entry, or with an empty message, shows nothing.
        if (type == 1 && result != 1) {
            String msg = resultMessages.get(result);
            if (!StringUtils.isNullOrEmpty(msg)) {
                toast(msg);
            }
        }
        // On success, sends the same goods-state update that onResume sends.
        if (result == 1)
            CoreManager.getCore(BusinessService.class).setGoodsState(CoreManager.getAuthCore().getUserId(), 1);

    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveShelvesList(List<BusinessGoodsInfo> shelvesGoods, long userId) {
        storeCountView.setText("" + userId);
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void goToGoodsInfoPage(String id) {
        // Does nothing until showDialog has created the web fragment.
        if (webFragment != null) {
            IWebViewFragmentInterface anInterface = (IWebViewFragmentInterface) webFragment;
            // escape the id so it cannot break out of the JavaScript string literal
            String safeId = id == null ? null : id.replace("\\", "\\\\").replace("'", "\\'");
            anInterface.loadJavaScript("javascript:openGoods('" + safeId + "')");
        }
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveDialogSwitch(int status, String url) {
        // Status 1 shows the dialog. Any other value only hides the layout and leaves the
        // fragment's own shown state unchanged, unlike hideDialog.
        if (status == 1) {
            showDialog(url);
        } else {
            dialogLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The first call builds a centered 250dp square container. It gets a resource id so the
     * fragment transaction can target it. Later calls only show the existing fragment, so only the
     * first url is loaded.
     */
    private void showDialog(String url) {
        if (webFragment == null) {
            RelativeLayout weblayout = new RelativeLayout(getContext());
            weblayout.setId(R.id.business_dialog_weblayout_tag);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(getContext(), 250.0F),
                    DensityUtil.dip2px(getContext(), 250.0F));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            dialogLayout.addView(weblayout, params);
            webFragment = createWebFragment(url);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(weblayout.getId(), webFragment, "tag_webview")
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(webFragment)
                    .commitAllowingStateLoss();
        }
        dialogLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Returns null when no WebViewFragmentApi is registered with CoreApiManager.
     */
    private BaseLinkFragment createWebFragment(String linkUrl) {
        return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class) != null
                ? CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(linkUrl, false, false) : null;
    }

    /**
     * The tab list is the same list object the activity fills, so getCount and getPageTitle follow
     * the activity's tabs.
     */
    public static class GoodsPagerAdapter extends FixedFragmentStatePagerAdapter {

        private ArrayList<MenuInfo> tabs = new ArrayList<>();
        private AnchorGoodsStorageFragment storageFragment;
        private AnchorGoodsSellHistoryFragment sellHistoryFragment;

        public GoodsPagerAdapter(FragmentManager fm, ArrayList<MenuInfo> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        /**
         * Each tab id creates its fragment once and then reuses it. An out-of-range position or an
         * unknown id falls back to the storage fragment, so getItem never returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            if (tabs != null && tabs.size() > position) {
                switch (tabs.get(position).id) {
                    case TAB_STORAGE_ID:
                        if (storageFragment == null) {
                            storageFragment = AnchorGoodsStorageFragment.newInstance();
                        }
                        f = storageFragment;
                        break;
                    case TAB_SELL_HISTORY_ID:
                        if (sellHistoryFragment == null) {
                            sellHistoryFragment = AnchorGoodsSellHistoryFragment.newInstance();
                        }
                        f = sellHistoryFragment;
                        break;
                }
            }
            if (f == null) {
                if (storageFragment == null) {
                    storageFragment = AnchorGoodsStorageFragment.newInstance();
                }
                f = storageFragment;
            }
            return f;
        }

        public AnchorGoodsStorageFragment getStorageFragment() {
            return storageFragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        public ArrayList<MenuInfo> getTabs() {
            return tabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).tabName;
        }
    }
}
