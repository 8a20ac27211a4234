/*
 * Runs a search screen: an input box whose edits, after trimming ASCII and full-width spaces,
 * switch the screen between an idle state, a match area that lists the user's own and recently
 * visited channels containing the typed text, and a result pager whose tabs come from the search
 * service. Typing posts a tip request that fires 500 ms after the last edit, while submitting
 * through the button, the keyboard's search key or a tag tap goes through goSearch, which saves
 * the keyword, shows the results and after another 500 ms moves the pager to a tab. Methods marked
 * CoreEvent receive channel lists, hot tags, history keys, associated results and tab definitions
 * from the core and push them into the views. The keyword field is shared: the text watcher and
 * goSearch write it, and the match filter, the tip runnable, the channel header and the
 * associated-result check all read it. Statistic reports are sent at most user actions along the
 * way.
 */
package com.yy.mobile.ui.search.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.search.SearchActivity;
import com.yy.mobile.ui.search.adapter.SearchListAdapter;
import com.yy.mobile.ui.search.adapter.SearchMatchAdapter;
import com.yy.mobile.ui.search.model.SearchChannelData;
import com.yy.mobile.ui.search.model.SearchDataModel;
import com.yy.mobile.ui.search.presenter.SearchNavigator;
import com.yy.mobile.ui.search.presenter.SearchNavigatorImpl;
import com.yy.mobile.ui.search.view.SearchContextView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.SwipeMenuListView;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.ui.widget.tagview.TagClickListener;
import com.yy.mobile.ui.widget.tagview.TagItem;
import com.yy.mobile.ui.widget.tagview.TagView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.IChannelOutCore;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.profile.ChannelAccessCache;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.search.ISearchClient;
import com.garvato.core.search.SearchView;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.TagRecommend;
import com.garvato.core.search.model.gson.SearchResultTabInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.StatisticManager;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 搜索主界面
 */
public class SearchFragment extends BaseFragment implements SearchContextView {

    /**
     * Created at most once per fragment by showPlaneHint, which checks it for null, and cancelled
     * when showSearchState switches to the result state.
     */
    private Toast hintToast;

    private SimpleTitleBar titleBar;
    private EasyClearEditText searchInput;
    /**
     * Bound to resultPager in initResultPager and refreshed by ResultPagerAdapter.setTabs whenever
     * the tab list changes.
     */
    PagerSlidingTabStrip tabStrip;
    private View backImg;
    private DialogHelper dialogHelper;
    /**
     * Preference flag read with a default of true; showPlaneHint shows its hint only while the
     * flag is true and then writes false, so later visits skip the hint.
     */
    public static final String SEARCH_MATCH_HINT_PREF_KEY = "SEARCH_MATCH_SHOW_HINT";

    /**
     * Built in initHeaderViews with this fragment passed as its view.
     */
    SearchNavigator presenter;

    /**
     * Current search text with ASCII and full-width spaces stripped from both ends; the text
     * watcher rewrites it on every edit, including to an empty string, and goSearch sets it only
     * when the cleaned text is non-empty.
     */
    private String keyword;

    private SwipeMenuListView swipeListView;
    private HistoryAdapter historyAdapter;
    private TagView hotTagView;
    private TagView historyTagView;
    private ImageView clearHistoryBtn;
    private LinearLayout matchArea;
    private SearchListAdapter matchAdapter;
    private ListView matchList;
    private TextView matchHeaderText;
    private TextView matchLiveHeaderText;
    private TextView matchMobileHeaderText;
    /**
     * Each of these is a ListView header on matchList; its inner layout_header child is shown or
     * hidden instead of the header being added or removed.
     */
    View matchHeaderView;
    View matchLiveHeaderView;
    View matchMobileHeaderView;
    SelectedViewPager resultPager;
    ResultPagerAdapter resultPagerAdapter;

    private View searchBtn;
    /**
     * Value returned by onGetSearchType for this fragment.
     */
    public static final int SEARCH_TYPE_NONE = -65535;
    /**
     * Passed to goSearch as the type when a history tag is tapped; the type is then turned into a
     * tab position by getCountForType.
     */
    public static final int TYPE_TAG = 0;
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_HOT = 2;
    public static final int TYPE_RECOMMEND = 3;
    /**
     * The second group reuses the values 0 to 2 from the first group, so a bare int does not show
     * which group it came from.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_CHANNEL = 1;
    public static final int TYPE_USER = 2;
    /**
     * Compared in onJoinChannelSuccess against both the top sid and the top alias sid of the
     * joined channel, and reset to 0 after a match so a later join event does not report it again.
     */
    private long joinedChannelSid;
    private View matchAreaView, resultAreaView;

    /**
     * Set to the current wall-clock time at the very end of a successful goSearch.
     */
    private long searchStartTime;
    public static final String PAGE_LOAD_TIMECOST_EVENT = "search_page_load_timecost";

