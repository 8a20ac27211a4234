/*
 * Gift message subclass that adds only string keys for the inherited extend map. The keys cover
 * act, noble, avatar, medal, sex, big-gift, prepaid, image, knight and treasure attributes.
 */
package com.yy.mobile.liveapi.gift;

/**
 * {@link GiftUserExtra}
 * 礼物属性的键值key
 */
public class GiftUserExtra extends GiftBaseMessage {
    public final static String ACT_ID = "actId";
    public static final String ACT_NOBLE_TYPE = "actNobleType";
    public final static String HEAD_URL = "headUrl";
    public final static String MEDAL_URL = "medalUrl";
    public final static String MEDAL_ID = "medalId";
    public final static String SEX = "sex";
    public final static String IS_BIG_GIFT = "isbiggift";
    public final static String SEND_GIFT_FROM_GUID = "send_gift_from_guid";
    public final static String NOBLE = "noble";
    /**
     * IS_PREPAID, KNIGHT_LEVEL and the three TREASURE keys exist only here. Every other key,
     * IMAGE_URI included, has the same value as a GiftExtraParams constant.
     */
    public final static String IS_PREPAID = "isprepaid";
    public final static String IMAGE_URI = "imageUri";
    public final static String KNIGHT_LEVEL = "knightLevel";
    public final static String TREASURE_FANS_LEVEL = "treasureFansLevel";
    public final static String TREASURE_GROUP_MEDAL_NAME = "treasureGroupMedalName";
    public final static String TREASURE_GROUP_MEDAL_TYPE = "treasureGroupMedalType";

}
