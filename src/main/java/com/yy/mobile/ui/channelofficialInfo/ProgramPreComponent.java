/*
 * Shows a list of upcoming program previews in which one row at a time is expanded, and lets the
 * user follow (reserve) or share a program. onCreateView sizes thumbnails to a 16:9 screen-width
 * box, attaches ProgramPreAdapter and calls loadPrograms, which arms a 10-second timeout and
 * resets OfficialInfoCore's state. The program list then arrives through onRequestProgramPreList,
 * which cancels that timeout. The expanded row is the position kept by OfficialInfoCore: getView
 * compares it with getOfficialState, and a row tap stores a new one with setOfficialType. Follow
 * taps mark their event id pending until onReserveProgramPreResult clears it, while the sync,
 * result, login, logout and kick-off events rewrite the rows' follow flags.
 */
package com.yy.mobile.ui.channelofficialInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.entlive.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.ui.widget.ListViewForScrollView;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.HomeApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channelofficialInfo.IChannelOfficialInfoClient;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.share.ShareInfoCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预告component
 *
 */
public class ProgramPreComponent extends Component {
    public static final String KEY_EXPAND_ID = "key_expand_id";
    public static final String TAG = ProgramPreComponent.class.getSimpleName();
    /**
     * Used as the whole share text when the program has no title, in place of the filled template.
     */
    public static String DEFAULT_SHARE_TEXT = "这个YY直播有点意思！千万别点错！";
    /**
     * Fallback share-text template; share() replaces each of its three placeholders with the
     * title, formatted start time and share word.
     */
    private static String SHARE_TEMPLATE = "《${objectTitle}》将在${startTime}准时开播！${shareWord}";

    private ProgramPreAdapter adapter;
    private ListViewForScrollView programList;

    //预告id
    private List<Integer> reservedEventIds = new ArrayList<Integer>();
    /**
     * Replaced by updateThumbHeight before any holder exists; createViewHolder reads it as the
     * fixed height of each thumbnail.
     */
    private int thumbHeight = 405;
    /**
     * Formats only the start time placed into the share text.
     */
    private SimpleDateFormat dateFormat = DateFormatUtil.createDateFormat("MM月dd日HH点");


    public static ProgramPreComponent newInstance() {
        return new ProgramPreComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_pre_list_layout, container, false);
        programList = (ListViewForScrollView) view.findViewById(R.id.program_pre_list_view);
        // Must run before the adapter builds holders, since createViewHolder copies thumbHeight
        // into each thumbnail's layout params.
        updateThumbHeight();
        adapter = new ProgramPreAdapter(getActivity());
        programList.setAdapter(adapter);
        showLoading(view);
        loadPrograms();
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void loadPrograms() {
        // If onRequestProgramPreList does not remove this runnable within 10000 ms, it shows
        // either a toast or the network error view.
        getHandler().postDelayed(timeoutRunnable, 10000);
        CoreManager.getCore(OfficialInfoCore.class).resetOfficialState();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return retryClickListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryClickListener;
    }

