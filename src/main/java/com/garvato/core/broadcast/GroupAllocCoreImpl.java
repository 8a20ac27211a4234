/*
 * Keeps the client in one broadcast group on the outlet subscriber, chosen by the server when it
 * answers and chosen locally when it does not. A login or an anonymous login cancels the current
 * group and calls sendAllocGroup, which sends an AllocGroupReq and arms allocGroupTask for ten
 * seconds. If a response arrives first, onReceive cancels the timer and the old group, then joins
 * the server's group two seconds later through DelayedJoinGroup. If the timer fires first,
 * timedOut is set and a group id derived from the user id is joined instead. defaultGroupId holds
 * the last joined id so later cancels target it, and logout cancels that group along with both
 * pending tasks.
 */
package com.garvato.core.broadcast;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.LooperHandler;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.broadcast.GroupAllocProtocol.AllocGroupReq;
import com.garvato.core.broadcast.GroupAllocProtocol.AllocGroupRsp;
import com.garvato.core.broadcast.GroupAllocProtocol.BroadcastService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.EntCoreManagerV2;
import com.bratevik.outlet.OutletSvcPackets;
import com.bratevik.outlet.SdkFacade;

/**
 * 处理组 分组
 */
public class GroupAllocCoreImpl extends AbstractBaseCore implements IGroupAllocCore {

    /**
     * How long sendAllocGroup waits for an AllocGroupRsp before allocGroupTask picks a group
     * locally.
     */
    public static final int delayMs = 10 * 1000; // 10s 
    public static final int maxRetries = 5;
    /**
     * Static and shared by every instance; sendJoinGroup overwrites it before sending, and each
     * cancel request is built from it.
     */
    public static int defaultGroupId = 1; // 默认的组Id
    /**
     * Modulus for the local fallback: a logged-in id maps to 1..50 and an anonymous id maps to
     * 50..99, for non-negative ids.
     */
    public static int groupIdRange = 50; // 计算组Id时取模用
	
    /**
     * Bound to the main looper, so the timeout task and the delayed join both run on the main
     * thread.
     */
    public LooperHandler handler = new LooperHandler(Looper.getMainLooper());
    /**
     * Set to true once the local fallback has run, and then any later AllocGroupRsp is ignored;
     * reset by sendAllocGroup, the login handlers and logout.
     */
    public boolean timedOut = false;
    /**
     * At most one scheduled server-group join; it is replaced when another response arrives and is
     * cleared on logout.
     */
    private DelayedJoinGroup pendingTask = null;
    
    public GroupAllocCoreImpl(){
    	CoreManager.addClient(this);
    	GroupAllocProtocol.register();
    	timedOut = false;
    	if (Boolean.FALSE) {
    		System.out.println(Hack.class);
    	}
    }
    
