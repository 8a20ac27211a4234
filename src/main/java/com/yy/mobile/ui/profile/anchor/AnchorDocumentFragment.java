/*
 * Shows one anchor's profile page inside a scrollable person pager, with identity, level, room id,
 * labels, friend remark, a channel row, wiki text and a true-love entry. initView reads the anchor
 * uid from the fragment arguments, wires the click handlers, and sends requests to several cores
 * and to one HTTP endpoint. Replies arrive later through the @CoreEvent methods and the two baike
 * listeners, and most of them compare the reply's uid with anchorUid before touching any view. The
 * fields anchorUid, isSelf, roomId, userInfo and the one-entry channelList are shared across these
 * handlers. The visible and initialized flags, driven by the lifecycle callbacks, decide which
 * replies are applied and when data is fetched again.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.channel.sendheart.HeartLevelIcons;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.ui.truelove.ITrueloveEntrance;
import com.yy.mobile.ui.utils.AppIdUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.LevelHelper;
import com.yy.mobile.ui.utils.NobleResUtils;
import com.yy.mobile.ui.utils.StatisticUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchortag.IAnchorTag;
import com.garvato.core.anchortag.IAnchorTagClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.bind.BindService;
import com.garvato.core.auth.bind.IBindStateClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.channelout.ChannelSidInfo;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.IChannelOutCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.data.NobleInfoKeys;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.UrlConfig;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.truelove.TrueLoveAnchorInfo;
import com.garvato.core.truelove.AutoFlowerUtils;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorDocumentFragment extends BaseFragment implements ScrollablePersonPageListener<ScrollView> {
    /**
     * Argument key that newInstance writes the anchor uid under and that initView reads it back
     * from.
     */
    public static final String EXTRA_ANCHOR_UID = "extra_anchor_uid";
    private View rootView;
    private UserInfo userInfo;
    private RecyclerView labelRecyclerView;
    private View loveArrow;
    private View loveExpireLayout;
    private TextView loveExpireDate;
    private TextView loveTips;
    private ViewGroup channelLayout;
    /**
     * Feeds the label grid; initLabelList gives it the activity, anchor uid and fragment manager
     * before any labels arrive.
     */
    private AnchorLabelAdapter labelAdapter;
    private LevelHelper levelHelper;
    private TextView remarkText;
    /**
     * Null until a successful, non-empty label reply arrives, and then holds at most seven labels;
     * reportLabelShow sends statistics only when it is non-null.
     */
    private ArrayList<String> labels;

    /**
     * Stays 0 until initView reads the arguments; most event handlers compare incoming uids
     * against it so that replies for other users are ignored.
     */
    private long anchorUid = 0;
    private EntUserInfo entUserInfo;

    private TextView baikeText;
    private View loveLayout;
    private View profileLayout;
    private View baikeLayout;
    private View markLayout;
    private TextView loveNumText;

    /**
     * Stores the uid in the arguments bundle instead of a field, so the value is still there when
     * Android recreates the fragment from saved state.
     */
    public static AnchorDocumentFragment newInstance(long anchorUid) {
        AnchorDocumentFragment mineFragment = new AnchorDocumentFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_ANCHOR_UID, anchorUid);
        mineFragment.setArguments(bundle);

        return mineFragment;
    }

    /**
     * Calls initView only when inflation returned a view; every handler that dereferences rootView
     * or the views found in initView assumes this has already run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_anchor_document, container, false);
        if (rootView != null) {
            initView();
        }
        return rootView;
    }

    private PullToRefreshScrollView scrollView;
    /**
     * Overwritten from the "flag" field of each baike reply; the wiki text is shown only when this
     * is true and the reply's result is 0.
     */
    private boolean baikeFlag = false;
    /**
     * Returned by getViewDelegate so the header view pager can work with this page's inner scroll
     * view.
     */
    private com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate scrollDelegate = new com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate();

    /**
     * Returns false until the view exists, and true once the inner scroll view is at or above its
     * top (scrollY <= 0), which lets the pager know the page is scrolled to the top.
     */
    @Override
    public boolean isSlidingTop() {
        return scrollView != null && scrollView.getRefreshableView().getScrollY() <= 0;
    }

    /**
     * True between onStart and onStop; onRequestProfile and onRequestDetailUserInfo drop their
     * replies while it is false.
     */
    private boolean visible = true;
    /**
     * Computed once in initView by comparing anchorUid with the logged-in uid; it changes which
     * statistics are reported and what the empty-channel and label views show.
     */
    private boolean isSelf = false;
    /**
     * Holds at most one entry, the channel chosen by updateChannelList, and that entry is null
     * when the anchor has no channel; the click listener and updateLivingStatus read index 0.
     */
    private List<MyChannelInfo> channelList = new ArrayList<>();

    /**
     * Tag under which the true-love popup is added to the child fragment manager, so a repeated
     * tap finds the existing instance instead of creating a second one.
     */
    private final String trueLoveTag = "truelove_tag";
    /**
     * Last positive channel id taken from onGetChannelIdByUidRsp or onRequestProfile; 0 means
     * unknown. It is used to pick and badge the channel shown in the channel row.
     */
    private long roomId = 0;
    /**
     * Set true in initView and false in onPause, so onResume re-requests the user info only when
     * it follows a pause.
     */
    private boolean initialized = false;
    /**
     * Makes sure the channel list is requested only the first time the page becomes visible to the
     * user.
     */
    private boolean userVisibleLoaded = false;


    /**
     * anchorUid must be read first because isSelf, the label list, every click handler and every
     * request that follows depend on it.
     */
    private void initView() {
        if (getArguments() != null) {
            anchorUid = getArguments().getLong(EXTRA_ANCHOR_UID);
        }
        initialized = true;
        MLogger.debug(this, "anchorUid==" + anchorUid);
        isSelf = (anchorUid == CoreManager.getAuthCore().getUserId());
        // Self-page statistics are reported once per view creation.
        if (isSelf) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "50207");
        }

        loveNumText = (TextView) rootView.findViewById(R.id.loveNum);
        loveLayout = rootView.findViewById(R.id.love_layout);
        markLayout = rootView.findViewById(R.id.layout_mark);
        loveArrow = rootView.findViewById(R.id.love_arrow);
        profileLayout = rootView.findViewById(R.id.profile_layout);

        baikeLayout = rootView.findViewById(R.id.baike_layout);
        baikeText = (TextView) rootView.findViewById(R.id.baike_txt);

        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.document_scrollview);
        // Pull-to-refresh is turned off, so the widget acts only as a plain scroll container.
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        channelLayout = (ViewGroup) rootView.findViewById(R.id.channel_layout);
        initLabelList();
        // The remark row is shown only for another user who is already a friend; the remark itself
        // arrives later through updateBuddyRemark.
        if (!isSelf && CoreManager.getCore(IImFriendCore.class).isFriend(anchorUid)) {
            markLayout.setVisibility(View.VISIBLE);
            // The remark is requested from the friend core.
            CoreManager.getCore(IImFriendCore.class).requestSingleRemark(anchorUid);
        } else {
            markLayout.setVisibility(View.GONE);
        }

        // Only one channel row is ever created, tagged "channel_item_0". It stays hidden until
        // updateChannelList binds a channel to it or decides that it should show the empty state.
        View channel = createChannelItem(channelLayout, "channel_item_0");

        channel.setOnClickListener(channelClickListener);
        channel.setVisibility(View.GONE);

        // The wiki link needs userInfo for the yy id. Before onRequestDetailUserInfo has stored
        // it, a tap only reports statistics and opens nothing.
        rootView.findViewById(R.id.baike_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if (isSelf) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0016");
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52505", "0002");
                    }
                    if (userInfo != null) {
                        MLogger.debug("anchor_doc", "baikeUrl=" + UrlConfig.ArtistWikiUrl + userInfo.yyId);
                        NavigationUtils.toJSSupportedWebView(getActivity(), UrlConfig.ArtistWikiUrl + userInfo.yyId, "  ");
                    }

                }
            }
        });

        // Opens the anchor's full channel list; without a network, checkNetToast stops the tap.
        rootView.findViewById(R.id.channel_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if (!isSelf) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52505", "0005");
                    }
                    NavigationUtils.toChannelList(getContext(), anchorUid);
                }
            }
        });

        // These requests fire in parallel; their replies come back in onGetChannelIdByUidRsp,
        // onRequestProfile, onRequestDetailUserInfo and the baike listeners, in no fixed order.
        CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(anchorUid);

        CoreManager.getCore(ProfileCore.class).requestProfile(anchorUid);

        CoreManager.getUserCore().requestDetailUserInfo(anchorUid, true);

        requestBaike();

        // queryUsers takes a vector of unsigned 32-bit uids, so the single anchor uid is converted
        // with Uint32.toUInt.
        Vector<Uint32> uids = new Vector<>();
        uids.add(Uint32.toUInt(anchorUid));
        CoreManager.getCore(com.garvato.core.mobilelive.IMobileLiveView.class).queryUsers(uids, 0L, 0L);

        loveExpireLayout = rootView.findViewById(R.id.love_xufei_layout);
        loveExpireDate = (TextView) rootView.findViewById(R.id.love_xufei_date);
        loveTips = (TextView) rootView.findViewById(R.id.love_tips);
        // Starts hidden; onResume later shows it only when the anchor holds the top mic and is not
        // the viewer.
        loveLayout.setVisibility(View.GONE);
        // A tap needs a network and a login (otherwise the login dialog opens), and the popup
        // opens only when the anchor is someone other than the viewer.
        loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if (isLogined()) {
                        if (!isSelf) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52505", "0001");
                        }
                        if (anchorUid != CoreManager.getAuthCore().getUserId())
                            showTrueLovePopup();
                    } else {
                        showLoginDialog();
                    }
                }
            }
        });
        // Must come after the true-love views are looked up above, because refreshLoveState sets
        // their visibility directly.
        refreshLoveState();
        remarkText = (TextView) rootView.findViewById(R.id.tv_mark_text);
        (rootView.findViewById(R.id.tv_mark_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentToInputTextActivity = new Intent();
                intentToInputTextActivity.putExtra("key_set_title", getString(R.string.str_title_remak));
                intentToInputTextActivity.putExtra("key_set_single_line", true);
                intentToInputTextActivity.putExtra("key_set_max_text_num", 20);
                intentToInputTextActivity.putExtra("key_set_lines", 1);
                intentToInputTextActivity.putExtra("key_set_text", remarkText.getText().toString());
                intentToInputTextActivity.putExtra("key_set_only_sign", "ADDREMARKS");
                intentToInputTextActivity.putExtra("key_set_hint", getString(R.string.str_remark_edit_prompt));
                intentToInputTextActivity.putExtra("key_anchor_uid", anchorUid);
                intentToInputTextActivity.setClass(getActivity(), InputTextActivity.class);
                startActivityForResult(intentToInputTextActivity, 0);
            }
        });
    }

    /**
     * Ignores null data and any result code other than 5; for code 5 the edited text in
     * "result_input_text" replaces the remark shown on the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case 5:
                String reMark = data.getStringExtra("result_input_text");
                remarkText.setText(reMark);
                break;
            default:
                break;
        }
    }

    /**
     * The first time the page becomes visible it triggers requestChannelOutList; later visibility
     * changes do nothing because userVisibleLoaded stays true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!userVisibleLoaded && isVisibleToUser) {
            requestChannelOutList();
            userVisibleLoaded = true;
        }
    }

    /**
     * When the label editor closes, the keyboard is hidden if the activity is still valid, and the
     * labels are requested again so that any edits show up in the grid.
     */
    @CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorImpressionComponentDismiss(List<String> labels) {
        if (checkActivityValid())
            KeyboardUtils.hideKeyboard(getActivity());

        CoreManager.getCore(IAnchorTag.class).requestAnchorLabel(anchorUid);
    }

    /**
     * Replaces the entertainment level icon only when the reply is about this anchor; the other
     * values in the reply are not used here.
     */
    @CoreEvent(clientClass = IChannelHeartBaseClient.class)
    public void onQueryUserInfoSucceed(long targetId, int players, int gender, int euLevel, int nobleLevel, int curDBeanCounts, int preDBeanCounts) {
        if (anchorUid == targetId) {
            ((ImageView) rootView.findViewById(R.id.ent_level)).setImageDrawable(getResources().getDrawable(HeartLevelIcons.getEuLevelIcon(euLevel)));
        }
    }

    /**
     * The map can hold remarks for many buddies. When it holds none for this anchor, get returns
     * null and the remark text is cleared.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void updateBuddyRemark(Map<Long, String> remarkInfos) {
        if (!com.duowan.mobile.utils.CollectionUtils.empty(remarkInfos)) {
            String remark = remarkInfos.get(anchorUid);
            remarkText.setText(remark);
        }
    }

    /**
     * Labels are laid out in a four-column vertical grid, so the seven-label limit gives two rows
     * (4 + 3). The first label request goes out right away.
     */
    private void initLabelList() {
        labelRecyclerView = (RecyclerView) rootView.findViewById(R.id.label_recyclerview);
        labelAdapter = new AnchorLabelAdapter(getContext());
        labelAdapter.setActivity(getActivity());
        labelAdapter.setAnchorUid(anchorUid);
        labelAdapter.setFragmentManager(getFragmentManager());
        labelRecyclerView.setAdapter(labelAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, OrientationHelper.VERTICAL, false);
        labelRecyclerView.setLayoutManager(layoutManager);
        CoreManager.getCore(IAnchorTag.class).requestAnchorLabel(anchorUid);
    }

    /**
     * Acts only on a successful reply (result 0) for this anchor. On the self page an empty list
     * swaps the grid for the "no label" hint. For other users an empty list leaves the grid
     * unchanged.
     */
    @CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorLabelResponse(int result, long anchorUid, JSONArray jsonArray) {
        if (result == 0 && anchorUid == this.anchorUid) {
            if (isSelf && jsonArray.length() == 0) {
                labelRecyclerView.setVisibility(View.GONE);
                rootView.findViewById(R.id.no_label_tv).setVisibility(View.VISIBLE);
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                labels = new ArrayList<>();
                // At most seven labels are kept; for example, a reply with ten entries yields
                // indices 0 through 6.
                for (int i = 0; i < jsonArray.length() && i < 7; i++) {
                    String label = jsonArray.optString(i);
                    labels.add(label);
                }
                labelAdapter.setLabels(labels);
            }
        }
    }

    /**
     * Applied only while the fragment is resumed, so a reply that arrives while paused is dropped;
     * a non-positive id is ignored and leaves any room id already taken from the profile in place.
     */
    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onGetChannelIdByUidRsp(int resCode, long channelId) {
        if (isResumed()) {
            MLogger.info(this, "onGetChannelIdByUidRsp");
            if (channelId > 0) {
                roomId = channelId;
                TextView roomIdText = ((TextView) rootView.findViewById(R.id.room_id));
                rootView.findViewById(R.id.room_id_layout).setVisibility(View.VISIBLE);
                roomIdText.setText(String.valueOf(channelId));
            }
        }
    }

    /**
     * Sets the true-love entry to one of four states: hidden for the anchor's own page, expiry
     * date when the subscription ends soon, "opened" text, or "open for them" text for a
     * logged-out viewer or one without true love.
     */
    private void refreshLoveState() {
        if (anchorUid == CoreManager.getAuthCore().getUserId()) {//主播是自己，隐藏到期提醒
            // On the self page the cached true-love record for the viewer's own uid is deleted,
            // and the arrow, tips and expiry views are hidden.
            CoreManager.getCore(TrueLoveService.class).deleteTrueLove(anchorUid);
            loveArrow.setVisibility(View.GONE);
            loveTips.setVisibility(View.GONE);
            loveExpireLayout.setVisibility(View.GONE);
        } else {
            // The fan count is hidden here and shown again only when onAnchorFansNum reports a
            // count for this anchor.
            loveNumText.setVisibility(View.GONE);
            loveArrow.setVisibility(View.VISIBLE);
            loveExpireLayout.setVisibility(View.GONE);
            if (isLogined()) {
                if (AutoFlowerUtils.hasTrueLove(Uint32.toUInt(anchorUid))) {
                    TrueLoveAnchorInfo anchorInfo = AutoFlowerUtils.trueLoveInfoMap.get(Uint32.toUInt(anchorUid));
                    // The threshold is inclusive: 7 remaining days shows the expiry row, while 8
                    // shows the "opened" tip.
                    if (anchorInfo != null && anchorInfo.remainingDays.intValue() <= 7) {//快到期了需要显示到期提醒
                        loveTips.setVisibility(View.GONE);
                        loveExpireLayout.setVisibility(View.VISIBLE);
                        String endTime = anchorInfo.extendInfo.get("expire_date");
                        // The date text is set only when expire_date is present; otherwise the
                        // expiry row keeps whatever text it had before.
                        if (!StringHelper.isEmpty(endTime))
                            loveExpireDate.setText(endTime + "到期，");
                    } else {
                        loveTips.setVisibility(View.VISIBLE);
                        loveTips.setText("已开通");
                    }
                } else {
                    loveTips.setVisibility(View.VISIBLE);
                    loveTips.setText("为Ta开通");
                }
            } else {
                loveTips.setVisibility(View.VISIBLE);
                loveTips.setText("为Ta开通");
            }
        }
    }

    /**
     * Asks the channel-out core for the anchor's channels; the lists arrive through
     * onQueryChannelListById or, for the viewer's own page, onQueryMyChannel.
     */
    private void requestChannelOutList() {
        CoreManager.getCore(IChannelOutCore.class).onChannelOutTimeout(anchorUid);
    }

    /**
     * The channel row is updated first, even when error is non-zero, provided a list was given.
     * Only on success with a non-empty list are the top and sub sids collected and handed back to
     * the channel-out core. Living status then comes back through onQueryChannelLivingStatusRsp.
     */
    public void onQueryChannelList(int error, List<MyChannelInfo> channelList) {
        updateChannelList(channelList);

        if (error == 0 && !ValidUtils.isEmpty(channelList)) {
            List<ChannelSidInfo> idList = new ArrayList<>();
            for (MyChannelInfo channel : channelList) {
                ChannelSidInfo idInfo = new ChannelSidInfo();
                idInfo.setTopSid(channel.getTopSid());
                idInfo.setSubSid(channel.getSubSid());
                idList.add(idInfo);
            }

            MLogger.debug(this, "onQueryChannelList idList.size=" + idList.size());
            CoreManager.getCore(IChannelOutCore.class).onChannelOutList(idList);
        }
    }

    /**
     * Does nothing for a null list. Otherwise it writes the channel count text, chooses one
     * channel to display, stores it as the only entry of channelList, and binds it to the single
     * channel row.
     */
    private void updateChannelList(List<MyChannelInfo> channelList) {
        if (channelList != null) {
            if (rootView != null) {
                // A non-empty list shows its count; an empty list shows a zero count on the self
                // page and the "no channel yet" message for other users.
                if (channelList.size() != 0)
                    ((TextView) rootView.findViewById(R.id.channel_num)).setText(channelList.size() + "个频道");
                else {
                    if (isSelf)
                        ((TextView) rootView.findViewById(R.id.channel_num)).setText("0个频道");
                    else
                        ((TextView) rootView.findViewById(R.id.channel_num)).setText("TA还没有频道哦");
                }
            }
            MyChannelInfo lastChannelInfo = new MyChannelInfo();
            // First choice is the channel whose top asid equals roomId, so the room the anchor is
            // bound to is the one that gets shown.
            if (roomId > 0) {
                for (int i = 0; i < channelList.size(); i++) {
                    MyChannelInfo channelInfo = channelList.get(i);
                    if (channelInfo.getTopAsid() == roomId) {
                        lastChannelInfo = channelInfo;
                        break;
                    }
                }
            }
            // When no room id is known, or no channel matched it, the channel with the highest
            // role wins, and the first one wins on ties because the comparison is strict. For
            // example, roles [2, 5, 5] pick index 1. An empty list yields null.
            if (roomId <= 0 || lastChannelInfo.getTopAsid() == 0) {
                if (!channelList.isEmpty()) {
                    lastChannelInfo = channelList.get(0);
                    for (int i = 0; i < channelList.size(); i++) {
                        MyChannelInfo channelInfo = channelList.get(i);
                        if (channelInfo.getRole() > lastChannelInfo.getRole()) {
                            lastChannelInfo = channelInfo;
                        }
                    }
                } else {
                    lastChannelInfo = null;
                }
            }
            // The chosen entry may be null; bindChannelItem turns null into either the "start
            // live" prompt on the self page or a hidden row for other users.
            this.channelList.clear();
            this.channelList.add(lastChannelInfo);
            hideChannelItems();
            bindChannelItem(lastChannelInfo, "channel_item_0");
        }
    }

    /**
     * Accepts only lists for this anchor, so replies for other users' pages are ignored.
     */
    @CoreEvent(clientClass = IChannelOutClient.class)
    public void onQueryChannelListById(int error, long yyuid, List<MyChannelInfo> channelList) {
        if (anchorUid == yyuid) {
            onQueryChannelList(error, channelList);
        }
    }

    /**
     * Used only when the page is the viewer's own and the query succeeded; isBeyondLimit is not
     * used here.
     */
    @CoreEvent(clientClass = IChannelOutClient.class)
    public void onQueryMyChannel(int error, long yyuid, List<MyChannelInfo> channelList, boolean isBeyondLimit) {
        if (error == 0 && anchorUid == CoreManager.getCore(IAuthCore.class).getUserId()) {
            onQueryChannelList(error, channelList);
        }
    }

    /**
     * Failed status queries are logged and otherwise ignored, so the row keeps its previous living
     * state.
     */
    @CoreEvent(clientClass = IChannelOutClient.class)
    public void onQueryChannelLivingStatusRsp(int error, Map<String, Boolean> chanelLiveStatus) {
        MLogger.debug(this, "onQueryChannelLivingStatusRsp result=" + error + ",chanelLiveStatus=" + chanelLiveStatus);
        if (error == 0) {
            updateLivingStatus(chanelLiveStatus);
        }
    }

    /**
     * Status keys are top sids in string form. Only channels present in the map are updated, and
     * then the first stored channel is rebound so the living icon reflects the new value.
     */
    private void updateLivingStatus(Map<String, Boolean> chanelLiveStatus) {
        if (channelList != null && chanelLiveStatus != null && !chanelLiveStatus.isEmpty()) {
            for (MyChannelInfo channel : channelList) {
                String sid = String.valueOf(channel.getTopSid());
                if (chanelLiveStatus.containsKey(sid)) {
                    channel.setLiving(chanelLiveStatus.get(sid));
                }
            }
            // Caps the rebind to the single channel row that exists; for example, size 3 becomes 1
            // and size 0 binds nothing.
            int size = channelList.size() > 1 ? 1 : channelList.size();
            for (int i = 0; i < size; i++) {
                if (channelList.get(i) != null) {
                    bindChannelItem(channelList.get(i), "channel_item_" + i);
                }
            }
        }
    }

    /**
     * Statistics are reported before the network check, so they are sent even when the tap is then
     * rejected for lack of network. The stored channel's top and sub sids are then used to enter
     * it.
     */
    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0901", "0014");
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
                return;
            }

            if (channelList != null) {
                MyChannelInfo channelInfo = channelList.get(0);
                if (channelInfo != null) {

                    if (!isSelf) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52505", "0004");
                    }
                    NavigationUtils.toChannel(getContext(), channelInfo.getTopSid(), channelInfo.getSubSid(), "12005");
                }
            }
        }
    };

    /**
     * Sends the anchor uid as a string form parameter to the baike endpoint; the reply is handled
     * by baikeResponseListener or baikeErrorListener.
     */
    private void requestBaike() {
        MLogger.debug("anchor_doc", "requestBaike anchorUid=" + anchorUid);
        DefaultRequestParams params = new DefaultRequestParams();
        params.put("anchorUid", Long.toString(anchorUid));

        sendBaikeRequest(UrlConfig.BaikeShowUrl, params, baikeResponseListener, baikeErrorListener);
    }

    /**
     * The reply is parsed as JSON with opt* getters, so missing fields read as 0, false or an
     * empty string instead of throwing.
     */
    private ResponseListener<String> baikeResponseListener = new ResponseListener<String>() {

        @Override
        public void onResponse(String rsp) {
            MLogger.debug("anchor_doc", "AnchorDocumentFragment baikeRsp: " + rsp);

            try {
                JSONObject obj = new JSONObject(rsp);

                int result = obj.optInt("result");
                long reqUid = obj.optLong("uid");
                String baike = obj.optString("baike");
                baikeFlag = obj.optBoolean("flag");
                // A reply whose uid differs from anchorUid is ignored, including one that arrives
                // for a fragment reused with another anchor.
                if (anchorUid == reqUid) {
                    if (result == 0 && baikeFlag) {
                        if (baikeText != null && baike != null) {
                            // The leading spaces indent the first line of the wiki text as a
                            // paragraph.
                            baikeText.setText("        " + baike);
                        }
                        baikeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // When no wiki text is available, the plain profile block is shown in its
                        // place, and detail user info is requested again so that block gets
                        // filled.
                        CoreManager.getUserCore().requestDetailUserInfo(anchorUid, false);
                        profileLayout.setVisibility(View.VISIBLE);
                        baikeLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Throwable e) {
                // Malformed JSON or any other failure falls back exactly like a "no wiki" reply:
                // profile block shown, wiki block hidden.
                MLogger.error("anchor_doc", "AnchorDocumentFragment response error, e = " + e);
                CoreManager.getUserCore().requestDetailUserInfo(anchorUid, false);
                profileLayout.setVisibility(View.VISIBLE);
                baikeLayout.setVisibility(View.GONE);
            }
        }
    };


    /**
     * A network failure only hides the wiki block; unlike the parse-failure path, it does not
     * reveal the profile block.
     */
    private ErrorListener baikeErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
            MLogger.debug("anchor_doc", "AnchorDocumentFragment baikeErr: " + error.toString());
            if (baikeLayout != null) {
                baikeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Wraps the shared HTTP manager's string request with the given URL, params and listeners.
     */
    private void sendBaikeRequest(String url, RequestParams params, ResponseListener<String> listener, ErrorListener errorListener) {
        HttpManager.getInstance().submitStringRequest(url, params, listener, errorListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        visible = true;
    }

    /**
     * After a pause, initialized is false, so detail user info is fetched again. The love entry is
     * then re-evaluated, and it is shown only while this anchor, not the viewer, holds the current
     * top mic.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!initialized) {
            CoreManager.getUserCore().requestDetailUserInfo(anchorUid, false);
        }
        refreshLoveState();
        if (CoreManager.getChannelController().getCurrentTopMicId() == anchorUid && anchorUid != CoreManager.getAuthCore().getUserId())//主播在麦上且不是自己
            loveLayout.setVisibility(View.VISIBLE);
        else
            loveLayout.setVisibility(View.GONE);

    }

    /**
     * Clearing the flag makes the next onResume refresh the user info.
     */
    @Override
    public void onPause() {
        super.onPause();
        initialized = false;
    }

    /**
     * The flag is cleared before the super call, so replies that arrive from then on are ignored
     * by the visible-gated handlers.
     */
    @Override
    public void onStop() {
        visible = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baikeErrorListener = null;
    }

    /**
     * The love state is re-evaluated whenever the fragment is shown again, because login or
     * subscription state may have changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refreshLoveState();
        }
    }

    /**
     * Puts the love entry into the same look refreshLoveState gives a logged-out viewer on another
     * anchor's page.
     */
    @Override
    public void onLogout() {
        loveNumText.setVisibility(View.GONE);
        loveArrow.setVisibility(View.VISIBLE);
        loveTips.setVisibility(View.VISIBLE);
        loveExpireLayout.setVisibility(View.GONE);
        loveTips.setText("为Ta开通");
    }

    /**
     * After login the love entry is recomputed with the now-known subscription data.
     */
    @Override
    public void onLoginSucceed(long useId) {
        refreshLoveState();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 接口获得User信息
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo entUserInfo) {
        // Ignores null profiles, profiles for other uids and replies while the fragment is
        // stopped; the profile is stored before the rootView check, so it is kept even if the view
        // is gone.
        if (entUserInfo == null || entUserInfo.uid != anchorUid || !visible)
            return;
        this.entUserInfo = entUserInfo;
        if (rootView == null)
            return;

        // A user type of 0 hides the whole label section.
        if (this.entUserInfo.userType == 0) {
            rootView.findViewById(R.id.label_layout).setVisibility(View.GONE);
        }

        long channelId;
        // roomId is used when positive; otherwise roomIdLong is tried, and roomId is updated only
        // if the chosen value is positive.
        if (this.entUserInfo.roomId > 0)
            channelId = this.entUserInfo.roomId;
        else
            channelId = this.entUserInfo.roomIdLong;
        if (channelId > 0) {
            roomId = channelId;
            TextView roomIdText = ((TextView) rootView.findViewById(R.id.room_id));
            rootView.findViewById(R.id.room_id_layout).setVisibility(View.VISIBLE);
            if (channelId > 0) {
                roomIdText.setText(String.valueOf(channelId));
            } else {
                roomIdText.setText("暂无");
            }
        }

        // The signed-channel row is hidden when the profile has no sign channel text.
        if (StringHelper.isEmpty(this.entUserInfo.signCh)) {
            rootView.findViewById(R.id.sign_channel_layout).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.sign_channel)).setText(this.entUserInfo.signCh);
        }
    }

    /**
     * Lets the header view pager read and drive this page's scroll state.
     */
    @Override
    public ScrollDelegate<ScrollView> getViewDelegate() {
        return scrollDelegate;
    }

    /**
     * Requires the view to exist, because scrollView is assigned only in initView.
     */
    @Override
    public ScrollView getDelegateView() {
        return scrollView.getRefreshableView();
    }

    /**
     * 获取用户信息返回
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isSucceeded, CoreError coreError) {
        if (userInfo == null || !visible || anchorUid != uid) { // 只处理主播信息页
            return;
        }

        // The stored userInfo is later used by the wiki link for the yy id and by bindChannelItem
        // for the gender that selects the role icon.
        this.userInfo = userInfo;
        if (this.userInfo != null && rootView != null && getContext() != null) {
            if (isSelf) {
                // Only the self page asks for the third-party bind state, using the app id parsed
                // as an int; the answer arrives in onQueryBindState.
                CoreManager.getCore(BindService.class).requestBind(uid, Integer.parseInt(AppIdUtils.getAppId()));
            }
            if (!StringHelper.isEmpty(userInfo.nickName)) {
                ((TextView) rootView.findViewById(R.id.nick_name_tv)).setText(userInfo.nickName);
            }

            // reserve1 holds the artist name shown on this page; when it is empty, the artist-name
            // row is hidden.
            if (StringUtils.isNullOrEmpty(userInfo.reserve1)) {
                rootView.findViewById(R.id.artist_name_layout).setVisibility(View.GONE);
            } else {
                ((TextView) rootView.findViewById(R.id.artist_name_tv)).setText(this.userInfo.reserve1);
            }

            // The displayed level comes from LevelHelper.getLevel, while the hours-to-upgrade text
            // uses this class's own levelForCredits and creditsForLevel.
            levelHelper = new LevelHelper();
            ((TextView) rootView.findViewById(R.id.yyId)).setText("" + this.userInfo.yyId);
            ((TextView) rootView.findViewById(R.id.third_party_login)).setText(Html.fromHtml("<u><font color=#FAC200>"
                    + "第三方登录，请设置密码" + "</font></u>"));

            ((TextView) rootView.findViewById(R.id.level)).setText(String.valueOf(LevelHelper.getLevel(userInfo.credits)) + "级");
            ((ImageView) rootView.findViewById(R.id.level_img)).setImageBitmap(levelHelper.getLevelBitmap(userInfo.credits, true));
            ((TextView) rootView.findViewById(R.id.score)).setText("" + userInfo.credits);
            // Only on the self page: with 10 credits the text reads one hour left, and tapping it
            // opens an OK dialog explaining credits.
            if (isSelf) {
                ((TextView) rootView.findViewById(R.id.up_grade_time)).setText(" (升级还需" + calcUpgradeHours(userInfo.credits) + "小时)");
                ((TextView) rootView.findViewById(R.id.up_grade_time)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLinkDialogManager().showOkDialog((CharSequence) "积分提醒",
                                (CharSequence) getString(R.string.jifen_tips), true, true, (DialogLinkManager.OkDialogListener) null);
                    }
                });
            }
        }
    }


    /**
     * Only the first info map is examined, and only when its uid string parses to this anchor's
     * uid. The icon is replaced only for a positive level, so level 0 leaves the current icon in
     * place.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleInfoRsp(int result, List<Map<Uint32, String>> nobleuinfos) {
        if (result == 0 && 0 < nobleuinfos.size()) {
            String uid = nobleuinfos.get(0).get(NobleInfoKeys.UID);
            if (uid != null && !uid.equals("")) {
                if (Long.parseLong(uid) == anchorUid) {
                    int nobleLevel = StringUtils.safeParseInt(nobleuinfos.get(0).get(NobleInfoKeys.LEVEL));
                    if (nobleLevel > 0) {
                        ((ImageView) rootView.findViewById(R.id.noble)).setImageDrawable(getResources().getDrawable(NobleResUtils.getNobleIconSmall(nobleLevel)));
                    }
                }
            }
        }
    }

    /**
     * Any friend-added notification re-checks whether this anchor is now a friend and shows or
     * hides the remark row to match.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void onAddFriendNotify(long result, int code, ImFriendInfo friendInfo) {
        if (CoreManager.getCore(IImFriendCore.class).isFriend(anchorUid)) {
            markLayout.setVisibility(View.VISIBLE);
        } else {
            markLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The remark row is hidden only when this anchor was moved to the black list and the result
     * code is 200; other codes leave it as it is.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long yyId, int code) {
        MLogger.info(this, "[onMoveBuddyToBackListNotify] buddyId=" + yyId + ", resCode=" + code);
        if (anchorUid == yyId) {
            if (code == 200) {
                markLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing this anchor as a friend hides the remark row; the error argument is not checked.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError coreError) {
        if (uid == anchorUid) {
            markLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On success the third-party login link is hidden when no third subsystem is named or the
     * account is already bound; otherwise it is shown and opens the bind-account screen. Non-zero
     * results leave the link as it is.
     */
    @CoreEvent(clientClass = IBindStateClient.class)
    public void onQueryBindState(int result, boolean isBind, String thirdSubSysName) {
        MLogger.info(this, "bind--onQueryBindState result = " + result + " bind = " + isBind + " thirdSubSys = " + thirdSubSysName);
        if (result == 0) {
            if (StringHelper.isEmpty(thirdSubSysName) || isBind) {
                ((TextView) rootView.findViewById(R.id.third_party_login)).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.third_party_login)).setOnClickListener(null);
            } else {
                ((TextView) rootView.findViewById(R.id.third_party_login)).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.third_party_login)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtils.toBindYYAccount(getContext(), 546);
                    }
                });
            }
        }
    }

    /**
     * Shows the fan count in parentheses next to the love entry for a successful reply about this
     * anchor; refreshLoveState hides it again on other users' pages.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onAnchorFansNum(Uint32 result, long anchorUid, long fansNum, Map<String, String> responseData) {
        if (result.intValue() == 0 && anchorUid == this.anchorUid) {
            loveNumText.setText("(" + fansNum + ")");
            loveNumText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Credits needed to reach a level, truncated to an int: level 7 gives ((6 * 0.5 * 7) + 1) *
     * 0.5 = 11.
     */
    private int creditsForLevel(int level) {
        return (int) (((level - 1) * .5f * level + 1) * .5);
    }

    /**
     * Inverse of creditsForLevel, truncated: 10 credits gives (sqrt(161) - 1) / 2 + 1 ≈ 6.85, so
     * level 6.
     */
    private int levelForCredits(int credits) {
        double result = (Math.sqrt(16.0 * credits + 1) - 1.0) / 2.0 + 1.0;
        return (int) result;
    }

    /**
     * Credits still missing for the next level, which this page displays as hours. For example, 10
     * credits is level 6, level 7 needs 11, and the result is 1.
     */
    private int calcUpgradeHours(int credits) {
        return creditsForLevel(levelForCredits(credits) + 1) - credits;
    }

    /**
     * Inflates a channel row 60 dp tall, tags it so that bindChannelItem and hideChannelItems can
     * find it with findViewWithTag, and appends it to the channel layout.
     */
    private View createChannelItem(ViewGroup parent, String tag) {
        View childView = getActivity().getLayoutInflater().inflate(R.layout.layout_channel_list_item, null);
        childView.setTag(tag);
        childView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ScreenUtils.dipToPx(60, getContext())));
        parent.addView(childView);
        return childView;
    }

    /**
     * A missing tag is only logged. A non-null channel fills the "has channel" layout. A null
     * channel either hides the row for other users or shows the "start live" prompt on the self
     * page. Every path except the early return ends with the row visible.
     */
    private void bindChannelItem(MyChannelInfo channel, String tag) {
        final View channelItem = channelLayout.findViewWithTag(tag);
        if (channelItem == null) {
            com.yy.mobile.util.log.MLogger.error("AnchorDocumentFragment", "can not find %s in channelLayout", tag);
        } else {
            if (channel != null) {
                channelItem.findViewById(R.id.ll_has_channel).setVisibility(View.VISIBLE);
                channelItem.findViewById(R.id.ll_no_channel).setVisibility(View.GONE);

                TextView channelIdText = (TextView) channelItem.findViewById(R.id.TxChannelId);
                TextView channelNameText = (TextView) channelItem.findViewById(R.id.TxChannelName);
                TextView countText = (TextView) channelItem.findViewById(R.id.TxChannelCount);
                RecycleImageView logo = (RecycleImageView) channelItem.findViewById(R.id.iv_logo);
                ImageView livingIcon = (ImageView) channelItem.findViewById(R.id.livingIcon);
                RecycleImageView role = (RecycleImageView) channelItem.findViewById(R.id.role);
                TextView bind = (TextView) channelItem.findViewById(R.id.bind);

                // The bind badge marks the channel whose top asid equals the known room id.
                if (channel.getTopAsid() == roomId) {
                    bind.setVisibility(View.VISIBLE);
                } else {
                    bind.setVisibility(View.GONE);
                }

                if (!StringHelper.isEmpty(channel.getChannelLogo())) {
                    ImageLoader.getInstance().loadImage(channel.getChannelLogo(), logo, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.channel_icon_default);
                } else {
                    logo.setImageResource(com.ixnofen.R.drawable.channel_icon_default);
                }

                channelNameText.setText(channel.getChannelName());
                channelIdText.setText(String.valueOf(channel.getTopAsid()));

                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when the living state changes.
                if (channel.isLiving()) {
                    livingIcon.setVisibility(View.VISIBLE);
                } else {
                    livingIcon.setVisibility(View.INVISIBLE);
                }
                countText.setText(String.valueOf(channel.getOnlineCount()));

                // Male is the default when user info has not arrived yet; together with the
                // channel role, it picks the role icon resource, and 0 means no icon.
                boolean male = true;
                if (userInfo != null) {
                    male = userInfo.gender == UserInfo.Gender.Male;
                }

                int resid = 0;
                if (CoreManager.getCore(com.garvato.core.mobilelive.IMobileLiveView.class) != null) {
                    resid = CoreManager.getCore(com.garvato.core.mobilelive.IMobileLiveView.class).getLimitedCount(channel.getRole(), male);
                }
                if (resid != 0) {
                    role.setVisibility(View.VISIBLE);
                    role.setImageResource(resid);
                } else {
                    role.setVisibility(View.GONE);
                }

            } else {
                // Only the anchor viewing their own page gets a "start live" link; for other users
                // an empty channel row is removed from view.
                if (!isSelf) {
                    channelItem.setVisibility(View.GONE);
                    return;
                }
                channelItem.findViewById(R.id.ll_has_channel).setVisibility(View.GONE);
                channelItem.findViewById(R.id.ll_no_channel).setVisibility(View.VISIBLE);
                TextView createChannelView = (TextView) channelItem.findViewById(R.id.tv_create_channel);
                createChannelView.setText("去开播");
                createChannelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                createChannelView.getPaint().setAntiAlias(true);
                createChannelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkNetToast()) {
                            // Without a login, the link goes to login with a tag; once logged in,
                            // it leaves any current channel before opening the camera preview to
                            // start a live session.
                            if (!CoreManager.getAuthCore().isLogined()) {//未登录
                                NavigationUtils.toLoginWithTag(getContext(), "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE");
                            } else {
                                StatisticUtils.recordStatistic("52505", "0008", null);
                                if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                                    CoreManager.getChannelController().leaveChannel();
                                }
                                NavigationUtils.toCameraPerviewActivity(getContext(), "live_entrance", "4");
                            }
                        }
                    }
                });
            }
            channelItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks tags 0 to 2 and skips tags with no matching view, so it works even though only
     * "channel_item_0" is created.
     */
    private void hideChannelItems() {
        for (int i = 0; i < 3; i++) {
            View item = channelLayout.findViewWithTag("channel_item_" + i);
            if (item != null)
                item.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses a popup already registered under trueLoveTag. Otherwise it obtains one from the
     * mobile-live core, returning when none is available, and passes it a URL and source. It is
     * shown only if not already added, and any exception is logged and swallowed.
     */
    private void showTrueLovePopup() {
        if (!checkActivityValid())
            return;
        ITrueloveEntrance trueloveEntrance = (ITrueloveEntrance) getChildFragmentManager().findFragmentByTag(trueLoveTag);
        try {
            if (null == trueloveEntrance) {
                if (CoreManager.getCore(com.garvato.core.mobilelive.IMobileLiveView.class) != null) {
                    trueloveEntrance = CoreManager.getCore(com.garvato.core.mobilelive.IMobileLiveView.class).getTrueLoveUi();
                }
                if (trueloveEntrance == null) {
                    return;
                }
                // The URL is built from the current top-mic uid, the current channel's top and sub
                // sids, and the viewer's uid, so the popup refers to the channel being watched.
                String url = EntIdentity.buildWebUrl(EntIdentity.WebEntry.ture_love_new_web, CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                MLogger.debug(this, "[showDifferentTreasureCard] url=" + url);
                Bundle args = new Bundle();
                args.putString("url", url);
                args.putString("from", "personpage");
                ((PopupComponent) trueloveEntrance).setArguments(args);
            }
            if (!((PopupComponent) trueloveEntrance).isAdded())
                ((PopupComponent) trueloveEntrance).show(getChildFragmentManager(), trueLoveTag);
        } catch (Throwable e) {
            MLogger.error(this, "showTreasureCard error");
        }
    }

    /**
     * Give some statistics when user has label.
     */
    public void reportLabelShow() {
        // Sends one statistics event per stored label, reusing one Property whose "key1" value is
        // overwritten each time. The self page and other users' pages report under different event
        // codes.
        if (labels != null) {
            Property property = new Property();
            for (String content : labels) {
                property.putString("key1", content);
                if (anchorUid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0017", property);
                } else {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52505", "0006", property);
                }
            }
        }
    }
}