    /**
     * Both the loading and no-data status views retry the same way: show loading again and restart
     * the load with a fresh timeout.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            showLoading();
            loadPrograms();
        }
    };

    @CoreEvent(clientClass = IChannelOfficialInfoClient.class)
    public void onRequestProgramPreList(int type, ArrayList<ProgramPreInfo> programs) {
        // The timeout is cancelled and the status view hidden first, so each branch below decides
        // alone what is shown.
        getHandler().removeCallbacks(timeoutRunnable);
        hideStatus();
        // A null list or a type of -1 is treated as a failed load.
        if(programs != null && type != -1) {
            if (programs.size() != 0) {
                adapter.setData(programs);
                // This is the same call a row tap makes with its position, so after each new list
                // the row at position 0 is the one getView matches against getOfficialState.
                CoreManager.getCore(OfficialInfoCore.class).setOfficialType(0);
                // Rebuilt from scratch so ids from an earlier list do not linger and let stale
                // reserve results through.
                reservedEventIds.clear();
                for (ProgramPreInfo reserveProgramPre:programs) {
                    reservedEventIds.add(reserveProgramPre.eventId);
                }
                // Sync is sent only when logged in; otherwise onLoginSucceed sends the same ids
                // once the user logs in.
                if(CoreManager.getAuthCore().isLogined()) {
                    if (!EmptyUtils.empty(reservedEventIds)) {
                        CoreManager.getCore(OfficialInfoCore.class).setOfficialIds(reservedEventIds);
                    }
                }
            }else {
                adapter.clearData();
                showNoData(R.drawable.icon_none_content_data, "暂无预告，请稍后再来");
            }
        }else {
            // With rows already shown they are kept and only a toast is raised; with none, the
            // full network error view replaces the list.
            if (adapter != null && adapter.getCount()>0){
                checkNetToast();
            } else {
                showNetworkErr();
            }
        }
    }

    @CoreEvent(clientClass = IChannelOfficialInfoClient.class)
    public void onReserveProgramPreState(Map<Integer, Boolean> stateSynMap) {
        adapter.updateFollowStates(stateSynMap);
    }

    @CoreEvent(clientClass = IAuthClient.class)
    @Override
    public void onLoginSucceed(long uid) {
        // Before any non-empty list has arrived the ids are empty and nothing is sent;
        // onRequestProgramPreList sends them when the list comes in.
        if(!EmptyUtils.empty(reservedEventIds)){
            CoreManager.getCore(OfficialInfoCore.class).setOfficialIds(reservedEventIds);
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    @Override
    public void onLogout() {
        // Only the follow flags are cleared; fans counts keep their last values.
        adapter.resetFollowState();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    @Override
    public void onKickOff(byte[] reason, int reasonCode) {
        adapter.resetFollowState();
    }

    /**
     * Every result re-enables the follow button of its event id. Failed results change nothing
     * else, and so do results for event ids not in the current list. A
     * reply of 0 means reserved, matching the 0 sent by a follow tap on a row not yet followed.
     */
    @CoreEvent(clientClass = IChannelOfficialInfoClient.class)
    public void onReserveProgramPreResult(boolean isSuccess, int eventId, Uint32 isReserved) {
        adapter.clearPending(eventId);
        if(isSuccess){
            if(!EmptyUtils.empty(reservedEventIds) && reservedEventIds.contains(eventId)) {
                boolean isFollow = isReserved.equals(new Uint32(0));//0：开启预订 1：取消预订
                adapter.updateFollowState(eventId, isFollow);
            }
        }
    }

    public void share(final ProgramPreInfo official) {
        // The link is OfficialInfoCore's title string followed by the program id, ".html?u=" and
        // the uid; for id 12 and uid 34 it ends in "12.html?u=34".
        final String url = CoreManager.getCore(OfficialInfoCore.class).getOfficialTitle() + official.id + ".html?u="
                + official.uid;
        ShareRequest request = new ShareRequest();
        String title = official == null ? "" : official.title;

        //title
        String shareTitleTemplate = CoreManager.getCore(ShareInfoCore.class).getShareText(3, 1, 2);
        // Without a configured title template the share title is just the program title.
        if (EmptyUtils.empty(shareTitleTemplate)) {
            shareTitleTemplate = "${objectTitle}";
        }
        // An empty title ignores any template and uses a fixed title.
        if (EmptyUtils.empty(title)) {
            request.title = "YY直播";
        } else {
            request.title = shareTitleTemplate.replace("${objectTitle}", title);
        }

        // The text template comes from ShareInfoCore first and falls back to SHARE_TEMPLATE when
        // empty.
        String shareTextTemplate = CoreManager.getCore(ShareInfoCore.class).getShareText(3, 1, 4);
        if (EmptyUtils.empty(shareTextTemplate)) {
            shareTextTemplate = SHARE_TEMPLATE;
        }
        String shareText;
        // With no title the template, share word and start time are all skipped.
        if(EmptyUtils.empty(title)) {
            shareText = DEFAULT_SHARE_TEXT;
        }else{
            String shareWord = CoreManager.getCore(ShareInfoCore.class).getShareText(3, 1, 0);
            if (EmptyUtils.empty(shareWord)) {
                shareWord = "明明有才华，偏要靠颜值！";
            }
            String startTime = "";
            // A formatting failure is only logged and leaves startTime empty, so with title "Talk"
            // the text reads "《Talk》将在准时开播！" followed by the share word.
            try {
                startTime = official == null ? "" : dateFormat.format(official.timeStart);
            }catch (Throwable throwable) {
                MLogger.error(this, "convert to date error e=" + throwable);
            }
            shareText = shareTextTemplate.replace("${objectTitle}", title).replace("${shareWord}", shareWord)
                    .replace("${startTime}", startTime);
        }
        request.text = shareText;
        request.context = getContext();
        request.showText = true;
        request.imageUrl = official.thumb;
        request.notificationIcon = R.drawable.ic_launcher_yy;
        request.url = url;
        request.titleUrl = url;
        // 无图片时，使用默认图
        if(EmptyUtils.empty(request.imageUrl)) {
            MLogger.info(this, "no imageurl, use default.");
            request.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.yy_bear_logo);
        }
        // The copy action copies the link rather than the share text.
        request.copyClickListener = new ShareSDKModel.CopyClickListener(request) {
            @Override public String getText() {
                return url;
            }
        };

