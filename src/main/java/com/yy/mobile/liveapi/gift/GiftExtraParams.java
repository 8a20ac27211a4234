/*
 * Gift message with extra parameters: string keys for the inherited extend map, plus int fields
 * for act, medal, sex, send count, big-gift and noble values.
 */
package com.yy.mobile.liveapi.gift;

/**
 * 包含对接接口的额外参数
 */
public class GiftExtraParams extends GiftBaseMessage {
    /**
     * Several values here equal GiftUserExtra keys; for example, both use "imageUri" and "actId".
     * An entry written under one class's constant therefore reads back under the other's.
     */
    public static final String IMAGE_URL = "imageUri";
    public static final String ACT_ID = "actId";
    public static final String ACT_NOBLE_TYPE = "actNobleType";
    public static final String HEAD_URL = "headUrl";
    public static final String MEDAL_URL = "medalUrl";
    public static final String MEDAL_ID = "medalId";
    public static final String SEX = "sex";
    public static final String IS_BIG_GIFT = "isbiggift";
    public static final String CURRENT_COUNT = "current_Count";
    public static final String MULTI_COMBOS = "multiCombos";
    public static final String BC_BAR = "BCBAR";
    /**
     * ChannelGiftExtra.BC_TYPE is assigned from this constant, so both classes use the same key.
     */
    public static final String BC_TYPE = "BCTYPE";
    public static final String SEND_GIFT_FROM_GUID = "send_gift_from_guid";
    public static final String NOBLE = "noble";

    public int actIndex;
    public int medalIndex;
    public int sexValue;
    public int sendCount;
    public int bigGiftFlag;
    public int nobleFlag;


}
