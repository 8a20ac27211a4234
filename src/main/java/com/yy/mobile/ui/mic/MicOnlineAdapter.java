/*
 * Backs a live-room list of channel admins and online audience, with a header row above each
 * group. Callers fill it through setAdminList, addAudienceList and the online-count setters, and
 * channel events delivered after the constructor's CoreManager.addClient change rows and trigger
 * redraws. getCount and getItem read the admin list, the audience list and the two header objects
 * to lay out rows, and the bind step fills names, avatars and role and mute icons from a user-info
 * map held by the mic core. Tapping a row opens a user card, and the header's more button opens
 * dialogs that switch whole-channel text muting. onDestroy must run last: it unregisters the
 * adapter from the core and drops its references.
 */
package com.yy.mobile.ui.mic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.home.FaceHelper;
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
import com.garvato.core.role.RoleHeader;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间上麦在线adapter
 */
public class MicOnlineAdapter extends ViewHolderAdapter {

    /**
     * Equal to the literal type values written on the headers: initRoleHeader sets 1 on the admin
     * header, and the audience setters set 2, which bindViewHolder checks.
     */
    protected static final int HEADER_TYPE_ONLINE = 2;
    protected static final int HEADER_TYPE_ADMIN = 1;

    protected int mSelectedPosition;

    /**
     * Online count from setTopOnlineCount; the audience header shows this value plus
     * subOnlineCount.
     */
    protected long topOnlineCount;

    protected long subOnlineCount;

    /**
     * Holds seconds, not milliseconds, because setTopOnlineCount divides currentTimeMillis by 1000
     * before comparing and storing it.
     */
    private long lastUpdateTime;
    protected AnchorChecker anchorChecker;
    private DialogLinkManager mDialogManager;
    protected Context mContext;
    protected MoreClickListener moreClickListener = new MoreClickListener();
    protected FragmentManager fragmentManager;
    private boolean showMoreButton = true;

    /**
     * Header row for the audience group. Its title, type and online total are rewritten by
     * addAudienceList and the two count setters.
     */
    protected AudienceHeadInfo audienceHeader = new AudienceHeadInfo();
    protected List<AudienceInfo> audienceList = new ArrayList<>();

    //房管
    protected RoleHeader adminHeader  = new RoleHeader();
    //房管
    protected List<AdminInfo> adminList = new ArrayList<>();
    /**
     * Keyed by uid and filled from setAdminList, addAudienceList and onChannelRolesChange.
     * bindViewHolder only checks whether a uid is present here before it asks RoleUtils for a role
     * icon, so the stored value can be anything getAdminInfo returned.
     */
    protected HashMap<Long,AdminInfo> adminMap = new HashMap<>();

    /**
     * The four row kinds, numbered 0 to 3. They must stay below getViewTypeCount, which returns 4,
     * or the list's view recycling breaks.
     */
    protected final int TYPE_HEAD = 0x0000;
    protected final int TYPE_AUDIENCE = 0x0001;
    protected final int TYPE_ROLE_HEADER = 0x0002;
    protected final int TYPE_ADMIN = 0x0003;
    private ChannelController channelCore;
    private IMicUserCore micCore;
    private MicImageCallback micUiCore;

    /**
     * Read from the default display in the constructor.
     */
    protected int screenHeight;
    protected int screenWidth;

    /**
     * Same as the three-argument constructor with the header's more button hidden.
     */
    public MicOnlineAdapter(FragmentManager fragmentManager, Context context){
       this(fragmentManager,false,context);
    }

    /**
     * The context is cast to Activity to read the display size, so passing any other Context
     * throws ClassCastException.
     */
    public MicOnlineAdapter(FragmentManager fragmentManager, boolean btn, Context context) {
        super();
        // Registers the adapter so the methods marked @CoreEvent receive channel and mic events.
        // onDestroy undoes this with removeClient.
        CoreManager.addClient(this);
        channelCore= CoreManager.getChannelController();
        // The mic core is cast to IMicUserCore, which owns the shared user-info map that
        // getUserInfoMap returns and the bind step reads.
        micCore = (IMicUserCore) CoreManager.getCore(IMicCore.class);
        micUiCore = CoreManager.getCore(IMicChannelCore.class).getCallback();
        // Width and height come from the window's default display when the adapter is built and
        // are not refreshed later.
        screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        mContext = context;
        this.fragmentManager = fragmentManager;
        this.showMoreButton = btn;
    }

