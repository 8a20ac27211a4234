/*
 * Shows a dialog listing the users muted from text in the current sub-channel, and lets the anchor
 * mute or unmute each one. Every onResume sizes the window from the orientation-based dimensions
 * chosen in onCreate and asks the channel controller for the list. The response fills
 * mForbiddenUsers from the user cache and queues uncached ids in mPendingUserIds. Each detail-info
 * event drains that queue, and once it is empty refreshView redraws the count, the empty state and
 * the adapter. Unmute events remove the user from the list on the handler and redraw, while mute
 * events only show a toast.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 禁言列表
 */
public class ForbiddenUsersListComponent extends BasePopupComponent {

    public static final String TAG = "ForbiddenUsersListComponent";

    private TextView mUserCountView = null;
    private ListView mForbiddenListView = null;
    private View listContainer = null;
    private View mEmptyView = null;
    private ForbiddenUsersAdapter mForbiddenUsersAdapter = null;
    /**
     * Ids whose UserInfo was not cached when the list arrived; the view is refreshed only after
     * this becomes empty.
     */
    private ArrayList<Long> mPendingUserIds = new ArrayList<>();
    /**
     * Backing list of the adapter; it is cleared and refilled on each list response and shrunk by
     * unmute events.
     */
    private List<UserInfo> mForbiddenUsers = Collections.synchronizedList(new ArrayList<UserInfo>());

    /**
     * Dialog window size in pixels, fixed once in onCreate from the orientation at that time.
     */
    private int mHeight;
    private int mWidth;