    /**
     * Returns a new fragment with no arguments bundle; the title bar, if needed, is attached
     * afterwards through setTitleBar.
     */
    public static SearchFragment getInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(com.duowan.mobile.R.layout.fragment_search, container, false);
        dialogHelper = getDialogManager();
        searchBtn = view.findViewById(com.duowan.mobile.R.id.search_img);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra report is sent only when the match area is visible, that is, when the
                // user submits while matches are being shown.
                if (matchAreaView.getVisibility() == View.VISIBLE) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0602", "0001");
                }
                // The static SearchActivity.currentTab is passed as the type, so goSearch later
                // asks getCountForType which tab to open for it.
                goSearch(searchInput.getText().toString(), SearchActivity.currentTab);
            }
        });
        searchInput = (EasyClearEditText) view.findViewById(com.duowan.mobile.R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        // The same background is set in both branches of the text watcher, so the box keeps this
        // look whatever its content.
        searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived_new);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the event unconsumed, so the editor may still apply its
                // default handling for the action after goSearch runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearch(searchInput.getText().toString(), SearchActivity.currentTab);
                }
                return false;
            }
        });

        backImg = view.findViewById(com.duowan.mobile.R.id.search_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before the activity finishes, while the activity is still
                // available to hide it.
                KeyboardUtils.hideKeyboard(getActivity());
                getActivity().finish();
            }
        });

        // These two areas are the only views showSearchState toggles.
        matchAreaView = view.findViewById(com.duowan.mobile.R.id.match_area);
        resultAreaView = view.findViewById(com.duowan.mobile.R.id.result_area);

        // The header, match list and pager are set up before the core calls below, so
        // showSearchState and any callbacks those calls produce find the views already assigned.
        initHeaderViews(view);
        initMatchList(view);
        initResultPager(view);

        // Starts the page-load timer stored under PAGE_LOAD_TIMECOST_EVENT.
        StatisticManager.getInstance().getOrCreateTimecost(PAGE_LOAD_TIMECOST_EVENT).begin();
        CoreManager.getCore(SearchView.class).refreshHistory();
        CoreManager.getCore(SearchView.class).showError();
        CoreManager.getCore(SearchView.class).clearHistory();
        // Fills the visited-channel list from the access cache and, when online and logged in,
        // asks the channel core about the user's own channels.
        loadMyChannelMatches();
        CoreManager.getCore(SearchView.class).showCategories();
        CoreManager.getCore(SearchView.class).selectCategory(0);
        // Position 0 reaches the default branch of showSearchState, so this post leaves both areas
        // as the layout set them.
        showSearchState(0);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the call is repeated each time the screen
        // returns to the foreground.
        getHisSearch();
    }

    /**
     * Returns this so the call can be chained onto getInstance.
     */
    public SearchFragment setTitleBar(SimpleTitleBar simpleTitleBar) {
        titleBar = simpleTitleBar;
        return this;
    }


    /**
     * Holds the name of the first entry of the most recent non-empty hot tag response.
     */
    private String hotTagFirstName;
    View historyHeaderView;
    View hotHeaderView;

    public void reqHotSearch() {
    }

    /**
     * Delegates to showLoading on the search view core.
     */
    public void getHisSearch() {
        CoreManager.getCore(SearchView.class).showLoading();
    }

    /**
     * Delegates to hideLoading on the search view core; claerHistoryDateSet calls it when the
     * clear button is tapped.
     */
    public void clearHisSearch() {
        CoreManager.getCore(SearchView.class).hideLoading();
    }

    /**
     * Does nothing before the view is created; otherwise it focuses the box and passes 500 ms to
     * showKeyboard.
     */
    private void focusInput() {
        if (searchInput != null) {
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), searchInput, 500L);
        }
    }

    private void initHeaderViews(View rootView) {
        this.presenter = new SearchNavigatorImpl(this);
        // Inflated with a null parent, so the header is not attached anywhere here.
        historyHeaderView = LayoutInflater.from(getActivity()).inflate(com.duowan.mobile.R.layout.item_search_header_history_1, null, false);
        clearHistoryBtn = (ImageView) historyHeaderView.findViewById(com.duowan.mobile.R.id.clear_search_history);
        historyTagView = (TagView) historyHeaderView.findViewById(com.duowan.mobile.R.id.tagview_search_history);
        historyTagView.setOnTagClickListener(new TagClickListener() {
                                                 @Override
                                                 public void onTagClick(TagItem tagItem, int position) {
                                                     // Setting the text first runs the text watcher,
                                                     // which posts the match state (1); goSearch then
                                                     // posts the result state (2), and because both posts
                                                     // use a zero delay they run in that order and the
                                                     // results end up visible.
                                                     setEditText(tagItem.text);
                                                     goSearch(tagItem.text, SearchFragment.TYPE_HISTORY);
                                                     CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0601", "0011");
                                                 }
                                             }
        );

        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claerHistoryDateSet();
            }
        });

        hotHeaderView = LayoutInflater.from(getActivity()).inflate(com.duowan.mobile.R.layout.item_search_header_hot, null, false);
        hotTagView = (TagView) hotHeaderView.findViewById(com.duowan.mobile.R.id.tagview_search);
        hotTagView.setOnTagClickListener(new TagClickListener() {
                                             @Override
                                             public void onTagClick(TagItem tagItem, int position) {
                                                 // A tag with a url navigates directly; a tag without
                                                 // one is searched as a keyword, with its type flags
                                                 // choosing the tab type.
                                                 if (!StringUtils.isNullOrEmpty(tagItem.url)) {
                                                     // Plain case-sensitive substring tests on the url
                                                     // choose which extra report is sent; a url
                                                     // containing neither word sends none.
                                                     if (tagItem.url.contains("Channel")) {
                                                         CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50304", "0002");
                                                     } else if (tagItem.url.contains("Web")) {
                                                         CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50304", "0003");
                                                     }
                                                     NavigationUtils.navTo(getActivity(), tagItem.url, Boolean.FALSE);
                                                 } else {
                                                     setEditText(tagItem.text);
                                                     // Flags are tested in this order and the first true
                                                     // one wins: video gives 6, beauty video 3, program
                                                     // 4, topic 5, and anything else 1.
                                                     if (tagItem.isVideo) {
                                                         goSearch(tagItem.text, 6);
                                                     } else if (tagItem.isBeautyVideo) {
                                                         goSearch(tagItem.text, 3);
                                                     } else if (tagItem.isProgram) {
                                                         goSearch(tagItem.text, 4);
                                                     } else if (tagItem.isTopic) {
                                                         goSearch(tagItem.text, 5);
                                                     } else {
                                                         goSearch(tagItem.text, 1);
                                                     }
                                                     CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50304", "0001");
                                                 }
                                                 // The tapped position is reported 1-based and
                                                 // zero-padded to four digits: position 0 gives 0001
                                                 // and position 11 gives 0012.
                                                 CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0601", String.format("%04d", position + 1));
                                                 Property property = new Property();
                                                 property.putString("key1", tagItem.text);
                                                 // The numeric source is sent as its decimal string.
                                                 property.putString("key2", String.valueOf(tagItem.source));
                                                 CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50304", "0009", property);
                                             }
                                         }
        );

        // Both header containers start hidden and are shown only after the matching data arrives.
        historyHeaderView.findViewById(com.prinoto.R.id.layout_container).setVisibility(View.GONE);
        hotHeaderView.findViewById(com.prinoto.R.id.layout_container).setVisibility(View.GONE);
    }


    /**
     * 设置历史搜索数据
     */
    public void setHistoryDataSet(List<String> hisKey) {
        // The adapter keeps the given list by reference and caps the visible rows at two.
        historyAdapter.setWords(hisKey);
        historyAdapter.setMaxLines(2);
        historyHeaderView.findViewById(com.prinoto.R.id.layout_container).setVisibility(View.VISIBLE);
    }

    /**
     * 清除已搜索历史数据
     */
    public void claerHistoryDateSet() {
        // Hides only the history container; the tags inside historyTagView are left as they are.
        clearHisSearch();
        historyHeaderView.findViewById(com.prinoto.R.id.layout_container).setVisibility(View.GONE);
    }

    @Override
    public int onGetSearchType() {
        return SEARCH_TYPE_NONE;
    }


    //Match///////MatchList///////////////////////////////////////////
    private List<SearchMatchAdapter.SearchMatchResult> myChannelMatches = new ArrayList<>();
    /**
     * Rebuilt from ChannelAccessCache by loadMyChannelMatches; refreshMatchList merges it after
     * myChannelMatches and skips entries whose titles appear there.
     */
    private List<SearchMatchAdapter.SearchMatchResult> historyChannelMatches = new ArrayList<>();
    /**
     * Replaced by OnGetAssocSearchV5Rsp only when the response key equals the current keyword.
     */
    private List<BaseSearchResultModel> assocResults = new ArrayList<>();
    /**
     * Starts true; onQueryMyChannel accepts data only while it is true, sets it to false while
     * rebuilding the list and back to true afterwards.
     */
    private AtomicBoolean querying = new AtomicBoolean(true);

    private void initMatchList(View rootView) {
        matchArea = (LinearLayout) rootView.findViewById(com.duowan.mobile.R.id.match_area);
        matchList = (ListView) rootView.findViewById(com.duowan.mobile.R.id.match_list);
        // A null divider removes the lines between rows.
        matchList.setDivider(null);
        matchAdapter = new SearchListAdapter(this);
        matchHeaderView = LayoutInflater.from(getContext()).inflate(com.duowan.mobile.R.layout.item_search_match_header, null, false);
        matchHeaderText = (TextView) matchHeaderView.findViewById(com.duowan.mobile.R.id.tv_item_search_match_header);
        matchHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the keyword that showMatchChannelHeader stored when it showed this
                // header.
                String channelId = (String) matchHeaderText.getTag();
                CoreManager.getCore(SearchView.class).showRelatedWord(channelId);
                Property property = new Property();
                property.putString("key1", channelId);
                property.putString("key2", "");
                property.putString("key3", "");
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0602", "0002", property);
                // The core lookup can return null, in which case the click only reports and
                // records the word.
                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                    CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(getActivity(), channelId, null, "search", null);
                }
            }
        });
        // Headers are added before setAdapter, which ListView requires on older Android releases.
        matchList.addHeaderView(matchHeaderView);
        matchHeaderView.findViewById(com.duowan.mobile.R.id.layout_header).setVisibility(View.GONE);
        // The live header is built only when this preference is true at setup time, so
        // matchLiveHeaderView stays null otherwise and every later use checks it.
        boolean enableForLive = com.yy.mobile.util.pref.CommonPref.instance().getBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", false);
        if (enableForLive) {
            matchLiveHeaderView = LayoutInflater.from(getContext()).inflate(com.duowan.mobile.R.layout.item_search_match_header, null, false);
            matchLiveHeaderText = (TextView) matchLiveHeaderView.findViewById(com.duowan.mobile.R.id.tv_item_search_match_header);
            matchLiveHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String channelId = (String) matchLiveHeaderText.getTag();
                    // safeParseLong turns the stored keyword text into the numeric channel id.
                    NavigationUtils.toMobileLiveGuest(getContext(), StringUtils.safeParseLong(channelId));
                }
            });
            matchList.addHeaderView(matchLiveHeaderView);
            matchLiveHeaderView.findViewById(com.duowan.mobile.R.id.layout_header).setVisibility(View.GONE);
        }

        matchMobileHeaderView = LayoutInflater.from(getContext()).inflate(com.duowan.mobile.R.layout.item_search_match_header, null, false);
        matchMobileHeaderText = (TextView) matchMobileHeaderView.findViewById(com.duowan.mobile.R.id.tv_item_search_match_header);
        matchMobileHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String channelId = (String) matchMobileHeaderText.getTag();
                // The id is prefixed with M here, and the same prefixed form is reported and
                // opened.
                CoreManager.getCore(SearchView.class).showRelatedWord("M" + channelId);
                Property property = new Property();
                property.putString("key1", "M" + channelId);
                property.putString("key2", "");
                property.putString("key3", "");
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0602", "0004", property);
                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                    CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(getActivity(), "M" + channelId, null, "search", null);
                }
            }
        });
        matchList.addHeaderView(matchMobileHeaderView);
        matchMobileHeaderView.findViewById(com.duowan.mobile.R.id.layout_header).setVisibility(View.GONE);
        matchList.setAdapter(matchAdapter);
        // Hidden until showSearchState(1) shows it on the first non-empty edit.
        matchArea.setVisibility(View.GONE);
    }

    /**
     * Called by the text watcher with true only when the whole keyword is digits, so the headers
     * offer to enter a channel with that number.
     */
    private void showMatchChannelHeader(boolean show) {
        if (show) {
            matchHeaderView.findViewById(com.duowan.mobile.R.id.layout_header).setVisibility(View.VISIBLE);
            String text = String.format("进入频道：“%s”", keyword);
            // The keyword inside the text is highlighted in the colour #fac200, and the keyword is
            // stored as the tag that the header's click reads.
            matchHeaderText.setText(StringUtils.highlight(text, keyword, Color.parseColor("#fac200")));
            matchHeaderText.setTag(keyword);
            // The preference is read again here, so the live header shows only if the flag is true
            // now and the header was created during setup.
            boolean enableForLive = com.yy.mobile.util.pref.CommonPref.instance().getBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", false);
            if (enableForLive && matchLiveHeaderView != null) {
                matchLiveHeaderView.findViewById(com.duowan.mobile.R.id.layout_header).setVisibility(View.VISIBLE);
                text = String.format("进入手机直播：“%s”", keyword);
                matchLiveHeaderText.setText(StringUtils.highlight(text, keyword, Color.parseColor("#fac200")));
                matchLiveHeaderText.setTag(keyword);
            }

            // The hint shows at most once per fragment and stops for good once the preference is
            // set to false.
            showPlaneHint();
        } else {
            matchHeaderView.findViewById(com.duowan.mobile.R.id.layout_header).setVisibility(View.GONE);
            if (matchLiveHeaderView != null) {
                matchLiveHeaderView.findViewById(com.duowan.mobile.R.id.layout_header).setVisibility(View.GONE);
            }
        }
    }

    private void showPlaneHint() {
        if (com.yy.mobile.util.pref.CommonPref.instance().getBoolean(SEARCH_MATCH_HINT_PREF_KEY, true) && hintToast == null) {
            hintToast = new Toast(getContext());
            View view = LayoutInflater.from(getContext()).inflate(com.duowan.mobile.R.layout.layout_search_match_plane_hint, null, false);
            if (view != null) {
                hintToast.setView(view);
                // The toast sits a fifth of the screen width from the left: on a 1080-pixel-wide
                // screen x is 216.
                int x = ScreenUtils.getScreenWidth(getContext()) / 5;
                // 73.5 dp is converted to pixels and truncated by the cast: at density 3.0 it is
                // 220.5, giving 220.
                int y = (int) ScreenUtils.dipToPx(73.5f, getContext());

                hintToast.setGravity(Gravity.TOP, x, y);
                hintToast.setDuration(Toast.LENGTH_LONG);
                hintToast.show();
                // The flag is cleared only when the hint view was inflated and shown.
                com.yy.mobile.util.pref.CommonPref.instance().putBoolean(SEARCH_MATCH_HINT_PREF_KEY, false);
            }

        }
    }

    ///////Result////////////////////////////////////////////

    List<SearchDataModel> resultItems = new ArrayList<>();

    void initResultPager(View rootView) {
        resultPager = (SelectedViewPager) rootView.findViewById(com.duowan.mobile.R.id.pager_search_result);
        // The adapter uses the activity's support FragmentManager, not this fragment's child
        // manager.
        resultPagerAdapter = new ResultPagerAdapter(getActivity().getSupportFragmentManager());
        resultPager.setAdapter(resultPagerAdapter);
        // Keeps up to six pages on each side of the current one alive instead of recreating them
        // while the user swipes.
        resultPager.setOffscreenPageLimit(6);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(com.duowan.mobile.R.id.tabs_search);
        tabStrip.setViewPager(resultPager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The report is chosen by the tab's id, not its position; ids without a case, such
                // as 1 or 7, send nothing.
                List<SearchResultTabInfo> tabInfos = SearchResultFragmentFactory.getTabInfos();
                // The size check keeps get(position) within the list; the catch logs an index
                // error and keeps the page change from failing.
                if (tabInfos != null && tabInfos.size() > position) {
                    try {
                        switch (tabInfos.get(position).id) {
                            case 2:
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0606", "0001");
                                break;
                            case 3:
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0607", "0001");
                                break;
                            case 4:
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0608", "0001");
                                break;
                            case 5:
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0610", "0001");
                                break;
                            case 6:
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0609", "0001");
                                break;
                            case 8:
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0611", "0001");
                                break;
                            case 9:
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0001");
                                break;
                            default:
                                break;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        MLogger.error(this, "SelectedViewPager viewpager error happens, e = " + e);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Drops the request without a search when the network check fails or the text is null or
     * empty; the keyboard is hidden first in every case.
     */
    public void goSearch(String keyword, int type) {
        KeyboardUtils.hideKeyboard(getActivity());
        MLogger.info(this, "goSearch:" + keyword);
        if (!checkNetToast()) {//检测网络
            return;
        }
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        String tmp = keyword.trim();

        try {
            while (tmp.startsWith("　")) {
                tmp = tmp.substring(1, tmp.length()).trim();
            }
            while (tmp.endsWith("　")) {
                tmp = tmp.substring(0, tmp.length() - 1).trim();
            }
        } catch (Exception e) {
            MLogger.logException("[xxf-kaede]", "数据越界异常: ", e);
        }

        // Input made only of spaces returns here and leaves the stored keyword unchanged.
        if (tmp.length() > 0) {
            this.keyword = tmp;
        } else {
            return;
        }
        MLogger.info(this, "network is good, goSearch:" + tmp);

        // Cancels any pending tip request from the text watcher so it cannot fire after the search
        // starts.
        getHandler().removeCallbacks(searchRunnable);
        // The method parameter shadows the field, so the trimmed form is read from this.keyword.
        CoreManager.getCore(SearchView.class).showRelatedWord(this.keyword);

        // Posts the result state: the match area is hidden, the result area shown and any hint
        // toast cancelled.
        showSearchState(2);

        // Half a second later getCountForType converts the requested type into a tab position and
        // onGoToTab moves the pager there.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onGoToTab(CoreManager.getCore(SearchView.class).getCountForType(type));

            }
        }, 500L);
        // The cleaned keyword is saved, searching is enabled and tab 0 is selected right away,
        // before the delayed tab change above runs.
        CoreManager.getCore(SearchView.class).saveKeyword(this.keyword);
        CoreManager.getCore(SearchView.class).setSearchEnabled(true);
        CoreManager.getCore(SearchView.class).selectTab(0);
        searchStartTime = System.currentTimeMillis();
    }


    /**
     * Posting with zero delay runs the change after the current message, in the order of the
     * posts. Position 1 shows only the match area and leaves the result area as it is; position 2
     * hides matches, shows results and cancels the toast; any other value changes nothing.
     */
    private void showSearchState(final int position) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (position) {
                    case 1: {
                        matchAreaView.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        matchAreaView.setVisibility(View.GONE);
                        resultAreaView.setVisibility(View.VISIBLE);
                        if (hintToast != null)
                            hintToast.cancel();
                        break;
                    }
                    default:
                        break;
                }
            }
        }, 0L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /***
     * 编辑框文本监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Only this callback acts; the other two are empty.
        @Override
        public void afterTextChanged(Editable s) {

            // The same stripping as in goSearch, but the result is always stored, even when it is
            // empty.
            keyword = s.toString().trim();
            try {
                while (keyword.startsWith("　")) {
                    keyword = keyword.substring(1, keyword.length()).trim();
                }
                while (keyword.endsWith("　")) {
                    keyword = keyword.substring(0, keyword.length() - 1).trim();
                }
            } catch (Exception e) {
                MLogger.logException("[xxf-kaede]", "数据越界异常: ", e);
            }

            if (keyword != null && keyword.length() > 0) {
                searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived_new);
                backImg.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
                // An all-digit keyword such as 12345 shows the enter-channel headers; "abc1" hides
                // them.
                if (StringUtils.isAllDigits(keyword)) {
                    showMatchChannelHeader(true);
                } else {
                    showMatchChannelHeader(false);
                }
                MLogger.debug(this, "[xxf-kaede] 输入框文本改变");
                // Matches are filtered against the new keyword before the match area is posted as
                // visible.
                refreshMatchList();
                showSearchState(1);
                // Each edit cancels the pending tip request and posts a new one, so only the last
                // edit within 500 ms fires: typing "a" then "b" 200 ms later gives one request,
                // 700 ms after the first key, for "ab".
                getHandler().removeCallbacks(searchRunnable);
                getHandler().postDelayed(searchRunnable, 500L);
            } else {
                searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived_new);
                // Clearing the box swaps the search button for the back button; position 0 leaves
                // both areas as they were.
                showSearchState(0);
                searchBtn.setVisibility(View.GONE);
                backImg.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Reads the keyword when it runs, not when it was posted, so it always uses the latest text.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (keyword != null && keyword.length() > 0) {
                CoreManager.getCore(SearchView.class).showSearchTip(keyword);
            }
        }
    };


    /**
     * setText runs the text watcher, so the keyword, headers and match state update as if the user
     * had typed; the cursor goes to the end. A null keyword fails on length().
     */
    public void setEditText(String keyword) {
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
    }

    /// 通知

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {

        // The event matches when the joined channel's top alias sid or top sid equals the stored
        // sid.
        if (channelInfo != null && (joinedChannelSid == channelInfo.topASid || joinedChannelSid == channelInfo.topSid)) {
            // The sid is turned into its decimal string before being passed on.
            CoreManager.getCore(SearchView.class).showRelatedWord("" + joinedChannelSid);
            joinedChannelSid = 0;
        }
    }

    @CoreEvent(coreClientClass = IChannelOutClient.class)
    public void onQueryMyChannel(int result, long uid, List<MyChannelInfo> myChannelInfos, boolean isOnline) {
        MLogger.debug("[xxf-kaede]", "onQueryMyChannel 我的频道数据");
        if (result == 0) {

            if (myChannelInfos != null && myChannelInfos.size() > 0 && CoreManager.getAuthCore().getUserId() == uid && querying.get()) {
                querying.set(false);
                myChannelMatches.clear();
                MLogger.info(this, "onQueryMyChannel:" + myChannelInfos.size());
                try {
                    for (int i = 0; i < myChannelInfos.size(); i++) {
                        SearchMatchAdapter.SearchMatchResult searchMatchResult = new SearchMatchAdapter.SearchMatchResult();
                        searchMatchResult.icon = myChannelInfos.get(i).getChannelLogo();
                        searchMatchResult.title = myChannelInfos.get(i).getChannelName();
                        searchMatchResult.topCid = myChannelInfos.get(i).getTopSid();
                        searchMatchResult.subCid = myChannelInfos.get(i).getSubSid();
                        searchMatchResult.topAsid = myChannelInfos.get(i).getTopAsid();
                        searchMatchResult.isLiving = myChannelInfos.get(i).isLiving();
                        searchMatchResult.onlineCount = myChannelInfos.get(i).getOnlineCount();
                        MLogger.info(this, "onQueryMyChannel topCid = " + searchMatchResult.topCid + " subCid = " + searchMatchResult.subCid);
                        myChannelMatches.add(searchMatchResult);
                    }

                } catch (Throwable t) {
                    MLogger.error(this, t);
                }
                querying.set(true);
            }
        }
    }

    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnGetAssocSearchV5Rsp(String key, List<BaseSearchResultModel> assocSearchInfos) {
        MLogger.info("[xxf-kaede]", "OnGetAssocSearchRsp key=" + key + "size=" + assocSearchInfos.size());
        if (key.equals(keyword)) {
            this.assocResults = assocSearchInfos;
            refreshMatchList();
        }
    }

    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnHotTagSerachKeyRsp(List<TagRecommend> data) {
        MLogger.info("[xxf-kaede]", "OnHotTagSerachKeyRsp");
        if (data != null && data.size() > 0) {
            hotTagFirstName = data.get(0).name;

            hotTagView.clearTags();
            // At most ten tags are kept: a response of 15 entries gives 10 tags, and one of 4
            // gives 4.
            int size = data.size() < 10 ? data.size() : 10;// 最多取10个
            for (int i = 0; i < size; i++) {
                TagRecommend hotSearch = data.get(i);
                TagItem tagItem = new TagItem(hotSearch.name);
                tagItem.url = hotSearch.url;
                tagItem.source = hotSearch.source;
                MLogger.debug(this, "[kaede] OnHotTagSerachKeyRsp item.type=" + hotSearch.type);
                // Type codes 1 to 7 each set one flag, and type 2 also shows the live icon; any
                // other code leaves the tag as a plain keyword.
                if (hotSearch.type.equals("1"))
                    tagItem.isChannel = true;
                else if (hotSearch.type.equals("2")) {
                    tagItem.isMobileChannel = true;
                    tagItem.showLiveIcon = true;
                } else if (hotSearch.type.equals("3")) {
                    tagItem.isVideo = true;
                } else if (hotSearch.type.equals("4")) {
                    tagItem.isBeautyVideo = true;
                } else if (hotSearch.type.equals("5")) {
                    tagItem.isWeb = true;
                } else if (hotSearch.type.equals("6")) {
                    tagItem.isProgram = true;
                } else if (hotSearch.type.equals("7")) {
                    tagItem.isTopic = true;
                }
                hotTagView.addTag(tagItem);
            }

            // The hot header becomes visible only after a non-empty response has been turned into
            // tags.
            hotHeaderView.findViewById(com.prinoto.R.id.layout_container).setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnGetHotSearchKeys(List<String> hotKeys) {
        // Only logs; the keys are not used.
        MLogger.info(this, "OnGetHotSearchKeys");
    }

    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnGetHisSearchKeys(List<String> hisKeys) {
        MLogger.info(this, "OnGetHisSearchKeys");
        if (hisKeys != null && !hisKeys.isEmpty()) {
            // The keys are copied in reverse, so the last stored key is shown first: [a, b, c] is
            // shown as c, b, a.
            final int size = hisKeys.size();
            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                results.add(hisKeys.get(size - 1 - i));
            }

            historyTagView.clearTags();
            for (String name : results) {
                // Empty entries are skipped, so the tag count can be lower than the list size.
                if (!TextUtils.isEmpty(name)) {
                    TagItem tagItem = new TagItem(name);
                    historyTagView.addTag(tagItem);
                }
            }
            historyHeaderView.findViewById(com.prinoto.R.id.layout_container).setVisibility(View.VISIBLE);
        } else {
            // A null or empty list leaves the existing tags and the container visibility
            // unchanged.
            MLogger.info(this, "OnGetHisSearchKeys empty", hisKeys);
        }
    }

    /**
     * Shows at most maxLines words and sizes its ListView to match: five words with maxLines 2
     * give 2 rows, 98 dp tall, which is 196 pixels at density 2.
     */
    public class HistoryAdapter extends BaseAdapter {
        ListView listView;

        int maxLines = 2;

        @Override
        public Object getItem(int position) {
            return getWordAt(position);
        }

        /**
         * The list view is kept only so updateListHeight can set its height.
         */
        public HistoryAdapter(ListView listView) {
            this.listView = listView;
        }

        class ViewHolder {
            TextView tvWord;
            TextView tvPlaneHint;
            View layoutPlane;
        }

        public List<String> words = new ArrayList<String>();

        /**
         * clear() empties the list held until now, which after an earlier call is the caller's own
         * list, and then the given list is kept by reference.
         */
        public void setWords(List<String> words) {
            this.words.clear();
            this.words = words;
            notifyDataSetChanged();
            updateListHeight();
        }

        public void updateListHeight() {
            int realCount = words.size() <= maxLines ? words.size() : maxLines;
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // The height is rows times 49 dp, so it must stay in step with the row layout's
            // height.
            layoutParams.height = (int) (realCount * ScreenUtils.dipToPx(49.0f, getContext()));
            listView.setLayoutParams(layoutParams);
            notifyDataSetChanged();
        }

        public void setMaxLines(int line) {
            MLogger.debug("[xxf-kaede]", "setMaxLine line=" + line);
            this.maxLines = line;
            updateListHeight();
        }

        @Override
        public int getCount() {
            // Returns the smaller of the word count and maxLines, so rows after the cap are never
            // asked for.
            return words.size() > maxLines ? maxLines : words.size();
        }

        public String getWordAt(int index) {
            return words.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String word = getWordAt(position);

            ViewHolder holder;
            // Uses the ViewHolder pattern: the child views are found once per inflated row and
            // reused when the row is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(com.duowan.mobile.R.layout.item_search_history, parent, false);
                holder.tvWord = (TextView) convertView
                        .findViewById(com.duowan.mobile.R.id.tv_item_search_history);
                holder.tvPlaneHint = (TextView) convertView.findViewById(com.duowan.mobile.R.id.tv_item_search_history_plane);
                holder.layoutPlane = convertView.findViewById(com.duowan.mobile.R.id.layout_search_history_plane);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvWord.setText(word);
            // An all-digit word shows the enter-channel shortcut; the listener is set again on
            // every bind because a recycled row may now hold another word.
            if (StringUtils.isAllDigits(word)) {
                holder.layoutPlane.setVisibility(View.VISIBLE);
                holder.tvPlaneHint.setText("进入频道");
                holder.layoutPlane.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CoreManager.getCore(SearchView.class).showRelatedWord(word);
                        Property property = new Property();
                        property.putString("key1", word);
                        property.putString("key2", "");
                        property.putString("key3", "");
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "0601", "0014", property);
                        if (CoreManager.getCore(IMobileLiveView.class) != null) {
                            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(getActivity(), word, null, "search", null);
                        }
                    }
                });
            } else {
                // Hiding the shortcut on non-digit words clears what a recycled all-digit row
                // showed before.
                holder.layoutPlane.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public class ResultPagerAdapter extends FixedFragmentStatePagerAdapter {

        List<SearchResultTabInfo> tabInfos = new ArrayList<>();

        @Override
        public Fragment getItem(int position) {
            return createPage(position);
        }


        public ResultPagerAdapter(
                FragmentManager fragmentManager) {
            super(fragmentManager);
            // The tab list comes from SearchResultFragmentFactory when the adapter is built and
            // changes only through setTabs.
            tabInfos = SearchResultFragmentFactory.getTabInfos();
        }

        public void setTabs(List<SearchResultTabInfo> tabs) {
            // A null list keeps the current tabs, but both the pager and the tab strip are still
            // told to refresh.
            if (tabs != null) {
                tabInfos.clear();
                tabInfos.addAll(tabs);
            }
            this.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        /**
         * The empty override skips the base class's page removal, so pages stay in place when the
         * pager releases them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabInfos.get(position).name;
        }

        public PagerFragment createPage(int position) {
            return SearchResultFragmentFactory.createFragmentForTab(tabInfos.get(position));
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are requested again from getItem after setTabs.
            return POSITION_NONE;
        }
    }

    private void loadMyChannelMatches() {
        MLogger.debug("[xxf-kaede]", "getSearchMatchData 历史频道数据");
        // The list is rebuilt from the access cache each time; a null cache leaves it empty.
        historyChannelMatches.clear();
        List<MyChannelInfo> cacheChannels = ChannelAccessCache.getInstance().getAccessList();
        if (cacheChannels != null) {
            for (int i = 0; i < cacheChannels.size(); i++) {
                SearchMatchAdapter.SearchMatchResult historySearchResult = new SearchMatchAdapter.SearchMatchResult();
                historySearchResult.icon = cacheChannels.get(i).getChannelLogo();
                historySearchResult.title = cacheChannels.get(i).getChannelName();
                historySearchResult.topCid = cacheChannels.get(i).getTopSid();
                historySearchResult.subCid = cacheChannels.get(i).getSubSid();
                historySearchResult.topAsid = cacheChannels.get(i).getTopAsid();
                historySearchResult.onlineCount = cacheChannels.get(i).getOnlineCount();
                historySearchResult.isLiving = cacheChannels.get(i).isLiving();
                historyChannelMatches.add(historySearchResult);
            }
        }

        // The channel core is called with the current user id only when the network is up and the
        // user is logged in.
        if (isNetworkAvailable() && CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(IChannelOutCore.class).onChannelOutTimeout(CoreManager.getAuthCore().getUserId());
        }
    }


    private void refreshMatchList() {
        List<SearchChannelData> channelDatas = new ArrayList<>();
        // A channel matches when its title contains the keyword, ignoring case, or its top alias
        // sid as a decimal string contains it: keyword 12 matches sid 51234. A null keyword
        // matches nothing.
        for (SearchMatchAdapter.SearchMatchResult channel : myChannelMatches) {
            if (channel.title != null && keyword != null
                    && (channel.title.toLowerCase().contains(keyword.toLowerCase())
                    || String.valueOf(channel.topAsid).contains(keyword))) {
                SearchChannelData channelData = new SearchChannelData();
                channelData.title = channel.title;
                channelData.topCid = channel.topCid;
                channelData.subCid = channel.subCid;
                channelData.topAsid = channel.topAsid;
                channelData.channelLogo = channel.icon;
                channelData.onlineCount = channel.onlineCount;
                channelData.isLiving = channel.isLiving;
                channelData.viewType = 1;
                channelDatas.add(channelData);
            }
        }

        // Own channels are added first, so they come before visited ones in the list.
        for (SearchMatchAdapter.SearchMatchResult channel : historyChannelMatches) {
            if (channel.title != null && keyword != null
                    && (channel.title.toLowerCase().contains(keyword.toLowerCase())
                    || String.valueOf(channel.topAsid).contains(keyword))) {

                Boolean match = true;
                // A visited channel whose title equals any own channel's title is skipped, so a
                // channel seen in both lists appears once; the loop checks every own channel
                // without stopping early.
                for (SearchMatchAdapter.SearchMatchResult myChannel : myChannelMatches) {
                    if (myChannel.title.equals(channel.title)) {
                        match = false;
                    }
                }
                if (!match) continue;
                SearchChannelData channelData = new SearchChannelData();
                channelData.title = channel.title;
                channelData.topCid = channel.topCid;
                channelData.subCid = channel.subCid;
                channelData.channelLogo = channel.icon;
                channelData.topAsid = channel.topAsid;
                channelData.onlineCount = channel.onlineCount;
                channelData.isLiving = channel.isLiving;
                channelData.viewType = 1;
                channelDatas.add(channelData);
            }
        }

        // The adapter receives the keyword along with the merged list.
        matchAdapter.setItems(keyword, channelDatas);
    }

    /** The result tabs the search service answers become the result pager's pages. */
    @CoreEvent(coreClientClass = ISearchClient.class)
    public void onGetResultTabData(List<SearchResultTabInfo> tabs) {
        resultPagerAdapter.setTabs(tabs);
    }

    @CoreEvent(coreClientClass = ISearchClient.class)
    public void onGoToTab(int tabPos) {
        MLogger.debug("[kaede]", "onGoToTab");
        if (tabPos >= 0 && tabPos <= resultPagerAdapter.getCount()) {
            resultPager.setCurrentItem(tabPos);
        }
    }

    @CoreEvent(coreClientClass = ISearchClient.class)
    public void OnRecommendContentRsp(List<BaseSearchResultModel> recommends) {
        // Only logs the recommendations.
        MLogger.info("[pro]", "OnRecommendContentRsp contentRecommends = " + recommends);
    }

}