    /**
     * Returns the mic core's own map, not a copy, so the puts in setAdminList and addAudienceList
     * go into state shared with that core.
     */
    public Map<Long, UserInfo> getUserInfoMap() {
        return micCore.getUserInfoMap();
    }

    /**
     * Rebuilds the admin group from a uid-to-AdminInfo array, makes sure each admin's user info is
     * cached or requested, then redraws.
     */
    public void setAdminList(LongSparseArray<AdminInfo> infos){
        // A null or empty array leaves the current admins as they are. setTopOnlineCount calls
        // clearAdminList itself when the channel has no admins.
        if(null == infos || infos.size() == 0){
            return;
        }
        // Clearing first makes the list mirror the array passed in. For example, 3 entries give
        // exactly 3 admin rows, however many there were before.
        adminList.clear();
        List<Long> joinList = new ArrayList<>();
        for(int i=0;i<infos.size();i++){
            long userId = infos.keyAt(i);
            // The map stores the controller's AdminInfo for the uid, while the list stores the
            // array's own value, so the two can be different objects.
            adminMap.put(userId,channelCore.getAdminInfo(userId));
            adminList.add(infos.valueAt(i));
            // User info is looked up in three steps: the shared map, then UserCore's cache, copied
            // into the map when found, and otherwise the uid is queued so that one joinUserIds
            // call fetches all the missing users.
            if(!getUserInfoMap().containsKey(userId)){
                UserInfo user = CoreManager.getCore(UserCore.class).getUserInfo(userId);
                if(null != user){
                    getUserInfoMap().put(userId,user);
                }else{
                    joinList.add(userId);
                }
            }
        }
        // Runs even when joinList is empty. The fetched users reach the list later, through
        // onMicOderLineUserInfo's redraw.
        CoreManager.getCore(UserCore.class).joinUserIds(joinList,true);
        initRoleHeader();
        notifyDataSetChanged();
    }

    /**
     * Empties only the admin rows. adminMap keeps its entries, so role icons on audience rows are
     * not affected.
     */
    public void clearAdminList(){
        adminList.clear();
        notifyDataSetChanged();
    }

    /**
     * Recreates the header if onDestroy set it to null, and sets type 1, which marks it as the
     * admin header.
     */
    private void initRoleHeader(){
        if(null == adminHeader){
            adminHeader = new RoleHeader();
        }
        adminHeader.title = "管理员";
        adminHeader.type = 1;
    }

    /**
     * Appends a page of audience members and refreshes the audience header. The list is not
     * cleared or deduplicated, so a uid sent twice shows as two rows; clearAudienceList resets it.
     */
    public void addAudienceList(final List<AudienceInfo> infos) {
        if(null == infos || infos.size() == 0){
            return;
        }
        List<Long> joinList = new ArrayList<>();
        for(int i=0;i<infos.size();i++){
            long userId = infos.get(i).uid;
            // Every uid added here gets a key in adminMap, even when getAdminInfo returns nothing
            // for it. This is why the role-icon check in bindViewHolder passes for every audience
            // row.
            adminMap.put(userId,channelCore.getAdminInfo(userId));
            if(!getUserInfoMap().containsKey(userId)){
                UserInfo user = CoreManager.getCore(UserCore.class).getUserInfo(userId);
                if(null != user){
                    getUserInfoMap().put(userId,user);
                }else{
                    joinList.add(userId);
                }
            }
        }
        CoreManager.getCore(UserCore.class).joinUserIds(joinList,true);
        // The user-info lookup runs before the rows are added, so cached names and avatars are
        // already in the map when the redraw binds the new rows.
        audienceList.addAll(infos);
        if(null == audienceHeader){
            audienceHeader = new AudienceHeadInfo();
        }
        audienceHeader.title = "在线";
        audienceHeader.type = 2;
        // The header total is the sum of both counts. For example, top 120 and sub 30 show "在线
        // 150".
        audienceHeader.onLine = topOnlineCount+subOnlineCount;
        MLogger.info(this," addAudienceList  audienceList.size() = "+infos.size());
        notifyDataSetChanged();
    }