    /**
     * Creates the dialog with an empty arguments bundle.
     */
    public static ForbiddenUsersListComponent newInstance() {
        ForbiddenUsersListComponent instance = new ForbiddenUsersListComponent();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape takes 95% of screen height and 47.5% of width; portrait takes 60% and 84%. A
        // 1080x1920 portrait screen gives 907 wide by 1152 high, because the int cast truncates
        // the float product.
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_dialog);
            mHeight= (int) ( ScreenUtils.getScreenHeight(AppConfig.getInstance().getAppContext())*0.95F);
            mWidth= (int) (ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext())*0.475F);
        } else{
            mHeight= (int) ( ScreenUtils.getScreenHeight(AppConfig.getInstance().getAppContext())*0.6F);
            mWidth= (int) (ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext())*0.84F);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing happens here rather than in onCreateDialog, and the list is requested on each
        // resume, so reopening shows fresh data.
        initWindowSize();
        requestForbiddenUsers();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=super.onCreateDialog(savedInstanceState);
        // Tapping outside dismisses the dialog, and the transparent window background leaves only
        // the inflated layout visible.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView;

        try {
            // Inflating with a null parent means the layout's root layout params are not applied;
            // the window size comes from initWindowSize instead.
            rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forbidden_users_list, null);
        } catch (InflateException e) {
            MLogger.errorWithStack(this, "onCreateView ", e);
            // Inflation failures, including running out of memory, are logged and yield no view
            // rather than crashing.
            return null;
        } catch (OutOfMemoryError e) {
            MLogger.errorWithStack(this, "onCreateView ", e);
            return null;
        }

        setLandscapeLayout(rootView);
        mUserCountView = (TextView) rootView.findViewById(R.id.fragment_forbidden_users_num);
        mForbiddenListView = (ListView) rootView.findViewById(R.id.fragment_forbidden_users_list_view);
        mEmptyView = rootView.findViewById(R.id.fragment_forbidden_users_list_none_layout);
        listContainer = rootView.findViewById(R.id.fragment_forbidden_users_list_view_layout);

        rootView.findViewById(R.id.fragment_forbidden_users_list_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHide();
            }
        });

        return rootView;
    }

    public void setLandscapeLayout(View rootView) {
        int ori = getResources().getConfiguration().orientation;
        // Only landscape adjusts the title bar height and the empty-state image's top margin;
        // portrait keeps the XML values.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.forbidden_title_bar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.bg_start_live_forbidden_title_landscape_height);
            titleBar.setLayoutParams(params);
            RecycleImageView emptyImg = (RecycleImageView) rootView.findViewById(R.id.fragment_forbidden_users_list_none_img);
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) emptyImg.getLayoutParams();
            imgParams.topMargin = getResources().getDimensionPixelSize(R.dimen.bg_start_live_forbidden_tips_top_height);
            emptyImg.setLayoutParams(imgParams);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog only when no fragment with this tag exists, so repeated calls do not
        // stack copies. commitAllowingStateLoss lets it be added even after the activity saved its
        // state, and failures are logged.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                MLogger.error(this,"checkFragmentManager IllegalStateException " + e);
            } catch (Exception e) {
                MLogger.error(this,"checkFragmentManager Exception " + e);
            }
        }
    }

    public void onHide() {
        // Dismisses without throwing if the host state has already been saved.
        dismissAllowingStateLoss();
    }
    /**
     * 设置弹框的宽高
     */
    private void initWindowSize() {
        try {
            Window window = getDialog().getWindow();
            // The layout is set only when the size differs, so later resumes leave an already
            // sized window alone. Any failure, such as a missing dialog, is logged.
            if (window.getAttributes().width != mWidth || window.getAttributes().height != mHeight) {
                window.setLayout(mWidth, mHeight);
                window.setGravity(Gravity.CENTER);
            }
        } catch (Throwable e) {
            MLogger.error(this, "initWindowSize error! " + e);
        }
    }

    private void requestForbiddenUsers() {
        // Reads the current channel's top and sub ids for the request; the reply arrives later
        // through onReqForbidUsersListRsp.
        ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
        CoreManager.getChannelController().requestForbidUsersList(info.topSid, info.subSid);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onReqForbidUsersListRsp(long subSid, long[] uids) {
        /**
         * 服务器只要有返回，就是流程过了，返回值为空数组表示没有人禁言
         */
        if (null != uids && uids.length != 0) {
            MLogger.info(this, "onReqForbidUsersListRsp subSid = " + subSid);
            // Replies for a sub-channel other than the current one are ignored, so a stale
            // response cannot overwrite the list.
            if (subSid == CoreManager.getChannelController().getCurrentChannelInfo().subSid) {
                mPendingUserIds.clear();
                mForbiddenUsers.clear();
                for (long uid : uids) {
                    // Cached users go straight into the list; uncached ids are queued and fetched,
                    // and the answers arrive in onRequestDetailUserInfo. For uids {1, 2, 3} with
                    // only 2 cached, the list holds user 2 and ids 1 and 3 stay pending.
                    UserInfo userInfo = CoreManager.getCore(UserCore.class).getCachedUserInfo(uid);
                    if (userInfo == null) {
                        mPendingUserIds.add(uid);
                        CoreManager.getUserCore().requestDetailUserInfo(uid, true);
                    } else {
                        mForbiddenUsers.add(userInfo);
                    }
                }
                // When every id was cached the view refreshes at once; otherwise the last detail
                // response triggers the refresh.
                if (mPendingUserIds.size() == 0) {
                    refreshView();
                }
            }
        } else {
            // An empty or null reply only swaps to the empty view; the count text and the list
            // contents are left as they were.
            mEmptyView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long account, UserInfo info, boolean isFromNet, CoreError err) {
        MLogger.info(this, "onRequestDetailUserInfo userId=%d,info.uid=%d", account,info.userId);
        // contains and remove box account to Long, so remove(Object) runs and deletes the id by
        // value, not by index.
        if (mPendingUserIds.contains(account)) {
            mForbiddenUsers.add(info);
            mPendingUserIds.remove(account);
        }

        // The check runs on every detail response while nothing is pending, whichever account that
        // response concerns.
        if (mPendingUserIds.size() == 0) {
            MLogger.info(this, "onRequestDetailUserInfo all uid checked ");
            refreshView();
        }
    }

    /**
     * Toggles between the empty view and the list, updates the count label, and creates the
     * adapter on first use; later calls only notify it of changed data.
     */
    private synchronized void refreshView() {
        if (mForbiddenUsers.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            mUserCountView.setText("共0人");
        } else {
            mUserCountView.setText("共" + mForbiddenUsers.size() + "人");
            mEmptyView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            if (mForbiddenUsersAdapter == null) {
                mForbiddenUsersAdapter = new ForbiddenUsersAdapter();
                mForbiddenListView.setAdapter(mForbiddenUsersAdapter);
            } else {
                mForbiddenUsersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds mForbiddenUsers to rows, each showing a portrait, a nickname and a button whose action
     * depends on the user's current mute state.
     */
    private class ForbiddenUsersAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ForbiddenUsersAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so every change to it must be followed by
            // refreshView before the ListView redraws.
            return mForbiddenUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mForbiddenUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when users are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder, so findViewById runs once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.forbidden_users_list_item, null);
                holder.portraitView = (CircleImageView) convertView.findViewById(R.id
                        .forbidden_users_list_portrait);
                holder.portraitCoverView = convertView.findViewById(R.id.forbidden_users_list_portrait_cover);
                holder.nameView = (TextView) convertView.findViewById(R.id.forbidden_users_list_name);
                holder.forbidButton = (Button) convertView.findViewById(R.id.forbidden_users_list_forbid_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserInfo userInfo = mForbiddenUsers.get(position);
            // The channel is read when the row is bound, and the click handlers below send their
            // requests to that channel.
            final ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();

            holder.nameView.setText(userInfo.nickName);
            FaceColorHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex,
                    FaceHelperFactory.FaceType.FriendFace, holder.portraitView, DecodeOptions.getDefaultOptions(),
                    R.drawable.default_portrait);

            // The mute state is looked up in the channel controller's forbidden set at bind time,
            // not in this list, so the row offers unmute or mute depending on that set.
            if (CoreManager.getChannelController().getForbiddenUserIds().contains(new Long(userInfo.userId))) {
                holder.portraitCoverView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(getResources().getColor(R.color.txt_color_four));
                holder.forbidButton.setText("解除");
                holder.forbidButton.setBackgroundResource(R.drawable.bg_cancel_forbid_btn_selector);
                holder.forbidButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports a statistics event, then asks to lift the mute; the list changes
                        // only when onForbiddenUserText confirms it.
                        Property property = new Property();
                        property.putString("key1", String.valueOf(channelInfo.topSid));
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0008", property);
                        CoreManager.getChannelController().forbidUserText(channelInfo.topSid, channelInfo.subSid, false, userInfo.userId, null);
                    }
                });
            } else {
                holder.portraitCoverView.setVisibility(View.INVISIBLE);
                holder.nameView.setTextColor(getResources().getColor(R.color.black));
                holder.forbidButton.setText("禁言");
                holder.forbidButton.setBackgroundResource(R.drawable.bg_forbid_btn_selector);
                holder.forbidButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the same report with a different event code, then a request to
                        // mute the user again.
                        Property property = new Property();
                        property.putString("key1", String.valueOf(channelInfo.topSid));
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0009", property);
                        CoreManager.getChannelController().forbidUserText(channelInfo.topSid, channelInfo.subSid, true, userInfo.userId, null);
                    }
                });
            }

            // Tapping anywhere else on the row opens the user's profile popup.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalInfoPopupComponent instance = PersonalInfoPopupComponent.newInstance(userInfo.userId, true);
                    if (instance != null) {
                        instance.show(getFragmentManager(), "Personal_Info_Popup_Fragment");
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views and is stored as the convert view's tag.
         */
        class ViewHolder {
            public CircleImageView portraitView;
            public View portraitCoverView;
            public Button forbidButton;
            public TextView nameView;
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onForbiddenUserText(long topSid, long subSid, final long uid, boolean forbid, int forbidType, long endsTime) {
        MLogger.verbose(this, "onDisableText topSid = " + topSid + "; subSid = " + subSid + "; uid = " + uid
                + "; disable = " + forbid + "; type = " + forbidType);
        ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        // Only forbidType 1 is handled, and events for other channels are ignored.
        if (forbidType == 1) {
            if (topSid == channelInfo.topSid && subSid == channelInfo.subSid) {
                // A mute only shows a toast; the user is not added to the list here.
                if (forbid) {
                    ToastUtil.showToastWithInterval(getActivity().getBaseContext(), "Ta已被禁止文字发言", 1500L);
                } else {
                    // The removal runs through the handler, so the list and the views change on
                    // the handler's thread. It drops the first entry with this uid and stops.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Iterator<UserInfo> iter = mForbiddenUsers.iterator();
                            while (iter.hasNext()) {
                                UserInfo userInfo = iter.next();
                                if (userInfo.userId == uid) {
                                    iter.remove();
                                    break;
                                }
                            }
                            ToastUtil.showToastWithInterval(getActivity().getBaseContext(), "Ta已被允许文字发言", 1500L);
                            refreshView();
                        }
                    });
                }
            }
        }
    }
}
