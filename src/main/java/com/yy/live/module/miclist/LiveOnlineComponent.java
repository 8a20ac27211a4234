/*
 * Builds the live-room online-audience fragment with a header above it that lists the top noble
 * seat holders from NobleMall.seatList. getHeaderView inflates six hidden seat rows and fills them
 * once. updataSuperSeatView is also registered as an IEntIdentityClient core event; on each call
 * it shows one row per seat and binds its rank, nickname, noble icon and follow button. A follow
 * tap checks network, login and channel type before it subscribes; an unfollow tap runs the same
 * checks and then asks for confirmation. pendingSubscribeUid ties a tap to its later result event.
 * On success, the result handlers update the booked state and re-request noble seat info.
 */
package com.yy.live.module.miclist;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.live.module.noblemall.NobleMall;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.ui.mic.AbstractOnLineComponent;
import com.yy.mobile.ui.mic.MicOnlineAdapter;
import com.yy.mobile.ui.mic.uicore.IOnlineBehavior;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatCore;
import com.yy.mobile.ui.profile.ProfilePopupHelper;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCore;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;

import java.util.List;

public class LiveOnlineComponent extends AbstractOnLineComponent implements IOnlineBehavior {

    /**
     * Holds the uid of the seat whose follow button was tapped last. onSubscribeResult shows
     * toasts only when the result's uid matches it, and clears it to 0 once it gets past the
     * activity check.
     */
    private long pendingSubscribeUid;
    /**
     * Set from CoreManager in onCreate and read by both follow paths to check the current channel
     * type. It is null until onCreate runs.
     */
    private ChannelController channelCore;
    public final static String TAG = LiveOnlineComponent.class.getSimpleName();
    private TextView superSeatTitle;
    /**
     * A nine-patch background decoded once and shared by every seat row.
     */
    private NinePatchDrawable seatBackground;
    /**
     * Six rows created in advance, indexed in step with the seat list in updataSuperSeatView.
     */
    private View[] seatViews = new View[6];

    /**
     * override method beginning
     */
    public static LiveOnlineComponent newInstance() {
        // Built with the no-argument constructor, with no arguments Bundle.
        LiveOnlineComponent onlineComponent = new LiveOnlineComponent();
        return onlineComponent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here rather than at construction, so the follow handlers depend on onCreate
        // having run.
        channelCore = CoreManager.getChannelController();
    }

    @Override
    public View getHeaderView(LayoutInflater inflater) {
        // This header has to exist before updataSuperSeatView runs, because that method writes to
        // superSeatTitle and seatViews without null checks.
        superSeatTitle = new TextView(getContext());
        superSeatTitle.setTextSize(13);
        superSeatTitle.setTextColor(0xd9999999);
        superSeatTitle.setBackgroundColor(0xfff2f3f4);
        // The params are kept for the addView call below. The title is 30dp tall with 10dp of left
        // padding, both converted to pixels for the current screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dipToPx(30, getContext()));
        superSeatTitle.setPadding((int) ScreenUtils.dipToPx(10, getContext()), 0, 0, 0);
        superSeatTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Starts hidden; updataSuperSeatView shows it when there are seats.
        superSeatTitle.setVisibility(View.GONE);

        for (int i = 0; i < seatViews.length; i++) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // when the row is added to the LinearLayout below.
            seatViews[i] = inflater.inflate(R.layout.layout_super_seat, null);
            LinearLayout layout = (LinearLayout) seatViews[i].findViewById(R.id.list_item_normal);
            try {
                // Decoding happens only while seatBackground is null, normally just on the first
                // row. The same drawable instance is then set on every row, with bounds of full
                // screen width by 60dp.
                if (seatBackground == null) {
                    Bitmap bmp = ImageRequest.decodeResource(getContext(), R.drawable.king_seat_bg, DecodeOptions.getDefaultOptions());
                    // The bitmap's nine-patch chunk defines the stretchable areas. Any failure
                    // while decoding, building or setting the background is caught below and only
                    // logged, and that row keeps its default background.
                    byte[] chunk = bmp.getNinePatchChunk();
                    seatBackground = new NinePatchDrawable(getResources(), bmp, chunk, new Rect(), null);
                    seatBackground.setBounds(0, 0, getContext().getResources().getDisplayMetrics().widthPixels, (int) ScreenUtils.dipToPx(60, getContext()));
                }
                // setBackground is available from API 16; older devices use setBackgroundDrawable
                // instead.
                if (Build.VERSION.SDK_INT >= 16) {
                    layout.setBackground(seatBackground);
                } else {
                    layout.setBackgroundDrawable(seatBackground);
                }
            } catch (Exception e) {
                MLogger.error(this, "superset bg drawable load error, please check the background bitmap");
            }
            TextView titleTv = (TextView) seatViews[i].findViewById(R.id.tv_title_mark);
            // Loads the ranking badge image into each row's title mark view. bindSuperSeatContent
            // later writes the rank number into the same view.
            ImageLoader.getInstance().loadImage(R.drawable.king_ranking_bg, titleTv, DecodeOptions.getDefaultOptions());
            // Rows start hidden and are shown only for seats that are filled.
            seatViews[i].setVisibility(View.GONE);
        }

