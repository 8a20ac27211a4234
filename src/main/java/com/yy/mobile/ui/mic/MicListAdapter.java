/*
 * Shows a channel's mic queue in a ListView as one header row followed by one row per queued user.
 * updateMicList copies the queue into the adapter, sets the header count and caches admin and user
 * info for each uid. It also asks the user core to fetch any user info it is missing. Core events,
 * updateCountdown and updateHeadState only change stored state and call notifyDataSetChanged, so
 * bindViewHolder reads everything fresh on each bind and wires the click handlers. Row clicks open
 * an info card, follow clicks go to the MicOperateListener, and managers get an operations popup
 * from showMicOperateDialog. The constructor registers the adapter as a core client, and onDestroy
 * must be called to unregister it and drop its references.
 */
package com.yy.mobile.ui.mic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.mic.uicore.IMicChannelCore;
import com.yy.mobile.ui.mic.uicore.MicImageCallback;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.ViewHolderAdapter;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.audience.AudienceHeadInfo;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.mic.IMicCore;
import com.garvato.core.mic.IMicUserCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicListAdapter extends ViewHolderAdapter {

	private static final String TAG = MicListAdapter.class.getSimpleName();

	/**
	 * Callback taken from the mic channel core in the constructor; bindAddVIcon hands the avatar
	 * badge to it and does nothing when it is null.
	 */
	private MicImageCallback mUiCore;

	/**
	 * Type values for getItemViewType: the header uses 1 and mic rows use 0, matching the count of
	 * 2 from getViewTypeCount. VIEW_TYPE_ITEM_EXTRA is only compared with mHeadInfo.type in
	 * bindViewHolder, where it selects the header variant with the mute-all controls.
	 */
	protected static final int VIEW_TYPE_HEAD = 1;
	protected static final int VIEW_TYPE_ITEM_EXTRA = 2;

	/**
	 * Supplied through setOperateListener. Every call site checks it for null, so without a
	 * listener the local work (statistics, dialogs) still runs but the host is told nothing. The
	 * follow button passes toastType 2 when starting a follow and 3 when the user is already
	 * followed.
	 */
	public static interface MicOperateListener {
		public void onMicStatusChange(final int position, String toastText, int toastType);

		public void onMicOperateStart(final int position, String toastText, int toastType);

		public void onMicItemAction(final int position, final MicInfo micInfo);

		public boolean isHostMode();
	}

	/**
	 * Looks up every child view of a mic row once, so that recycled rows can be rebound without
	 * further findViewById calls.
	 */
	public class MicItemViewHolder extends ItemHolder {
		public View normalItemView;
		public TextView titleMarkView;
		public CircleImageView portraitView;
		public ImageView addVIconView;
		public TextView nickNameView;
		public TextView clockView;
		public ImageView micIconView;
		public ImageView forbiddenView;
		public ImageView roleView;
		public TextView focusView;
		public View titleDividerView;
		public View multiMicLayout;
		public TextView multiMicView;
		public ImageView moreOptionView;

		public int position;

		public MicItemViewHolder(View view) {
			super(view);
			normalItemView = view.findViewById(R.id.list_item_normal);
			titleMarkView = (TextView) view.findViewById(R.id.tv_title_mark);
			portraitView = (CircleImageView) view.findViewById(R.id.iv_portrait);
			addVIconView = (ImageView) view.findViewById(R.id.iv_icon_add_v);
			nickNameView = (TextView) view.findViewById(R.id.tv_nick_name);
			clockView = (TextView) view.findViewById(R.id.tv_clock);
			micIconView = (ImageView) view.findViewById(R.id.iv_icon_mic);
			focusView = (TextView) view.findViewById(R.id.focus);
			forbiddenView = (ImageView) view.findViewById(R.id.onlineUserForbiden);
			roleView = (ImageView) view.findViewById(R.id.role);
			titleDividerView = view.findViewById(R.id.tv_title_count_divier);
			multiMicLayout = view.findViewById(R.id.multi_mic_layout);
			multiMicView = (TextView) view.findViewById(R.id.multi_mic);
			moreOptionView = (ImageView) view.findViewById(R.id.more);
		}
	}

	/**
	 * Holds the single header row: a title with the count, an optional status line and a more
	 * button.
	 */
	public class HeadViewHolder extends ItemHolder {
		public LinearLayout titleLayout;
		public TextView titleCountView;
		public TextView micInfoView;
		public View moreView;

		public HeadViewHolder(View view) {
			super(view);
			titleLayout = (LinearLayout) view.findViewById(R.id.online_and_mic_title);
			titleCountView = (TextView) view.findViewById(R.id.tv_title_count);
			micInfoView = (TextView) view.findViewById(R.id.tv_mic_info);
			moreView = view.findViewById(R.id.iv_more);
		}
	}

	/**
	 * The one header item, returned for position 0. updateMicList sets its title, type and count,
	 * updateHeadState sets its flags, and onDestroy sets it to null, after which position 0 also
	 * yields null.
	 */
	protected AudienceHeadInfo mHeadInfo = new AudienceHeadInfo();

	protected Context mContext;
	protected ChannelController mChannelCore;
	private IMicUserCore mMicCore;

	protected FragmentManager mFragmentManager;

	/**
	 * Kept as a final field with a literal value so that it counts as a compile-time constant;
	 * createViewHolder uses it as a switch case label, which needs one.
	 */
	protected final int mItemViewType = 0;

	protected final int mHeadViewType = VIEW_TYPE_HEAD;

	/**
	 * Backing list for rows 1..n. updateMicList copies the references in, so later changes to the
	 * caller's list do not show until the next update. updateSubscribeStates and setSubscribed
	 * change the shared MicInfo objects themselves.
	 */
	protected List<MicInfo> mMicList = new ArrayList<MicInfo>();

	public List<MicInfo> getMicList() {
		return mMicList;
	}

	/**
	 * Keyed by uid. bindViewHolder only checks whether a key is present before asking RoleUtils
	 * for an icon, so an entry whose stored value is null still counts. Entries are not removed
	 * when a user leaves the queue; only onDestroy clears the map.
	 */
	protected HashMap<Long, AdminInfo> mAdminInfoMap = new HashMap<Long, AdminInfo>();
	protected MuteAllClickListener mMuteAllClickListener = new MuteAllClickListener();

	protected int mScreenHeight;
	/**
	 * Decides whether mic rows show the more button that opens the operations dialog.
	 */
	protected boolean mIsManager;// 是否管理员
	protected int screenWidth;

	/**
	 * Created on first use inside the mute-all confirmation and then reused, so that its onOk and
	 * onCancel can dismiss the same dialog they belong to.
	 */
	private DialogLinkManager mDialogManager;

	public MicListAdapter(FragmentManager fragment, Context context) {
		CoreManager.addClient(this);
		mUiCore = CoreManager.getCore(IMicChannelCore.class).getCallback();
		mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		this.mContext = context;
		this.mFragmentManager = fragment;
		mChannelCore = CoreManager.getChannelController();
		mMicCore = (IMicUserCore) CoreManager.getCore(IMicCore.class);
		IAuthCore authCore = CoreManager.getAuthCore();
		// A user who is not logged in stays a non-manager here until onChannelRolesChange
		// recomputes the flag. When logged in, the text limit is checked first and the guest limit
		// only if that is false.
		if (authCore.isLogined()) {
			mIsManager = mChannelCore.isTextLimitedNow();
			if (!mIsManager) {
				mIsManager = mChannelCore.isGuestLimitedNow();
			}

		}
	}

	public Map<Long, UserInfo> getMicUserInfoMap() {
		return mMicCore.getUserInfoMap();
	}

	/**
	 * An empty or null list clears the rows and leaves the header untouched; getCount then returns
	 * 0, so the header disappears too. Example: three entries give a count of 4 and the header
	 * text "麦序  3".
	 */
	public void updateMicList(List<MicInfo> micList) {

		if (micList == null || micList.size() == 0) {
			mMicList.clear();
			notifyDataSetChanged();
			return;
		}
		mMicList.clear();
		mMicList.addAll(micList);
		mHeadInfo.title = "麦序";
		mHeadInfo.type = VIEW_TYPE_HEAD;
		mHeadInfo.onLine = mMicList.size();

		// For each entry, the admin info is recorded, and a uid missing from the mic core's user
		// map is filled from UserCore when possible. Otherwise the uid is queued for a request. A
		// uid listed twice with no cached info is queued twice.
		List<Long> needRequests = new ArrayList<Long>();
		for (int i = 0; i < micList.size(); i++) {
			mAdminInfoMap.put((micList.get(i).uid), mChannelCore.getAdminInfo(micList.get(i).uid));
			if (!getMicUserInfoMap().containsKey(micList.get(i).uid)) {
				UserInfo uinfo = CoreManager.getCore(UserCore.class).getUserInfo(micList.get(i).uid);
				if (uinfo != null) {
					getMicUserInfoMap().put(micList.get(i).uid, uinfo);
					continue;
				} else {
					needRequests.add(micList.get(i).uid);
				}

			}
		}

		// Called even when nothing is missing. Nothing is written back here: bindViewHolder reads
		// the mic core's map on every bind, and onMicOderLineUserInfo triggers that rebind.
		CoreManager.getCore(UserCore.class).joinUserIds(needRequests, true);

		MLogger.info(TAG, "upadteMicList  micList.size() = " + micList.size());

		notifyDataSetChanged();
	}

	/**
	 * Only rows whose uid is a key in the map change; all other rows keep their current follow
	 * state. The list is refreshed once after the whole pass.
	 */
	public void updateSubscribeStates(Map<Long, Boolean> subscribeStates) {
		for (int i = 0; i < mMicList.size(); i++) {

			AudienceInfo tempInfo = mMicList.get(i);
			if (tempInfo != null && subscribeStates.containsKey(tempInfo.uid)) {
				if (subscribeStates.get(tempInfo.uid)) {
					tempInfo.isSubscribe = true;
				} else {
					tempInfo.isSubscribe = false;
				}
			}
		}
		notifyDataSetChanged();

	}

	/**
	 * Walks adapter positions, including the header at 0, and stops at the first matching uid. A
	 * uid that appears twice therefore updates only its first row, and the list is refreshed only
	 * when a match is found.
	 */
	public void setSubscribed(long uid) {
		MLogger.info(TAG, "updateSubscribe uid:" + uid);
		for (int i = 0; i < getCount(); i++) {
			AudienceInfo info = getItemAt(i);
			if (info != null && info.uid == uid) {
				info.isSubscribe = true;
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Mirror of setSubscribed that clears the flag; it has the same first-match and
	 * refresh-only-on-match behaviour.
	 */
	public void setUnsubscribed(long uid) {
		MLogger.info(TAG, "updateSubscribe uid:" + uid);
		for (int i = 0; i < getCount(); i++) {
			AudienceInfo info = getItemAt(i);
			if (info != null && info.uid == uid) {
				info.isSubscribe = false;
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// A null item (empty list or out of range) falls through to 0, the mic row type.
		int type = 0;
		AudienceInfo info = getItemAt(position);
		if (info instanceof AudienceHeadInfo) {
			type = mHeadViewType;
		} else if (info instanceof MicInfo) {
			type = mItemViewType;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// Example: 0 entries give 0 rows with no header; 3 entries give 4 rows.
		return mMicList.size() > 0 ? 1 + mMicList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	// position 0 is the head item, the mic queue follows it
	public AudienceInfo getItemAt(int position) {
		// Positions 1..n map to index position-1. For example, with 3 entries position 3 returns
		// index 2 and position 4 returns null.
		if (mMicList.size() > 0) {
			if (position == 0) {
				return mHeadInfo;
			} else if (position < (1 + mMicList.size())) {
				return mMicList.get(position - 1);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ItemHolder createViewHolder(ViewGroup parent, int position) {
		// Returns null only for a type other than these two, which getItemViewType does not
		// produce.
		int type = getItemViewType(position);
		ItemHolder viewHolder = null;
		switch (type) {
		case VIEW_TYPE_HEAD:
			viewHolder = new HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mic_info_online_head_item,
					parent, false));
			break;
		case mItemViewType:
			viewHolder = new MicItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mic_info_online_item,
					parent, false));
			break;
		default:
			break;
		}
		return viewHolder;
	}

	@Override
	public void bindViewHolder(ItemHolder holder, final int position) {
		// Fetched once per bind. The click handlers below fetch the item again at click time, so
		// they see the data as it is then.
		final AudienceInfo mInfo = getItemAt(position);

		if (holder instanceof HeadViewHolder) {
			HeadViewHolder h = (HeadViewHolder) holder;
			if (mInfo instanceof AudienceHeadInfo) {
				AudienceHeadInfo headInfo = (AudienceHeadInfo) mInfo;
				// The title and the queue count are separated by two spaces.
				h.titleCountView.setText((headInfo.title) + "  " + headInfo.onLine);
				MLogger.debug("onBindViewHolder", " headInfoInfo.title " + headInfo.title + " headInfoInfo.onLine "
						+ headInfo.onLine + "headInfoInfo.isDisableMic = " + headInfo.isDisableMic
						+ "headInfoInfo.isGuestLimited = " + headInfo.isGuestLimited + "headInfoInfo.isControlMicMic = "
						+ headInfo.isControlMic);

				// VIEW_TYPE_HEAD hides both views. ITEM_EXTRA while broadcasting shows the more
				// button, wired to the mute-all listener, plus the muted notice when set.
				// ITEM_EXTRA while in the channel and not broadcasting shows only the notice. Any
				// other ITEM_EXTRA case hides both. updateMicList always sets VIEW_TYPE_HEAD, so
				// the other branches apply only when mHeadInfo.type is set elsewhere.
				if (headInfo.type == VIEW_TYPE_HEAD) {
					h.micInfoView.setVisibility(View.GONE);
					h.moreView.setVisibility(View.GONE);
				} else if (headInfo.type == VIEW_TYPE_ITEM_EXTRA
						&& CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
					h.micInfoView.setVisibility(View.GONE);
					h.moreView.setVisibility(View.VISIBLE);
					h.moreView.setOnClickListener(mMuteAllClickListener);

					// The channel flag is read on every bind, which is why onDisableAllText only
					// has to trigger a refresh.
					boolean disableAllText = mChannelCore.getCurrentChannelInfo().disableAllText;
					if (disableAllText) {
						h.micInfoView.setVisibility(View.VISIBLE);
						h.micInfoView.setText("已全体禁言");
						h.micInfoView.setTextColor(mContext.getResources().getColor(R.color.txt_color_four));
					} else {
						h.micInfoView.setVisibility(View.GONE);
					}
				} else if (headInfo.type == VIEW_TYPE_ITEM_EXTRA
						&& !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()
						&& mChannelCore.getChannelState() == ChannelState.In_Channel) {
					h.micInfoView.setVisibility(View.GONE);
					h.moreView.setVisibility(View.GONE);
					boolean disableAllText = mChannelCore.getCurrentChannelInfo().disableAllText;
					if (disableAllText) {
						h.micInfoView.setVisibility(View.VISIBLE);
						h.micInfoView.setText("已全体禁言");
						h.micInfoView.setTextColor(mContext.getResources().getColor(R.color.txt_color_four));
					}

				} else if (headInfo.type == VIEW_TYPE_ITEM_EXTRA) {
					h.micInfoView.setVisibility(View.GONE);
					h.moreView.setVisibility(View.GONE);
				}
			}
		} else if (holder instanceof MicItemViewHolder) {
			MicItemViewHolder h = (MicItemViewHolder) holder;
			if (mInfo instanceof MicInfo) {
				final MicInfo micInfo = (MicInfo) mInfo;
				// Rows are recycled, so these views are made visible first and the later branches
				// hide whichever ones do not apply.
				h.titleMarkView.setVisibility(View.VISIBLE);
				h.micIconView.setVisibility(View.VISIBLE);
				h.focusView.setVisibility(View.VISIBLE);
				h.clockView.setVisibility(View.VISIBLE);
				// The queue number is the adapter position, because the header takes 0: the first
				// queued user shows "1".
				h.titleMarkView.setText(String.valueOf(position));
				final UserInfo userinfo = getMicUserInfoMap().get(micInfo.uid);
				// Portrait priority is the 100x100 URL, then the plain URL or a positive
				// iconIndex, then the entry's own portraitUrl through ImageLoader. All three paths
				// fall back to default_portrait.
				if (userinfo != null && !TextUtils.isEmpty(userinfo.iconUrl_100_100)) {
					String iconUrl = userinfo.iconUrl_100_100;
					int iconIdx = userinfo.iconIndex;
					FaceColorHelper.loadFace(iconUrl, iconIdx, FaceHelperFactory.FaceType.FriendFace, h.portraitView,
							DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
				} else if (userinfo != null && (!TextUtils.isEmpty(userinfo.iconUrl) || userinfo.iconIndex > 0)) {
					String iconUrl = userinfo.iconUrl;
					int iconIdx = userinfo.iconIndex;
					FaceColorHelper.loadFace(iconUrl, iconIdx, FaceHelperFactory.FaceType.FriendFace, h.portraitView,
							DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
				} else {
					ImageLoader.getInstance().displayImage(micInfo.portraitUrl, h.portraitView,
							DecodeOptions.getSmallOptions(), R.drawable.default_portrait, R.drawable.default_portrait);
				}

				if (micInfo.isQueuing) {
					h.micIconView.setVisibility(View.VISIBLE);
					h.micIconView.setImageResource(R.drawable.icon_mic_queue_ing);
				} else {
					h.micIconView.setVisibility(View.VISIBLE);
					h.micIconView.setImageResource(R.drawable.icon_mic_queue_wait);
				}
				h.nickNameView.setText(micInfo.name);

				// The logged-in user's own row hides the follow button and the multi-mic layout.
				if (CoreManager.getCore(IAuthCore.class).getUserId() == micInfo.uid) {
					h.focusView.setVisibility(View.GONE);
					h.multiMicLayout.setVisibility(View.GONE);

				} else {

					h.focusView.setVisibility(View.VISIBLE);

				}

				// Switches the follow button between its two looks. The followed look clears the
				// left icon with null drawables.
				if (micInfo.isSubscribe) {
					h.focusView.setText("已关注");
					h.focusView.setBackgroundResource(R.drawable.bg_lian_mai_apply_diable);
					h.focusView.setTextColor(mContext.getResources().getColor(R.color.txt_color_follow));
					h.focusView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					h.focusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else {
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.living_icon_follow_new);
					// setCompoundDrawables draws nothing unless the drawable has bounds, so they
					// are set to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					h.focusView.setCompoundDrawables(drawable, null, null, null);
					h.focusView.setBackgroundResource(R.drawable.bg_lian_mai_apply_text);
					h.focusView.setTextColor(mContext.getResources().getColor(R.color.txt_color_unfollow));
					h.focusView.setText("关注");
					h.focusView.setGravity(Gravity.CENTER_VERTICAL);
				}

				// only the first queued user shows the countdown
				if (position == 1) {
					// The countdown shows only when time remains and the current channel is not in
					// control-mic mode. For example, an interval of 15 shows "剩余：15秒". The
					// interval comes from updateCountdown.
					if (interval > 0 && !CoreManager.getChannelController().getCurrentChannelInfo().isControlMic) {

						h.clockView.setVisibility(View.VISIBLE);
						h.clockView.setText("剩余：" + String.valueOf(interval) + "秒");
					} else {
						h.clockView.setVisibility(View.GONE);

					}

				} else {

					h.clockView.setVisibility(View.GONE);

				}

				// An icon is shown only when the uid has an admin entry and RoleUtils returns a
				// drawable for it.
				if (mAdminInfoMap.containsKey(micInfo.uid)) {
					Drawable roleDrawable = RoleUtils.getAdminIcon(micInfo.uid);
					if (roleDrawable != null) {
						h.roleView.setVisibility(View.VISIBLE);
						h.roleView.setImageDrawable(roleDrawable);
					} else {
						h.roleView.setVisibility(View.GONE);
					}
				} else {
					h.roleView.setVisibility(View.GONE);
				}
				// The handler captures position and micInfo as they were at bind time. The
				// listener is notified before the dialog is built.
				if (mIsManager) {
					h.moreOptionView.setVisibility(View.VISIBLE);
					h.moreOptionView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (mOperateListener != null) {
								mOperateListener.onMicItemAction(position, micInfo);
							}

							showMicOperateDialog(position, micInfo);
						}
					});
				} else {
					h.moreOptionView.setVisibility(View.GONE);
				}
				bindAddVIcon(micInfo.uid, position, h.addVIconView);

			}

			// These handlers are attached to every mic holder, even when the item was not a
			// MicInfo.
			h.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(position);
				}
			});
			h.focusView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is re-read at click time. If the list has shrunk so that the
					// position now yields null, neither branch runs. Both branches only notify the
					// listener, which is left to send the actual request, and only the follow
					// branch reports a statistic.
					if (getItemAt(position) != null && !getItemAt(position).isSubscribe) {// 可关注
						if (mOperateListener != null) {
							mOperateListener.onMicOperateStart(position, "正在加载中", 2);
						}
						reportFollowClick();
					} else if (getItemAt(position) != null && getItemAt(position).isSubscribe) {
						// 可取消关注

						if (mOperateListener != null) {
							mOperateListener.onMicStatusChange(position, "正在加载中", 3);
						}
					}

				}
			});

		}

	}

	/**
	 * Hook for subclasses: items returned here come first in the operations popup, and null or an
	 * empty list adds nothing.
	 */
	protected List<DialogButton> buildExtraMenuItems(int position, final MicInfo micInfo) {
		return null;
	}

	/**
	 * Buttons are added in a fixed order: extras, mute toggle, queue entry, yellow-card toggle,
	 * then admin toggle. The popup appears only if at least one button was added.
	 */
	protected void showMicOperateDialog(final int position, final MicInfo micInfo) {
		CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(),
				"51022", "0007");
		List<DialogButton> buttonList = new ArrayList<DialogButton>();
		List<DialogButton> items = buildExtraMenuItems(position, micInfo);
		if (items != null && items.size() > 0) {
			buttonList.addAll(items);
		}
		// The mute entry appears only for a target whose role is below 255 and who is not the
		// current user. Its label depends on whether the uid is in the online uid list, and the
		// two choices pass false and true respectively.
		if (RoleUtils.getAdminRole(micInfo.uid) < 255 && CoreManager.getAuthCore().getUserId() != micInfo.uid) {
			if (mChannelCore.getOnlineUidList().contains(micInfo.uid)) {
				buttonList.add(new DialogButton("解除禁言", new DialogButton.ClickAction() {
					@Override
					public void onClick() {
						CoreManager.getCore(StatisticApi.class).reportLiveItem(
								CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0002");
						mChannelCore.sendBinaryData(mChannelCore.getCurrentChannelInfo().topSid, mChannelCore.getCurrentChannelInfo().subSid,
								false, micInfo.uid, null);
					}
				}));
			} else {
				buttonList.add(new DialogButton("禁止发言", new DialogButton.ClickAction() {
					@Override
					public void onClick() {
						CoreManager.getCore(StatisticApi.class).reportLiveItem(
								CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0001");
						mChannelCore.sendBinaryData(mChannelCore.getCurrentChannelInfo().topSid, mChannelCore.getCurrentChannelInfo().subSid, true,
								micInfo.uid, null);
					}
				}));
			}
		}

		List<Long> micQueueList = mChannelCore.getMicQueueUids();
		// The queue entry needs the guest limit or the text limit to be active. Its label depends
		// on membership in the mic queue uid list, and either action runs only while the state is
		// In_Channel.
		if (mChannelCore.isGuestLimitedNow() || mChannelCore.isTextLimitedNow()) {
			if (micQueueList.contains(micInfo.uid)) {
				buttonList.add(new DialogButton("从麦序移除", new DialogButton.ClickAction() {
					@Override
					public void onClick() {

						if (mChannelCore.getChannelState() == ChannelState.In_Channel) {
							CoreManager.getCore(StatisticApi.class).reportLiveItem(
									CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0009");
							mChannelCore.addAdmin(micInfo.uid);
						}

					}
				}));
			} else {
				buttonList.add(new DialogButton("抱上麦序", new DialogButton.ClickAction() {
					@Override
					public void onClick() {

						if (mChannelCore.getChannelState() == ChannelState.In_Channel) {
							CoreManager.getCore(StatisticApi.class).reportLiveItem(
									CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0008");
							mChannelCore.dragToMicQueue(micInfo.uid);
						}
					}
				}));
			}
		}

		// The yellow-card entry is only for queued targets whose role is below 230. A role of
		// exactly 200 sends a command from 200 to 100; any other role r sends a command from r to
		// 200. For example, role 100 sends (100, 200).
		if (mChannelCore.isTextLimitedNow()) {

			final int userCurrentRole = RoleUtils.getAdminRole(micInfo.uid);

			if (micQueueList.contains(micInfo.uid)) {
				if (userCurrentRole < 230) {
					if (userCurrentRole == 200) {
						buttonList.add(new DialogButton("撤销卡黄", new DialogButton.ClickAction() {
							@Override
							public void onClick() {

								if (mChannelCore.getChannelState() == ChannelState.In_Channel) {
									CoreManager.getCore(StatisticApi.class).reportLiveItem(
											CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0006");
									mChannelCore.sendChannelCommand((int) mChannelCore.getCurrentChannelInfo().topSid,
											(int) mChannelCore.getCurrentChannelInfo().subSid, micInfo.uid, 200,
											100);
								}

							}
						}));
					} else {
						buttonList.add(new DialogButton("卡黄", new DialogButton.ClickAction() {
							@Override
							public void onClick() {

								if (mChannelCore.getChannelState() == ChannelState.In_Channel) {
									CoreManager.getCore(StatisticApi.class).reportLiveItem(
											CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0005");
									mChannelCore.sendChannelCommand((int) mChannelCore.getCurrentChannelInfo().topSid,
											(int) mChannelCore.getCurrentChannelInfo().subSid, micInfo.uid, userCurrentRole,
											200);
								}

							}
						}));
					}
				}

			}
			// Read again with the same call as userCurrentRole. A queued target below 230 gets a
			// confirmed command from its role to 230, and one at exactly 230 gets a confirmed
			// command from 230 to 100. Roles above 230 get no admin entry.
			final int userRole = RoleUtils.getAdminRole(micInfo.uid);
			if (micQueueList.contains(micInfo.uid)) {
				if (userRole < 230) {
					buttonList.add(new DialogButton("设为管理员(VP)", new DialogButton.ClickAction() {
						@Override
						public void onClick() {

							if (mChannelCore.getChannelState() == ChannelState.In_Channel) {
								// The role change and its statistic are sent only after the user
								// confirms in this second dialog; cancel does nothing.
								new DialogLinkManager(mContext).showOkCancelGravityDialog("确定将此用户设置为管理员？",
										"确定", "取消", true, true,
										new DialogLinkManager.OkCancelDialogListener() {

											@Override
											public void onOk() {
												CoreManager.getCore(StatisticApi.class).reportLiveItem(
														CoreManager.getCore(IAuthCore.class).getUserId(), "51022",
														"0003");
												mChannelCore.sendChannelCommand((int) mChannelCore.getCurrentChannelInfo().topSid,
														(int) mChannelCore.getCurrentChannelInfo().subSid, micInfo.uid,
														userRole, 230);
											}

											@Override
											public void onCancel() {

											}
										}, true);
							}
						}
					}));

				} else if (userRole == 230) {
					buttonList.add(new DialogButton("撤销管理员权限", new DialogButton.ClickAction() {
						@Override
						public void onClick() {

							if (mChannelCore.getChannelState() == ChannelState.In_Channel) {
								new DialogLinkManager(mContext).showOkCancelGravityDialog("确定撤销管理员？", "撤销管理", "取消",
										true, true, new DialogLinkManager.OkCancelDialogListener() {

											@Override
											public void onOk() {
												CoreManager.getCore(StatisticApi.class).reportLiveItem(
														CoreManager.getCore(IAuthCore.class).getUserId(), "51022",
														"0004");
												mChannelCore.sendChannelCommand((int) mChannelCore.getCurrentChannelInfo().topSid,
														(int) mChannelCore.getCurrentChannelInfo().subSid, micInfo.uid,
														230, 100);
											}

											@Override
											public void onCancel() {

											}
										}, true);
							}
						}
					}));

				}
			}

		}
		// The list is never null here, so the size check is what skips the popup when no rule
		// added a button.
		if (buttonList != null && buttonList.size() > 0) {
			DialogLinkManager dialogManager = new DialogLinkManager(mContext);
			dialogManager.showCommonPopupDialog(null, buttonList, "取消", true, true);
		}

	}

	/**
	 * Always sends one item report, and adds a tab report when the clicked row is a mic entry
	 * rather than the header.
	 */
	public void reportItemClick(int position) {
		CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(),
				"51003", "0002");
		if (getItemAt(position) instanceof MicInfo) {
			CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(),
					"51001", "0045");
		}
	}

	public void reportFollowClick() {
		CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(),
				"51003", "0003");
	}

	/**
	 * Passes the uid, the position and the target view to the callback, which does the drawing.
	 */
	public void bindAddVIcon(long uid, int position, ImageView addvView) {
		if (mUiCore != null) {
			mUiCore.showAvatar(uid, position, addvView);
		}
	}

	/**
	 * The map argument is ignored; the refresh makes bindViewHolder read the updated mic core map.
	 */
	@CoreEvent(clientClass = IMicClient.class)
	public void onMicOderLineUserInfo(Map<Long, UserInfo> userInfoMap) {
		notifyDataSetChanged();
	}

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onChannelRolesChange(final long uid, final AdminInfo adminInfo, boolean isUp) {
		MLogger.info(TAG, " onChannelRolesChange  uid = " + uid + " isUp = " + isUp + " role = " + adminInfo);
		IAuthCore authCore = CoreManager.getAuthCore();
		if (authCore.isLogined() && uid > 0 && uid == authCore.getUserId() && adminInfo != null && adminInfo.role > 0) {
			mIsManager = mChannelCore.isGuestLimitedNow();
		}
		if (uid > 0 && adminInfo != null && adminInfo.role > 0) {
			if (mAdminInfoMap != null) {
				mAdminInfoMap.put(uid, adminInfo);
				notifyDataSetChanged();
			}

		}

	}

	protected MicOperateListener mOperateListener;

	public void setOperateListener(final MicOperateListener mOperateListener) {
		this.mOperateListener = mOperateListener;
	}

	/**
	 * Nothing happens without a listener or for a null item; the header row is non-null and goes
	 * through these branches too. The current top-mic anchor gets the anchor card in host or guest
	 * form. The logged-in user, while broadcasting outside lianmai, gets the private-hide personal
	 * card. Everyone else gets the standard personal card.
	 */
	public void onItemClick(int position) {
		if (mOperateListener != null) {
			AudienceInfo info = getItemAt(position);
			if (info != null) {
				if (info.isAnchor() && info.uid == CoreManager.getChannelController().getCurrentTopMicId()) {

					if (mOperateListener.isHostMode()) {

						AnchorInfoCardPopupComponent.newInstance(info.uid, true, info.portraitUrl, true).show(
								mFragmentManager, "ANCHORINFOCARD_COMPENENT");
					} else {
						AnchorInfoCardPopupComponent.newInstance(info.uid, false, info.portraitUrl, true).show(
								mFragmentManager, "ANCHORINFOCARD_COMPENENT");
					}

				} else if (info.uid == CoreManager.getAuthCore().getUserId()
						&& CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()
						&& !CoreManager.getCore(ILianMaiManager.class).isLianMaiActive())
				{
					PersonalInfoPopupComponent.newInstanceWithPrivateHide(CoreManager.getAuthCore().getUserId(),
							true, true, true).show(mFragmentManager,
							"Personal_Info_Popup_Fragment");

				} else {
					PersonalInfoPopupComponent mPersonalInfoPopup = PersonalInfoPopupComponent
							.newInstanceWithDimNoble(info.uid, true, true);
					if (mPersonalInfoPopup != null) {
						mPersonalInfoPopup.show(mFragmentManager, "Personal_Info_Popup_Fragment");
					}
				}

				reportItemClick(position);
			}

		}

	}

	/**
	 * Stores the three header flags and refreshes. The null checks let a call that arrives after
	 * onDestroy skip the assignments.
	 */
	public void updateHeadState(boolean isDisableMic, boolean isControlMic, boolean isGuestLimited) {

		if (mHeadInfo != null) {
			mHeadInfo.isDisableMic = isDisableMic;
		}
		if (mHeadInfo != null) {
			mHeadInfo.isControlMic = isControlMic;
		}
		if (mHeadInfo != null) {
			mHeadInfo.isGuestLimited = isGuestLimited;
		}
		notifyDataSetChanged();

	}

	/**
	 * Seconds remaining for the first queued user, read by bindViewHolder at position 1.
	 */
	protected long interval;

	/**
	 * The time is stored on every call, but a refresh happens only with a list view, a non-empty
	 * queue and a positive time. A value of 0 therefore takes effect, hiding the clock, at the
	 * next refresh from elsewhere.
	 */
	public void updateCountdown(int position, ListView refreshList, long time) {
		this.interval = time;
		if (refreshList != null && mMicList.size() > 0 && time > 0) {
			notifyDataSetChanged();
		}

	}

	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onDisableAllText(long ownerId, long subSid, long type, boolean isDisalbed) {
		long channelTopSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
		long channelSubSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
		if (channelTopSid != 0 && channelSubSid != 0 && channelTopSid == ownerId && channelSubSid == subSid) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Asks the logged-in user's power info whether the user is a channel manager of the current
	 * top and sub channel.
	 */
	protected boolean isMobileChannelManager() {
		ChannelController channelController = CoreManager.getChannelController();
		long topSid = channelController.getCurrentChannelInfo().topSid;
		long subSid = channelController.getCurrentChannelInfo().subSid;
		return CoreManager.getChannelController().getLoginUserPowerInfo().isChannelMA(topSid, subSid);
	}

	/**
	 * The client is removed first so no event arrives after the fields below are nulled. Later
	 * binds and clicks dereference those fields, so the adapter is not meant to be used after
	 * this.
	 */
	public void onDestroy() {
		CoreManager.removeClient(this);
		if (mAdminInfoMap != null) {
			mAdminInfoMap.clear();
		}

		mContext = null;
		mChannelCore = null;
		mHeadInfo = null;
		mDialogManager = null;
		mMuteAllClickListener = null;
		mFragmentManager = null;
	}

	/**
	 * Reports a statistic on every click, then offers a one-button popup. The button mutes or
	 * unmutes everyone, depending on the channel's current disableAllText flag.
	 */
	private class MuteAllClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();

			Property property = new Property();
			property.putString("key1", String.valueOf(info.topSid));
			CoreManager.getCore(StatisticApi.class).reportObjectStat(
					CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0004", property);

			if (!info.disableAllText) {
				DialogLinkManager dialogLinkManager = new DialogLinkManager(mContext);
				List<DialogButton> buttonList = new ArrayList<DialogButton>();
				buttonList.add(new DialogButton("禁止所有人发言", new DialogButton.ClickAction() {

					@Override
					public void onClick() {
						if (mDialogManager == null) {
							mDialogManager = new DialogLinkManager(mContext);
						}
						// The message is split at its newline. The first line is centered, and the
						// rest is centered, scaled to 0.8 and recoloured; the span offsets come
						// from indexOf("\n").
						String msgText = "确定禁止所有人发言吗？\n" + "禁止后所有人将无法在公屏发言";
						SpannableString msp = new SpannableString(msgText);
						msp.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msgText.indexOf("\n"),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp.setSpan(new RelativeSizeSpan(0.8f), msgText.indexOf("\n") + 1, msgText.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_color_three)),
								msgText.indexOf("\n") + 1, msgText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), msgText.indexOf("\n") + 1,
								msgText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mDialogManager.showOkCancelGravityDialogDefault(msp, "确定", "取消", true, true,
								new DialogLinkManager.OkCancelDialogListener() {
									@Override
									public void onOk() {
										ChannelInfo channelInfo = CoreManager.getChannelController()
												.getCurrentChannelInfo();
										
										Property property = new Property();
										property.putString("key1", String.valueOf(channelInfo.topSid));
										CoreManager
												.getCore(StatisticApi.class)
												.reportObjectStat(
														CoreManager.getCore(IAuthCore.class).getUserId(), "51305",
														"0005", property);

										// Muting everyone passes 2 to changeUserRole, while the
										// unmute path below passes 1. The header status updates
										// once onDisableAllText triggers a refresh.
										CoreManager.getChannelController().changeUserRole(channelInfo.topSid,
												channelInfo.subSid, 2);
										mDialogManager.dismissDialog();
									}

									@Override
									public void onCancel() {
										mDialogManager.dismissDialog();
									}
								});
					}
				}));
				dialogLinkManager.showCommonPopupDialog(null, buttonList, "取消", true, true);
			} else {
				DialogLinkManager dialogLinkManager = new DialogLinkManager(mContext);
				List<DialogButton> buttonList = new ArrayList<DialogButton>();
				// Unmuting has no confirmation step: one tap reports the statistic and sends the
				// change.
				buttonList.add(new DialogButton("解除禁止所有人发言", new DialogButton.ClickAction() {

					@Override
					public void onClick() {
						ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
						
						Property property = new Property();
						property.putString("key1", String.valueOf(channelInfo.topSid));
						CoreManager.getCore(StatisticApi.class).reportObjectStat(
								CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0006", property);

						CoreManager.getChannelController().changeUserRole(channelInfo.topSid, channelInfo.subSid,
								1);
					}
				}));
				dialogLinkManager.showCommonPopupDialog(null, buttonList, "取消", true, true);
			}
		}
	}
}
