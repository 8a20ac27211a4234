package com.yy.mobile.ylink.pluginmanager;

/**
 * The kinds of channel the app links into, and the template id that names each ("0" basic, "1"
 * mobile live, "2" entertainment, "3" the host's own mobile live). The channel cores keep their
 * handlers under the kind's ordinal.
 */
public class LinkChannelConstants {

    public enum LinkChannelType {
        BASIC("0"),
        ENTERTAINMENT("2"),
        MOBILE_LIVE("1"),
        MOBILE_LIVE_HOST("3");

        private final String templateId;

        LinkChannelType(String templateId) {
            this.templateId = templateId;
        }
    }

    /**
     * The kind a template id names; BASIC for an unknown or missing id.
     */
    public static LinkChannelType getLinkChannelTypeFromTemplateId(String templateId) {
        for (LinkChannelType type : LinkChannelType.values()) {
            if (type.templateId.equals(templateId)) {
                return type;
            }
        }
        return LinkChannelType.BASIC;
    }

    public static int getLinkChannelTypeOrdinalFromTemplateId(String templateId) {
        return getLinkChannelTypeFromTemplateId(templateId).ordinal();
    }

    public static String getTemplataIdFromLChannelType(LinkChannelType type) {
        return type.templateId;
    }
}
