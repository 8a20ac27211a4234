/*
 * Decoded forms of numbered event messages. MsgType holds the numeric codes, and each EventMessage
 * subclass stores one of them in eventCode from its constructor. Its unmarshall passes the raw
 * bytes to the superclass first, then pops its own fields in a fixed order. TextItem, ChannelMeta,
 * ChannelConfig, StreamData and StreamStats are plain holders for nested records, which
 * TextItemList, StreamKeyConfigs, StatReport and StreamStatsRes build in counted loops. Each
 * toString prints the decoded fields on one line, and map entries appear in HashMap iteration
 * order. Stamp is the one message here that also overrides marshall, pushing its value before
 * delegating to the superclass.
 */
package com.norletix.video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtocolMessages {

	// login states
	public static int LOGIN_STATE_0 = 0;
	/**
	 * Like LOGIN_STATE_0 above, these are static but not final, so other code can reassign them.
	 * LoginIp and LoginInfo copy LOGIN_STATE_0 into logined only when an instance is built, so a
	 * later reassignment does not reach objects that already exist.
	 */
	public static int LOGIN_STATE_1 = 1;
	public static int LOGIN_STATE_2 = 2;
	public static int LOGIN_STATE_3 = 3;

	/**
	 * Numeric event codes. Each message class below picks one in its constructor, for example
	 * StreamRate stores TYPE_100 and StringMapInfo stores TYPE_190. The values skip numbers (119
	 * is followed by 127), so a lookup from code to class needs a map or switch, not a dense array
	 * starting at 100.
	 */
	public static class MsgType {
		
		// common message types
		public static final int TYPE_100 = 100;// 提供流码率和帧率
		public static final int TYPE_101 = 101;// 流及原因
		public static final int TYPE_102 = 102;// 码率、帧率、解码率、宽、高
		public static final int TYPE_103 = 103;// 播放帧数、丢帧数、丢弃帧数
		public static final int TYPE_104 = 104;// login登录,返回IP和port
		public static final int TYPE_105 = 105;
		public static final int TYPE_106 = 106;
		public static final int TYPE_107 = 107;// 设置uid音量
		public static final int TYPE_108 = 108;// appId的登录状态、IP、port及channelId
		public static final int TYPE_109 = 109;// 流的metaData
		public static final int TYPE_110 = 110;// userGroupId和streamId
		public static final int TYPE_111 = 111;// 设置丢包率
		public static final int TYPE_112 = 112;//设置是否有图像
		public static final int TYPE_113 = 113;// 模块消息
		public static final int TYPE_114 = 114;// 码率表
		public static final int TYPE_115 = 115;// 码率设置结果
		public static final int TYPE_116 = 116;// sid状态
		public static final int TYPE_117 = 117;
		public static final int TYPE_118 = 118;// groupId和streamId
		public static final int TYPE_119 = 119;// 接收统计
		public static final int TYPE_127 = 127;// sub状态
		public static final int TYPE_128 = 128;
		public static final int TYPE_129 = 129;//设置丢包率和RTTrate
		public static final int TYPE_130 = 130;// 编解码信息
		public static final int TYPE_131 = 131;// 链路统计
		public static final int TYPE_132 = 132;// 播放帧统计
		public static final int TYPE_133 = 133;//设置文字消息
		public static final int TYPE_134 = 134;// 返回uid和sid
		public static final int TYPE_140 = 140;// flv状态
		public static final int TYPE_141 = 141;
		public static final int TYPE_143 = 143;// 流详细信息
		public static final int TYPE_144 = 144;
		public static final int TYPE_145 = 145;// 错误类型
		public static final int TYPE_146 = 146;
		public static final int TYPE_147 = 147;
		public static final int TYPE_148 = 148;//设置消息信息
		public static final int TYPE_149 = 149;// 节目信息
		public static final int TYPE_150 = 150;//设置码率信息
		public static final int TYPE_151 = 151;
		public static final int TYPE_152 = 152;//设置stamp时间戳
		public static final int TYPE_153 = 153;// 统计信息
		public static final int TYPE_154 = 154;//上报视频宽高
		public static final int TYPE_155 = 155;// uid对应的音量
		public static final int TYPE_156 = 156;// 状态及resCode
		public static final int TYPE_157 = 157;// 是否新的广播组
		public static final int TYPE_158 = 158;// 流通道配置
		public static final int TYPE_159 = 159;// 发布的metaData
		public static final int TYPE_160 = 160;// 音量
		public static final int TYPE_161 = 161;// 诊断结果
		public static final int TYPE_162 = 162;// app状态
		public static final int TYPE_163 = 163;// 发布状态
		public static final int TYPE_164 = 164;// 空消息
		public static final int TYPE_165 = 165;// 设置激活低延迟模式
		public static final int TYPE_166 = 166;// 调节值
		public static final int TYPE_180 = 180;// 心率
		public static final int TYPE_181 = 181;// 启动通知
		public static final int TYPE_183 = 183;// 播放延迟
		public static final int TYPE_185 = 185;//设置port对应的status
		public static final int TYPE_186 = 186;// 扩展信息
		public static final int TYPE_187 = 187;// 流的metaData
		public static final int TYPE_188 = 188;// 网络统计信息
		public static final int TYPE_190 = 190;// 设置stringmap信息
	}

	public static class ModeFlags {
		public static final int MODE_1 = 1;
		public static final int MODE_2 = 2;
	}

	/**
	 * TYPE_148 message. After the superclass call, unmarshall assigns msgId and from from popInt,
	 * sid and subSid from popInt2Long, and data from popBytes32, in that order. toString leaves
	 * data out, so the payload bytes do not appear in its output.
	 */
	public static class MessageData extends EventMessage {
		/**
		 * Stays null until unmarshall assigns it the result of popBytes32.
		 */
		public byte[] data;
		public int msgId = 0;
		public int from = 0;
		public long sid = 0;
		public long subSid = 0;

		public MessageData() {
			eventCode = MsgType.TYPE_148;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			// The superclass call comes before any field is read, the same as in every message
			// here. Moving one of the following lines changes which pop result that field
			// receives.
			super.unmarshall(bytes);
			msgId = popInt();
			from = popInt();
			sid = popInt2Long();
			subSid = popInt2Long();
			data = popBytes32();
		}

		@Override
		public String toString() {
			return "msgId: " + msgId + " from: " + from + " sid: " + sid
					+ " subSid: " + subSid;
		}

	}

	/**
	 * TYPE_147 message carrying a single int. command stays 0 until unmarshall assigns it.
	 */
	public static class CommandInfo extends EventMessage {
		public int command = 0;

		public CommandInfo() {
			eventCode = MsgType.TYPE_147;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			command = popInt();
		}

		@Override
		public String toString() {
			return "command: " + command;
		}

	}

	/**
	 * TYPE_140 message. unmarshall reads uid through popInt2Long, then publishId, flvId and status
	 * as ints. toString prints only uid and status, so publishId and flvId have to be read from
	 * the fields directly.
	 */
	public static class FlvStatus extends EventMessage {
		public long uid = 0;
		public int publishId = 0;
		public int flvId = 0;
		public int status = 0;

		public FlvStatus() {
			eventCode = MsgType.TYPE_140;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			uid = popInt2Long();
			publishId = popInt();
			flvId = popInt();
			status = popInt();
		}

		@Override
		public String toString() {
			return "uid: " + uid + ", status: " + status;
		}
	}

	/**
	 * TYPE_145 message: a uid from popInt2Long followed by an int errorType.
	 */
	public static class ErrorInfo extends EventMessage {
		public long uid = 0;
		public int errorType = 0;

		public ErrorInfo() {
			eventCode = MsgType.TYPE_145;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			uid = popInt2Long();
			errorType = popInt();
		}

		@Override
		public String toString() {
			return "uid: " + uid + "errorType: " + errorType;
		}
	}

	/**
	 * TYPE_155 message with the same uid-then-volume layout as UidVolumeNotice. The two differ
	 * only in eventCode (UidVolumeNotice uses TYPE_107) and in the space UidVolumeNotice puts
	 * before volume in its toString.
	 */
	public static class UidVolume extends EventMessage {
		public long uid = 0;
		public int volume = 0;

		public UidVolume() {
			eventCode = MsgType.TYPE_155;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			uid = popInt2Long();
			volume = popInt();
		}

		@Override
		public String toString() {
			return "uid: " + uid + "volume: " + volume;
		}
	}

	/**
	 * TYPE_143 message. The constructor is package-private, so only code in com.norletix.video can
	 * create one; the same holds for every class here whose constructor has no access modifier.
	 */
	public static class StreamDetail extends EventMessage {
		public long uid = 0;
		public long userGroupId = 0;
		public long streamId = 0;
		public Map<Integer, Integer> intDatas = new HashMap<Integer, Integer>();
		public Map<Integer, String> stringDatas = new HashMap<Integer, String>();

		StreamDetail() {
			eventCode = MsgType.TYPE_143;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			uid = popInt2Long();
			userGroupId = popInt64();
			streamId = popInt64();
			// clear() empties the map objects the fields held until now, and the next two lines
			// then point the fields at whatever popMap returns. A caller that kept a reference to
			// the old intDatas or stringDatas therefore sees an empty map, not the new data.
			intDatas.clear();
			stringDatas.clear();
			intDatas = popMap(Integer.class, Integer.class);
			stringDatas = popMap(Integer.class, String.class);

		}

		/**
		 * Appends each entry as a space, key, colon, value and comma, quoting the string values.
		 * Example: uid 7, userGroupId 8, streamId 9, intDatas {1=5} and stringDatas {2=a} give
		 * uid:7 userGroupId:8 streamId:9 1:5, 2:"a",. Entry order follows HashMap iteration and is
		 * not fixed.
		 */
		public String toString() {
			String ret = "uid:" + uid + " userGroupId:" + userGroupId
					+ " streamId:" + streamId;
			for (Map.Entry<Integer, Integer> data : intDatas.entrySet()) {
				ret += " " + data.getKey() + ":" + data.getValue() + ",";
			}
			for (Map.Entry<Integer, String> data : stringDatas.entrySet()) {
				ret += " " + data.getKey() + ":\"" + data.getValue() + "\",";
			}

			return ret;
		}
	}

	/**
	 * TYPE_144 message: an int appId followed by an Integer-to-Integer map. toString shows only
	 * appId, so the map contents must be read from appMap.
	 */
	public static class AppMapInfo extends EventMessage {
		public int appId = 0;
		public Map<Integer, Integer> appMap = new HashMap<Integer, Integer>();

		AppMapInfo() {
			eventCode = MsgType.TYPE_144;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			// The field is reassigned to whatever popMap returns. Unlike StreamDetail, the
			// previous map object is not cleared first, so an old reference to it keeps its
			// entries.
			appMap = popMap(Integer.class, Integer.class);
		}

		@Override
		public String toString() {
			return "appid:" + appId;
		}

	}

	// 提供流码率和帧率
	public static class StreamRate extends EventMessage {
		/**
		 * streamId comes from popInt64, while the uid fields in other messages come from
		 * popInt2Long. bitRate and frameRate follow as ints.
		 */
		public long streamId = 0;
		public int bitRate = 0;
		public int frameRate = 0;

		public StreamRate() {
			eventCode = MsgType.TYPE_100;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			streamId = popInt64();
			bitRate = popInt();
			frameRate = popInt();
		}

		@Override
		public String toString() {
			return "streamId: " + streamId + " bitRate: " + bitRate
					+ " frameRate: " + frameRate;
		}
	}

	// 流及原因
	public static class StreamReason extends EventMessage {
		/**
		 * Read order is streamId from popInt64, then reason as an int.
		 */
		public long streamId = 0;
		public int reason = 0;

		public StreamReason() {
			eventCode = MsgType.TYPE_101;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			streamId = popInt64();
			reason = popInt();
		}

		@Override
		public String toString() {
			return "streamId: " + streamId + " reason: " + reason;
		}
	}

	// 码率、帧率、解码率、宽、高
	public static class StreamVideoInfo extends EventMessage {
		/**
		 * All six fields are read in declaration order: streamId from popInt64, then five ints.
		 */
		public long streamId = 0;
		public int bitRate = 0;
		public int frameRate = 0;
		public int decodeRate = 0;
		public int width = 0;
		public int height = 0;

		public StreamVideoInfo() {
			eventCode = MsgType.TYPE_102;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			streamId = popInt64();
			bitRate = popInt();
			frameRate = popInt();
			decodeRate = popInt();
			width = popInt();
			height = popInt();
		}

		@Override
		public String toString() {
			return "streamId: " + streamId + " bitRate: " + bitRate
					+ " frameRate: " + frameRate + " decodeRate: " + decodeRate
					+ " width " + width + " height " + height;
		}
	}

	// 返回play counters
	public static class PlayCounters extends EventMessage {
		/**
		 * Read order matches declaration order: streamId, duration, frameRate, playCount,
		 * lossCount, discardCount.
		 */
		public long streamId = 0;
		public int duration = 0;
		public int frameRate = 0;
		public int playCount = 0;

		public int lossCount = 0;
		public int discardCount = 0;

		public PlayCounters() {
			eventCode = MsgType.TYPE_103;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			streamId = popInt64();
			duration = popInt();
			frameRate = popInt();
			playCount = popInt();
			lossCount = popInt();
			discardCount = popInt();
		}

		@Override
		public String toString() {
			// duration is decoded but not included in this string.
			return "streamId: " + streamId + " frameRate " + frameRate
					+ " playCnt: " + playCount + " lossCnt: " + lossCount
					+ " discardCnt " + discardCount;
		}
	}

	// login返回IP和port
	public static class LoginIp extends EventMessage {
		/**
		 * Starts at LOGIN_STATE_0, copied when the object is built. unmarshall overwrites it with
		 * the popped int, and nothing here checks that the value is one of the LOGIN_STATE
		 * constants.
		 */
		public int logined = LOGIN_STATE_0; // state
		public int ip = 0;
		/**
		 * A Java short is signed, so a 16-bit value above 32767 is held and printed as negative.
		 * For example 50000 is stored as -15536, and port & 0xFFFF turns it back into 50000.
		 * LoginInfo and PortStatus hold their port the same way.
		 */
		public short port = 0;

		public LoginIp() {
			eventCode = MsgType.TYPE_104;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			logined = popInt();
			ip = popInt();
			port = popShort();
		}

		@Override
		public String toString() {
			return "logined: " + logined + " ip: " + ip + " port: " + port;
		}
	}

	/**
	 * TYPE_105 message carrying one uid. UidPing (TYPE_106) has the identical layout, so only
	 * eventCode tells the two apart.
	 */
	public static class UidAck extends EventMessage {
		public long uid = 0;

		public UidAck() {
			eventCode = MsgType.TYPE_105;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			uid = popInt2Long();
		}

		@Override
		public String toString() {
			return "uid: " + uid;
		}
	}

	public static class UidVolumeNotice extends EventMessage {
		public long uid = 0;
		public int volume = 0;

		public UidVolumeNotice() {
			eventCode = MsgType.TYPE_107;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			uid = popInt2Long();
			volume = popInt();
		}

		@Override
		public String toString() {
			return "uid: " + uid + " volume: " + volume;
		}
	}

	/**
	 * TYPE_108 message. Its body is LoginIp's logined, ip and port, with appId read before them
	 * and channelId after.
	 */
	public static class LoginInfo extends EventMessage {
		public int appId = 0;
		public int logined = LOGIN_STATE_0;
		public int ip = 0;
		public short port = 0;

		public int channelId = 0;

		public LoginInfo() {
			eventCode = MsgType.TYPE_108;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			logined = popInt();
			ip = popInt();
			port = popShort();
			channelId = popInt();
		}

		@Override
		public String toString() {
			return "appId: " + appId + " logined: " + logined + " ip: " + ip
					+ " port: " + port + " channelId: " + channelId;
		}
	}

	/**
	 * TYPE_109 message. Its read order is userGroupId, streamId, publishId, the reverse of
	 * PublishMetaData, which reads publishId first and userGroupId last.
	 */
	public static class StreamMetaData extends EventMessage {
		public long userGroupId = 0;
		public long streamId = 0;
		public int publishId = 0;
		/**
		 * Keys are Byte, so a lookup must box to Byte. For example metaDatas.get((byte) 1) finds
		 * the entry, while get(1) searches for an Integer key and returns null.
		 */
		public Map<Byte, Integer> metaDatas = new HashMap<Byte, Integer>();

		public StreamMetaData() {
			eventCode = MsgType.TYPE_109;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			userGroupId = popInt64();
			streamId = popInt64();
			publishId = popInt();
			metaDatas = popMap(Byte.class, Integer.class);
		}

		/**
		 * Example: userGroupId 1, streamId 2, publishId 3 and metaDatas {4=30} give userGroupId: 1
		 * streamId: 2 publishId: 3 metaDatas: ( 4:30,). An empty map ends the line with metaDatas:
		 * ().
		 */
		@Override
		public String toString() {
			String ret = "userGroupId: " + userGroupId + " streamId: "
					+ streamId + " publishId: " + publishId + " metaDatas: (";
			for (Map.Entry<Byte, Integer> data : metaDatas.entrySet()) {
				ret += " " + data.getKey() + ":" + data.getValue() + ",";
			}
			ret += ")";
			return ret;
		}
	}

	/**
	 * TYPE_110 message made of two popInt64 values. GroupStream (TYPE_118) has the same layout
	 * under the field name groupId.
	 */
	public static class UserGroupStream extends EventMessage {
		public long userGroupId = 0;
		public long streamId = 0;

		public UserGroupStream() {
			eventCode = MsgType.TYPE_110;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			userGroupId = popInt64();
			streamId = popInt64();
		}

		@Override
		public String toString() {
			return "userGroupId: " + userGroupId + " streamId: " + streamId;
		}
	}

	/**
	 * TYPE_111 message read as appId, uid, plr.
	 */
	public static class PlrInfo extends EventMessage {

		public int appId = 0;
		public long uid = 0;
		public int plr = 0;

		public PlrInfo() {
			eventCode = MsgType.TYPE_111;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			uid = popInt2Long();
			plr = popInt();
		}

		@Override
		public String toString() {
			return "appId: " + appId + " uid: " + uid + " plr: " + plr;
		}
	}

	/**
	 * TYPE_112 message read as appId, subSid, hasVideo. hasVideo is an int, so callers compare it
	 * against a number rather than test it as a boolean.
	 */
	public static class HasVideoInfo extends EventMessage {
		public int appId = 0;
		public long subSid = 0;
		public int hasVideo = 0;

		public HasVideoInfo() {
			eventCode = MsgType.TYPE_112;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			subSid = popInt2Long();
			hasVideo = popInt();
		}

		@Override
		public String toString() {
			return "appId: " + appId + " subSid: " + subSid + " hasVideo: "
					+ hasVideo;
		}
	}

	/**
	 * TYPE_113 message: module and msgId as ints, then a byte block into data. toString leaves
	 * data out.
	 */
	public static class ModuleMessage extends EventMessage {
		public byte[] data;
		public int module = 0;
		public int msgId = 0;

		public ModuleMessage() {
			eventCode = MsgType.TYPE_113;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			module = popInt();
			msgId = popInt();
			data = popBytes32();
		}

		@Override
		public String toString() {
			return "module: " + module + " msgId: " + msgId;
		}
	}

	/**
	 * TYPE_114 message. codeRates has package access, so code outside com.norletix.video sees only
	 * appId. toString reports the size of the map, not its entries.
	 */
	public static class CodeRateMap extends EventMessage {
		public int appId = 0;
		Map<Integer, Integer> codeRates = new HashMap<Integer, Integer>();

		public CodeRateMap() {
			eventCode = MsgType.TYPE_114;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			codeRates = popMap(Integer.class, Integer.class);
		}

		@Override
		public String toString() {
			return "appId: " + appId + " codeRateSize " + codeRates.size();
		}
	}

	/**
	 * TYPE_115 message of three ints read as appId, codeRate, result.
	 */
	public static class CodeRateResult extends EventMessage {
		public int appId = 0;
		public int codeRate = 0;
		public int result = 0;

		public CodeRateResult() {
			eventCode = MsgType.TYPE_115;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			codeRate = popInt();
			result = popInt();
		}

		@Override
		public String toString() {
			return "appId: " + appId + " codeRate: " + codeRate + " result: "
					+ result;
		}
	}

	/**
	 * TYPE_116 message. SubState (TYPE_127) reads the same sid, subsid, state sequence under a
	 * different code.
	 */
	public static class SidState extends EventMessage {
		// set sid state
		public long sid = 0;
		public long subSid = 0;

		public int state = 0;

		public SidState() {
			eventCode = MsgType.TYPE_116;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			sid = popInt2Long();
			subSid = popInt2Long();
			state = popInt();
		}

		@Override
		public String toString() {
			return "sid: " + sid + " subSid: " + subSid + " state: " + state;
		}

	}

	/**
	 * TYPE_119 message of five ints read in declaration order.
	 */
	public static class RecvStats extends EventMessage {

		public int appId = 0;
		public int recvNum = 0;
		public int recvRange = 0;
		public int rtt = 0;
		/**
		 * Unlike the other fields it starts at -1, so result reads -1 until unmarshall overwrites
		 * it.
		 */
		public int result = -1;

		public RecvStats() {
			eventCode = MsgType.TYPE_119;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			recvNum = popInt();
			recvRange = popInt();
			rtt = popInt();
			result = popInt();
		}

		@Override
		public String toString() {
			return "appId: " + appId + " recvNum: " + recvNum + " recvRange: "
					+ recvRange + " rtt: " + rtt + " result: " + result;
		}
	}

	public static class GroupStream extends EventMessage {
		public long groupId = 0;
		public long streamId = 0;

		public GroupStream() {
			eventCode = MsgType.TYPE_118;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			groupId = popInt64();
			streamId = popInt64();
		}

		@Override
		public String toString() {
			return "groupId: " + groupId + " streamId: " + streamId;
		}
	}

	/**
	 * TYPE_117 message holding one int.
	 */
	public static class StateInfo extends EventMessage {
		public int state = 0;

		public StateInfo() {
			eventCode = MsgType.TYPE_117;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			state = popInt();
		}

		@Override
		public String toString() {
			return "state: " + state;
		}
	}

	public static class SubState extends EventMessage {
		public long sid = 0;
		public long subsid = 0;
		public int state = 0;

		public SubState() {
			eventCode = MsgType.TYPE_127;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			sid = popInt2Long();
			subsid = popInt2Long();
			state = popInt();
		}

		@Override
		public String toString() {
			return "sid: " + sid + " subsid: " + subsid + " state: " + state;
		}
	}

	/**
	 * TYPE_129 message: lossRate, then rtt, both ints.
	 */
	public static class LossRtt extends EventMessage {
		public int lossRate = 0;
		public int rtt = 0;

		public LossRtt() {
			eventCode = MsgType.TYPE_129;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			lossRate = popInt();
			rtt = popInt();
		}

		@Override
		public String toString() {
			return "lossRate: " + lossRate + ", rtt: " + rtt;
		}
	}

	/**
	 * TYPE_128 message holding one int.
	 */
	public static class Status extends EventMessage {
		public int status = 0;

		public Status() {
			eventCode = MsgType.TYPE_128;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			status = popInt();
		}

		@Override
		public String toString() {
			return "status: " + status;
		}
	}

	/**
	 * TYPE_130 message: two popInt64 values, then type and codecId as ints.
	 */
	public static class CodecInfo extends EventMessage {
		public long userGroupId = 0;
		public long streamId = 0;
		public int type = 0;
		public int codecId = 0;

		public CodecInfo() {
			eventCode = MsgType.TYPE_130;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			userGroupId = popInt64();
			streamId = popInt64();
			type = popInt();
			codecId = popInt();
		}

		@Override
		public String toString() {
			return "userGroupId: " + userGroupId + " streamId: " + streamId
					+ " type: " + type + " codecId:" + codecId;
		}
	}

	public static class LinkStats extends EventMessage {

		/**
		 * Package-private constants with no 3 between 2 and 4. The state field below is a plain
		 * int, and unmarshall does not check it against these values.
		 */
		static final int STATE_0 = 0;
		static final int STATE_1 = 1;
		static final int STATE_2 = 2;
		static final int STATE_4 = 4;

		public int rtt = 0;
		public int uplinkSent = 0;
		public int uplinkRecv = 0;
		public int downlinkSent = 0;
		public int downlinkRecv = 0;
		public int state = 0;

		LinkStats() {
			eventCode = MsgType.TYPE_131;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			// Six ints read in declaration order, starting with rtt and ending with state.
			super.unmarshall(bytes);
			rtt = popInt();
			uplinkSent = popInt();
			uplinkRecv = popInt();
			downlinkSent = popInt();
			downlinkRecv = popInt();
			state = popInt();
		}

		@Override
		public String toString() {
			return "rtt: " + rtt + " uplinkSent: " + uplinkSent
					+ " uplinkRecv: " + uplinkRecv + " downlinkSent: "
					+ downlinkSent + " downlinkRecv: " + downlinkRecv
					+ " state: " + state;
		}
	}

	/**
	 * TYPE_132 message. sid, subSid and speakerId come from popInt2Long, followed by four int
	 * counters in declaration order.
	 */
	public static class AudioStats extends EventMessage {
		public long sid = 0;
		public long subSid = 0;
		public long speakerId = 0;
		public int playFrameCount = 0; // 播放的帧数
		public int lossFrameCount = 0; // 丢帧数
		public int discardFrameCount = 0;// 丢弃的帧数
		public int duration = 0; // 播放的时间

		AudioStats() {
			eventCode = MsgType.TYPE_132;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			sid = popInt2Long();
			subSid = popInt2Long();
			speakerId = popInt2Long();
			playFrameCount = popInt();
			lossFrameCount = popInt();
			discardFrameCount = popInt();
			duration = popInt();
		}

		@Override
		public String toString() {
			return "uid: " + sid + " subsid: " + subSid + " speakerid: "
					+ speakerId + " playframecnt: " + playFrameCount
					+ " lossframecnt: " + lossFrameCount
					+ " discardframecnt: " + discardFrameCount + " duration: "
					+ duration;
		}
	}

	/**
	 * TYPE_133 message whose body is a count followed by that many TextItem records.
	 */
	public static class TextItemList extends EventMessage {
		public List<TextItem> textItems = new ArrayList<TextItem>();

		TextItemList() {
			eventCode = MsgType.TYPE_133;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// A count of zero or less runs the loop no times. A count of 2 pops two records, each
			// read as uid, sid, color, height, then text.
			int cnt = popInt();
			for (int i = 0; i < cnt; i++) {
				TextItem ti = new TextItem();
				ti.uid = popInt2Long();
				ti.sid = popInt2Long();
				ti.color = popInt();
				ti.height = popInt();
				ti.text = popBytes32();
				// Items are appended to the existing list, which unmarshall never clears. Decoding
				// twice into one object keeps the first call's items ahead of the second call's.
				textItems.add(ti);
			}
		}

		@Override
		public String toString() {
			// Example: two items print as textItemCnt: 2 followed by each item in parentheses and
			// a semicolon. The text bytes are omitted because TextItem.toString leaves them out.
			String ret = "textItemCnt: " + textItems.size() + " ";
			for (int i = 0; i < textItems.size(); i++) {
				ret += "(" + textItems.get(i).toString() + "); ";
			}
			return ret;
		}

	}

	/**
	 * TYPE_180 message: bpm, then power, both ints.
	 */
	public static class HeartRateInfo extends EventMessage {
		public int bpm = 0;
		public int power = 0;

		public HeartRateInfo() {
			eventCode = MsgType.TYPE_180;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			bpm = popInt();
			power = popInt();
		}

		@Override
		public String toString() {
			return "bpm: " + bpm + "; power: " + power;
		}

	}

	/**
	 * TYPE_181 message with no fields of its own. unmarshall only hands the bytes to the
	 * superclass.
	 */
	public static class StartNotify extends EventMessage {
		public StartNotify() {
			eventCode = MsgType.TYPE_181;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
		}

		@Override
		public String toString() {
			return "Start Five.";
		}

	}

	/**
	 * TYPE_183 message. unmarshall reads playDelay before streamId, the opposite of toString,
	 * which prints streamId first.
	 */
	public static class PlayDelay extends EventMessage {
		/**
		 * Has no initializer; as an int field it is 0 until unmarshall assigns it.
		 */
		public int playDelay;
		public long streamId = 0;

		public PlayDelay() {
			eventCode = MsgType.TYPE_183;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			playDelay = popInt();
			streamId = popInt64();
		}

		@Override
		public String toString() {
			return "streamId: " + streamId + " playDelay: " + playDelay;
		}

	}

	/**
	 * TYPE_166 message holding one int.
	 */
	public static class AdjustVal extends EventMessage {
		public int adjustVal = 0;

		public AdjustVal() {
			eventCode = MsgType.TYPE_166;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			adjustVal = popInt();
		}

		@Override
		public String toString() {
			return "adjustVal: " + adjustVal;
		}

	}
	/**
	 * Plain record filled only by TextItemList.unmarshall. text stays null until set there.
	 */
	public static class TextItem {
		public long uid = 0;
		public long sid = 0;
		public int color = 0;
		public int height = 0;
		public byte[] text;

		/**
		 * text is not printed, so a caller that wants it in a log must decode the bytes
		 * separately.
		 */
		@Override
		public String toString() {
			return "uid: " + uid + " sid: " + sid + " color: " + color
					+ " height: " + height;
		}
	}

	/**
	 * TYPE_160 message holding one int.
	 */
	public static class VolumeInfo extends EventMessage {
		
		public int volume = 0;
		
		public VolumeInfo() {
			eventCode = MsgType.TYPE_160;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			volume = popInt();
		}
		
		@Override
		public String toString() {
			return "volume: " + volume;
		}
	}

	/**
	 * TYPE_149 message. businessId and programId start as empty strings and are replaced by the
	 * popString32 results, read after appId.
	 */
	public static class ProgramInfo extends EventMessage {
		public int appId = 0;
		public String businessId = "";
		public String programId = "";

		public ProgramInfo() {
			eventCode = MsgType.TYPE_149;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			businessId = popString32();
			programId = popString32();
		}

		@Override
		public String toString() {
			return "appId: " + appId + " businessId:" + businessId
					+ " programId:" + programId;
		}
	}

	/**
	 * TYPE_150 message read as appid, uid, bitrate. The 0l initializer is the long literal zero.
	 */
	public static class BitrateInfo extends EventMessage {
		public int appid = 0;
		public long uid = 0l;
		public int bitrate = 0;

		public BitrateInfo() {
			eventCode = MsgType.TYPE_150;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appid = popInt();
			uid = popInt2Long();
			bitrate = popInt();
		}

		@Override
		public String toString() {
			return "appId: " + appid + " uid:" + uid + " bitrate:" + bitrate;
		}
	}

	public static class Stamp extends EventMessage {
		public int stamp = 0;
		
		public Stamp() {
			eventCode = MsgType.TYPE_152;
		}
		
		/**
		 * Stamp is the only class here that overrides marshall. It pushes stamp before calling
		 * super.marshall, so the value is pushed before the superclass builds the returned array.
		 * unmarshall reads it back with popInt after its own superclass call.
		 */
		@Override
		public byte[] marshall() {
			pushInt(stamp);
			return super.marshall();
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			stamp = popInt();
		}
		
		@Override
		public String toString() {
			return "stamp: " + stamp;
		}
	}

	/**
	 * TYPE_161 message whose whole body is one Byte-to-Integer map.
	 */
	public static class DiagnoseRes extends EventMessage {
		public Map<Byte, Integer> diagnoseMap = new HashMap<Byte, Integer>();
		
		public DiagnoseRes() {
			eventCode = MsgType.TYPE_161;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			diagnoseMap = popMap(Byte.class, Integer.class);
		}
		
		public String toString() {
			// Example: {1=0, 2=5} prints as mapDiagnoseRes: ( 1:0, 2:5,), with entries in HashMap
			// order. An empty map prints mapDiagnoseRes: ().
			String ret = "mapDiagnoseRes: (";
			for (Map.Entry<Byte, Integer> data : diagnoseMap.entrySet()) {
				ret += " " + data.getKey() + ":" + data.getValue() + ",";
			}
			ret += ")";
			return ret;
		}
	}

	/**
	 * TYPE_159 message. It reads publishId first and userGroupId last, so it cannot share decoding
	 * code with StreamMetaData despite holding the same fields.
	 */
	public static class PublishMetaData extends EventMessage {
		public int publishId = 0;
		public long streamId = 0;
		public long userGroupId = 0;
		public Map<Byte, Integer> metaDatas = new HashMap<Byte, Integer>();
		
		public PublishMetaData() {
			eventCode = MsgType.TYPE_159;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			publishId = popInt();
			streamId = popInt64();
			userGroupId = popInt64();
			metaDatas = popMap(Byte.class, Integer.class);
		}
		
		public String toString() {
			String ret = "publishId: " + publishId
					+ " streamId: " + streamId
					+ " userGroupId: " + userGroupId
					+ " metaDatas: (";
			for (Map.Entry<Byte, Integer> data : metaDatas.entrySet()) {
				ret += " " + data.getKey() + ":" + data.getValue() + ",";
			}
			ret += ")";
			return ret;
		}
	}

	/**
	 * Per-channel record built inside StreamKeyConfigs.unmarshall, which assigns metaData from
	 * popMap.
	 */
	public static class ChannelMeta {
		public int hasVideo = 0;
		public Map<Integer, Integer> metaData = new HashMap<Integer, Integer>();

		public String toString() {
			// Starts with a space so it reads cleanly after ChannelConfig's key. For example
			// hasVideo 1 and metaData {2=3} give " hasVideo 1 metaData[2:3 ]".
			String ret = " hasVideo " + hasVideo + " metaData[";
			for (Map.Entry<Integer, Integer> channelData : metaData.entrySet()) {
				ret += channelData.getKey() + ":" + channelData.getValue() + " ";
			}
			ret += "]";
			return ret;
		}
	}

	/**
	 * Per-stream record keyed by channel, also built only in StreamKeyConfigs.unmarshall.
	 */
	public static class ChannelConfig {
		public long subSid = 0;
		public int appId = 0;
		public Map<Integer, ChannelMeta> channelConfigs = new HashMap<Integer, ChannelMeta>();
		
		public String toString() {
			String ret = " subSid " + subSid
					+ " appId " + appId
					+ " channelConfigs[";
			// Each value's toString is called directly, so every map value must be non-null.
			// StreamKeyConfigs.unmarshall only ever puts newly created ChannelMeta objects.
			for (Map.Entry<Integer, ChannelMeta> channelConfig : channelConfigs.entrySet()) {
				ret += channelConfig.getKey() + ":"
						+ channelConfig.getValue().toString() + " ";
			}
			ret += "]";
			return ret;
		}
	}

	/**
	 * TYPE_158 message that decodes a two-level structure: stream key to ChannelConfig, and inside
	 * that, channel key to ChannelMeta.
	 */
	public static class StreamKeyConfigs extends EventMessage {

		public Map<Long, ChannelConfig> streamKeyConfigs = new HashMap<Long, ChannelConfig>();
		
		StreamKeyConfigs() {
			eventCode = MsgType.TYPE_158;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			
			// Layout: a count, then for each stream key a popInt64 key, subSid, appId and a
			// channel count. Each channel then has an int key, hasVideo and an int map. For
			// example, counts 1 and 2 yield one ChannelConfig holding two ChannelMeta entries.
			int streamKeyCnt = popInt();
			for (int i = 0; i < streamKeyCnt; i++) {
				long streamKey = popInt64();
				ChannelConfig channelConfig = new ChannelConfig();
				channelConfig.subSid = popInt2Long();
				channelConfig.appId = popInt();
				
				int channelCnt = popInt();
				for (int j = 0; j < channelCnt; j++) {
					int channelKey = popInt();
					ChannelMeta channelMeta = new ChannelMeta();
					channelMeta.hasVideo = popInt();
					channelMeta.metaData = popMap(Integer.class, Integer.class);
					// A repeated channel key replaces the earlier ChannelMeta, since HashMap.put
					// keeps one value per key.
					channelConfig.channelConfigs.put(channelKey, channelMeta);
				}
				// Entries go into the existing map, which is never cleared here. A second
				// unmarshall on the same object keeps earlier stream keys unless the same key
				// appears again and is overwritten.
				streamKeyConfigs.put(streamKey, channelConfig);
			}
		}
		@Override
		public String toString() {
			String ret = "streamKeyToConfig[";
			for (Map.Entry<Long, ChannelConfig> streamKeyConfig : streamKeyConfigs.entrySet()) {
				ret += streamKeyConfig.getKey() + ":" + streamKeyConfig.getValue().toString() + " ";
			}
			ret += "]";
			return ret;
		}
	}

	/**
	 * TYPE_157 message of two ints. isNewBroadcastGroup is an int flag, not a boolean.
	 */
	public static class BroadcastGroup extends EventMessage {
		public int appId = 0;
		public int isNewBroadcastGroup = 0;
		
		BroadcastGroup() {
			eventCode = MsgType.TYPE_157;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			isNewBroadcastGroup = popInt();
		}

		@Override
		public String toString() {
			return "appId: " + appId + " isNewBroadCastGroup: " + isNewBroadcastGroup;
		}	
	}

	/**
	 * TYPE_156 message. status is read with popShort between appId and a String-to-Integer map.
	 */
	public static class ResCodeStatus extends EventMessage {
		public int appId = 0;
		public short status = 0;
		public Map<String, Integer> resCodes = new HashMap<String, Integer>();
		
		public ResCodeStatus() {
			eventCode = MsgType.TYPE_156;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			status = popShort();
			resCodes = popMap(String.class, Integer.class);
		}
		
		@Override
		public String toString() {
			// Example: appId 1, status 0 and resCodes {x=2} give appId 1 status 0 resCode(x:2 )
			// with a trailing space.
			String ret = "appId " + appId
					+ " status " + status
					+ " resCode(";
			for (Map.Entry<String, Integer> resCode : resCodes.entrySet()) {
				ret += resCode.getKey() + ":" + resCode.getValue() + " ";
			}
			ret+= ") ";
			return ret;
		}
	}

	/**
	 * statMap has no initializer and starts null, so it must be assigned before toString is
	 * called, because toString iterates it.
	 */
	public static class StatMap {
		public Map<Integer, Integer> statMap;
		
		public String toString() {
			String ret = "";
			for (Map.Entry<Integer, Integer> item : statMap.entrySet()) {
				ret += item.getKey() + ":" + item.getValue() + " ";
			}
			return ret;
		}
	}

	/**
	 * Per-stream holder filled inside StatReport.unmarshall, where dataMap is replaced by the
	 * popped map.
	 */
	public static class StreamData {
		public Map<Integer, Integer> dataMap = new HashMap<Integer, Integer>();
		
		public String toString() {
			String ret = "dataMap[";
			for (Map.Entry<Integer, Integer> data : dataMap.entrySet()) {
				ret += data.getKey() + ":" + data.getValue() + " ";
			}
			ret += "] ";
			return ret;
		}
	}

	/**
	 * TYPE_153 message. The STAT_TYPE constants are plain ints, and unmarshall stores whatever int
	 * it pops in statType without checking it against them.
	 */
	public static class StatReport extends EventMessage {
		public static final int STAT_TYPE_0 = 0;
		public static final int STAT_TYPE_1 = 1;
		public static final int STAT_TYPE_2 = 2;
		public static final int STAT_TYPE_3 = 3;
		
		public int statType = 0;
		public long uid = 0l;
		public Map<Integer, Integer> statMap = new HashMap<Integer, Integer>();
		public Map<Long, StreamData> streamMap = new HashMap<Long, StreamData>();
		
		public StatReport() {
			eventCode = MsgType.TYPE_153;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// Layout: statType, uid, an int map, then a count of per-stream maps, each keyed by a
			// popInt64 stream id.
			statType = popInt();
			uid = popInt2Long();
			statMap = popMap(Integer.class, Integer.class);
			int num = popInt();
			// A count of zero or less leaves streamMap as it was. Entries are put into the
			// existing map, so a repeated stream id keeps only the last map read for it.
			for (int i = 0; i < num;i++) {
				StreamData streamData = new StreamData();
				long streamId = popInt64();
				streamData.dataMap = popMap(Integer.class, Integer.class);
				streamMap.put(streamId, streamData);
			}
		 }

		@Override
		public String toString() {
			// Example: statType 1, uid 5, statMap {2=3} and streamMap {9 to dataMap {4=6}} give
			// statType 1 uid 5 statMap(2:3 ) streamMap(9:dataMap[4:6 ]  ). The double space comes
			// from StreamData's own trailing space plus the one added here.
			String retString = "statType " + statType
					+ " uid " + uid
					+ " statMap(";
			for (Map.Entry<Integer, Integer> item : statMap.entrySet()) {
				retString += item.getKey() + ":" + item.getValue() + " ";
			}
			retString += ") streamMap(";
			for (Map.Entry<Long, StreamData> item : streamMap.entrySet()) {
				retString += item.getKey() + ":"
						  + item.getValue().toString() + " ";
			}
			retString += ") ";
			return retString;
		}
	}

	/**
	 * TYPE_154 message: two popInt64 values, then width and height as ints.
	 */
	public static class VideoSize extends EventMessage {
		public long userGroupId = 0;
		public long streamId = 0;
		public int width = 0;
		public int height = 0;
		
		public VideoSize() {
			eventCode = MsgType.TYPE_154;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			userGroupId = popInt64();
			streamId = popInt64();
			width = popInt();
			height = popInt();
		}

		@Override
		public String toString() {
			String retString = "userGroupId: " + userGroupId
				    + " streamId: " + streamId
				    + " width: " + width
			        + " height: " + height;
			return retString;
		}
	}

	/**
	 * TYPE_106 message carrying one uid from popInt2Long.
	 */
	public static class UidPing extends EventMessage {
		public long uid = 0;
		
		public UidPing() {
			eventCode = MsgType.TYPE_106;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			uid = popInt2Long();
		}
		
		@Override
		public String toString() {
			return "uid: " + uid;
		}
	}

	/**
	 * TYPE_134 message: uid, then sid, both from popInt2Long.
	 */
	public static class UidSid extends EventMessage {
		public long uid = 0;
		public long sid = 0;
		
		public UidSid() {
			eventCode = MsgType.TYPE_134;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			uid = popInt2Long();
			sid = popInt2Long();
		}
		
		@Override
		public String toString() {
			return "uid: " + uid + " sid: " + sid;
		}
	}

	/**
	 * TYPE_187 message. Its map has Integer keys, unlike the Byte keys of StreamMetaData, so
	 * lookups use plain int literals.
	 */
	public static class StreamMetaInfo extends EventMessage {
		public long streamId = 0;
		public Map<Integer, Integer> metaData = new HashMap<Integer, Integer>();
		
		public StreamMetaInfo() {
			eventCode = MsgType.TYPE_187;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			streamId = popInt64();
			metaData = popMap(Integer.class, Integer.class);
		}
		
		@Override
		public String toString() {
			String ret = "streamId: " + streamId + " metaData: (";
			for (Map.Entry<Integer, Integer> data : metaData.entrySet()) {
				ret += " " + data.getKey() + ":" + data.getValue() + ",";
			}
			ret += ")";
			return ret;
		}
	}

	/**
	 * TYPE_186 message: streamId from popInt64, an int status, then a String-to-String map.
	 */
	public static class StreamExtraInfo extends EventMessage {
		public long streamId = 0;
		public int status = 0;
		public Map<String, String> extraInfo = new HashMap<String, String>();
		
		public StreamExtraInfo() {
			eventCode = MsgType.TYPE_186;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			streamId = popInt64();
			status = popInt();
			extraInfo = popMap(String.class, String.class);
		}
		
		@Override
		public String toString() {
			String ret = "streamId: " + streamId + " status: "+ status + " extraInfo: (";
			for (Map.Entry<String, String> data : extraInfo.entrySet()) {
				ret += " " + data.getKey() + ":" + data.getValue() + ",";
			}
			ret += ")";
			return ret;
		}
	}

	/**
	 * TYPE_185 message. port is read with popShort before the int status.
	 */
	public static class PortStatus extends EventMessage {
		public short port = 0;
		public int status = 0;
		
		public PortStatus() {
			eventCode = MsgType.TYPE_185;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			port = popShort();
			status = popInt();
		}
		
		@Override
		public String toString() {
			return " port: " + port + " status: " + status;
		}
	}

	/**
	 * TYPE_165 message holding one int.
	 */
	public static class LowDelayMode extends EventMessage {
		public int lowDelayMode = 0;
		
		LowDelayMode() {
			eventCode = MsgType.TYPE_165;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			lowDelayMode = popInt();
		}
		
		@Override
		public String toString() {
			return "lowDelayMode " + lowDelayMode;
		}
	}

	/**
	 * TYPE_164 message with no fields. Its toString returns an empty string, so a log line for it
	 * shows nothing after any prefix the caller adds.
	 */
	public static class EmptyMsg extends EventMessage {
		
		EmptyMsg() {
			eventCode = MsgType.TYPE_164;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
		}

		@Override
		public String toString() {
			return "";
		}

	}

	/**
	 * TYPE_163 message read as status, appId, publishId, subSid.
	 */
	public static class PublishStatus extends EventMessage {
		public int status = 0;
		public int appId = 0;
		public int publishId = 0;
		public long subSid = 0;

		PublishStatus() {
			eventCode = MsgType.TYPE_163;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			status = popInt();
			appId = popInt();
			publishId = popInt();
			subSid = popInt2Long();
		}

		@Override
		public String toString() {
			// No separator follows the subSid and publishId labels. For example appId 1, status 2,
			// subSid 3 and publishId 4 print as appId: 1 status: 2subSid3publishId4.
			return "appId: " + appId + " status: " + status + "subSid"
					+ subSid + "publishId" + publishId;
		}
	}

	/**
	 * TYPE_162 message: appId, then status, both ints.
	 */
	public static class AppStatus extends EventMessage {
		public int appId = 0;
		public int status = 0;

		AppStatus() {
			eventCode = MsgType.TYPE_162;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			appId = popInt();
			status = popInt();
		}

		@Override
		public String toString() {
			return "appId: " + appId + " status: " + status;
		}
	}

	/**
	 * TYPE_190 message whose whole body is one String-to-String map.
	 */
	public static class StringMapInfo extends EventMessage {
		public Map<String, String> stringMap = new HashMap<String, String>();
		
		StringMapInfo() {
			eventCode = MsgType.TYPE_190;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// As in StreamDetail, the old map object is emptied before the field is pointed at the
			// map popMap returns. Any earlier reference to stringMap therefore sees an empty map.
			stringMap.clear();
			stringMap = popMap(String.class, String.class);
		}
		
		@Override
		public String toString() {
			// Example: {a=b} gives "a: b, " with a trailing comma and space. An empty map gives
			// the empty string.
			String ret = "";
			for (Map.Entry<String, String> data : stringMap.entrySet()) {
				ret += data.getKey() + ": " + data.getValue() + ", ";
			}
			return ret;
		}
	}

	/**
	 * TYPE_188 message. It writes into the one StreamStats object created with it, so a reference
	 * to stats taken earlier sees the new values after each unmarshall. It reads ten ints in order
	 * stat1 to stat10, one popInt64 total, then two byte blocks.
	 */
	public static class StreamStatsRes extends EventMessage {
		public StreamStats stats = new StreamStats();
		public StreamStatsRes() {
			eventCode = MsgType.TYPE_188;
		}
		
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			stats.stat1 = popInt();
			stats.stat2 = popInt();
			stats.stat3 = popInt();
			stats.stat4 = popInt();
			stats.stat5 = popInt();
			stats.stat6 = popInt();
			stats.stat7 = popInt();
			stats.stat8 = popInt();
			stats.stat9 = popInt();
			stats.stat10 = popInt();
			stats.statTotal = popInt64();
			stats.statPayload1 = popBytes32();
			stats.statPayload2 = popBytes32();
		}
	}

	/**
	 * Plain holder for StreamStatsRes. Its two payload arrays stay null until
	 * StreamStatsRes.unmarshall assigns them.
	 */
	public static class StreamStats {
		/**
		 * Int constants from 1 to 9, plus 255 and 0. No field in StreamStats refers to them.
		 */
		public static class StatFlags {
			public static final int FLAG_1 =  1;
			public static final int FLAG_2 =  2;
			public static final int FLAG_3 =  3;
			public static final int FLAG_4 =  4;
			public static final int FLAG_5 =  5;
			public static final int FLAG_6 =  6;
			public static final int FLAG_7 =  7;
			public static final int FLAG_8 =  8;
			public static final int FLAG_9 =  9;
			public static final int FLAG_MAX =  255;
			public static final int FLAG_NONE =  0;
		}
		
		/**
		 * Int constants with no 3 between 2 and 4. No field in StreamStats refers to them.
		 */
		public static class StatCodes {
			public static final int CODE_0 = 0;
			public static final int CODE_1 = 1;
			public static final int CODE_2 = 2;
			public static final int CODE_4 = 4;
			public static final int CODE_5 = 5;
		}
		
		public int stat1 = 0;
		public int stat2 = 0;
		public int stat3 = 0;
		public int stat4 = 0;
		public int stat5 = 0;
		public int stat6 = 0;
		public int stat7 = 0;
		public int stat8 = 0;
		public int stat9 = 0;
		public int stat10 = 0;
		public long statTotal = 0;
		public byte[] statPayload1 = null;
		public byte[] statPayload2 = null;
	}
}