    /**
     * Stores the top count, refreshes the audience header, and now and then reloads the admin
     * group from the channel controller.
     */
    public void setTopOnlineCount(long onlineCount) {
        this.topOnlineCount = onlineCount;
        if(null == audienceHeader){
            audienceHeader = new AudienceHeadInfo();
        }
        audienceHeader.title = "在线";
        audienceHeader.type=2;
        audienceHeader.onLine = topOnlineCount+subOnlineCount;
        // With now in seconds, the test below reloads admins only when more than 1000 seconds have
        // passed. The first call always reloads, because lastUpdateTime starts at 0.
        long now = System.currentTimeMillis()/1000;
        if(now - lastUpdateTime>1000){
            lastUpdateTime = now;
            LongSparseArray<AdminInfo> map = null;
            // A non-empty admin array from the controller rebuilds the admin rows; a null or empty
            // one clears them, since setAdminList would ignore it.
            if(null != (map = CoreManager.getCore(ChannelController.class).getAdminMap()) && map.size()>0){
                setAdminList(map);
            }else{
                clearAdminList();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Updates only the sub count and the header total. Unlike setTopOnlineCount, it neither sets
     * the header type nor reloads admins.
     */
    public void setSubOnlineCount(long onlineCount) {
        this.subOnlineCount = onlineCount;
        if(null == audienceHeader){
            audienceHeader = new AudienceHeadInfo();
        }
        audienceHeader.title = "在线";
        audienceHeader.onLine = topOnlineCount+subOnlineCount;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the view keeps showing the old rows until the next
     * notify, for example from addAudienceList.
     */
    public void clearAudienceList() {
        this.audienceList.clear();

    }

    /**
     * Maps the row object from getItem to a view type. A null item, from a position out of range,
     * falls through to TYPE_HEAD.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_HEAD;
        Object obj = getItem(position);
        if(obj instanceof  AudienceHeadInfo){
            type = TYPE_HEAD;
        }else if(obj instanceof RoleHeader){
            type = TYPE_ROLE_HEADER;
        }else if(obj instanceof AdminInfo){
            type = TYPE_ADMIN;
        }else if(obj instanceof AudienceInfo){
            type = TYPE_AUDIENCE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Counts one header per non-empty group plus its rows. For example, 3 admins and 5 audience
     * give 3+5+2 = 10 rows, and an empty audience list with 3 admins gives 4. Null lists after
     * onDestroy count as empty.
     */
    @Override
    public int getCount() {
        if(adminList != null && adminList.size() > 0 && audienceList != null && audienceList.size() > 0){
            return audienceList.size() + adminList.size() + 2;
        }
        if(audienceList != null && audienceList.size() > 0){
            return audienceList.size()+1;
        }
        if(adminList != null && adminList.size() > 0){
            return adminList.size() + 1;
        }
        return 0;
    }

    /**
     * Uses the same layout as getCount. With 3 admins and 5 audience: position 0 is the admin
     * header, 1 to 3 are adminList[0..2], 4 is the audience header, and 5 to 9 are
     * audienceList[0..4].
     */
    @Override
    public Object getItem(int position) {
        if(adminList != null && adminList.size() > 0 && audienceList != null && audienceList.size() > 0) {
            if(position == 0){
                return adminHeader;
            }
            if (position < adminList.size() + 1){
                return adminList.get(position - 1);
            }
            if (position == adminList.size() + 1){
                return audienceHeader;
            }
            // The audience index drops both headers and the admin rows. In the example above,
            // position 7 maps to 7-(3+2) = 2.
            if(position < adminList.size() + audienceList.size() + 2){
                return audienceList.get(position - (adminList.size() + 2));
            }
        }
        else if(audienceList != null && audienceList.size() > 0) {
            if(position == 0){
                return audienceHeader;
            }
            if(position < audienceList.size() + 1){
                return audienceList.get(position - 1);
            }
        }
        else if(adminList != null && adminList.size() > 0) {
            if(position == 0){
                return adminHeader;
            }
            if(position < adminList.size() + 1){
                return adminList.get(position - 1);
            }
        }
            // Reached when both lists are empty or the position is past the end. Callers such as
            // showUserCard test for null.
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the layout from the row type at this position. Any other type would leave holder null,
     * but getItemViewType only returns the four handled values.
     */
    @Override
    public ItemHolder createViewHolder(ViewGroup parent, final int position) {
        ItemHolder holder = null;
        int type = getItemViewType(position);
        switch (type){
            case TYPE_HEAD:
                holder = new HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.online_info_online_head_item, parent, false));
                break;
            case TYPE_ROLE_HEADER:
                holder = new RoleHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.online_role_vp_header_item, parent, false));
                break;
            case TYPE_ADMIN:
                holder = new AdminViewHolder(LayoutInflater.from(mContext).inflate(R.layout.online_role_vp_item, parent, false));
                break;
            case TYPE_AUDIENCE:
                holder = new AudienceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.online_info_online_item, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Fills a recycled holder. Each branch sets visibility explicitly in every case, so a reused
     * view does not keep icons or texts from its previous row.
     */
    @Override
    public void bindViewHolder(ItemHolder viewHolder, final int position) {
        if (viewHolder instanceof HeadViewHolder) {
            HeadViewHolder holder = (HeadViewHolder) viewHolder;
            Object object = getItem(position);
            if (object instanceof AudienceHeadInfo) {
                AudienceHeadInfo headInfoInfo = (AudienceHeadInfo) object;
                // Only the audience header binds here, because the admin header is a RoleHeader
                // and gets a RoleHeaderViewHolder.
                holder.countText.setText(headInfoInfo.title + "  "+headInfoInfo.onLine);
                MLogger.debug("onBindViewHolder",headInfoInfo.title + "  "+headInfoInfo.onLine+"headInfoInfo.isDisableMic = "+headInfoInfo.isDisableMic
                        +"headInfoInfo.isGuestLimited = "+headInfoInfo.isGuestLimited+"headInfoInfo.isControlMicMic = "+headInfoInfo.isControlMic);

                // While this device is broadcasting live, the header shows the more button if the
                // constructor allowed it, and a muted-channel note when the current channel has
                // all text disabled. A viewer who is inside the channel sees the note but never
                // the button.
                if (headInfoInfo.type == 2 && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    holder.micInfoText.setVisibility(View.GONE);
                    if (showMoreButton) {
                        holder.moreView.setVisibility(View.VISIBLE);
                        holder.moreView.setOnClickListener(moreClickListener);
                    } else {
                        holder.moreView.setVisibility(View.GONE);
                    }
                    // Reads the flag from the current channel on each bind. This is how
                    // onDisableAllText's redraw updates the note.
                    if (CoreManager.getChannelController().getCurrentChannelInfo().disableAllText) {
                        holder.micInfoText.setVisibility(View.VISIBLE);
                        holder.micInfoText.setText("已全体禁言");
                        holder.micInfoText.setTextColor(Color.parseColor("#ff999999"));

                    } else {
                        holder.micInfoText.setVisibility(View.GONE);
                    }
                }
                else if (headInfoInfo.type == 2
                        && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()
                        && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                    holder.micInfoText.setVisibility(View.GONE);
                    holder.moreView.setVisibility(View.GONE);
                    if (CoreManager.getChannelController().getCurrentChannelInfo().disableAllText) {
                        holder.micInfoText.setVisibility(View.VISIBLE);
                        holder.micInfoText.setText("已全体禁言");
                        holder.micInfoText.setTextColor(Color.parseColor("#ff999999"));

                    }
                }

            }
        } else if(viewHolder instanceof RoleHeaderViewHolder){
            RoleHeaderViewHolder holder = (RoleHeaderViewHolder) viewHolder;
            Object object = getItem(position);
            if (object instanceof RoleHeader) {
                RoleHeader roleHeaderInfo = (RoleHeader) object;
                holder.countText.setText(roleHeaderInfo.title );
            }
        } else if (viewHolder instanceof AudienceViewHolder) {
            AudienceViewHolder itemHolder = (AudienceViewHolder) viewHolder;
            Object object = getItem(position);
            if (object instanceof AudienceInfo) {
                AudienceInfo audienceInfo = (AudienceInfo) object;
                // The mute icon shows only when the uid is in the controller's online uid list and
                // this device is broadcasting live.
                if(CoreManager.getChannelController().getOnlineUidList().contains(audienceInfo.uid) && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()){
                    itemHolder.forbiddenIcon.setVisibility(View.VISIBLE);
                }else{
                    itemHolder.forbiddenIcon.setVisibility(View.GONE);
                }
                itemHolder.nickNameText.setText(audienceInfo.name);
                final UserInfo user = getUserInfoMap().get(audienceInfo.uid);
                // Avatar source by priority: the 100x100 URL, then the plain URL or a non-zero
                // preset icon index, and only without usable user info the headUrl carried by the
                // audience entry.
                if (user != null && !TextUtils.isEmpty(user.iconUrl_100_100)){
                    FaceHelper.loadFace(user.iconUrl_100_100, user.iconIndex, FaceHelperFactory.FaceType.FriendFace, itemHolder.portraitView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                }
                else if (user != null && (!TextUtils.isEmpty(user.iconUrl) || user.iconIndex > 0)){
                    FaceHelper.loadFace(user.iconUrl, user.iconIndex, FaceHelperFactory.FaceType.FriendFace, itemHolder.portraitView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                } else {
                    ImageLoader.getInstance().loadImage(audienceInfo.headUrl,
                            itemHolder.portraitView,
                            DecodeOptions.getSmallOptions(), R.drawable.default_portrait, R.drawable.default_portrait);
                }

                // The audience entry's name was set first as a fallback, and a non-empty nickname
                // from the shared user map replaces it.
                if(user != null && !TextUtils.isEmpty(user.nickName)){
                    itemHolder.nickNameText.setText(user.nickName);
                }

                // Because addAudienceList adds every listed uid to adminMap, this check passes for
                // them, and the icon then shows only when RoleUtils returns a drawable for the
                // uid.
                if(adminMap.containsKey(audienceInfo.uid)){
                    Drawable drawable = RoleUtils.getAdminIcon(audienceInfo.uid);
                    if(drawable != null){
                        itemHolder.roleIcon.setVisibility(View.VISIBLE);
                        itemHolder.roleIcon.setImageDrawable(drawable);
                    }else{
                        itemHolder.roleIcon.setVisibility(View.GONE);
                    }
                }else{
                    itemHolder.roleIcon.setVisibility(View.GONE);
                }

                // Passes the add-V icon view to the mic UI callback, which decides what it shows.
                loadUserAvatar(audienceInfo.uid,position,itemHolder.addVIcon);
            }

            // A new listener on each bind captures the bound position, so the click resolves the
            // item that is at that position when tapped.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        showUserCard(position);
                    }
            });

        } else if(viewHolder instanceof AdminViewHolder){
            AdminViewHolder itemHolder = (AdminViewHolder) viewHolder;
            Object object = getItem(position);
            if (object instanceof AdminInfo) {
                AdminInfo audienceInfo = (AdminInfo) object;
                if(CoreManager.getChannelController().getOnlineUidList().contains(audienceInfo.uid) && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()){
                    itemHolder.forbiddenIcon.setVisibility(View.VISIBLE);
                }else{
                    itemHolder.forbiddenIcon.setVisibility(View.GONE);
                }
                itemHolder.nickNameText.setText(audienceInfo.userName);
                final UserInfo user = getUserInfoMap().get(audienceInfo.uid);
                if (user != null && !TextUtils.isEmpty(user.iconUrl_100_100)){
                    FaceHelper.loadFace(user.iconUrl_100_100, user.iconIndex, FaceHelperFactory.FaceType.FriendFace, itemHolder.portraitView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                }
                else if (user != null && (!TextUtils.isEmpty(user.iconUrl) || user.iconIndex > 0)){
                    FaceHelper.loadFace(user.iconUrl, user.iconIndex, FaceHelperFactory.FaceType.FriendFace, itemHolder.portraitView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                }else{
                    // Unlike audience rows, an admin without user info gets the default portrait,
                    // because AdminInfo is not read for an image URL here.
                    itemHolder.portraitView.setImageResource(R.drawable.default_portrait);
                }

                if(user != null && !TextUtils.isEmpty(user.nickName)){
                    itemHolder.nickNameText.setText(user.nickName);
                }

                if(adminMap.containsKey(audienceInfo.uid)){
                    Drawable drawable = RoleUtils.getAdminIcon(audienceInfo.uid);
                    if(drawable != null){
                        itemHolder.roleIcon.setVisibility(View.VISIBLE);
                        itemHolder.roleIcon.setImageDrawable(drawable);
                    }else{
                        itemHolder.roleIcon.setVisibility(View.GONE);
                    }
                }else{
                    itemHolder.roleIcon.setVisibility(View.GONE);
                }

                loadUserAvatar(audienceInfo.uid,position,itemHolder.addVIcon);
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        showUserCard(position);
                    }
            });
        }
    }

    /**
     * Always sends one live-item report for the logged-in user. A second, tab report is sent only
     * when the item at the position is a MicInfo.
     */
    public void reportItemClick(int position){
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(),"51003","0002");
        Object object = getItem(position);
        if(object instanceof MicInfo) {
            CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0045");
        }
    }


    /**
     * Holder for the audience header: title with count, more button and mute note. Filled only in
     * the AudienceHeadInfo branch of bindViewHolder.
     */
    public class HeadViewHolder extends ItemHolder {

        public LinearLayout titleLayout;

        public TextView countText;
        public View moreView;
        public TextView micInfoText;

        public HeadViewHolder(View view) {
            super(view);
            titleLayout = (LinearLayout) view.findViewById(R.id.online_and_mic_title);
            countText = (TextView) view.findViewById(R.id.tv_title_count);
            micInfoText = (TextView) view.findViewById(R.id.tv_mic_info);
            moreView = view.findViewById(R.id.iv_more);
        }

    }

    /**
     * Holder for the admin group header; only countText is set from data.
     */
    public class RoleHeaderViewHolder extends ItemHolder {
        public TextView countText;
        public View rootView;
        public View dividerView;

        public RoleHeaderViewHolder(View view) {
            super(view);
            countText = (TextView) view.findViewById(R.id.tv_title_count);
            dividerView = view.findViewById(R.id.tv_title_count_divier);
        }
    }

    /**
     * Holder for an audience row: portrait, add-V icon, nickname, role icon and mute icon.
     */
    public class AudienceViewHolder extends ItemHolder {
        public View normalItemView;
        public CircleImageView portraitView;
        public ImageView addVIcon;
        public TextView nickNameText;
        public View dividerView;
        public ImageView roleIcon;
        public int position;
        public ImageView forbiddenIcon;//ismute

        public AudienceViewHolder(View view) {
            super(view);
            normalItemView = view.findViewById(R.id.list_item_normal);
            portraitView = (CircleImageView)view.findViewById(R.id.iv_portrait);
            addVIcon = (ImageView)view.findViewById(R.id.iv_icon_add_v);
            nickNameText = (TextView)view.findViewById(R.id.tv_nick_name);
            forbiddenIcon = (ImageView) view.findViewById(R.id.onlineUserForbiden);
            roleIcon = (ImageView) view.findViewById(R.id.role);
            dividerView = view.findViewById(R.id.tv_title_count_divier);
        }
    }

    /**
     * Same view ids as AudienceViewHolder, but inflated from the admin row layout and bound from
     * AdminInfo.
     */
    public class AdminViewHolder extends ItemHolder {
        public View normalItemView;
        public CircleImageView portraitView;
        public ImageView addVIcon;
        public TextView nickNameText;
        public View dividerView;
        public ImageView roleIcon;
        public int position;
        public ImageView forbiddenIcon;//ismute

        public AdminViewHolder(View view) {
            super(view);
            normalItemView = view.findViewById(R.id.list_item_normal);
            portraitView = (CircleImageView)view.findViewById(R.id.iv_portrait);
            addVIcon = (ImageView)view.findViewById(R.id.iv_icon_add_v);
            nickNameText = (TextView)view.findViewById(R.id.tv_nick_name);
            forbiddenIcon = (ImageView) view.findViewById(R.id.onlineUserForbiden);
            roleIcon = (ImageView) view.findViewById(R.id.role);
            dividerView = view.findViewById(R.id.tv_title_count_divier);
        }
    }

    /**
     * Does nothing when the mic channel core had no callback at construction time, so the add-V
     * icon keeps whatever the recycled view last showed.
     */
    public void loadUserAvatar(long userId, int pos, ImageView withV) {
        if (micUiCore != null) {
            micUiCore.showAvatar(userId,pos,withV);
        }
    }

    /**
     * Channel role change. Admin rows are rebuilt from the role, adminMap is updated, and the list
     * redraws.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelRolesChange(long uid, AdminInfo adminInfo,boolean isUpdate){
        MLogger.info(this,"onChannelRolesChange  uid = "+uid + " isUp = "+isUpdate+" role = "+adminInfo);
        // Ignores events with a non-positive uid, no AdminInfo or a role of 0 or below, so such
        // events never change lists or the map.
        if(uid > 0 && null != adminInfo && adminInfo.role > 0){
            if(adminMap != null){
                // Roles of 230 and above keep the user in the admin group. Removing before adding
                // leaves a single entry, matched by AdminInfo equality, at the end of the list.
                if(adminInfo.role >= 230){
                   initRoleHeader();
                   if(adminList.contains(adminInfo)){
                       adminList.remove(adminInfo);
                   }
                    adminList.add(adminInfo);
                }else {
                    // Roles below 230 drop the entry from the admin rows, while adminMap still
                    // records the new role below.
                    adminList.remove(adminInfo);
                }
                adminMap.put(uid,adminInfo);
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Opens a user card for the row at the position. Nothing happens until setOperateListener has
     * supplied an AnchorChecker, or when the position has no item.
     */
    public void showUserCard(int position) {
        if (anchorChecker == null) {
            return;
        }

        Object obj = getItem(position);

        if (obj == null) {
            return;
        }

        //区分观众和主播
        if(obj instanceof AudienceInfo) {
            AudienceInfo info = (AudienceInfo) obj;
            // An audience member who is on mic and is the channel's current top mic gets the
            // anchor card. The checker's isAnchor result is passed on, so the card knows whether
            // this device is the anchor.
            if (info.isOnMic() && info.uid == CoreManager.getChannelController().getCurrentTopMicId()) {
                if (anchorChecker.isAnchor()) {
                    AnchorInfoCardPopupComponent anchorInfoCardPopupComponent = AnchorInfoCardPopupComponent.newInstance(info.uid, true, info.headUrl, true);
                    anchorInfoCardPopupComponent.show(fragmentManager, "ANCHORINFOCARD_COMPENENT");
                } else {
                    AnchorInfoCardPopupComponent anchorInfoCardPopupComponent = AnchorInfoCardPopupComponent.newInstance(info.uid, false, info.headUrl, true);
                    anchorInfoCardPopupComponent.show(fragmentManager, "ANCHORINFOCARD_COMPENENT");
                }
            } else if (info != null && info.uid == CoreManager.getAuthCore().getUserId() && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()&&!CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
                // Tapping one's own row while broadcasting, with no lian-mai session active, opens
                // the personal card with private details hidden.
                PersonalInfoPopupComponent personalInfoPopupComponent = PersonalInfoPopupComponent.newInstanceWithPrivateHide(CoreManager.getAuthCore().getUserId(), true, true, true);
                personalInfoPopupComponent.show(fragmentManager, "Personal_Info_Popup_Fragment");
            } else {
                // Any other user gets the personal card through newInstanceWithDimNoble, which is
                // null-checked before it is shown.
                PersonalInfoPopupComponent personalInfoPopupComponent = PersonalInfoPopupComponent.newInstanceWithDimNoble(info.uid, true, true);
                if (personalInfoPopupComponent != null) {
                    personalInfoPopupComponent.show(fragmentManager, "Personal_Info_Popup_Fragment");
                }
            }
            // The click is reported only after a user row opened a card. Header rows return
            // neither type and report nothing.
            reportItemClick(position);
        }else if(obj instanceof AdminInfo){
            AdminInfo info = (AdminInfo) obj;
            if (info != null && info.uid == CoreManager.getAuthCore().getUserId() && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()&&!CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
                PersonalInfoPopupComponent personalInfoPopupComponent = PersonalInfoPopupComponent.newInstanceWithPrivateHide(CoreManager.getAuthCore().getUserId(), true, true, true);
                personalInfoPopupComponent.show(fragmentManager, "Personal_Info_Popup_Fragment");
            } else {
                PersonalInfoPopupComponent personalInfoPopupComponent = PersonalInfoPopupComponent.newInstanceWithDimNoble(info.uid, true, true);
                if (personalInfoPopupComponent != null) {
                    personalInfoPopupComponent.show(fragmentManager, "Personal_Info_Popup_Fragment");
                }
            }
            reportItemClick(position);
        }
    }

    /**
     * Fires after mic order-line user info arrives. Redrawing lets rows pick up names and avatars
     * that joinUserIds requested.
     */
    @CoreEvent(clientClass = IMicClient.class)
    public void onMicOderLineUserInfo(Map<Long, UserInfo> simpleUserInfoMap) {
        notifyDataSetChanged();
    }

    /**
     * Whole-channel text mute changed. The redraw lets the header re-read disableAllText.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onDisableAllText(long topsid, long subsid, long uid, boolean disable) {
        long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        // Refreshes only when a current channel is known, with both ids non-zero, and the event is
        // for that exact top and sub channel.
        if (topSid != 0 && subSid != 0) {

            if (topSid == topsid && subSid == subsid) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Unregisters from CoreManager so no more events arrive, then drops references. getCount and
     * getItem treat the nulled adminList as empty, so a list still attached shows only audience
     * rows.
     */
    public void onDestroy() {
        CoreManager.removeClient(this);
        if(adminMap != null){
            adminMap.clear();
        }
        // Listeners created before this call still read mContext and mDialogManager, so dialogs
        // opened after onDestroy have no context.
        mContext = null;
        channelCore = null;
        mDialogManager = null;
        moreClickListener = null;
        fragmentManager = null;
        audienceHeader = null;
        adminHeader = null;
        adminList = null;
    }

    /**
     * Handles the audience header's more button, shown only while broadcasting. It offers to mute
     * or unmute all text in the current channel, depending on the channel's disableAllText flag.
     */
    private class MoreClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // Each tap is reported with the current top channel id, before either dialog opens.
            ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
            Property property = new Property();
            property.putString("key1", String.valueOf(info.topSid));
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0004",property);

            // Not muted: offer muting behind a confirmation dialog. Muted: offer unmuting straight
            // away, without confirmation.
            if (info.disableAllText == false) {

                // A new popup manager is made on each tap, while the confirmation dialog reuses
                // the lazily created mDialogManager so that onOk and onCancel can dismiss it.
                DialogLinkManager manager = new DialogLinkManager(mContext);
                List<DialogButton> list = new ArrayList<>();
                list.add(new DialogButton("禁止所有人发言", new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        if (mDialogManager == null) {
                            mDialogManager = new DialogLinkManager(mContext);
                        }
                        // The message has a bold prompt line and a smaller explanatory line below
                        // it, styled with spans.
                        final String msg = "确定禁止所有人发言吗？\n" + "禁止后所有人将无法在公屏发言";
                        SpannableString string = new SpannableString(msg);
                        // The first line is 12 characters including the newline. titleLength 11
                        // centers characters 0 to 10, the prompt without the newline. sizeLength
                        // 12 starts the second line, whose spans run from 12 to 26, the full
                        // 26-character message, to shrink it to 0.8 size, recolor it and center
                        // it.
                        int titleLength = "确定禁止所有人发言吗？\n".length() - 1;
                        int sizeLength = "确定禁止所有人发言吗？\n".length();
                        int txtTotalLength = msg.length();
                        string.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new RelativeSizeSpan(0.8f), sizeLength, txtTotalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_color_three)), sizeLength, txtTotalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), sizeLength, txtTotalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The confirm path reports the stat first, then asks the controller to
                        // change the role of the current top and sub channel with value 2, then
                        // closes the dialog.
                        mDialogManager.showOkCancelGravityDialogDefault(string, "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onOk() {
                                ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
                                Property property = new Property();
                                property.putString("key1", String.valueOf(info.topSid));
                                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0005",property);
                                CoreManager.getChannelController().changeUserRole(info.topSid, info.subSid, 2);

                                mDialogManager.dismissDialog();
                            }

                            @Override
                            public void onCancel() {
                                mDialogManager.dismissDialog();
                            }
                        });
                    }
                }));
                // The single-button popup has a cancel entry that just closes it.
                manager.showCommonPopupDialog(null,list,"取消",true,true);

            } else {
                DialogLinkManager manager = new DialogLinkManager(mContext);
                List<DialogButton> list = new ArrayList<>();
                // The unmute path reports the stat, then calls changeUserRole for the current top
                // and sub channel with value 1.
                list.add(new DialogButton("解除禁止所有人发言", new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
                        Property property = new Property();
                        property.putString("key1", String.valueOf(info.topSid));
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0006",property);
                        CoreManager.getChannelController().changeUserRole(info.topSid, info.subSid, 1);
                    }
                }));
                manager.showCommonPopupDialog(null,list,"取消",true,true);
            }
        }
    }

    /**
     * Needed before any row click has an effect, because showUserCard returns early while
     * anchorChecker is null.
     */
    public void setOperateListener(AnchorChecker checker) {
        anchorChecker = checker;
    }

    /**
     * Tells showUserCard whether this device is the anchor, which it passes to the anchor info
     * card.
     */
    public interface AnchorChecker {

        boolean isAnchor();

    }
}
