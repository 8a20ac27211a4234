/*
 * Turns the positional Object[] payloads of group callbacks into typed event objects, each a
 * YYImEvent subclass with public fields that listeners read directly. Each constructor casts fixed
 * array slots to the field types and skips slots it does not need. If the array is null, no field
 * is filled and numbers stay 0 and references null. getEventId returns a fixed number per class,
 * which distinguishes the event types. GroupInfoListEvent also converts protocol profile packets
 * into GroupInfo objects, as GroupImpl keeps them.
 */
package com.yy.im.group;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.GroupProtocols;
import com.yy.im.YYImEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GroupEvents {
	
	public GroupEvents() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
    }
	
	/**
	 * 查看成员列表(批量) 
	 */
	public static class GroupMembersEvent extends YYImEvent{
		/**
		 * Reads slots 0, 2 and 3 and skips slot 1. A slot of the wrong type throws
		 * ClassCastException, a short array throws ArrayIndexOutOfBoundsException, and a null
		 * Integer throws NullPointerException when unboxed.
		 */
		public GroupMembersEvent(Object[] objs) {
			if (objs != null) {
				this.gid = ((Integer)objs[0]).intValue();
				// The cast keeps the caller's collection, not a copy, so later changes by the
				// sender show through memberIds.
				this.memberIds = (Collection<Long>)objs[2];
				this.result = ((Integer)objs[3]).intValue();
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public int gid;
		public Collection<Long> memberIds;
		public int result;;
		@Override
		public int getEventId() {
			return 43052;
		}
		
	}
	
	/**
	 *  査看群状态
	 */
	public static class GroupModifyEvent extends YYImEvent{
		public GroupModifyEvent(Object[] objs) {
			if (objs != null) {
				// Same slot layout as GroupMembersEvent, except that slot 2 is an Integer status
				// rather than a member collection.
				this.gid = ((Integer)objs[0]).intValue();
				this.status = ((Integer)objs[2]).intValue();
				this.result = ((Integer)objs[3]).intValue();
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public int gid;
		public int status;
		public int result;
		@Override
		public int getEventId() {
			return 43051;
		}
	}
	
	/**
	 * 查看入群申请(个人)
	 */
	public static class GroupRequestEvent extends YYImEvent{
		public GroupRequestEvent(Object[] objs) {
			if(objs != null){
				// Here result comes first, in slot 0, and gid is in slot 1, unlike the two classes
				// above; slot 2 is skipped.
				this.result = ((Integer)objs[0]).intValue();
				this.gid  = ((Integer)objs[1]).intValue();
				this.reqUid = ((Long)objs[3]).longValue();
				// Slots 4 and 5 are skipped; slot 6 must hold a Collection of Long.
				this.uids = ((Collection<Long>)objs[6]);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public int result;
		public int gid;
		public long reqUid;
		//the id of user whose group cannon be added
		public Collection<Long> uids;
		@Override
		public int getEventId() {
			return 43048;
		}
	}

	/**
	 *  解散群问题
	 */
	public static class DismissGroupEvent extends YYImEvent {
		public DismissGroupEvent(Object[] objs) {
			if (objs != null) {
				// All five slots 0 to 4 are read in order; both strings may be null and toString
				// then prints null inside the quotes.
				this.result = ((Integer) objs[0]).intValue();
				this.gid = ((Integer) objs[1]).intValue();
				this.reqUid = ((Long) objs[2]).longValue();
				this.groupName = (String) objs[3];
				this.reason = (String) objs[4];
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public int result;
		public int gid;
		public long reqUid;
		public String groupName;
		public String reason;

		@Override
		public int getEventId() {
			return 43010;
		}

		@Override
		public String toString() {
			return "DismissGroupEvent{" +
					"result=" + result +
					", gid=" + gid +
					", reqUid=" + reqUid +
					", groupName='" + groupName + '\'' +
					", reason='" + reason + '\'' +
					'}';
		}
	}
	
	/**
	 * 退群
	 */
	public static class QuitGroupEvent extends YYImEvent {
		public QuitGroupEvent(Object[] objs) {
			if (objs != null) {
				this.result = ((Integer) objs[0]).intValue();
				this.gid = ((Integer) objs[1]).intValue();
				// Slot 2 is skipped, so reqUid comes from slot 3, as in GroupRequestEvent.
				this.reqUid = ((Long) objs[3]).longValue();
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public int result;
		public int gid;
		public long reqUid;

		@Override
		public int getEventId() {
			return 43013;
		}

		@Override
		public String toString() {
			return "QuitGroupEvent{" +
					"result=" + result +
					", gid=" + gid +
					", reqUid=" + reqUid +
					'}';
		}
	}
	
	/**
	 * 用户同意入群申请 
	 */
	public static class AcceptedAddGroupEvent extends YYImEvent {
		public AcceptedAddGroupEvent(Object[] objs) {
			if (objs != null) {
				 // The payload has no result slot, so result is fixed at 0 and the payload starts
				 // with gid in slot 0.
				 this.result = 0;
				 this.gid = ((Integer)objs[0]).intValue();
				 this.reqUid = ((Long)objs[1]).longValue();
				 this.msg = (String)objs[2];
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getEventId() {
			return 43030;
		}
       
		public int result ;
		public int gid;
		public long reqUid;
		public String msg;
		@Override
		public String toString() {
			return "AcceptedAddGroupEvent{" +
					"result=" + result +
					", gid=" + gid +
					", reqUid=" + reqUid +
					", msg='" + msg + '\'' +
					'}';
		}
	}
	
	/*
	 *  群公告
	 */
	public static class GroupNoticeEvent extends YYImEvent {
		public GroupNoticeEvent(Object[] objs) {
			if (objs != null) {
				this.result = ((Integer)objs[0]).intValue();
				this.gid  = ((Integer)objs[1]).intValue();
				this.msg = (String)objs[2];
				// Slot 3 must hold a Long; an Integer there fails the cast.
				this.timestamp = ((Long)objs[3]).longValue();
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
        public int result;
        public int gid;
        public String msg;
        public long timestamp;
		@Override
		public int getEventId() {
			return 43026;
		}
	}

	/*
	 * 邀请入群消息
	 */
	public static class GroupInviteEvent extends YYImEvent {
		public GroupInviteEvent(Object[] objs) {
			if (objs != null) {
				this.result = ((Integer)objs[0]).intValue();
				this.gid = ((Integer)objs[1]).intValue();
				// Slot 2 is skipped; both reqUid and expireTime must be Long.
				this.reqUid = ((Long)objs[3]).longValue();
			    this.expireTime  = ((Long)objs[4]).longValue();
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public int result;
		public int gid;
		public long reqUid;
		public long expireTime;
		@Override
		public int getEventId() {
			return 43043;
		}
	}

	/**
	 * 设置群属性
	 */
	public static class GroupSettingsEvent extends YYImEvent {
		public GroupSettingsEvent(Object[] objs) {
			if(objs != null){
				this.result = ((Integer)objs[0]).intValue();
				this.gid  = ((Integer)objs[1]).intValue();
				// Unchecked cast: the map's key and value types are not checked here, only when
				// entries are read.
				this.params = (Map<String, String>) objs[2];
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
        public int result;
        public int gid;
        public Map<String,String> params;
		@Override
		public int getEventId() {
			return 43035;
		}
	}
	
	/**
	 *获得用户群组的详细信息和群组列表之后的回调
	 */
	public static class GroupInfoListEvent extends YYImEvent{
		
		/**
		 * Slot 0 must hold a non-null map, because the loop iterates it without a check. A null
		 * array leaves groupInfos null, not empty.
		 */
		public GroupInfoListEvent(Object[] objs) {
			if (objs != null) {
				Map<Integer, GroupProtocols.GroupProfilePacket> groupInfoMap = 
						    (Map<Integer, GroupProtocols.GroupProfilePacket>)objs[0];
				groupInfos = new HashMap<Integer, GroupInfo>();
				for (Map.Entry<Integer, GroupProtocols.GroupProfilePacket> e : groupInfoMap.entrySet()) {
					GroupProtocols.GroupProfilePacket gpp = e.getValue();
					// Each packet becomes a new GroupInfo built from its group type. The map key,
					// not a packet field, sets mGroupId.
					GroupInfo groupInfo = new GroupInfo(gpp.groupType);
					groupInfo.mGroupBulletin = gpp.mGroupBulletin;
					groupInfo.mGroupId = e.getKey();
					// mProfileName is taken from logoName and mLogoIndex from joinMode, as
					// assigned here.
					groupInfo.mProfileName = gpp.logoName;
					groupInfo.mLogoIndex = gpp.joinMode;
					
					groupInfos.put(e.getKey(), groupInfo);
				}
			} 
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public Map<Integer, GroupInfo> groupInfos;
		@Override
		public int getEventId() {
			return 43001;
		}
	}
	
	/**
	 * 获得用户所在的群后的回调
	 */
	public static class GetGroupListEvent extends YYImEvent {
		public GetGroupListEvent(Object[] objs) {
			if (objs != null) {
				// The payload has no result slot, so result is fixed at 0. groupMap is the
				// caller's map, not a copy.
				this.result = 0;
				this.groupMap = (Map<Integer, GroupProtocols.IntMapPacket>)objs[0];
			}   
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public int result;
		public Map<Integer, GroupProtocols.IntMapPacket> groupMap;

		@Override
		public int getEventId() {
			return 43004;
		}

		@Override
		public String toString() {
			return "GetGroupListEvent{" +
					"result=" + result +
					",gids size=" + groupMap.size() +
					'}';
		}
	}
	
	/**
	 * 添加群成员，踢群成员时的回调
	 */
	public static class GroupUserEvent extends YYImEvent {
		/**
		 * Slot 1 is a Long user id and slot 2 the gid; this order differs from most events here.
		 */
		public GroupUserEvent(Object[] objs) {
			if (objs != null) {
				this.result = ((Integer)objs[0]).intValue();
				this.userId = ((Long)objs[1]).longValue();
				this.gid  = ((Integer)objs[2]).intValue();
			}  
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public int result;
		public long userId;
		public int gid;
		@Override
		public int getEventId() {
			return 43002;
		}
	}
	
	/**
	 * 修改群主
	 */
	public static class GroupOwnerEvent extends YYImEvent{
		public GroupOwnerEvent(Object[] objs) {
			if(objs != null){
				this.result = ((Integer)objs[0]).intValue();
				this.gid =  ((Integer)objs[1]).intValue();
				// mode comes from slot 2 and the new owner id from slot 3.
				this.mode = ((Integer)objs[2]).intValue();
				this.ownerId = ((Long)objs[3]).longValue();
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public int result;//操作的结果
		public int gid;//群号
		public int mode;
		public long ownerId;//新群主的id 
		@Override
		public int getEventId() {
			return 43023;
		}
	}
	
}