        // The header stacks the title first and then the six rows in order, so row i shows rank i
        // + 1.
        LinearLayout resultView = new LinearLayout(getContext());
        resultView.setOrientation(LinearLayout.VERTICAL);
        resultView.addView(superSeatTitle, params);
        for (int i = 0; i < seatViews.length; i++) {
            resultView.addView(seatViews[i]);
        }
        // Fills the header right away from the static NobleMall seat list, so it shows seats that
        // were already known before this view was built.
        updataSuperSeatView(NobleMall.seatList);
        return resultView;
    }

    @Override
    public void onRefreshListener() {
    }

    @Override
    public MicOnlineAdapter getAdapter() {
        MLogger.debug(this, "we are enter getAdapter");
        // Each call builds a new OnlineListAdapter from this package, using the child fragment
        // manager and the host activity.
        MicOnlineAdapter onlineListAdapter = new OnlineListAdapter(getChildFragmentManager(), getActivity());
        return onlineListAdapter;
    }

    /**
     * override method end
     */

    public Fragment getComponent() {
        // Returns this fragment itself, so callers can attach it.
        return this;
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void updataSuperSeatView(List<NobleMall.NobleSeatInfo> seatInfos) {
        MLogger.debug(this, "jdoe get SuperSeat" + seatInfos.size());
        // The title is a fixed label, two spaces and the seat count (for three seats, the label
        // then 3). It is made visible here and hidden again just below when the count is zero.
        superSeatTitle.setText("至上席位  " + seatInfos.size());
        superSeatTitle.setVisibility(View.VISIBLE);
        for (int i = 0; i < seatViews.length; i++) {
            seatViews[i].setVisibility(View.GONE);
        }
        if(seatInfos.size()==0)
            superSeatTitle.setVisibility(View.GONE);
        for (int index = 0; index < seatInfos.size(); index++) {
            final NobleMall.NobleSeatInfo seatInfo = seatInfos.get(index);
            // The follow state is read fresh from IAttentionFriendCore on every refresh and stored
            // on the seat object. bindSuperSeatContent and the tap handler read it from there.
            seatInfo.isSubscribe = CoreManager.getCore(IAttentionFriendCore.class).isBooked(seatInfo.uid);
            // The seat at list index n uses row n, so the list is expected to hold at most six
            // entries.
            seatViews[index].setVisibility(View.VISIBLE);
            seatViews[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile popup opens only when a ProfileComponent core is registered.
                    if(CoreManager.getCore(ProfileComponent.class)!=null)
                    ProfilePopupHelper.showPersonalInfoPopup(seatInfo.uid, getFragmentManager());
                }
            });
            // The rank passed is index + 1, so the first seat shows 1. highlight is always false
            // here.
            bindSuperSeatContent(seatInfo, false, index + 1, new SeatViewHolder(seatViews[index]));
        }
    }


    private void bindSuperSeatContent( final NobleMall.NobleSeatInfo seatInfo, boolean highlight, int position,
                                     SeatViewHolder vh) {

        vh.titleMark.setText(String.valueOf(position));
        // The button is INVISIBLE rather than GONE on the logged-in user's own seat, so it still
        // takes up its space in the row.
        if (CoreManager.getCore(IAuthCore.class).getUserId() == seatInfo.uid) {
            vh.focusButton.setVisibility(View.INVISIBLE);
        } else {
            vh.focusButton.setVisibility(View.VISIBLE);
        }

        // Two button styles. Followed: the disabled background, centered text and no icon. Not
        // followed: the follow icon on the left, the apply background and vertically centered
        // text.
        if (seatInfo.isSubscribe) {
            vh.focusButton.setText("已关注");
            vh.focusButton.setBackgroundResource(R.drawable.bg_lian_mai_apply_diable);
            vh.focusButton.setTextColor(getContext().getResources().getColor(R.color.txt_color_follow));
            vh.focusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            vh.focusButton.setGravity(Gravity.CENTER);
        } else {
            Drawable followDrawable = getContent().getResources().getDrawable(R.drawable.living_icon_follow_new);
            // setCompoundDrawables uses the drawable's own bounds, so the icon is sized here to
            // its minimum width and height.
            followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
            vh.focusButton.setCompoundDrawables(followDrawable, null, null, null);
            vh.focusButton.setBackgroundResource(R.drawable.bg_lian_mai_apply_text);
            vh.focusButton.setTextColor(getContext().getResources().getColor(R.color.txt_color_unfollow));
            vh.focusButton.setText("关注");
            vh.focusButton.setGravity(Gravity.CENTER_VERTICAL);
        }
        // isSubscribe is read at tap time: an unfollowed seat starts a subscribe, a followed one
        // starts an unsubscribe.
        vh.focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seatInfo != null) {
                    // The tap goes on only with a reachable network, a valid activity and a
                    // positive uid. pendingSubscribeUid is set before the request so the later
                    // result event can match it.
                    if (checkNetToast() && checkActivityValid() && seatInfo.uid > 0) {
                        LiveOnlineComponent.this.pendingSubscribeUid = seatInfo.uid;
                        if (!seatInfo.isSubscribe) {
                            subscribeAnchor(seatInfo.uid);
                        } else {
                            unSubscribeAnchor(seatInfo.uid);
                        }
                    }
                }
            }
        });

        IAuthCore authCore = CoreManager.getAuthCore();
        if (authCore.isLogined() && CoreManager.getUserCore().getCurrentUserInfo() != null
                && seatInfo.uid == authCore.getUserId()) {
        }
        vh.nickName.setText(seatInfo.name );
        // 判断贵族，显示贵族图标
        if (seatInfo.nobleLevel <= 0) {
            vh.nobleIcon.setVisibility(View.GONE);
        } else {
            // A positive noble level shows the icon that NobleIconResolver maps it to; zero or
            // below hides the icon.
            vh.nobleIcon.setVisibility(View.VISIBLE);
            vh.nobleIcon.setImageResource(NobleIconResolver.getNobleIcon(seatInfo.nobleLevel));
        }

    }

    private void subscribeAnchor(long anchorId) {
        // The statistic is reported before any check, so a tap is counted even when the request is
        // blocked below.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0801", "01");
        // Checks run in this order: network, login, channel type. Each failure gives feedback and
        // returns without subscribing.
        if (!isNetworkAvailable()) {
            checkNetToast();
            return;
        }
        if (!isLogined()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
            return;
        }

        // Following is allowed only in Ent_Type, Ent_1931_Type, FRIEND and PK channels. NULL_TYPE
        // gets its own message, and any other type gets the generic one.
        if (channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.Ent_Type
                &&channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.Ent_1931_Type
                &&channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.FRIEND
                &&channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.PK) {

            if (channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.NULL_TYPE) {
                toast(R.string.str_cant_channel_null_type_error);
            } else {
                toast(R.string.str_cant_follow_channel_type_error);
            }
            return;
        }

        // The result comes back later through onSubscribeResult.
        CoreManager.getCore(IAttentionFriendCore.class).subscribe(anchorId);
    }


    /**
     * Runs the same network, login and channel checks as subscribeAnchor but sends no statistic.
     * If they pass, it only opens a confirmation dialog.
     */
    private void unSubscribeAnchor(long anchorId) {
        if (!isNetworkAvailable()) {
            checkNetToast();
            return;
        }

        if (!isLogined()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
            return;
        }

        if (channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.Ent_Type
                &&channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.Ent_1931_Type
                &&channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.FRIEND
                &&channelCore.getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.PK) {

            if (channelCore.getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.NULL_TYPE) {
                toast(R.string.str_cant_channel_null_type_error);
            } else {
                toast(R.string.str_cant_follow_channel_type_error);
            }
            return;
        }
        showUnSubscribeConfirmDialog(anchorId);
    }


    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long nAnchor, boolean bSub, String tips) {
        // Booked state and the noble seat refresh are applied for every successful result, even
        // for a different uid or when the activity is gone. The toasts below apply only to the
        // pending uid.
        MLogger.info(this, "onSubscribeResult uid:" + nAnchor + ",success=" + bSub);
        if (bSub) {
            CoreManager.getCore(IAttentionFriendCore.class).setBookState(nAnchor, true);
            CoreManager.getCore(NobleSeatCore.class).requestNobleSeatInfo(0L);
        }

        if(getActivity() == null) {
            return;
        }

        // A result for a different uid clears the pending uid, so a later result for the tapped
        // uid shows no toast.
        if (pendingSubscribeUid != nAnchor) {
            pendingSubscribeUid = 0;
            return;
        }
        if (bSub) {
            if(pendingSubscribeUid == nAnchor){
                // The success toast appears only while the fragment is user-visible, but the
                // feedback is sent to SubscribeBroadcastCore either way, with the uid as a string.
                if(this.getUserVisibleHint())
                    toast("关注成功！");
                CoreManager.getCore(SubscribeBroadcastCore.class).sendSubscribeFeedback(String.valueOf(nAnchor));
            }
            pendingSubscribeUid = 0;
        } else {
            if (pendingSubscribeUid == nAnchor) {
                // On failure, the tips text is shown if it is not empty, otherwise a fixed
                // message. Both happen only while the fragment is user-visible.
                if(this.getUserVisibleHint())
                if (!StringUtils.isEmpty(tips)){
                    toast(tips);
                } else {
                    toast("关注失败！");
                }
            }
            pendingSubscribeUid = 0;
        }
    }


    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long nAnchor, boolean bUnSub) {
        // Applied only when audienceAdapter exists and the unsubscribe succeeded. There is no
        // pending-uid check or toast here.
        if (audienceAdapter != null && bUnSub) {
            CoreManager.getCore(IAttentionFriendCore.class).setBookState(nAnchor, false);
            CoreManager.getCore(NobleSeatCore.class).requestNobleSeatInfo(0L);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy, so pullToRefreshList has to be non-null at that point.
        pullToRefreshList.setAdapter(null);
    }

    private void showUnSubscribeConfirmDialog(final long anchorId) {
        // Unsubscribing happens only from the OK button; cancel does nothing. The result arrives
        // later through onUnSubscribeResult.
        DialogLinkManager manager = new DialogLinkManager(getActivity());
        manager.showOkCancelDialog("确定不再关注吗？", "不再关注", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(anchorId);
            }
        });

    }


    /**
     * Looks up a row's child views once per bind. updataSuperSeatView makes a new holder for each
     * shown row on every refresh.
     */
    public class SeatViewHolder {
        View itemView;
        LinearLayout listItemLayout;
        TextView titleMark;
        ImageView nobleIcon;
        TextView nickName;
        TextView focusButton;

        public SeatViewHolder(View itemView) {
            this.itemView = itemView;
            // The same layout that received the shared nine-patch background in getHeaderView.
            this.listItemLayout = (LinearLayout) itemView.findViewById(R.id.list_item_normal);
            this.titleMark = (TextView) itemView.findViewById(R.id.tv_title_mark);
            this.nobleIcon = (ImageView) itemView.findViewById(R.id.iv_noble);
            this.nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            this.focusButton = (TextView) itemView.findViewById(R.id.focus);
        }
    }

}
