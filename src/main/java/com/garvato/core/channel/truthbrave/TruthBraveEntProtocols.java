/*
 * Defines the packet classes for one server service, the command ids they use, and their
 * registration with ProtoRegistry. Request classes pack their fields with a Packer into the given
 * Bytes and leave decode empty; reply and notification classes read from a ProtocolInputStream and
 * leave encode empty. Every class reports the shared service id as its app id and its own command
 * id as its sub-app id, which TruthBraveCore.onReceive matches against. Values are written and
 * read strictly in sequence, so the statement order in each encode or decode method is the wire
 * layout.
 */
package com.garvato.core.channel.truthbrave;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.channel.truthbrave.info.TruthBraveOptionInfo;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TruthBraveEntProtocols {

    /**
     * All ten packet classes, requests as well as replies, go to ProtoRegistry in one call; a
     * class left out of this list gets no entry there.
     */
    public static void registerProtocols() {

        List<Class<? extends ProtoHeaderBase>> types =
                new ArrayList<Class<? extends ProtoHeaderBase>>();
        types.add(TruthBraveEntProtocols.ReqTruthBraveInfo.class);
        types.add(TruthBraveEntProtocols.RespTruthBraveInfo.class);
        types.add(TruthBraveEntProtocols.ReqVoteWish.class);
        types.add(TruthBraveEntProtocols.RespVoteWish.class);
        types.add(TruthBraveEntProtocols.ReqChooseOption.class);
        types.add(TruthBraveEntProtocols.RespChooseOption.class);
        types.add(TruthBraveEntProtocols.NotifyGameOver.class);
        types.add(TruthBraveEntProtocols.NotifyGameStart.class);
        types.add(TruthBraveEntProtocols.ReqTruthBraveState.class);
        types.add(TruthBraveEntProtocols.RespIsLivingRoom.class);

        // Passing an empty Class array makes toArray allocate a new array sized to the list.
        ProtoRegistry.register(types.toArray(new Class[]{}));
    }

    public static final class ServiceIds {
        /**
         * Every packet class in this file uses this one service id as its app id.
         */
        public static final Uint32 truthBraveService = new Uint32(4008);
    }

    /**
     * Requests and replies pair up by number: 1 and 2 for info, 3 and 4 for voting, 7 and 8 for
     * choosing; 9, 10 and 12 are decoded from the server and 11 is sent to it.
     */
    public static final class EntCommands {
        //请求基本信息
        public static final Uint32 queryInfo = new Uint32(0x01);
        //回复基本信息
        public static final Uint32 respInfo = new Uint32(0x02);
        //真心用户投票
        public static final Uint32 reqVote = new Uint32(0x03);
        //回复真心投票
        public static final Uint32 respVote = new Uint32(0x04);
        //用户选择选项
        public static final Uint32 reqChoose = new Uint32(7);
        //回复用户选项选择
        public static final Uint32 respChoose = new Uint32(8);
        //发送结果
        public static final Uint32 notifyOver = new Uint32(9);
        //发送游戏开始
        public static final Uint32 notifyStart = new Uint32(10);
        //请求状态
        public static final Uint32 reqState = new Uint32(11);
        //进入直播还是录播
        public static final Uint32 isLiving = new Uint32(12);
        
    }


    //回复是否录播
    public static class RespIsLivingRoom implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.isLiving;

        /**
         * These defaults hold only until decode, which overwrites both from the stream.
         */
        public Uint32 result = new Uint32(1);
        public Uint32 livingFlag = new Uint32(0);
        public Map<String,String> extendInfo = new HashMap<String, String>();

        @Override
        public void encode(Bytes out){

        }

        @Override
        public void decode(Bytes in){
            // Layout: two uint32 values, result and then livingFlag, followed by a string map read
            // into extendInfo.
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            this.result = pis.popUint32();
            this.livingFlag = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis,extendInfo);
        }
        @Override
        public Uint32 getAppId(){
            return serviceId;
        }
        @Override
        public Uint32 getSubAppId(){
            return commandId;
        }
    }

    //请求真心大冒险状态
    public static class ReqTruthBraveState implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.reqState;

        public Map<String,String> extendInfo = new HashMap<String, String>();

        public void encode(Bytes out){
            // The state request carries only the extension map, which is empty unless a caller
            // fills extendInfo before encoding.
            Packer pk = new Packer();
            CollectionPacker.writeStringStringMap(pk, extendInfo);
            out.setBytes(pk.toBytes());
        }

        public void decode(Bytes in){

        }

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId(){
            return commandId;
        }
    }

    //开始
    public static class NotifyGameStart implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.notifyStart;

        /**
         * The six uint32 fields stay null until decode runs, so calling intValue on an undecoded
         * instance throws NullPointerException.
         */
        public Uint32 result ;
        public Uint32 wishCount ;
        public Uint32 ticketCount ;
        public Uint32 onlineCount ;
        public Uint32 maxCount ;
        public Uint32 type;
        public List<TruthBraveOptionInfo> players = new ArrayList<TruthBraveOptionInfo>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void encode(Bytes out){

        }

        /**
         * Same layout as RespTruthBraveInfo without startCount and endCount.
         */
        public void decode(Bytes in){
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            // Wire order is result, type, then the four counts, then the player list and the map;
            // type comes second even though it is declared last.
            this.result = pis.popUint32();
            this.type = pis.popUint32();
            this.wishCount = pis.popUint32();
            this.ticketCount = pis.popUint32();
            this.onlineCount = pis.popUint32();
            this.maxCount = pis.popUint32();
            // readList decodes TruthBraveOptionInfo entries into players, which starts empty on a
            // new instance.
            ProtocolCodec.readList(pis,players,TruthBraveOptionInfo.class);
            ProtocolCodec.readStringStringMap(pis, extendInfo);


        }

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId(){
            return commandId;
        }
    }

    //结束
    public static class NotifyGameOver implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.notifyOver;

        public Uint32 result = new Uint32(-1);
        public Uint32 type = new Uint32(1);
        public List<TruthBraveOptionInfo> players = new ArrayList<TruthBraveOptionInfo>();

        public Map<String,String> extendInfo = new HashMap<String, String>();

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId(){
            return commandId;
        }

        public  void encode(Bytes out){

        }

        public void decode(Bytes in){
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            // Layout: result, type, a list of TruthBraveOptionInfo, then the extension map;
            // TruthBraveCore forwards only players from this packet.
            this.result = pis.popUint32();
            this.type = pis.popUint32();
            ProtocolCodec.readList(pis, players, TruthBraveOptionInfo.class);
            ProtocolCodec.readStringStringMap(pis,extendInfo);
        }
    }

    //回复选项回答
    public static class RespChooseOption implements ProtoHeaderBase{

        public static final int choiceUnset = -1;
        public static final int choiceA = 0;
        public static final int choiceB = 1;
        public static final int choiceD = 3;
        public static final int choiceE = 4;

        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.respChoose;

        public Uint32 result = new Uint32(-1);
        public Uint32 option = new Uint32(-1);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId(){
            return commandId;
        }
        public void encode(Bytes out){

        }
        public void decode(Bytes bytes){
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            // Layout: result, then the option value, then the map; TruthBraveCore passes on only
            // result.
            this.result = pis.popUint32();
            this.option = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis,extendInfo);
        }
    }

    //用户选择选项
    public static class ReqChooseOption implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.reqChoose;

        /**
         * requestChooseOption sets this before sending; if it is left unset, encode sends the
         * default 0.
         */
        public Uint32 option = new Uint32(0);

        public Map<String,String> extendInfo = new HashMap<String, String>();

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId() {
            return commandId;
        }

        public void encode(Bytes out){
            Packer pk = new Packer();
            // Packer output follows push order: the option first, then the extension map.
            pk.push(option);
            CollectionPacker.writeStringStringMap(pk,extendInfo);
            out.setBytes(pk.toBytes());
        }

        public void decode(Bytes in){

        }

    }

    //回复用户是否成功投票
    public static class RespVoteWish implements ProtoHeaderBase{
        public static final int choiceUnset = -1;
        public static final int choiceZero = 0;
        public static final int choiceOne = 1;
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.respVote;

        public Uint32 result = new Uint32(-1);
        public Map<String,String> extendInfo = new HashMap<String, String>();

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId(){
            return commandId;
        }
        public void encode(Bytes out){

        }

        public void decode(Bytes in){
            // Layout is just result followed by the extension map.
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            this.result = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }
    }

    //用户进行投票
    public static class ReqVoteWish implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.reqVote;

        public  Uint32 voteWish = new Uint32(-1); //愿望
        public Map<String,String> extendInfo = new HashMap<String, String>();

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId(){
            return commandId;
        }

        public void encode(Bytes out){
            Packer pk = new Packer();
            // Same layout as ReqChooseOption: one uint32, here the wish, then the map.
            pk.push(voteWish);
            CollectionPacker.writeStringStringMap(pk, extendInfo);

            out.setBytes(pk.toBytes());
        }

        public void decode(Bytes in){

        }
    }

    //回复真心大冒险
    public static class RespTruthBraveInfo implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.respInfo;

        /**
         * All eight counters stay null until decode fills them.
         */
        public Uint32 result;
        public Uint32 wishCount;
        public Uint32 ticketCount;
        public Uint32 onlineCount;
        public Uint32 maxCount;
        public Uint32 startCount;
        public Uint32 endCount;
        public Uint32 type;

        public List<TruthBraveOptionInfo> players = new ArrayList<TruthBraveOptionInfo>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public  void encode(Bytes out){}

        public void decode(Bytes in){
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            // Order is result, type, wishCount, ticketCount, onlineCount, maxCount, startCount,
            // endCount, players, map; it differs from the declaration order, so follow this method
            // when matching the server layout.
            this.result = pis.popUint32();
            this.type = pis.popUint32();
            this.wishCount = pis.popUint32();
            this.ticketCount = pis.popUint32();
            this.onlineCount = pis.popUint32();
            this.maxCount = pis.popUint32();
            this.startCount = pis.popUint32();
            this.endCount = pis.popUint32();
            ProtocolCodec.readList(pis, players , TruthBraveOptionInfo.class);
            ProtocolCodec.readStringStringMap(pis,extendInfo);
        }

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId(){
            return commandId;
        }
    }

    //请求真心大冒险信息
    public static class ReqTruthBraveInfo implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.truthBraveService;
        public static final Uint32 commandId = EntCommands.queryInfo;

        public Map<String,String> extendInfo = new HashMap<String, String>();

        public Uint32 getAppId(){
            return serviceId;
        }
        public Uint32 getSubAppId(){
            return commandId;
        }

        public void encode(Bytes out){
            Packer pk = new Packer();
            // The info query, like ReqTruthBraveState, sends only the extension map; the two
            // differ only in command id, 1 versus 11.
            CollectionPacker.writeStringStringMap(pk, extendInfo);

            out.setBytes(pk.toBytes());
        }

        public void decode(Bytes in){

        }
    }
}
