/*
 * Keeps a shared list of audience members who hold a noble seat and republishes it, sorted,
 * whenever it changes. Seat responses from INobleSeatClient add, replace or drop entries by uid,
 * and removal responses drop them. Subscribe results from IAttentionFriendClient update each
 * entry's isSubscribe flag. Each of these paths ends in notifySuperSeatView, which broadcasts a
 * sorted copy to IEntIdentityClient listeners. Entries match on uid alone, so these paths keep at
 * most one entry per uid. The list is static, so all instances share it, and it is emptied on
 * channel join and on destroy.
 */
package com.yy.live.module.noblemall;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.live.module.DiamondBroadcastModule.ui.BaseViewController;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.nobleSeat.core.INobleSeatClient;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NobleMall extends BaseViewController {
    /**
     * Static, so its contents outlive any one controller; in this class only onJoinChannelSuccess
     * and onDestroy empty it.
     */
    public static ArrayList<NobleSeatInfo> seatList = new ArrayList<>();
    static final int DEFAULT_SEAT_TYPE = 0;
    static final int DEFAULT_MAX_SEATS = 0;
    int seatCount;
    int seatWidth;
    int seatHeight;

    RelativeLayout rootLayout;

    RecycleImageView avatarImage;
    RelativeLayout.LayoutParams avatarLayoutParams;
    TextView nameText;
    RelativeLayout.LayoutParams nameLayoutParams;
    ImageView levelIcon;

    AnimationDrawable seatAnimation;
    private LinkedList<EntIdentity.Identity> pendingIdentities = new LinkedList<>();
    private boolean isVisible;

    private boolean isQuerying = false;
    /**
     * Time of the last subscribe query in milliseconds; it starts at 0, so the first seat response
     * always passes the 500 ms throttle.
     */
    private long lastQueryTime = 0L;

    @Override
    public void init() {
        // The content view is an empty, visible LinearLayout; nothing in this class adds children
        // to it.
        this.contentView = new LinearLayout(getContext());
        this.contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // The animation may never have been created, hence the null check; stopping it before
        // super.hide() keeps it from running while hidden.
        if (seatAnimation != null) {
            seatAnimation.stop();
        }
        isVisible = false;
        super.hide();
    }

    private void handleIdentityUpdate(EntIdentity.Identity identity) {

    }

    @Override
    protected  android.view.ViewGroup.LayoutParams createPortraitLayoutParams() {
        // Built once and cached in landscapeParams: wrap-content size, pinned to the parent's
        // bottom-left corner and lifted 48dp from the bottom; later calls return the same object.
        if (landscapeParams == null) {
            landscapeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            landscapeParams.bottomMargin = (int) com.yy.mobile.util.ScreenUtils.dip2px(48, getContext());
        }

        return landscapeParams;
    };

    @Override
    protected  android.view.ViewGroup.LayoutParams createLandscapeLayoutParams() {
        // Built once and cached in portraitParams: wrap-content size, at the parent's bottom-left
        // and shifted 44dp in from the left edge; later calls return the same object.
        if (portraitParams == null) {
            portraitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            portraitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            portraitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            portraitParams.leftMargin = (int) com.yy.mobile.util.ScreenUtils.dip2px(44, getContext());
        }

        return portraitParams;
    };

    @CoreEvent(clientClass = INobleSeatClient.class)
    public void onNobleSeatInfoRsp(Vector<NobleSeatProtocol.NobleSeatUser> seatUserList) {
        MLogger.debug(this, "lisi zhishangxiwei" + seatUserList.size());
        for(int i = 0; i < seatUserList.size(); i++) {
            NobleSeatProtocol.NobleSeatUser bill = seatUserList.get(i);
            // Only the string "1" under the extend key "hasSeat" counts as holding a seat; any
            // other value, or a missing key, takes the removal branch.
            if("1".equals(bill.extend.get("hasSeat"))) {
                Map<String, String> extend = bill.extend;
                NobleSeatInfo seatInfo = new NobleSeatInfo();
                seatInfo.uid = bill.uid.longValue();
                seatInfo.name = bill.nickName;
                seatInfo.nobleLevel = bill.grade.intValue();
                // safeParseInt turns the productTotalValues text from extend into the second sort
                // key.
                seatInfo.productTotalValue = StringUtils.safeParseInt(extend.get("productTotalValues"));
                seatInfo.seatScore = bill.curHonour.intValue();
                // contains and remove use NobleSeatInfo.equals, which compares uid only, so an
                // existing entry for this user is dropped and the fresh one appended; the later
                // sort fixes its position.
                if(seatList.contains(seatInfo)){
                    seatList.remove(seatInfo);;
                }
                seatList.add(seatInfo);

            } else {
                // A bare object with only uid set is enough to find and remove the entry, since
                // equality is by uid.
                NobleSeatInfo seatInfo = new NobleSeatInfo();
                seatInfo.uid = bill.uid.longValue();
                if(seatList.contains(seatInfo)){
                    seatList.remove(seatInfo);
                }
            }
        }
        long currentTime = System.currentTimeMillis();
        // Subscribe queries run at most once per 500 ms: with lastQueryTime 1000, a response at
        // 1400 skips the query and one at 1600 runs it and stores 1600. The seat list is
        // republished either way.
        if (currentTime - lastQueryTime > 500) {
            lastQueryTime = currentTime;
            if (seatList.size() != 0) {
                queryAudienceIsSubscribe(seatList);
            }
        }
        notifySuperSeatView(getNobleSeatList());
    }

    /**
     * Does nothing unless the list is non-empty and the user is logged in. Each uid gets its own
     * queryBookAnchorBatch call, whose results arrive through onQueryBookAnchorBatchResult. The
     * uids are also split by isBooked, and each non-empty group goes to onBookListUpdate for the
     * current user.
     */
    private synchronized void queryAudienceIsSubscribe(List<? extends AudienceInfo> audiences) {
        if (!EmptyUtils.empty(audiences)&&CoreManager.getCore(IAuthCore.class).isLogined()) {
            List<Long> books = new ArrayList<>();
            List<Long> unbooks = new ArrayList<>();
            new HashMap<>();
            for (int i = 0; i < audiences.size(); i++) {
                if(audiences.get(i).isBooked()){
                    books.add(audiences.get(i).uid);
                }else{
                    unbooks.add(audiences.get(i).uid);
                }
                CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(audiences.get(i).uid);
            }
            if(!EmptyUtils.empty(unbooks)){
                CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(CoreManager.getCore(IAuthCore.class).getUserId(),unbooks);
            }
            if(!EmptyUtils.empty(books)){
                CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(CoreManager.getCore(IAuthCore.class).getUserId(),books);
            }
        }
    }

    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long  useruid, Map<Long, Boolean> resultMap ){
        // Results for any other user id are ignored, so only the logged-in user's subscriptions
        // change the seat flags.
        if(useruid==CoreManager.getCore(IAuthCore.class).getUserId()){
            updateSubscribeState(resultMap);
        }
    }

    private void updateSubscribeState(Map<Long,Boolean> resultMap){
        // Seats whose uid is missing from resultMap keep their previous isSubscribe value; for
        // example, a map holding only {42: true} changes just the seat for uid 42.
        for (NobleSeatInfo seatinfo : seatList) {
            if(resultMap.containsKey(seatinfo.uid)){
                if(resultMap.get(seatinfo.uid)){
                    seatinfo.isSubscribe = true;
                }else{
                    seatinfo.isSubscribe = false;
                }
            }
        }
        notifySuperSeatView(getNobleSeatList());
    }

    @CoreEvent(clientClass = INobleSeatClient.class)
    public void onNobleSeatInfoRemoveRsp(Vector<Uint32> uids) {
        // Each uid is matched by equality on uid and uids not in the list are skipped; listeners
        // are notified even if nothing was removed.
        for (int i = 0; i < uids.size(); i++) {
            long uid = uids.get(i).longValue();
            NobleSeatInfo seatinfo = new NobleSeatInfo();
            seatinfo.uid=uid;
            if (seatList.contains(seatinfo)) {
                seatList.remove(seatinfo);
            }
        }
        notifySuperSeatView(getNobleSeatList());
    }

    /**
     * Sorts the shared list in place, then copies its references into a new list, so callers get
     * their own list object holding the same NobleSeatInfo instances; an empty shared list yields
     * an empty new list.
     */
    private List<NobleSeatInfo> getNobleSeatList() {
        List<NobleSeatInfo> nobleSeatInfoList = new ArrayList<>();
        if (!seatList.isEmpty()) {
            sort();
            for (int i = 0; i < seatList.size(); i++) {
                nobleSeatInfoList.add(seatList.get(i));
            }
        }
        return nobleSeatInfoList;
    }

    private void sort() {
        // Order is ascending nobleLevel, then descending productTotalValue, then descending
        // seatScore. For example, levels 2 and 5 put level 2 first, and two level-3 seats with
        // values 100 and 300 put 300 first.
        Collections.sort(seatList, new Comparator() {
            public int compareInfos(NobleSeatInfo u1, NobleSeatInfo u2) {
                if (u1.nobleLevel != u2.nobleLevel) {
                    return u1.nobleLevel - u2.nobleLevel;
                } else if (u1.productTotalValue != u2.productTotalValue) {
                    return u2.productTotalValue - u1.productTotalValue;
                } else {
                    return u2.seatScore - u1.seatScore;
                }
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareInfos((NobleSeatInfo) lhs, (NobleSeatInfo) rhs);
            }
        });
    }

    /**
     * The method name is passed as a string, so it must match the IEntIdentityClient method that
     * receives the list.
     */
    private void notifySuperSeatView(List<NobleSeatInfo> list) {
        CoreManager.notifyClients(IEntIdentityClient.class, "updataSuperSeatView", list);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        // The list is cleared only when the controller reports In_Channel, so seats from a
        // previous channel are dropped and listeners get an empty list.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            seatList.clear();
            notifySuperSeatView(getNobleSeatList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing after super.onDestroy() empties the static list, so a later controller starts
        // without old seats.
        seatList.clear();
    }


    public static class NobleSeatInfo extends AudienceInfo {
        public int seatIndex;
        public static int SEAT_NOT_FOUND_MIN = -3;
        public static int SEAT_NOT_FOUND_MAX = -4;
        public int rank;
        public int seatScore;
        public int productTotalValue;

        @Override
        public boolean equals(Object o) {
            // Equality uses uid alone, which lets the list lookups above find an entry from a
            // fresh object carrying only the uid.
            return (o instanceof NobleSeatInfo) && uid == ((NobleSeatInfo) o).uid;
        }
    }
}
