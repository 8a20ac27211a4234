/*
 * Shows a broadcaster a pull-to-refresh popup list of viewers asking to join the mic, with a
 * header count, per-row accept buttons and a fifteen-second wait countdown for the invited viewer.
 * List data arrives through core events: onLianMaiApplyList fills the adapter and asks the user
 * core for profiles, and onRequestBasicUserInfo stores them in userInfoMap and redraws the rows.
 * Invitation events start or reset the adapter's countdown, which ticks on the component handler
 * and removes the invitee's row when it ends or fails. The adapter must exist before events
 * arrive, which onCreateView ensures; onDestroyView cancels the countdown and onDestroy drops the
 * adapter.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.lianmai.mobilelive.behavior.ILianMaiApplyListBehavior;
import com.yy.mobile.ui.lianmai.mobilelive.behavior.IMobileLiveAnchorLianMaiBehavior;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.LianMaiApplyInfo;
import com.garvato.core.lianmai.LianMaiInfo;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobileLiveLianMaiApplyListComponent extends BasePopupComponent implements ILianMaiApplyListBehavior {

    /**
     * Log tag shared by the component's log calls.
     */
    public static final String TAG = MobileLiveLianMaiApplyListComponent.class.getSimpleName();

    private View rootView;
    private ImageView exitIcon;
    private View headView;
    protected PullToRefreshListView pullRefreshListView;
    protected ListView listView;
    private ApplyListAdapter applyAdapter;
    private EndlessListScrollListener endlessScrollListener;
    /**
     * Checked by the endless-scroll listener to refuse a new page load while this is true.
     */
    private boolean requesting = false;
    private ChannelController channelCore;
    private TextView titleCountView;
    /**
     * Per-user preference key; while its stored value is true (the default when unset) the exit
     * hint row is shown.
     */
    public static final String EXIT_HINT_SHOW_KEY = "lian_mai_apply_exit_hint_show";
    /**
     * Admin info fetched per applicant uid in onLianMaiApplyList; getView only tests key presence,
     * so an entry counts even when the stored value is null.
     */
    protected HashMap<Long, AdminInfo> adminInfoMap = new HashMap<>();
    /**
     * Profiles filled by onRequestBasicUserInfo, keyed by uid; getView prefers these over the nick
     * and logo sent with the apply entry.
     */
    protected HashMap<Long, UserInfo> userInfoMap = new HashMap<>();


    public MobileLiveLianMaiApplyListComponent() {

    }

    /**
     * Plain factory; no arguments are placed in a Bundle.
     */
    public static MobileLiveLianMaiApplyListComponent newInstance() {
        MobileLiveLianMaiApplyListComponent anchorListFragment = new MobileLiveLianMaiApplyListComponent();
        return anchorListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onLianMaiApplyList reads admin info through it for every applicant.
        channelCore = CoreManager.getChannelController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(TAG, "onCreateView");
        // The dialog style depends on orientation: landscape uses the fullscreen style, anything
        // else the translucent one.
        int orio = getResources().getConfiguration().orientation;
        if (orio == Configuration.ORIENTATION_LANDSCAPE) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
        rootView = inflater.inflate(R.layout.component_mobile_live_lianmai_apply_list, container, false);
        exitIcon = (ImageView) rootView.findViewById(R.id.icon_exit);
        // The hint row starts visible and is hidden only once this user has dismissed it before.
        if (!UidPref.forUid(CoreManager.getAuthCore().getUserId()).getBoolean(EXIT_HINT_SHOW_KEY, true)) {
            rootView.findViewById(R.id.exit_layout).setVisibility(View.GONE);
        }
        exitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the hint now and stores false under the current user id so later openings
                // skip it.
                rootView.findViewById(R.id.exit_layout).setVisibility(View.GONE);
                UidPref.forUid(CoreManager.getAuthCore().getUserId()).putBoolean(EXIT_HINT_SHOW_KEY, false);
            }
        });
        pullRefreshListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) rootView.findViewById(R.id.lv_apply_list);
        pullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network, no request is made and the refresh spinner is closed after a
                // 100 ms delay so the pull view does not stay stuck.
                if (checkNetToast()) {
                    requestData();
                } else {
                    getHandler().postDelayed(new Runnable() {
                        public void run() {
                            pullRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                }
            }
        });
        // The adapter outlives view recreation and is rebuilt only after onDestroy has nulled it.
        if (applyAdapter == null) {
            applyAdapter = new ApplyListAdapter(getActivity(), getTemplate());
        }
        pullRefreshListView.setAdapter(applyAdapter);
        listView = pullRefreshListView.getRefreshableView();
        headView = inflater.inflate(R.layout.mobile_live_anchor_lianmai_apply_head, null, false);
        titleCountView = (TextView) headView.findViewById(R.id.tv_title_count);
        // The header holds the applicant count that updateLianMaiNum fills or hides.
        if (headView != null) {
            listView.addHeaderView(headView);
        }
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.status_layout_audience_fragment));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // While a request is in flight the load is refused, and the footer is completed
                // after 500 ms so the listener can trigger again later.
                if (requesting) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadData() {
                requestData();
            }
        });
        pullRefreshListView.setOnScrollListener(endlessScrollListener);
        // The initial status reflects network state, but the request is issued either way; a
        // response later clears the status via hideStatus.
        if (isNetworkAvailable()) {
            showLoading(rootView);
        } else {
            showReload(rootView, 0, 0);
        }
        requestData();
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLogger.info(TAG, "onViewCreated");
    }

    /**
     * Formats the header count. For multi-mic types above 20 the header always shows with a
     * trailing plus, even for zero; for example type 25 with 3 applicants gives the formatted text
     * followed by "+". Otherwise zero hides the header and any other count is shown as is.
     */
    private void updateLianMaiNum(int num) {
        headView.setVisibility(View.VISIBLE);
        if (CoreManager.getCore(ILianMaiManager.class).getMultiMicType() > 20) {
            titleCountView.setText(getString(R.string.str_lianmai_apply_num, num) + "+");
        } else {
            if (num == 0) {
                headView.setVisibility(View.GONE);
            } else {
                titleCountView.setText(getString(R.string.str_lianmai_apply_num, num));
            }
        }
    }

    /**
     * Logs and cancels the pending mic-join timeout through the mic manager; callers use it for
     * initial load, pull refresh, paging, reload and count notifications.
     */
    private void requestData() {
        MLogger.info(TAG, "queryLianMaiApplyList");
        CoreManager.getCore(ILianMaiManager.class).cancelLianMaiTimeout();
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onLianMaiMicTuorenResult(boolean isSuccessed) {
        MLogger.info(this, "onLianMaiMicTuorenResult success = " + isSuccessed);
        if (!isSuccessed) {
            toast("连麦失败，也许对方已离开本直播间");
            applyAdapter.resetLianMaiState();
        }
    }


    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeLianMaiStateChanged(int lianmaistate, long inviteeUid, long showTimer, long errcode) {
        MLogger.info(this, "onInviteeLianMaiStateChanged  ,uid = " + inviteeUid);
        if (null != applyAdapter) {
            if (1 == lianmaistate) {
                if (applyAdapter.findPositionByUid(inviteeUid) >= 0) {
                    applyAdapter.startCountdown(inviteeUid);
                } else {
                    applyAdapter.notifyDataSetChanged();
                }
            } else {
                applyAdapter.resetLianMaiState();
            }
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeRespondLianMai(long inviter, long invitee, long topcid, long subcid, long type, String errcode) {
        MLogger.info(this, "onInviteeRespondLianMai inviter:" + inviter
                + ", invitee:" + invitee + ", topcid:" + topcid + ", subcid:" + subcid + ", type:" + type
                + ", errcode:" + errcode);
        // Acts only when the response is for the current channel's top and sub ids and this user
        // sent the invite. Type 0 hides the anchor mic popup; type 1 resets the countdown and
        // removes the invitee's row.
        if (0 == type && CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topcid
                && CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid
                && inviter == CoreManager.getAuthCore().getUserId()) {
            if (null != getTemplate() &&  null != getTemplate().findComponentByInterface(IMobileLiveAnchorLianMaiBehavior.class).getComponent()) {
                PopupComponent buttomComponent = getTemplate().findComponentByInterface(IMobileLiveAnchorLianMaiBehavior.class).getComponent();
                if (null != buttomComponent) {
                    buttomComponent.hide();
                }
            }
        } else if (1 == type && CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topcid
                && CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid
                && inviter == CoreManager.getAuthCore().getUserId()) {
            applyAdapter.resetLianMaiState();
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void notifyApplyNumber(int applyNum) {
        MLogger.info(this, "notifyApplyNumber");
        // Count pushes are ignored while the popup is not visible, so a hidden list does not
        // trigger work.
        if (isVisible()) {
            requestData();
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onLianMaiApplyList(long result, ArrayList<LianMaiApplyInfo> applys) {
        MLogger.info(this, "onLianMaiApplyList infos = " + applys);
        // Status, refresh spinner and paging footer are all released before branching, so every
        // result, success or not, ends the loading UI.
        hideStatus();
        pullRefreshListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();

        // The result code 0 with a non-null list is the success case; anything else keeps current
        // rows if present.
        if (result == 0 && applys != null) {
            updateLianMaiNum(applys.size());
            if (applys.size() > 0) {
                List<Long> uids = new ArrayList<>();
                for (int i = 0; i < applys.size(); i++) {
                    uids.add(applys.get(i).uid);
                    // Admin info is captured at list time so getView can decide whether to show a
                    // role icon without another lookup.
                    adminInfoMap.put(applys.get(i).uid, channelCore.getAdminInfo(applys.get(i).uid));
                }
                // Requests profiles for all applicant uids; they come back through
                // onRequestBasicUserInfo.
                CoreManager.getCore(UserCore.class).joinUserIds(uids, false);
                applyAdapter.setData(applys);
            } else {
                applyAdapter.clearData();
                showNoData(R.drawable.icon_no_anchors, R.string.str_lianmai_apply_no_data_tips);
            }
        } else {
            // With nothing displayed, a failure shows the empty state when online or the network
            // error view when offline; with rows already shown they stay and only a network toast
            // check runs.
            if (applyAdapter == null || applyAdapter.getCount() <= 0) {
                if (isNetworkAvailable()) {
                    showNoData(R.drawable.icon_no_anchors, R.string.str_lianmai_apply_no_data_tips);
                } else {
                    showNetworkErr();
                }
            } else {
                checkNetToast();
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Reload click from the error or empty view shows the loading state again and repeats the
        // request.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(rootView);
                requestData();
            }
        };
    }

    /**
     * Backs the list with an in-memory copy of the apply entries and owns the single active
     * countdown, tracked by currentLianMaiUid (0 meaning none) and countdownSeconds.
     */
    class ApplyListAdapter extends BaseAdapter {

        public Context mContext;
        public List<LianMaiApplyInfo> applyList;
        private ChannelTemplateSession channelTemplate;
        private long currentLianMaiUid = 0;
        private int countdownSeconds;

        public ApplyListAdapter(Context mContext, ChannelTemplateSession channelTemplate) {
            this.mContext = mContext;
            applyList = new ArrayList<>();
            this.channelTemplate = channelTemplate;
        }

        /**
         * Out-of-range positions, including the -1 from findPositionByUid, are ignored. Otherwise
         * the uid is handed to the mic manager as a one-element Uint32 list, the row is dropped,
         * the header recounts, and the empty state appears when the last row goes. It does not
         * redraw the list itself; resetLianMaiState does that afterwards.
         */
        public void removeApply(int position) {
            if (position >= 0 && applyList.size() > position) {
                List<Uint32> uids = new ArrayList<>();
                LianMaiApplyInfo audienceInfo = (LianMaiApplyInfo) getItem(position);
                if (audienceInfo != null) {
                    uids.add(Uint32.toUInt(audienceInfo.uid));
                }
                if (uids != null && uids.size() > 0) {
                    MLogger.info(this, "deleteApplys audienceInfo.uid = " + audienceInfo.uid);
                    CoreManager.getCore(ILianMaiManager.class).setMicUids(uids);
                    applyList.remove(position);
                }
                updateLianMaiNum(applyList.size());
                if (applyList.size() == 0) {
                    showNoData(R.drawable.icon_no_anchors, R.string.str_lianmai_apply_no_data_tips);
                }
            }
        }

        /**
         * Cancels a pending countdown tick; the component calls this in onDestroyView so no tick
         * touches the list after its view is gone.
         */
        public void stopCountdown() {
            getHandler().removeCallbacks(countdownRunnable);
        }

        /**
         * Replaces all rows with a copy of the given list; a null list leaves the current rows
         * unchanged.
         */
        public void setData(List<LianMaiApplyInfo> list) {
            if (list != null) {
                applyList.clear();
                applyList.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the current invitee's row if there is one, then clears the invitee, restores 15
         * seconds, cancels the pending tick and redraws.
         */
        public void resetLianMaiState() {
            MLogger.info(this, "resetLianMaiState mIsCurrentLianMaiUid = " + currentLianMaiUid);
            if (currentLianMaiUid != 0) {
                removeApply(findPositionByUid(currentLianMaiUid));
            }
            currentLianMaiUid = 0;
            countdownSeconds = 15;
            getHandler().removeCallbacks(countdownRunnable);
            notifyDataSetChanged();
        }

        /**
         * Linear scan returning the first index whose uid matches, or -1 when absent or the list
         * is empty.
         */
        public int findPositionByUid(long uid) {
            if (applyList != null && applyList.size() > 0) {
                for (int i = 0; i < applyList.size(); i++) {
                    if (uid == applyList.get(i).uid) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Adapter indexes are converted to ListView child indexes by subtracting the first visible
         * position and adding the header count. Example: item 3, first visible position 2, one
         * header gives child 2. Rows above the screen give a negative value and rows below give a
         * null child; both are skipped.
         */
        public void updateWaitingTime(long uid) {
            int position = listView.getFirstVisiblePosition();
            int pos = findPositionByUid(uid) - position + listView.getHeaderViewsCount();
            if (pos >= 0) {
                View childView = listView.getChildAt(pos);
                // the row may be scrolled out of the visible range
                if (childView == null) {
                    return;
                }
                ViewHolder viewHolder = (ViewHolder) childView.getTag();
                if (viewHolder != null) {
                    viewHolder.stateView.setVisibility(View.GONE);
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    // Updates the row in place instead of through notifyDataSetChanged, showing
                    // the remaining seconds.
                    viewHolder.timeView.setText(buildHighlightText(getString(R.string.str_lianmai_apply_waiting_time, countdownSeconds)));
                }
            }
        }

        /**
         * Colors the text from its fifth character to the end; empty input gives null, and the
         * string must be at least four characters long or setSpan rejects the range.
         */
        public SpannableString buildHighlightText(String waitingTime) {
            if (EmptyUtils.empty(waitingTime)) {
                return null;
            }
            SpannableString spanString = new SpannableString(waitingTime);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.social_color_3));
            spanString.setSpan(colorSpan, 4, waitingTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanString;
        }

        /**
         * Arms the countdown at 15 seconds for this uid; the first tick runs one second later, and
         * the redraw makes getView show the time view for a row whose uid is on the mic.
         */
        public void startCountdown(long uid) {
            countdownSeconds = 15;
            currentLianMaiUid = uid;
            getHandler().postDelayed(countdownRunnable, 1 * 1000);
            notifyDataSetChanged();
        }

        /**
         * Each tick shows the current value, then either resets at zero or reschedules itself one
         * second later, and only then decrements. Trace: ticks at 1 s to 16 s display 15 down to
         * 0, and the zero tick calls resetLianMaiState. Because the decrement follows the reset,
         * the counter ends at 14, and startCountdown sets it back to 15 before any new run.
         */
        public Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateWaitingTime(currentLianMaiUid);
                if (countdownSeconds == 0) {
                    resetLianMaiState();
                } else {
                    // Removing first keeps at most one pending tick queued even if the runnable
                    // was posted twice.
                    getHandler().removeCallbacks(countdownRunnable);
                    getHandler().postDelayed(countdownRunnable, 1 * 1000);
                }
                countdownSeconds--;
            }
        };

        /**
         * Empties the rows and redraws; used for an empty result and in onDestroy.
         */
        public void clearData() {
            if (applyList != null) {
                applyList.clear();
            }
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return applyList.size();
        }

        @Override
        public Object getItem(int position) {
            return applyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are recycled through the ViewHolder tag, so every branch below sets visibility
            // explicitly to clear state left by the previous row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.mobile_live_anchor_lianmai_item, parent, false);
                viewHolder.portraitView = (CircleImageView) convertView.findViewById(R.id.iv_portrait);
                viewHolder.roleView = (ImageView) convertView.findViewById(R.id.role);
                viewHolder.nobleView = (ImageView) convertView.findViewById(R.id.iv_icon_nobel);
                viewHolder.nickNameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
                viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_lianmai_state);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_lianmai_time);
                viewHolder.itemLayout = convertView.findViewById(R.id.list_item_normal);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final LianMaiApplyInfo applyInfo = (LianMaiApplyInfo) getItem(position);
            if (applyInfo != null) {
                LianMaiInfo lianMaiInfo = CoreManager.getCore(ILianMaiManager.class).getLianMaiInfo();
                // Three states: accepting is disabled when the apply number equals 2 or another
                // user holds a multi-mic type 1 slot; the row whose uid holds that slot shows the
                // timer; otherwise an active accept button is shown.
                if (CoreManager.getCore(ILianMaiManager.class).getApplyNumber() == 2 ||
                        (lianMaiInfo != null && lianMaiInfo.multiMicType == 1 && lianMaiInfo.uid != applyInfo.uid)) {
                    // The disabled state drops the click listener but keeps whatever text the
                    // recycled button had.
                    viewHolder.stateView.setOnClickListener(null);
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    viewHolder.timeView.setVisibility(View.GONE);
                    viewHolder.stateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_lian_mai_apply_diable));
                } else if (lianMaiInfo != null && lianMaiInfo.multiMicType == 1 && lianMaiInfo.uid == applyInfo.uid) {
                    viewHolder.stateView.setVisibility(View.GONE);
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    viewHolder.timeView.setVisibility(View.GONE);
                    viewHolder.timeView.setText("");
                    viewHolder.stateView.setText(getString(R.string.str_lianmai_apply_agree));
                    viewHolder.stateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_lian_mai_apply_text));
                    viewHolder.stateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting passes the applicant uid to setCurrentScid, redraws so
                            // rows reflect the new state, and reports a live action for the
                            // current user with fixed codes; offline it only shows a toast.
                            if (isNetworkAvailable()) {
                                CoreManager.getCore(ILianMaiManager.class).setCurrentScid(applyInfo.uid);
                                MLogger.info(this, "acceptLianMaiApply audienceInfo.uid = " + applyInfo.uid);
                                notifyDataSetChanged();

                                com.garvato.core.CoreManager.getCore(StatisticApi.class).reportLiveAction(
                                        com.garvato.core.CoreManager.getCore(IAuthCore.class).getUserId(),
                                        "51029",
                                        "0007"
                                );
                            } else {
                                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                // The apply entry's nick is shown first and replaced below when a fetched profile
                // has a non-empty nickname.
                viewHolder.nickNameView.setText(applyInfo.nick);
                UserInfo userInfo = userInfoMap.get(applyInfo.uid);
                // Portrait source order: the profile's 100x100 URL, then its plain URL or positive
                // icon index, then the logo URL sent with the apply entry.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                    FaceColorHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                            viewHolder.portraitView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                } else if (userInfo != null && (!TextUtils.isEmpty(userInfo.iconUrl) || userInfo.iconIndex > 0)) {
                    FaceColorHelper.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                            viewHolder.portraitView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                } else {
                    ImageLoader.getInstance().loadImage(applyInfo.logoUrl, viewHolder.portraitView, DecodeOptions.getSmallOptions(),
                            R.drawable.default_portrait, R.drawable.default_portrait);
                }
                // Any nonzero noble level shows its resolved icon; zero hides the view.
                if (Integer.valueOf(applyInfo.noble) != 0) {
                    viewHolder.nobleView.setVisibility(View.VISIBLE);
                    viewHolder.nobleView.setImageResource(NobleIconResolver.getNobleIcon(Integer.valueOf(applyInfo.noble)));
                } else {
                    viewHolder.nobleView.setVisibility(View.GONE);
                }
                if (userInfo != null && !TextUtils.isEmpty(userInfo.nickName)) {
                    viewHolder.nickNameView.setText(userInfo.nickName);
                }
                // A role icon needs both a recorded admin entry for the uid and a drawable from
                // RoleUtils; otherwise it is hidden.
                if (adminInfoMap.containsKey(applyInfo.uid)) {
                    Drawable role = RoleUtils.getAdminIcon(applyInfo.uid);
                    if (role != null) {
                        viewHolder.roleView.setVisibility(View.VISIBLE);
                        viewHolder.roleView.setImageDrawable(role);
                    } else {
                        viewHolder.roleView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.roleView.setVisibility(View.GONE);
                }
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(applyInfo);
                    }
                });
            }
            return convertView;
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> uerInfos, boolean result, CoreError e, String context) {
        MLogger.debug(this, uids.size() + "    " + uerInfos.size() + "  ctx =  " + context);
        for (int i = 0; i < uids.size(); i++) {
            userInfoMap.put(uids.get(i), uerInfos.get(i));
        }
        applyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the view goes away; the adapter itself survives until
        // onDestroy.
        applyAdapter.stopCountdown();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing and nulling here makes the next onCreateView build a fresh adapter.
        if (applyAdapter != null) {
            applyAdapter.clearData();
            applyAdapter = null;
        }
    }

    /**
     * Cached row views for getView; stateView is the accept button and timeView the countdown
     * text.
     */
    static class ViewHolder {
        CircleImageView portraitView;
        ImageView roleView;
        ImageView nobleView;
        TextView nickNameView;
        TextView stateView;
        TextView timeView;
        View itemLayout;
    }

    @Override
    public PopupComponent getComponent() {
        return this;
    }

    /**
     * Tapping the current top-mic holder opens the anchor card, landscape flag set from
     * orientation. Tapping yourself while broadcasting with no mic link active opens your own
     * profile with private fields hidden; any other tap opens that user's profile.
     */
    public void onItemClick(final LianMaiApplyInfo info) {
        if (info.uid == CoreManager.getChannelController().getCurrentTopMicId()) {
            int orio = getResources().getConfiguration().orientation;
            if (orio == Configuration.ORIENTATION_LANDSCAPE) {
                AnchorInfoCardPopupComponent.newInstance(info.uid, true, info.logoUrl, true)
                        .show(getFragmentManager(), "ANCHORINFOCARD_COMPENENT");
            } else {
                AnchorInfoCardPopupComponent.newInstance(info.uid, false, info.logoUrl, true)
                        .show(getFragmentManager(), "ANCHORINFOCARD_COMPENENT");
            }
        } else {
            if (info.uid == CoreManager.getAuthCore().getUserId() && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()
                    && !CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
                PersonalInfoPopupComponent personalInfoPopupComponent = PersonalInfoPopupComponent.newInstanceWithPrivateHide
                        (CoreManager.getAuthCore().getUserId(), true, true,true);
                personalInfoPopupComponent.show(getFragmentManager(), "Personal_Info_Popup_Fragment");
            }else {
                PersonalInfoPopupComponent fragment = PersonalInfoPopupComponent.newInstanceWithDimNoble(info.uid, true, true);
                if (fragment != null) {
                    fragment.show(getFragmentManager(), "Personal_Info_Popup_Fragment");
                }
            }
        }
    }

}
