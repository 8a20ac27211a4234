/*
 * Defines the wire messages for service 3304: an outgoing channel-type request with sub-type 1 and
 * an incoming push with sub-type 2. Each message reports its service and sub-type through getAppId
 * and getSubAppId, which onReceive compares to tell them apart. registerProtocols hands both
 * classes to ProtoRegistry.
 */
package com.garvato.core.dispensechannel;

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

public class DispenseChannelProtocol
{
	public static final class ServiceType
	{
		public final static Uint32 SERVICE_ID = new Uint32(3304);
	}

	public static class SubType
	{
		public final static Uint32 REQUEST_TYPE = new Uint32(1);
		public final static Uint32 PUSH_TYPE = new Uint32(2);
	}

	public static void registerProtocols()
	{
		ProtoRegistry.register(ChannelTypeRequest.class, ChannelTypePush.class);
	}

	public static class ChannelTypeRequest implements ProtoHeaderBase
	{
		public final static Uint32 SERVICE_TYPE = ServiceType.SERVICE_ID;

		public final static Uint32 SUB_TYPE = SubType.REQUEST_TYPE;

		public String topCid = "";
		public String subCid = "";

		public Map<String, String> extendInfo = new HashMap<String, String>();

		@Override
		public Uint32 getAppId()
		{
			return SERVICE_TYPE;
		}

		@Override
		public Uint32 getSubAppId()
		{
			return SUB_TYPE;
		}

		/**
		 * The field order on the wire is topCid, then subCid, then the string map, and a receiver
		 * has to read them in that order.
		 */
		@Override
		public void marshal(Bytes buffer)
		{
			Packer packer = new Packer();
			packer.pushString(topCid);
			packer.pushString(subCid);
			CollectionPacker.writeStringStringMap(packer, extendInfo);
			buffer.setBytes(packer.toBytes());
		}

		/**
		 * This method is empty, so a request built from bytes keeps its default empty fields.
		 */
		@Override
		public void unmarshal(Bytes buffer)
		{

		}
	}

	public static class ChannelTypePush implements ProtoHeaderBase
	{
		public final static Uint32 SERVICE_TYPE = ServiceType.SERVICE_ID;

		public final static Uint32 SUB_TYPE = SubType.PUSH_TYPE;

		/**
		 * type and uid stay null until unmarshal fills them, and dispatchChannelType calls
		 * intValue and longValue on them, so a push must be unmarshalled before it is dispatched.
		 */
		public Uint32						type;
		public String						topCid		= "";
		public String						subCid		= "";
		public String						topName		= "";
		public String						subName		= "";
		public Uint32						uid;
		public Map<String, String>			extendInfo	= new HashMap<String, String>();

		@Override
		public Uint32 getAppId()
		{
			return SERVICE_TYPE;
		}

		@Override
		public Uint32 getSubAppId()
		{
			return SUB_TYPE;
		}

		@Override
		public void marshal(Bytes buffer)
		{

		}

		/**
		 * Reads strictly in wire order: the four strings, then type, then uid, then the map.
		 * Reordering these lines would shift every later field.
		 */
		@Override
		public void unmarshal(Bytes buffer)
		{
			ProtocolInputStream input = new ProtocolInputStream(buffer.getBytes());
			topCid = input.popString();
			subCid = input.popString();
			topName = input.popString();
			subName = input.popString();
			type = input.popUint32();
			uid = input.popUint32();
			ProtocolCodec.readStringStringMap(input, extendInfo);
		}
	}
}
