/*
 * Renders an anchor's works section on their profile page. That section has an original-song card
 * loaded over HTTP, two tab containers filled by child fragments from ShenquService, and a
 * mobile-live replay preview that arrives through an IMobileLiveClient event. requestData starts
 * all four parts; it runs when the view is created, on pull-to-refresh and after a login.
 * originalSongInfo holds the song state: bindOriginalSong draws it, and a successful support
 * request updates it. replayList holds the last accepted replays and also decides whether the full
 * replay list can be opened.
 */
package com.yy.mobile.ui.profile.anchor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.mobilelive.ReplayListAdapter;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.ReplayListPage;
import com.garvato.core.mobilelive.ReplayListPage.ReplayInfo;
import com.garvato.core.profile.gson.AnchorOriginalSongInfo;
import com.garvato.core.profile.gson.AnchorOriginalSongInfo.DataEntity;
import com.garvato.core.shenqu.ShenquService;
import com.garvato.core.UrlConfig;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Its inner ScrollView is exposed through ScrollableListener, so a header view pager can track its
 * scrolling.
 */
public class AnchorShenquFragment extends BaseFragment implements ScrollableListener<ScrollView> {
    /**
     * Key for the anchor uid, used both in the arguments bundle and in the saved instance state.
     */
    public static final String EXTRA_ANCHOR_UID = "extra_anchor_uid";
    private PullToRefreshScrollView pullRefreshScrollView;
    private LinearLayout shenquTab;
    private LinearLayout duanpaiTab;
    private TextView originalSongTitle;
    private TextView originalSongCount;
    private TextView originalSongMoreArrow;
    private FrameLayout originalSongLayout;
    private RelativeLayout originalSongDataLayout;
    private RelativeLayout originalSongNoDataLayout;
    private TextView originalSongNoData;
    private Button supportButton;
    private CircleImageView albumImage;
    private TextView songNameText;
    private TextView anchorNickText;
    private TextView supportCountText;
    private TextView shareCountText;
    private TextView supportAnimText;
    private Animation supportAnim;

    private TextView mobileLiveTitle;
    private TextView mobileLiveMoreArrow;
    private ListView mobileLiveList;
    private ReplayListAdapter replayAdapter;
    private TextView mobileLiveNoData;

    private int currentPage = 1;
    private int pageSize = 2;
    private long anchorId;
    private boolean isResumed = true;
    /**
     * Starts as a freshly constructed instance so that initView can bind the card before any
     * response arrives; each response or error replaces it.
     */
    private AnchorOriginalSongInfo originalSongInfo = new AnchorOriginalSongInfo();
    /**
     * Reused for the whole life of the fragment: each accepted replay callback clears it and
     * refills it, and openReplayList reads it.
     */
    List<ReplayListPage.ReplayInfo> replayList = new ArrayList<ReplayInfo>();
    /**
     * Set when a replay query is sent and cleared by the first callback that passes the filter.
     * Callbacks that arrive while it is false are ignored.
     */
    private boolean isRequestingReplays = false;

    private long resId = -1;

    private ScrollViewDelegate viewDelegate = new ScrollViewDelegate();

    public AnchorShenquFragment() {
    }

