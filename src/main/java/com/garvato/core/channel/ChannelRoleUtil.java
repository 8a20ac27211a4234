package com.garvato.core.channel;

import com.yy.mobile.util.log.MLogger;

import java.util.Map;

/**
 * Role checks on a user's channel roles (sid -> role). The role held on the sub channel counts
 * first, then the one held on the top channel, as the channel core looks them up. Role values are
 * the ones the channel code compares: 100 member, 150 channel admin, 200 manager, 230 vice owner,
 * 255 owner, 300 and above staff.
 */
public class ChannelRoleUtil {
    public static final int ROLE_MEMBER = 100;
    public static final int ROLE_CA = 150;
    public static final int ROLE_MA = 200;
    public static final int ROLE_VP = 230;
    public static final int ROLE_OW = 255;
    public static final int ROLE_POLICE = 300;

    public static int getRole(long topSid, long subSid, Map<Long, Integer> roles) {
        if (roles == null) return 0;
        Integer role = roles.get(subSid);
        if (role == null) role = roles.get(topSid);
        return role == null ? 0 : role;
    }

    public static boolean isChannelGuest(long topSid, long subSid, Map<Long, Integer> roles, String tag) {
        int role = getRole(topSid, subSid, roles);
        MLogger.debug(tag, "isChannelGuest role = " + role);
        return role < ROLE_MEMBER;
    }

    public static boolean isChannelMember(long topSid, long subSid, Map<Long, Integer> roles, String tag) {
        int role = getRole(topSid, subSid, roles);
        return role >= ROLE_MEMBER && role < ROLE_CA;
    }

    public static boolean isChannelAdmin(long topSid, long subSid, Map<Long, Integer> roles, String tag) {
        return getRole(topSid, subSid, roles) >= ROLE_CA;
    }

    public static boolean isChannelMA(long topSid, long subSid, Map<Long, Integer> roles, String tag) {
        return getRole(topSid, subSid, roles) >= ROLE_MA;
    }

    public static boolean isChannelVP(long topSid, long subSid, Map<Long, Integer> roles, String tag) {
        return getRole(topSid, subSid, roles) == ROLE_VP;
    }

    public static boolean isChannelOW(long topSid, long subSid, Map<Long, Integer> roles, String tag) {
        return getRole(topSid, subSid, roles) == ROLE_OW;
    }

    public static boolean isChannelPOLICE(long topSid, long subSid, Map<Long, Integer> roles, String tag) {
        return getRole(topSid, subSid, roles) >= ROLE_POLICE;
    }
}