    /**
     * Timeout fallback, posted by sendAllocGroup and removed when a response arrives or the user
     * logs out.
     */
    public Runnable allocGroupTask = new Runnable() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			// Set before joining so a response that arrives late fails the check in onReceive and
			// cannot switch groups again.
			timedOut = true;
			// Used when neither login state holds, so the client still joins group 1.
			int tmpGroupId = 1;
			if (CoreManager.getAuthCore().isLogined()) {
				// Example: userId 123 gives 123 % 50 + 1 = 24.
				tmpGroupId = (int) (CoreManager.getAuthCore().getUserId() % groupIdRange + 1);
				Logger.info("BroadCastCoreImpl","sendAllocJoinGroupRunnable  isLogined userid = " + CoreManager.getAuthCore().getUserId() + " USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_ID = " + tmpGroupId);
			} else if (CoreManager.getAuthCore().isAnoymousLogined()) {
				// Example: anonymous uid 123 gives 123 % 50 + 50 = 73.
				tmpGroupId = (int) (CoreManager.getAuthCore().getAnoymousUid() % groupIdRange + 50);
				Logger.info("BroadCastCoreImpl","sendAllocJoinGroupRunnable  isAnoymousLogined  userid = " + CoreManager.getAuthCore().getAnoymousUid() + " USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_ID = " + tmpGroupId);
			}
			sendJoinGroup(tmpGroupId);
		}
	};

    /**
     * Leaves the current group before asking for a new one; sendAllocGroup also clears any timeout
     * task that is already waiting.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long userId) {
    	Logger.info("BroadCastCoreImpl", " onLoginSucceed  SvcUtils setCancelSvcJoinGroupReq  and setSvcJoinGroupReq");
    	sendCancelJoinGroup(defaultGroupId);
    	timedOut = false;
    	sendAllocGroup(false);
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
    	Logger.info("BroadCastCoreImpl", " onLogout SvcUtils setCancelSvcJoinGroupReq");
    	sendCancelJoinGroup(defaultGroupId);
    	handler.removeCallbacks(allocGroupTask); // 取消等待中的分配超时任务
    	if (pendingTask != null) { // 取消等待中的延迟加入分组任务
    		handler.removeCallbacks(pendingTask);
    		pendingTask = null;
    	}
    	timedOut = false;
    }

    /**
     * 匿名登录成功后，发送
     * 
     * @param isAnonymous true 是匿名登录
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginAccountOnAnonymous(boolean isAnonymous) {
    	// A false flag does nothing: no cancel, no request and no timer change.
    	if (isAnonymous) {
    		 Logger.info("BroadCastCoreImpl", " onLoginAccountOnAnonymous SvcUtils setCancelSvcJoinGroupReq  and setSvcJoinGroupReq");
		     sendCancelJoinGroup(defaultGroupId);
		     timedOut = false;
		     handler.removeCallbacks(allocGroupTask); // 取消等待中的分配超时任务
		     sendAllocGroup(isAnonymous);
    	}
    }

    /**
     * 处理分组返回
     * @param packet
     */
    @CoreEvent(clientClass = IEntClient.class)
	public void onReceive(ProtoHeaderBase packet) {
		// Only allocation responses go on; the same event carries every decoded packet.
		if (packet.getAppId().equals(BroadcastService.serviceId)
				&& packet.getSubAppId().equals(AllocGroupRsp.msgType)) {
			// This cast is safe only because the service id and subtype match the registered
			// AllocGroupRsp class.
			AllocGroupRsp pAllocGroupRsp = (AllocGroupRsp) packet;
			Logger.info("BroadCastCoreImpl", "AllocJoinGroupRsp isTimeOut = " + timedOut + " :" + pAllocGroupRsp);
			handler.removeCallbacks(allocGroupTask); // 有数据返回，取消定时器
			// A response after the fallback has run is only logged; the group chosen locally is
			// kept.
			if (!timedOut) {
				sendCancelJoinGroup(defaultGroupId);// 取消旧的
				if (pendingTask != null) { // 避免 多次回包下发的分组
					handler.removeCallbacks(pendingTask);
					pendingTask = null;
				}
				// Uint32.intValue narrows the server id to int so it can be stored in the task and
				// in defaultGroupId.
				pendingTask = new DelayedJoinGroup(pAllocGroupRsp.groupId.intValue());
				// 等待2秒再加入分组
				handler.postDelayed(pendingTask, 2*1000);
			}
		}
	}

	/**
	 * Resets timedOut so that the response to this request is accepted, then sends the request
	 * through the default channel of the core for Env.svcType.
	 */
	public void sendAllocGroup(boolean isAnonymous) {
		timedOut = false;
		AllocGroupReq pAllocGroupReq = new AllocGroupReq();
		if(isAnonymous){
			pAllocGroupReq.userType = AllocGroupReq.userTypeAnonymous;
		}else{
			pAllocGroupReq.userType = AllocGroupReq.userTypeNormal;
		}
		EntCoreManagerV2.getInstance().createCore(Env.svcType).sendDefault(pAllocGroupReq);
		Logger.info("BroadCastCoreImpl", "sendAllocGroup :" + pAllocGroupReq);
		// Removing before posting keeps a single timeout pending, even when logins follow each
		// other quickly.
		handler.removeCallbacks(allocGroupTask);
		handler.postDelayed(allocGroupTask, delayMs);
	}

	/**
	 * Runnable that joins a group id fixed when it is built; onReceive stores it in pendingTask so
	 * it can be removed before it runs.
	 */
	public class DelayedJoinGroup implements Runnable {
		private int groupId;

		public DelayedJoinGroup(int groupId) {
			this.groupId = groupId;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			sendJoinGroup(groupId);
		}
	};

	/**
	 * Sends a GroupSyncPacket with one GroupEntry for the given group; any Throwable is logged and
	 * not rethrown, so callers on the handler keep running.
	 */
	public void sendJoinGroup(int groupId) {
		try {
			OutletSvcPackets.GroupEntry groupEntry = new OutletSvcPackets.GroupEntry();
			groupEntry.mUid = 5;
			// Recorded before the send, so even if sending throws, later cancels still target this
			// id.
			defaultGroupId = groupId;
			groupEntry.mGroupId = defaultGroupId;
			OutletSvcPackets.GroupEntry[] userGroupIdAndTypes = new OutletSvcPackets.GroupEntry[] { groupEntry };// 设置分组id
			Logger.info("BroadCastCoreImpl", "setSvcJoinGroupReq userGroupIdAndTypes = " + userGroupIdAndTypes + "USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_ID = " + defaultGroupId);
			final OutletSvcPackets.GroupSyncPacket joinGroupReq = new OutletSvcPackets.GroupSyncPacket(
					userGroupIdAndTypes);
			SdkFacade.getInstance().getSubscriber().sendRequest(joinGroupReq);
		} catch (Throwable e) {
			Logger.errorWithStack("BroadCastCoreImpl","setSvcJoinGroupReq error",e);
		}
	}

	/**
	 * Same single-entry layout as sendJoinGroup but wrapped in GroupListPacket; defaultGroupId is
	 * left unchanged.
	 */
	public void sendCancelJoinGroup(int groupId) {
		try {
			OutletSvcPackets.GroupEntry groupEntry = new OutletSvcPackets.GroupEntry();
			groupEntry.mUid = 5;
			groupEntry.mGroupId = groupId;
			OutletSvcPackets.GroupEntry[] userGroupIdAndTypes = new OutletSvcPackets.GroupEntry[] { groupEntry };// 设置分组id
			Logger.info("BroadCastCoreImpl", "setCancelSvcJoinGroupReq userGroupIdAndTypes = " + userGroupIdAndTypes + "USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_ID = " + defaultGroupId);
			final OutletSvcPackets.GroupListPacket cancelJoinGroupReq = new OutletSvcPackets.GroupListPacket(
					userGroupIdAndTypes);
			SdkFacade.getInstance().getSubscriber().sendRequest(cancelJoinGroupReq);
		} catch (Throwable e) {
			Logger.errorWithStack("BroadCastCoreImpl","setCancelSvcJoinGroupReq error", e);
		}
	}

}