    /**
     * The uid goes into the arguments rather than a field, so Android can restore it when it
     * recreates the fragment.
     */
    public static AnchorShenquFragment newInstance(long anchorUid) {
        AnchorShenquFragment fragment = new AnchorShenquFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_ANCHOR_UID, anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, anchorId keeps its default of 0.
        if (getArguments() != null) {
            anchorId = getArguments().getLong(EXTRA_ANCHOR_UID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onCreateView, so a recreated view queries the same anchor.
        outState.putLong(EXTRA_ANCHOR_UID, anchorId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_anchor_info_works, container, false);
        if (savedInstanceState != null) {
            // The current anchorId is the fallback when the key is missing, so a value taken from
            // the arguments is not lost.
            anchorId = savedInstanceState.getLong(EXTRA_ANCHOR_UID, anchorId);
        }
        // initView must run before requestData: the request callbacks write to the views that it
        // looks up.
        initView(view);
        requestData();
        return view;
    }

    private void initView(View view) {
        pullRefreshScrollView = (PullToRefreshScrollView)view.findViewById(R.id.sv_anchor_page);
        pullRefreshScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A pull reruns the whole requestData. Only the original-song request's response or error
        // ends the refresh spinner.
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override public void onRefresh( PullToRefreshBase refreshView) {
                requestData();
            }
        });

        shenquTab = (LinearLayout) view.findViewById(R.id.shenqu_tab);
        duanpaiTab = (LinearLayout) view.findViewById(R.id.duanpai_tab);

        View orignalSongView = view.findViewById(R.id.title_anchor_page_original_song);
        originalSongTitle = (TextView)orignalSongView.findViewById(com.ixnofen.R.id.tv_title);
        originalSongTitle.setText(R.string.anchor_page_title_original_song);
        orignalSongView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction( CoreManager.getCore(IAuthCore.class).getUserId(),"0903","0002");
                openOriginalSongWeb(originalSongInfo);
            }
        });
        // The song title header reuses a shared title layout, so its count and arrow views come
        // from inside that header view.
        originalSongCount = (TextView)orignalSongView.findViewById(R.id.tv_content_count);
        originalSongMoreArrow = (TextView)orignalSongView.findViewById(R.id.more_arrow);
        originalSongMoreArrow.setVisibility(View.GONE);
        originalSongLayout = (FrameLayout)view.findViewById(R.id.layout_orignal_song);
        originalSongDataLayout = (RelativeLayout)view.findViewById(R.id.layout_orignal_song_data);
        originalSongNoDataLayout = (RelativeLayout)view.findViewById(R.id.layout_no_original_data);
        originalSongNoData = (TextView)view.findViewById(R.id.tv_original_no_data);
        supportButton = (Button)view.findViewById(R.id.btn_original_support);
        albumImage = (CircleImageView)view.findViewById(R.id.img_original_album);
        songNameText = (TextView)view.findViewById(R.id.orignal_song_name);
        anchorNickText = (TextView)view.findViewById(R.id.orignal_anchor_nick);
        supportCountText = (TextView)view.findViewById(R.id.tv_orignal_supporcount);
        shareCountText = (TextView)view.findViewById(R.id.tv_orignal_share_cout);
        supportAnimText = (TextView)view.findViewById(R.id.tv_original_support_anim);
        // Binding the initial empty info sets the card to its no-data layout and support button
        // before the network result arrives.
        bindOriginalSong(originalSongInfo);

        View mobileLiveView = view.findViewById(R.id.title_anchor_page_mobile_live);
        // Tapping the live header reports an action and opens the full replay list, which happens
        // only once at least one replay is loaded.
        mobileLiveView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction( CoreManager.getCore(IAuthCore.class).getUserId(),"0903","0013");
                openReplayList();
            }
        });
        mobileLiveTitle = (TextView)mobileLiveView.findViewById(com.ixnofen.R.id.tv_title);
        mobileLiveTitle.setText(R.string.anchor_page_title_mobile_live);
        mobileLiveMoreArrow = (TextView)mobileLiveView.findViewById(R.id.more_arrow);
        mobileLiveList = (ListView)view.findViewById(R.id.list_anchor_movile_live);
        mobileLiveNoData = (TextView)view.findViewById(R.id.tv_mobile_live_no_data);
    }

    private void openReplayList() {
        if (!replayList.isEmpty()) {
            NavigationUtils.toMobileLiveReplayList(getActivity(),anchorId);
        }
    }

    /**
     * If no ShenquService is registered, the container is hidden. Otherwise the service places its
     * own fragment into the container through the child fragment manager.
     */
    private void setupShenquTab() {
        if (CoreManager.getCore(ShenquService.class) == null) {
            this.shenquTab.setVisibility(View.GONE);
            return;
        }

        CoreManager.getCore(ShenquService.class).addShenquFragment(getChildFragmentManager(), shenquTab, anchorId);
    }

    private void setupDuanpaiTab() {
        if (CoreManager.getCore(ShenquService.class) == null) {
            this.duanpaiTab.setVisibility(View.GONE);
            return;
        }

        CoreManager.getCore(ShenquService.class).addDuanpaiFragment(getChildFragmentManager(), duanpaiTab, anchorId);
    }


    /**
     * Runs on view creation, on pull-to-refresh and after login. The two HTTP and core requests
     * are asynchronous; the tab setup runs right away.
     */
    private void requestData() {
        requestOriginalSong();
        setupDuanpaiTab();
        setupShenquTab();
        requestMobileLiveRecords();
    }

    private void requestMobileLiveRecords() {
        // The flag is raised before the query so that the matching callback is accepted.
        this.isRequestingReplays = true;
        CoreManager.getCore(MobileLiveCore.class).queryRecordHistory(anchorId, 0, 2);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onQueryRecordListInfo(int result, long requestId, ReplayListPage replayPage) {
        MLogger.info(this, "result:" + result + "recordlist:" + replayPage);
        // The callback's requestId is compared with anchorId, so results for another anchor are
        // dropped. A non-zero result is dropped too and leaves the flag raised.
        if (!isRequestingReplays || requestId != anchorId || result != 0) return;
        isRequestingReplays = false;
        replayList.clear();
        // A null page or an empty list leaves replayList empty, and showReplayList then shows the
        // no-data text.
        if (ValidUtils.isNull(replayPage) || ValidUtils.isEmpty(replayPage.replayList)) {
        } else {
            replayList.addAll(replayPage.replayList);
        }
        showReplayList(replayList);
    }

    /**
     * An empty list hides the list and the more arrow and shows the no-data text. Otherwise the
     * adapter is created once and fed the new items each time.
     */
    private void showReplayList(List<ReplayInfo> replayList) {
        if (replayList == null || replayList.isEmpty()) {
            mobileLiveList.setVisibility(View.GONE);
            mobileLiveNoData.setVisibility(View.VISIBLE);
            mobileLiveMoreArrow.setVisibility(View.GONE);
            return;
        }

        mobileLiveList.setVisibility(View.VISIBLE);
        mobileLiveNoData.setVisibility(View.GONE);
        mobileLiveMoreArrow.setVisibility(View.VISIBLE);

        if(replayAdapter == null) {
            replayAdapter = new ReplayListAdapter(getActivity());
            mobileLiveList.setAdapter(replayAdapter);
        }
        replayAdapter.setData(replayList, true);
        if(mobileLiveList != null && replayAdapter != null) {
            // the list sits in a scroll view, so its height is set to fit all items
            int itemHeight = (int) (replayAdapter.getCount()*(getActivity().getResources().getDimension(R.dimen.item_mobile_live_common_double_replay_item_height)));
            ViewGroup.LayoutParams layoutParams = mobileLiveList.getLayoutParams();
            layoutParams.height = itemHeight;
            mobileLiveList.setLayoutParams(layoutParams);
        }
    }

    private void requestOriginalSong() {
        // The anchor uid is always sent. The login ticket is added only for a logged-in user, so
        // the response can carry that user's support state.
        String url = UrlConfig.PublicityWorkUrl;
        RequestParams params = new DefaultRequestParams();
        params.put("uid", String.valueOf(anchorId));
        if (isLogined()) {
            params.put("udbTicket", AuthSDK.getTicket());
        }
        HttpManager.getInstance().submitStringRequest(url, params,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.info(this, "response:" + response);
                        pullRefreshScrollView.onRefreshComplete();
                        AnchorOriginalSongInfo responObject = JsonParser.parseJsonObject(response, AnchorOriginalSongInfo.class);
                        MLogger.info(this, "responObject:" + responObject);
                        // The parsed object replaces the shared state, so a later support request
                        // updates this response's data.
                        originalSongInfo = responObject;
                        bindOriginalSong(originalSongInfo);
                    }
                },
                new ErrorListener() {
                    @Override public void onErrorResponse(RequestError error) {
                        MLogger.info(this, "error:" + error.toString());
                        pullRefreshScrollView.onRefreshComplete();
                        // On failure an empty info replaces the shared state, so the card falls
                        // back to its no-data layout instead of showing stale data.
                        AnchorOriginalSongInfo responObject = new AnchorOriginalSongInfo();
                        originalSongInfo = responObject;
                        bindOriginalSong(originalSongInfo);
                    }
                });
    }

    /**
     * Called with anchorId; the value is sent as the uid parameter. The response's integer "data"
     * field decides what happens: 1 marks the song as supported and adds one to its local count,
     * for example 41 becomes 42, then rebinds. 0 shows a failure toast, and any other value
     * changes nothing.
     */
    private void supportOriginalSong(long sid) {
        String url = UrlConfig.UpdateOriginalSupportUrl;
        RequestParams params = new DefaultRequestParams();
        params.put("uid", String.valueOf(sid));
        if (isLogined()) {
            params.put("udbTicket", AuthSDK.getTicket());
        }
        HttpManager.getInstance().submitStringRequest(url, params,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.info(this, "response:" + response);
                        com.google.gson.JsonParser json = new com.google.gson.JsonParser();
                        JsonElement jelement = json.parse(response);
                        JsonObject jobject = jelement.getAsJsonObject();
                        int obj = jobject.get("data").getAsInt();
                        if (obj == 1) {
                            DataEntity data = originalSongInfo.getData();
                            if (data != null) {
                                data.setIsSupport(1);
                                data.setSupportNum(data.getSupportNum()+1);
                            }
                            bindOriginalSong(originalSongInfo);
                        } else if (obj == 0) {
                            toast("操作失败!");
                        }
                    }
                },
                new ErrorListener() {
                    @Override public void onErrorResponse(RequestError error) {
                        MLogger.info(this, "error:" + error.toString());
                        toast("操作失败!");
                    }
                });
    }

    /**
     * Chooses between the song details and the support button. A song counts as present only when
     * data exists and its url is non-empty; otherwise the no-data layout with the support button
     * is shown.
     */
    private void bindOriginalSong(final AnchorOriginalSongInfo songInfo) {
        DataEntity data = songInfo.getData();
        boolean isHaveOriginalSong = data != null && !TextUtils.isEmpty(data.getUrl());
        if (isHaveOriginalSong) {
            originalSongNoDataLayout.setVisibility(View.GONE);
            originalSongDataLayout.setVisibility(View.VISIBLE);
            // The listener captures this songInfo, so a tap opens the song that was bound here.
            originalSongDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction( CoreManager.getCore(IAuthCore.class).getUserId(),"0903","0001");
                    openOriginalSongWeb(songInfo);
                }
            });
            ImageLoader.getInstance().loadImage(data.getCoverImg(), albumImage, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.icon_default_live);
            songNameText.setText(data.getName());
            anchorNickText.setText(data.getTitle());
            // Counts go through formatCount, so large numbers show in units of 万.
            supportCountText.setText("支持者" + formatCount(data.getSupportNum()));
            shareCountText.setText(formatCount(data.getShareNum()));
        } else {
            originalSongNoDataLayout.setVisibility(View.VISIBLE);
            originalSongDataLayout.setVisibility(View.GONE);
            originalSongMoreArrow.setVisibility(View.GONE);
            String text = "";
            // When isSupport is 1, the button turns grey and disabled and shows the
            // supported-count text. The button is set up for support only when isSupport is 0 or
            // data is missing.
            if (data != null && data.getIsSupport() != 0) {
                if (data.getIsSupport() == 1) {
                    supportButton.setBackgroundResource(R.drawable.anchor_info_zuopin_zhichiguo);
                    supportButton.setTextColor(Color.parseColor("#999999"));
                    text = String.format(getString(R.string.anchor_page_original_song_had_supported), data.getSupportNum());
                    supportButton.setEnabled(false);
                }
            } else {
                // With no data, a support count of 0 is put into the prompt text.
                if (data == null) {
                    supportButton.setBackgroundResource(R.drawable.anchor_info_zuopin_zhichi);
                    text = String.format(getString(R.string.anchor_page_original_song_support), 0);
                } else {
                    supportButton.setBackgroundResource(R.drawable.anchor_info_zuopin_zhichi);
                    text = String.format(getString(R.string.anchor_page_original_song_support), data.getSupportNum());
                }
                supportButton.setEnabled(true);
                supportButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // A guest gets the login dialog. After a login, onLoginSucceed reruns
                        // requestData, which rebinds this button.
                        if (!isLogined()) {
                            showLoginDialog();
                        } else {
                            // The float-up animation plays before the request is sent, whatever
                            // result comes back.
                            playSupportAnim();
                            supportOriginalSong(anchorId);
                        }
                    }
                });
            }

            supportButton.setText(text);
        }
    }

    private void openOriginalSongWeb(AnchorOriginalSongInfo songInfo) {
        if (songInfo != null) {
            DataEntity data = songInfo.getData();
            // The url check only decides whether to open anything. The page address itself is
            // built from the period and wid in UrlConfig's format string.
            if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                String url = String.format(UrlConfig.IdolWorkFormatUrl, data.getPeriod(), data.getWid());
                // getContext is cast to Activity, so this runs only while the fragment is attached
                // to an activity.
                NavigationUtils.toJSSupportedWebView(((Activity)getContext()), url);
            }
        }
    }

    /**
     * Created lazily once and reused on every tap. It moves the text 100px up over 500ms with no
     * repeats, and its end listener hides the text again.
     */
    private Animation getSupportAnim() {
        if (supportAnim == null) {
            supportAnim = new TranslateAnimation(0, 0, 0, -100);
            supportAnim.setDuration(500);
            supportAnim.setRepeatMode(Animation.RESTART);
            supportAnim.setRepeatCount(0);
            supportAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                }
                @Override public void onAnimationEnd(Animation animation) {
                    supportAnimText.setVisibility(View.GONE);
                }
                @Override public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        return supportAnim;
    }

    private void playSupportAnim() {
        supportAnimText.setVisibility(View.VISIBLE);
        supportAnimText.startAnimation(getSupportAnim());
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        requestData();
    }

    /**
     * Values below 10000 are returned as plain digits. Larger values are divided by 10000, rounded
     * to one decimal, and given 万 after one trailing zero and then a trailing dot are stripped.
     * Examples: 9999 gives "9999", 12345 gives 1.2345, rounded to "1.2万", 20000 gives "2.0", then
     * "2.", then "2万", and 100000 gives "10.0", then "10.", then "10万".
     */
    private String formatCount(int wishCount) {
        String res = "" + (wishCount);
        double num = (wishCount) / 10000.0;
        if (num >= 1){
            String tenThousands = null;
            tenThousands = "" + (Math.round(num * 10.0) / 10.0);
            if (tenThousands.indexOf(".") > 0) {
                tenThousands = tenThousands.replaceAll("[0]$", "");
                tenThousands = tenThousands.replaceAll("[.]$", "");
            }
            res = tenThousands + "万";
        }
        return res;
    }


    @Override
    public ScrollDelegate<ScrollView> getViewDelegate() {
        return viewDelegate;
    }

    /**
     * Valid only after onCreateView has run initView; before that the pull-to-refresh wrapper is
     * null.
     */
    @Override
    public ScrollView getDelegateView() {
        return pullRefreshScrollView.getRefreshableView();
    }
}
