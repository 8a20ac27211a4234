/*
 * Defines the two wire messages of the version check and their shared ids. The request carries the
 * current version name and a string map. The response carries a result code, a version string, a
 * needUpdate flag and a string map. Each message implements only one direction: the request
 * marshalls and the response unmarshalls. registerProtocols pairs them in ProtoRegistry.
 */
package com.garvato.core.updateversion;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class UpdateProtocol {

	public UpdateProtocol() {
		// never true; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Called from UpdateCheckCoreImpl's constructor, before any request is sent.
	 */
	public static void registerProtocols() {
		ProtoRegistry.register(UpdateProtocol.CheckUpdateReq.class, UpdateProtocol.CheckUpdateRsp.class);
	}

	public static final class UpdateServiceIds {
		public static final Uint32 updateServiceId = new Uint32(3110);

		public UpdateServiceIds() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public static class UpdateCommandIds {
		/**
		 * Request and response share one service id and differ only in these command ids; onError
		 * matches the request id and onReceive matches the response id.
		 */
		public static final Uint32 checkRequestCommand = new Uint32(304);
		public static final Uint32 checkResponseCommand = new Uint32(305);

		public UpdateCommandIds() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	static public class CheckUpdateReq implements ProtoHeaderBase {
		public static final Uint32 serviceId = UpdateProtocol.UpdateServiceIds.updateServiceId;
		public static final Uint32 commandId = UpdateProtocol.UpdateCommandIds.checkRequestCommand;

		/**
		 * Both fields start non-null, so a request with only currentVersion set still marshalls
		 * both.
		 */
		public String currentVersion = "";
		public Map<String, String> extendInfo = new HashMap<String, String>();

		public CheckUpdateReq() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return commandId;
		}

		@Override
		public void marshall(Bytes out) {
			// The field order, version first and then the map, is the wire layout the receiver
			// must read in.
			Packer pak = new Packer();
			pak.pushString(currentVersion);
			CollectionPacker.writeStringStringMap(pak, extendInfo);
			out.setBytes(pak.toBytes());
		}

		@Override
		public void unmarshall(Bytes bytes) {
		}

		@Override
		public String toString() {
			return "PCheckUpdateReq{" + "currentVersion=" + currentVersion + ", extendInfo=" + extendInfo + '}';
		}
	}

	public static class CheckUpdateRsp implements ProtoHeaderBase {
		public static final Uint32 serviceId = UpdateProtocol.UpdateServiceIds.updateServiceId;
		public static final Uint32 commandId = UpdateProtocol.UpdateCommandIds.checkResponseCommand;

		/**
		 * Holds its default 0 until unmarshall replaces it; currentVersion stays null until then.
		 */
		public Uint32 result = new Uint32(0);
		public String currentVersion;
		public boolean needUpdate;
		public Map<String, String> extendInfo = new HashMap<String, String>();

		public CheckUpdateRsp() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return commandId;
		}

		@Override
		public void marshall(Bytes bytes) {
		}

		@Override
		public void unmarshall(Bytes bytes) {
			// Reads uint32, string, bool and then the map, in that fixed order; reordering one
			// read would shift every later field.
			ProtocolInputStream is = new ProtocolInputStream(bytes.getBytes());
			result = is.popUint32();
			currentVersion = is.popString();
			needUpdate = is.popBool();
			// Fills the existing extendInfo map instead of replacing it.
			ProtocolCodec.readStringStringMap(is, extendInfo);
		}

		@Override
		public String toString() {
			return "PCheckUpdateRsp{" + "result=" + result + ", currentVersion=" + currentVersion + ", needUpdate="
					+ needUpdate + ", extendInfo=" + extendInfo + '}';
		}
	}
}
