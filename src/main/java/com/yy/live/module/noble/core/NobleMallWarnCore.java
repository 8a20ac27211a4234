/*
 * Turns noble mall warning messages into display items and queues them. The constructor registers
 * the message class and sets the shared "noble_mall_warn" queue to not dispatching. onReceive,
 * reached through the IEntClient event, keeps only messages whose ids match MallWarnNotify and
 * hands them to enqueueWarn. enqueueWarn joins the texts of all recognized entries into one
 * string, keeps the page address of the last recognized entry, and enqueues a WarnInfo on the same
 * queue with 20000L as the QueueMessage's first argument.
 */
package com.yy.live.module.noble.core;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.channel.userinterfaceQueue.QueueManager;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;

import java.util.HashMap;
import java.util.Map;

public class NobleMallWarnCore extends AbstractBaseCore {

    //商城提醒信息
    public static class WarnInfo {
        public long uid;
        public int type;
        public String text;
        public String url;

        public WarnInfo(long uid, int type, String text, String url) {
            this.uid = uid;
            this.type = type;
            this.text = text;
            this.url = url;
        }
    }

    public NobleMallWarnCore() {

        NobleExtendProtocol.registerEntClients();

        // The queue is looked up by name; enqueueWarn uses the same "noble_mall_warn" name, so the
        // two must stay in step.
        QueueManager.getQueue("noble_mall_warn").setDispatching(false);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase proto) {
        // Messages with any other service or command id are ignored here.
        if (proto.getAppId() == NobleExtendProtocol.ServiceIds.SERVICE_ID &&
                proto.getSubAppId() == NobleExtendProtocol.MallWarnNotify.COMMAND_ID) {
            MLogger.info(this, "ly onReceive " + (NobleExtendProtocol.MallWarnNotify) proto);
            enqueueWarn((NobleExtendProtocol.MallWarnNotify) proto);
        }
    }

    /**
     * Queues ten sample notices; type runs 0,1,2,3 then resets to -1, so entries carry types
     * 5,6,7,8,4,5,6,7,8,4, and the type 4 entries match no case and yield empty text and address.
     */
    private void test() {
        int type = -1;
        for (int i=0; i<10; i++) {
            NobleExtendProtocol.MallWarnNotify notify = new NobleExtendProtocol.MallWarnNotify();
            notify.uid = new Uint32(1274843705);
            type++;
            if (type > 3) {
                type = -1;
            }
            notify.type = new Uint32(type+5);
            Map<String, String> map = new HashMap<>();
            map.put("type", String.valueOf(type+5));
            map.put("data", String.valueOf(type+1));
            notify.warnInfos.add(map);
            enqueueWarn(notify);
        }
    }

    private void enqueueWarn(NobleExtendProtocol.MallWarnNotify proto) {
        // Only stored in WarnInfo; the text is chosen from each entry's own "type" key, not from
        // this field.
        int type = proto.type.intValue();
        long uid = proto.uid.longValue();

        // Each matched entry overwrites this, so the last match wins; with no match it stays
        // empty.
        String url = "";
        StringBuilder sb = new StringBuilder();

        // Texts are appended with no separator; entries without a "type" key, or with a type
        // outside 5–8, add nothing.
        for (Map<String, String> info : proto.warnInfos) {
            if (info.get("type") != null) {
                int iType = StringUtils.safeParseInt(info.get("type"));
                switch (iType) {
                    case NobleExtendProtocol.MallWarnNotify.TYPE_GOODS_EXPIRING:
                        sb.append("您的贵族商品将于");
                        if (info.get("data") != null) {
                            // A "data" of "1" reads as expiring at 24:00 today; any other value is
                            // used as a day count, e.g. "3" yields 3天后到期; with no "data" key the
                            // prefix runs straight into 到期.
                            if ("1".equals(info.get("data"))) {
                                sb.append("今天24:00");
                            } else {
                                sb.append(info.get("data"));
                                sb.append("天后");
                            }
                        }
                        sb.append("到期.去商城免费兑换吧>>");
                        // Reads the current channel's top mic id and top and sub channel ids at
                        // the moment the notice is handled.
                        url = NobleExtendProtocol.buildWebUrl(NobleExtendProtocol.MY_GOODS_URL,
                                CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, uid);
                        break;
                    case NobleExtendProtocol.MallWarnNotify.TYPE_GOODS_EXPIRE_SOON:
                        sb.append("您有贵族商品即将到期,去商城免费兑换吧>>");
                        url = NobleExtendProtocol.buildWebUrl(NobleExtendProtocol.MY_GOODS_URL,
                                CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, uid);
                        break;
                    case NobleExtendProtocol.MallWarnNotify.TYPE_POINTS_EXCHANGE:
                        sb.append("您有贵族商品积分足够兑换至上贵宾席.去商城免费兑换吧>>");
                        url = NobleExtendProtocol.buildWebUrl(NobleExtendProtocol.NOBLE_MALL_URL,
                                CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, uid);
                        break;
                    case NobleExtendProtocol.MallWarnNotify.TYPE_POINTS_EXPIRING:
                        // Here "data" is always used as a day count, e.g. "4" gives 4天后到期.
                        sb.append("您有一笔贵族商城积分xxx,xxx,xxx将于");
                        if (info.get("data") != null) {
                            sb.append(info.get("data"));
                        }
                        sb.append("天后到期.去商城免费兑换吧>>");
                        url = NobleExtendProtocol.buildWebUrl(NobleExtendProtocol.NOBLE_MALL_URL,
                                CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, uid);
                        break;
                }
            }
        }

        String text = sb.toString();

        WarnInfo warnInfo = new WarnInfo(uid, type, text, url);

        // The WarnInfo is only queued; nothing in this class dispatches it.
        QueueManager.getQueue("noble_mall_warn").enqueue(new QueueMessage(20000L, warnInfo));
    }
}
