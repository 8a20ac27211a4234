package com.garvato.core.channel.richesttop;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.List;

/**
 * 神豪榜 &贡献榜
 */

public interface IChannelRichestTopClient extends ICoreClient {


    /**
     * @param topCid
     * @param subCid
     * @param list
     *          List<ChannelRichestInfo> list  神豪榜bean里面有 该用户id uid 该用户名name 该用户头像url 该用户当前累计消费钻石数diamons
     */
    void onQueryChannelRichestTop (long topCid, long subCid, List<ChannelRichestInfo> list);

    /**
     * @param topCid
     * @param subCid
     * @param list 贡献榜bean里面有 该用户id uid 该用户名name 礼物名称giftName 礼物数量giftNum 礼物地址giftUrl 礼物类型type
     */
    void onQueryChannelRichestGift (long topCid, long subCid, List<ChannelRichGiftInfo> list);


    /**
     * Called when a RankRequest, RankRequestV2 or GiftListRequest fails. Check the type of dataUri
     * to tell which list failed. No list callback follows, so the last list delivered stays
     * unchanged.
     */
    void onQueryChannelRichestError(ProtoHeaderBase dataUri, EntError err);

    /**
     * 表示该房间有人送过高档礼物
     * @param topCid  房间号
     * @param subCid  房间子频道号
     * @param redRotFlag 是否需要进行红点提示的标志位
     */
    void onGiftRedRot(long topCid, long subCid, boolean redRotFlag);

    /**
     * 表示是否有人送过高档礼物
     *
     * @param topCid
     * @param subCid
     * @param firstGiftFlag
     */
    void onSendFirstGift(long topCid, long subCid, boolean firstGiftFlag);

}
