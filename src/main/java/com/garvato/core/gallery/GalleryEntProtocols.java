/*
 * Defines the watch-count request and response messages of the gallery service and registers them
 * as a pair. Both messages report service id 3315 through getAppId. They are told apart by the uri
 * from getSubAppId: 1 for the request, 2 for the response. PhotoWatchCountCore.onReceive matches
 * on this pair of values. The request only encodes and the response only decodes, so each travels
 * in one direction.
 */
package com.garvato.core.gallery;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryEntProtocols {
    /**
     * Pairs the request class with its response class in ProtoRegistry. PhotoWatchCountCore calls
     * this from its constructor.
     */
    public static void registerProtocols() {
        //图片计数相关的协议
        ProtoRegistry.register(PhotoWatchCountReq.class, PhotoWatchCountResp.class);

    }

    public static final class GalleryServiceId {
        public static final Uint32 SERVICE_ID = new Uint32(3315);
    }

    public static class GalleryUri {
        public static final Uint32 REQ_URI = new Uint32(1);
        public static final Uint32 RESP_URI = new Uint32(2);
    }
    //相册上报review发送
    public static class PhotoWatchCountReq implements ProtoHeaderBase{
        public static final Uint32 SERVICE_ID = GalleryServiceId.SERVICE_ID;
        public static final Uint32 REQ_URI = GalleryUri.REQ_URI;
        //参数定义
        //观看计数列表
        public List<PhotoWatchCount> photoWatchCounts = new ArrayList<>();
        //扩展信息字段
        public Map<String,String> extendInfo =  new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return REQ_URI;
        }

        @Override
        public void encode(Bytes bytes) {
            Packer pk = new Packer();
            // Writes the watch-count list first, each entry through PhotoWatchCount.marshall, then
            // the extension map, and stores the packed result as the message body.
            CollectionPacker.writeMarshallableList(pk,photoWatchCounts);
            CollectionPacker.writeStringStringMap(pk, extendInfo);
            bytes.setBytes(pk.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {

        }

    }

    //相册上报review回复
    public static class PhotoWatchCountResp implements ProtoHeaderBase{
        public static final Uint32 SERVICE_ID =  GalleryServiceId.SERVICE_ID;
        public static final Uint32 RESP_URI = GalleryUri.RESP_URI;
        //参数定义
        public Uint32 resultCode = new Uint32(0);
        public String resultDesc = "";
        public Map<String,String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return RESP_URI;
        }

        @Override
        public void encode(Bytes bytes) {

        }

        @Override
        public void decode(Bytes bytes) {
            // Fields are popped in sequence (resultCode, then resultDesc, then the extension map).
            // Reordering these reads would misalign every later field.
            ProtocolInputStream is = new ProtocolInputStream(bytes.getBytes());
            resultCode = is.popUint32();
            resultDesc = is.popString();
            ProtocolCodec.readStringStringMap(is, extendInfo);
        }

    }

}