        // Copied into a final local so the anonymous callback below can read it.
        final String capturedText = shareText;
        ShareContentCustomizeCallback shareCallback = new ShareContentCustomizeCallback() {

            @Override public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                MLogger.info(this, "platformName=" + platformName);
                // Weibo gets one text line built as custom word, share text, link and " @手机YY",
                // e.g. "#YY直播#" + text + link when no custom word is configured.
                if (SinaWeibo.NAME.equals(platformName)) {
                    //分享的内容的Text
                    String customWord = CoreManager.getCore(ShareInfoCore.class).getShareText(3, 1, 1);
                    if (EmptyUtils.empty(customWord)) {
                        customWord = "#YY直播#";
                    }
                    paramsToShare.setText(customWord + capturedText + url + " @手机YY");
                } else if (WechatMoments.NAME.equals(platformName)) {
                    // For Moments the share text is put in the title field instead.
                    paramsToShare.setTitle(capturedText);
                }
                //返回true就表示由开发自己将内容分享到平台，否则由ShareSDK自动分享到平台，那么也就是说以上的编辑只在平台的编辑页有效
                return false;
            }
        };
        ShareSDKModel.getInstance().share(getContext(), request, shareCallback, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

            }

            @Override public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override public void onCancel(Platform platform, int action) {

            }
        });
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Same choice as the failure branch of onRequestProgramPreList: keep existing rows and
            // toast, or show the error view when the list is empty.
            if(adapter != null && adapter.getCount()>0) {
                checkNetToast();
            }else{
                showNetworkErr();
            }
        }
    };

    private void updateThumbHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //16:9
        thumbHeight = displayMetrics.widthPixels * 9 / 16;
    }

    /**
     * Keeps its own copy of the programs and renders each as a collapsible row; expansion comes
     * from OfficialInfoCore and the follow button's enabled state from pendingEventIds.
     */
    private class ProgramPreAdapter extends BaseAdapter {

        private List<ProgramPreInfo> programs = new ArrayList<ProgramPreInfo>();
        private Context mContext;

        public ProgramPreAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public Object getItem(int position) {
            return getProgram(position);
        }

        public ProgramPreInfo getProgram(int index) {
            return programs.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Each viewType must lie in 0 to 2 because getViewTypeCount reports 3 and the ListView
            // recycler keeps views per type; all types inflate the same layout here.
            ProgramPreInfo program = getProgram(position);
            return program.viewType;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        void bindFollowButton(PreViewHolder holder, ProgramPreInfo official) {
            // A followed row shows the "previewed" label on a transparent background; otherwise
            // the "preview" label uses the button selector.
            if (official.isFollow) {
                holder.followButton.setText(getResources().getString(R.string.previewed));
                holder.followButton.setTextColor(getResources().getColor(R.color.txt_color_four));
                holder.followButton.setBackgroundResource(R.drawable.transparent);
            }else {
                holder.followButton.setText(getResources().getString(R.string.preview));
                holder.followButton.setTextColor(getResources().getColor(R.color.txt_color_two));
                holder.followButton.setBackgroundResource(R.drawable.bg_preview_btn_selector);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ProgramPreInfo program = getProgram(position);
            // Read once per bind and captured by the click listener below, so the listener acts on
            // the expansion state at bind time.
            final boolean isExpanded = CoreManager.getCore(OfficialInfoCore.class).getOfficialState() == position;
            final PreViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mobile_live_preview_detail, parent, false);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (PreViewHolder) convertView.getTag();
            }
            bindItem(holder, isExpanded, program);
            // Replaced on every bind. Only a collapsed row reacts: it stores its position and
            // redraws all rows, which collapses the row expanded before.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpanded) {
                        CoreManager.getCore(OfficialInfoCore.class).setOfficialType(position);
                        ProgramPreAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        public void setData(List<ProgramPreInfo> programs) {
            // A null list is ignored and the old rows stay; otherwise the elements are copied into
            // this adapter's own list, so later changes to the caller's list do not reach it.
            if (programs != null) {
                this.programs.clear();
                this.programs.addAll(programs);
                notifyDataSetChanged();
            }
        }

        public void resetFollowState(){
            // Only the follow flags are cleared; fans counts are left as they were.
            if (!EmptyUtils.empty(programs)) {
                for (ProgramPreInfo program: programs) {
                    program.isFollow = false;
                }
                notifyDataSetChanged();
            }
        }

        public void clearData(){
            programs.clear();
            notifyDataSetChanged();
        }

        /**
         * Only the first row with this event id changes, and fans never goes below 0: 5 becomes 6
         * on reserve, while 0 stays 0 on cancel.
         */
        public void updateFollowState(int eventId, boolean isReserved) {
            if (!EmptyUtils.empty(programs)) {
                for (ProgramPreInfo reserveProgramPre:programs) {
                    if(reserveProgramPre.eventId != eventId) {
                        continue;
                    }
                    reserveProgramPre.isFollow = isReserved;
                    if (isReserved) {
                        reserveProgramPre.fans++;
                    }else {
                        if (reserveProgramPre.fans > 0) {
                            reserveProgramPre.fans--;
                        }
                    }
                    break;
                }
                // Only the most recently tapped button is tracked, and it is re-enabled even when
                // no row matched the event id.
                if(lastFollowButton != null){
                    lastFollowButton.setEnabled(true);
                }
                notifyDataSetChanged();
            }
        }

        //同步已经订阅的频道状态
        public void updateFollowStates(Map<Integer, Boolean> stateSynMap) {
            // An empty or null map still triggers a redraw, and rows whose id is missing from the
            // map keep their current flag.
            if (!EmptyUtils.empty(programs)) {
                if(!EmptyUtils.empty(stateSynMap)) {
                    for (ProgramPreInfo reserveProgramPre : programs) {
                        if (stateSynMap.containsKey(reserveProgramPre.eventId)) {
                            reserveProgramPre.isFollow = stateSynMap.get(reserveProgramPre.eventId);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        private class PreViewHolder {
            RelativeLayout topBar;
            TextView followButton;
            TextView infoText;

            TextView titleText;
            TextView titleTagText;

            RelativeLayout thumbContainer;
            RecycleImageView thumbImage;
            RecycleImageView playButton;

            TextView descText;
            TextView cycleTipsView;

            RelativeLayout shareContainer;
            RecycleImageView shareButton;

            View container;
        }

        PreViewHolder createViewHolder(View convertView) {
            PreViewHolder holder = new PreViewHolder();
            holder.container = convertView.findViewById(R.id.pre_container_d);
            holder.topBar = (RelativeLayout) convertView.findViewById(R.id.rl_pre_top);
            holder.followButton = (TextView) convertView.findViewById(R.id.pre_follow_btn_d);
            holder.infoText = (TextView) convertView.findViewById(R.id.pre_info_d);
            holder.titleText = (TextView) convertView.findViewById(R.id.pre_title_d);
            holder.titleTagText = (TextView) convertView.findViewById(R.id.pre_title_tag_d);

            holder.thumbContainer = (RelativeLayout) convertView.findViewById(R.id.rl_pre_thumnb_d);
            holder.thumbImage = (RecycleImageView) convertView.findViewById(R.id.pre_thumb_d);
            // The height is fixed when a holder is created, so a later change to thumbHeight would
            // not reach holders already built.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, thumbHeight);
            holder.thumbImage.setLayoutParams(layoutParams);
            holder.playButton = (RecycleImageView) convertView.findViewById(R.id.pre_play_d);

            holder.descText = (TextView) convertView.findViewById(R.id.pre_desc_d);
            holder.cycleTipsView = (TextView) convertView.findViewById(R.id.pre_cycle_tips_d);

            holder.shareContainer = (RelativeLayout) convertView.findViewById(R.id.rl_pre_share_d);
            holder.shareButton = (RecycleImageView) convertView.findViewById(R.id.pre_share_d);
            return holder;
        }

        void bindItem(final PreViewHolder holder, boolean isExtend, final ProgramPreInfo program) {
            // The info line is the formatted start date, six spaces, then the fans count with
            // "人预订", e.g. "...      5人预订".
            String timeAndJoin = DateFormatter.formatDate(program.timeStart)
                    + "      " + String.valueOf(program.fans) + "人预订";
            holder.infoText.setText(timeAndJoin);
            holder.titleText.setText(program.title);

            String bizName = getBizName(program.biz);
            // Right padding on the title reserves room for the tag text drawn beside it.
            int paddingRight = getTitlePadding(bizName);
            holder.titleText.setPadding(0, 0, paddingRight, 0);
            holder.titleTagText.setText(bizName);
            // The listener is replaced on every bind, so a recycled view always acts on the row it
            // now shows. A logged-out user goes to login, and the program's own uid only gets a
            // toast. Otherwise 1 (cancel) is sent if already followed, else 0 (reserve). The
            // button stays disabled until a result for its event id arrives.
            holder.followButton.setEnabled(!pendingEventIds.contains(program.eventId));
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                ProgramPreInfo boundProgram = program;

                @Override
                public void onClick(View view) {
                    if (!CoreManager.getAuthCore().isLogined()) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                                .toLogin(getActivity(), true, false);
                    } else if (CoreManager.getCore(IAuthCore.class).getUserId() == boundProgram.uid) {
                        Toast.makeText(getContext(), mContext.getResources().getString(R.string.xianchang_follow_tips), Toast.LENGTH_SHORT).show();
                    } else {
                        Uint32 follow = boundProgram.isFollow ? new Uint32(1) : new Uint32(0);
                        holder.followButton.setEnabled(false);
                        lastFollowButton = holder.followButton;
                        pendingEventIds.add(boundProgram.eventId);
                        CoreManager.getCore(OfficialInfoCore.class).sendOfficialMessage(boundProgram.eventId, follow);
                    }
                }
            });

            bindFollowButton(holder, program);

            // Every branch sets visibility explicitly because a recycled view still carries
            // whatever the previous row left on it.
            if (isExtend) {
                holder.topBar.setBackgroundColor(getResources().getColor(R.color.bg_preview_expand));
                holder.thumbContainer.setVisibility(View.VISIBLE);
                // Made visible here, then the desc check below hides it again when the description
                // is empty.
                holder.descText.setVisibility(View.VISIBLE);
                holder.shareContainer.setVisibility(View.VISIBLE);

                if(EmptyUtils.empty(program.cycleTips)) {
                    holder.cycleTipsView.setVisibility(View.GONE);
                }else {
                    holder.cycleTipsView.setVisibility(View.VISIBLE);
                    holder.cycleTipsView.setText(program.cycleTips);
                }
                if(EmptyUtils.empty(program.desc)) {
                    holder.descText.setVisibility(View.GONE);
                }else {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(program.desc);
                }

                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        share(program);
                    }
                });

                ImageLoader.getInstance().loadImage(program.thumb, holder.thumbImage, DecodeOptions.getDefault(), R.drawable.mobile_live_default_background);
                // The play button and its handler appear only when previewType is 1.
                if(program.previewType == 1) {
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mContext is the Activity passed in from onCreateView, so this cast
                            // holds.
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toPlayPreviewVideo((Activity) mContext, program.video);
                        }
                    });
                }else {
                    holder.playButton.setVisibility(View.GONE);
                }
            } else {
                // A collapsed row shows only the top bar with the shrink background and hides the
                // thumbnail, description, tips and share area.
                holder.topBar.setBackgroundColor(getResources().getColor(R.color.bg_preview_shrink));
                holder.thumbContainer.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);
                holder.cycleTipsView.setVisibility(View.GONE);
                holder.shareContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Width is 10 dp per character plus (12 − length) dp, each converted on its own: a
         * 2-character name needs 20 dp + 10 dp = 30 dp. An empty name gives no padding.
         */
        int getTitlePadding(String bizName) {
            int bizWidth = 0;
            if(!EmptyUtils.empty(bizName)) {
                int bizLength = bizName.length();
                bizWidth = DisplayUtils.dip2px(mContext, 10.0f) * bizLength
                        + DisplayUtils.dip2px(mContext, 12 - bizLength);
            }
            return bizWidth;
        }

        /**
         * Holds only the button tapped most recently; updateFollowState re-enables it.
         */
        private TextView lastFollowButton;

        /**
         * Event ids with a follow request sent and no result yet; bindItem disables the button of
         * any row whose id is in here.
         */
        private List<Integer> pendingEventIds = new ArrayList<Integer>();

        private void clearPending(int eventId) {
            // Integer.valueOf makes this remove(Object), which removes one matching id; a plain
            // int would call remove(int) and remove by index instead.
            pendingEventIds.remove(Integer.valueOf(eventId));
            notifyDataSetChanged();
        }
    }

    /**
     * Maps a biz key to a display name through HomeApi's map, falling back to "其他" when the key is
     * empty, the map is null or the key has no entry.
     */
    private String getBizName(String biz) {
        String bizName;
        HashMap<String, String> bizMap = CoreApiManager.getInstance().getApi(HomeApi.class).getBizMap();
        if(EmptyUtils.empty(biz) || bizMap == null) {
            bizName = "其他";
        }else {
            bizName = bizMap.get(biz);
            if (bizName == null) {
                bizName = "其他";
            }
        }
        return bizName;
    }
}
