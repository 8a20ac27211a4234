/*
 * Sends game requests to the server and turns its replies into client events. Each request method
 * builds a packet from TruthBraveEntProtocols, wraps any int argument in a Uint32 and hands the
 * packet to sendEntRequest. Incoming packets reach onReceive as IEntClient events; it keeps those
 * whose app id equals the game's service id and picks a handler by sub-app id. Each handler casts
 * the header to the matching class, copies values out and notifies ITruthBraveClient listeners.
 * Construction both subscribes this object to core events and registers the packet classes, so
 * replies are handled only after it.
 */
package com.garvato.core.channel.truthbrave;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.truthbrave.info.TruthBraveInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class TruthBraveCore extends AbstractBaseCore implements ITruthBraveCore {
    public static final int modeSingle = 1;
    public static final int modeMulti = 2;

    public TruthBraveCore() {
        CoreManager.addClient(this);
        TruthBraveEntProtocols.registerProtocols();
    }

    @Override
    public void requestTruthBraveState(){
        TruthBraveEntProtocols.ReqTruthBraveState reqTruthBraveState = new TruthBraveEntProtocols
                .ReqTruthBraveState();
        sendEntRequest(reqTruthBraveState);
    }

    @Override
    public void requestTruthBraveInfo(){
        TruthBraveEntProtocols.ReqTruthBraveInfo reqTruthBraveInfo = new TruthBraveEntProtocols.ReqTruthBraveInfo();
        sendEntRequest(reqTruthBraveInfo);
    }

    @Override
    public void requestVoteWish(int wish){
        TruthBraveEntProtocols.ReqVoteWish reqVoteWish = new TruthBraveEntProtocols.ReqVoteWish();
        // The int is wrapped as a Uint32; ReqVoteWish.encode packs it ahead of the extension map.
        reqVoteWish.voteWish = new Uint32(wish);
        sendEntRequest(reqVoteWish);
    }

    @Override
    public void requestChooseOption(int option){
        TruthBraveEntProtocols.ReqChooseOption reqChooseOption = new TruthBraveEntProtocols.ReqChooseOption();
        reqChooseOption.option = new Uint32(option);
        sendEntRequest(reqChooseOption);
    }


    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
        // Both ids come from the decoded class's static ids, so together they identify which
        // packet class arrived; packets from any other service fall through with no effect.
        int receiveLogo = header.getAppId().intValue();
        int commandId = header.getSubAppId().intValue();
        if (TruthBraveEntProtocols.ServiceIds.truthBraveService.intValue() == receiveLogo){
            // Sub-app ids with no branch below, such as the request command ids, are ignored.
            if (TruthBraveEntProtocols.EntCommands.respInfo.intValue() == commandId){
                handleTruthBraveInfo(header);
            }else if(TruthBraveEntProtocols.EntCommands.respChoose.intValue() == commandId){
                handleChooseOption(header);
            }else if(TruthBraveEntProtocols.EntCommands.respVote.intValue() == commandId){
                handleVoteWish(header);
            }else if(TruthBraveEntProtocols.EntCommands.notifyOver.intValue() == commandId){
                handleNotifyGameOver(header);
            }else if(TruthBraveEntProtocols.EntCommands.notifyStart.intValue() == commandId){
                handleGameStart(header);
            }else if(TruthBraveEntProtocols.EntCommands.isLiving.intValue() == commandId) {
                handleLivingRoom(header);
            }
        }
    }

    //处理一系列的回复
    private void handleTruthBraveInfo(ProtoHeaderBase header){
        // success becomes true only when the reply's result is 0; otherwise clients receive false
        // and a null info.
        boolean success = false;
        TruthBraveEntProtocols.RespTruthBraveInfo truthBraveInfo = (TruthBraveEntProtocols.RespTruthBraveInfo)header;
        TruthBraveInfo info = null;
        // Each TruthBraveInfo field takes the packet value named on its line, for example maxCount
        // goes into startTime and endCount into voteOptionId. players is assigned, not copied, so
        // the info and the packet share one list.
        if (null != truthBraveInfo && truthBraveInfo.result.intValue() == 0){
            success = true;
            info = new TruthBraveInfo();
            info.type = truthBraveInfo.type.intValue();
            info.truthCount = truthBraveInfo.wishCount.intValue();
            info.braveCount = truthBraveInfo.ticketCount.intValue();
            info.voteMax = truthBraveInfo.onlineCount.intValue();
            info.startTime = truthBraveInfo.maxCount.intValue();
            info.voteFlag = truthBraveInfo.startCount.intValue();
            info.voteOptionId = truthBraveInfo.endCount.intValue();
            info.voteOptions = truthBraveInfo.players;
        }
        notifyClients(ITruthBraveClient.class, ITruthBraveClient.queryTruthBraveInfoEvent, success, info);
    }

    private void handleChooseOption(ProtoHeaderBase header){
        MLogger.debug(this, "dealUserChooseOption");

        TruthBraveEntProtocols.RespChooseOption result = (TruthBraveEntProtocols.RespChooseOption) header;
        // Clients get -1 only when the cast header is null; otherwise they get the server's result
        // unchanged.
        int errorCode = -1;
        if (result != null) {
            errorCode = result.result.intValue();
        }
        notifyClients(ITruthBraveClient.class, ITruthBraveClient.chooseOptionEvent, errorCode);
    }

    private void handleVoteWish(ProtoHeaderBase header){
        MLogger.debug(this, "dealVoteWishTicket");

        TruthBraveEntProtocols.RespVoteWish result = (TruthBraveEntProtocols.RespVoteWish) header;
        int errorCode = -1;
        if (result != null) {
            errorCode = result.result.intValue();
        }
        notifyClients(ITruthBraveClient.class, ITruthBraveClient.voteWishEvent, errorCode);
    }

    private void handleNotifyGameOver(ProtoHeaderBase header){
        MLogger.debug(this, "dealNotifyResult");

        TruthBraveEntProtocols.NotifyGameOver notify = (TruthBraveEntProtocols.NotifyGameOver) header;
        // Unlike the reply handlers, a null header here sends no event at all.
        if (notify != null) {
            notifyClients(ITruthBraveClient.class, ITruthBraveClient.gameOverEvent,
                    notify.players);
        }
    }

    private void handleGameStart(ProtoHeaderBase header){
        TruthBraveEntProtocols.NotifyGameStart notify = (TruthBraveEntProtocols.NotifyGameStart) header;
        TruthBraveInfo info = null;
        int result = -1;
        // A nonzero result still builds info, unlike handleTruthBraveInfo; voteFlag and
        // voteOptionId are not set because this packet carries no matching counts, so they keep
        // whatever TruthBraveInfo's constructor leaves.
        if (notify != null) {
            result = notify.result.intValue();
            info = new TruthBraveInfo();
            info.type = notify.type.intValue();
            info.truthCount = notify.wishCount.intValue();
            info.braveCount = notify.ticketCount.intValue();
            info.voteMax = notify.onlineCount.intValue();
            info.startTime = notify.maxCount.intValue();
            info.voteOptions = notify.players;
        }
        notifyClients(ITruthBraveClient.class, ITruthBraveClient.gameStartEvent, result, info);
    }

    private void handleLivingRoom(ProtoHeaderBase header){
        TruthBraveEntProtocols.RespIsLivingRoom resp = (TruthBraveEntProtocols.RespIsLivingRoom) header;
        // Clients receive two ints, result first and then the living flag; a null header sends
        // nothing.
        if (resp != null){
            notifyClients(ITruthBraveClient.class, ITruthBraveClient.livingRoomEvent,
                    resp.result.intValue(), resp.livingFlag.intValue());
        }
    }

}
