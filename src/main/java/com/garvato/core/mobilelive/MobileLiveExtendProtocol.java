/*
 * Defines one message type that is registered with ProtoRegistry and carries a sender uid and a
 * string-to-string map. Its app id and sub-app id come from two small constant holder classes,
 * 7110 and 1203. Only the decode direction reads any bytes.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class MobileLiveExtendProtocol {
  public MobileLiveExtendProtocol() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Hands the nested message class to ProtoRegistry. This is the only place in the file that
   * registers it.
   */
  public static void registerProtocol() {
    ProtoRegistry.register(ReplayExtendProtocol.class);
  }

  /**
   * *******************************************************下面是和服务器交互的协议*******************************************************
   */
  public static class ReplayExtendProtocol implements ProtoHeaderBase {

    /**
     * getAppId returns this value, taken from ReplayFlowIds (7110), and getSubAppId returns
     * MIN_TYPE, taken from ReplaySnapIds (1203).
     */
    public static final Uint32 MAX_TYPE = ReplayFlowIds.MAX_TYPE_ID;
    public static final Uint32 MIN_TYPE = ReplaySnapIds.MIN_TYPE_ID;

    Uint32 senderUid;
    Map<String, String> extendInfo = new HashMap<String, String>();

    public ReplayExtendProtocol() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void encode(Bytes byteBuffer) {

    }

    @Override
    public void decode(Bytes byteBuffer) {
      // Fields are read in wire order: first an unsigned 32-bit sender uid, then a string map.
      // Swapping the two pops would misread the buffer.
      ProtocolInputStream in = new ProtocolInputStream(byteBuffer.getBytes());
      senderUid = in.popUint32();
      // Fills the extendInfo instance created with the object rather than assigning a new map.
      ProtocolCodec.unmarshalStringMap(in, extendInfo);
    }

    @Override
    public Uint32 getAppId() {
      return MAX_TYPE;
    }

    @Override
    public Uint32 getSubAppId() {
      return MIN_TYPE;
    }
  }

  public static class ReplaySnapIds {
    public static final Uint32 MIN_TYPE_ID = new Uint32(1203);

    public ReplaySnapIds() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }

  public final static class ReplayFlowIds {
    public static final Uint32 MAX_TYPE_ID = new Uint32(7110);

    public ReplayFlowIds() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }

}
