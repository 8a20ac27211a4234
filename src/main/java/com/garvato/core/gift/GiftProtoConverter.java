/*
 * Builds gift protocol messages from live-API data objects as the GiftApi implementation. Each
 * builder copies its input's fields into a new GiftProtocol message. Numeric values are wrapped in
 * Uint32, and strings and the extend value are passed through unchanged. Each builder returns null
 * when its input is null, and the list builder also returns null for an empty list, so callers
 * must handle a null message.
 */
package com.garvato.core.gift;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.gift.GiftApi;
import com.yy.mobile.liveapi.gift.GiftExtraParams;
import com.yy.mobile.liveapi.gift.ChannelGiftExtra;
import com.yy.mobile.liveapi.gift.GiftUserExtra;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftProtoConverter extends GiftApi {
    public GiftProtoConverter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ProtoHeaderBase buildListProto(List<GiftUserExtra> dataList) {
        ProtoHeaderBase data = null;
        if (dataList != null && dataList.size() != 0) {
            GiftProtocol.PPaidGiftBroadcastMerge d = new GiftProtocol.PPaidGiftBroadcastMerge();
            List<GiftProtocol.PPaidGiftBroadcastSingle> sList = new ArrayList<>();
            // extendInfo is always sent as an empty map; nothing is ever put into it.
            HashMap<String, String> eMap = new HashMap<>();

            for (GiftUserExtra extra : dataList) {
                GiftProtocol.PPaidGiftBroadcastSingle s = new GiftProtocol.PPaidGiftBroadcastSingle();
                s.type = new Uint32(extra.type);
                s.num = new Uint32(extra.num);
                s.fromId = new Uint32(extra.fromUid);
                s.toId = new Uint32(extra.toUid);
                s.fromName = extra.fromName;
                s.toName = extra.toName;
                s.extend = extra.extend;
                sList.add(s);
            }

            d.broadcastArray = sList;
            d.extendInfo = eMap;
            data = d;
        }

        return data;
    }

    @Override
    public ProtoHeaderBase buildExtraProto(GiftExtraParams ep) {
        ProtoHeaderBase data = null;
        if (ep != null) {
            GiftProtocol.ComboFloatEffectsMobBC bc = new GiftProtocol.ComboFloatEffectsMobBC();
            bc.topChannel = new Uint32(ep.sendCount);
            bc.subChannel = new Uint32(ep.actIndex);
            bc.fromId = new Uint32(ep.fromUid);
            bc.toId = new Uint32(ep.toUid);
            bc.fromNick = ep.fromName;
            bc.toNick = ep.toName;
            bc.type = new Uint32(ep.type);
            bc.num = new Uint32(ep.num);
            bc.effectLevel = new Uint32(ep.medalIndex);
            bc.showEffect = new Uint32(ep.sexValue);
            bc.nowCombo = new Uint32(ep.bigGiftFlag);
            bc.nextCombo = new Uint32(ep.nobleFlag);
            bc.extend = ep.extend;
            data = bc;
        }

        return data;
    }

    @Override
    public ProtoHeaderBase buildEventProto(ChannelGiftExtra extra) {
        ProtoHeaderBase data = null;
        if (extra != null) {
            GiftProtocol.ComboAllChannelNotifyMobBC bc = new GiftProtocol.ComboAllChannelNotifyMobBC();
            bc.fromId = new Uint32(extra.fromUid);
            bc.toId = new Uint32(extra.toUid);
            bc.fromNick = extra.fromName;
            bc.toNick = extra.toName;
            bc.shortCh = new Uint32(extra.channelId);
            bc.comboNum = new Uint32(extra.channelType);
            bc.type = new Uint32(extra.type);
            bc.num = new Uint32(extra.num);
            bc.extend = extra.extend;
            data = bc;
        }

        return data;
    }
}
