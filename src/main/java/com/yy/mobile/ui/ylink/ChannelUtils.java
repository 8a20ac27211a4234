/*
 * Maps a channel join error code to a message from string resources, after logging the code at
 * debug level. The recognised codes fall into blocks: 0–22, 403 and 404, 1000–1004, 2000–2002,
 * 3000, and 4000–4002. Any other code returns the generic other-error string. The context must be
 * non-null because every branch calls getString on it.
 */
package com.yy.mobile.ui.ylink;

import android.content.Context;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.log.MLogger;

public class ChannelUtils {

    private static String TAG = "ChannelUtils";

    /**
     * Example: errcode 12 returns str_channel_not_exist, while 5000 matches no case and returns
     * str_other_error.
     */
    public static String getJoinErrorMessage(Context context, int errcode) {
        MLogger.debug(TAG, "parseJoinError code = " + errcode);
        String tMessage;
        switch (errcode) {
            // The 0–22 block covers user-side bans and kicks and channel-side limits such as full,
            // frozen, locked or VIP-only.
            case 0:
                tMessage = context.getString(R.string.str_user_kick_off);
                break;
            case 1:
                tMessage = context.getString(R.string.str_user_ban_id);
                break;
            case 2:
                tMessage = context.getString(R.string.str_user_ban_ip);
                break;
            // Codes 2 and 3 return the same resource.
            case 3:
                tMessage = context.getString(R.string.str_user_ban_ip);
                break;
            // Code 4 returns the login-success resource even though it comes through the error
            // path.
            case 4:
                tMessage = context.getString(R.string.str_user_login_success);
                break;
            case 5:
                tMessage = context.getString(R.string.str_forbid_other_join_channel);
                break;
            case 6:
                tMessage = context.getString(R.string.str_user_need_passwd);
                break;
            case 7:
                tMessage = context.getString(R.string.str_user_mutijoin);
                break;
            case 8:
                tMessage = context.getString(R.string.str_user_mutijoin_err_mode);
                break;
            case 9:
                tMessage = context.getString(R.string.str_user_mutijoin_timeout);
                break;
            case 10:
                tMessage = context.getString(R.string.str_channel_full_title);
                break;
            case 11:
                tMessage = context.getString(R.string.str_channel_congest);
                break;
            case 12:
                tMessage = context.getString(R.string.str_channel_not_exist);
                break;
            case 13:
                tMessage = context.getString(R.string.str_channel_frozen);
                break;
            case 14:
                tMessage = context.getString(R.string.str_channel_locked);
                break;
            case 15:
                tMessage = context.getString(R.string.str_channel_asid_recyled);
                break;
            case 16:
                tMessage = context.getString(R.string.str_user_login_topsid_limit);
                break;
            // Code 17 returns the same resource as code 10.
            case 17:
                tMessage = context.getString(R.string.str_channel_full_title);
                break;
            case 18:
                tMessage = context.getString(R.string.str_channel_subsid_limit);
                break;
            case 19:
                tMessage = context.getString(R.string.str_guset_access_limit);
                break;
            case 20:
                tMessage = context.getString(R.string.str_channel_vip_limit);
                break;
            case 21:
                tMessage = context.getString(R.string.str_channel_charge_limit);
                break;
            case 22:
                tMessage = context.getString(R.string.str_channel_app_limit);
                break;
            // 403 and 404 map to the guest-forbidden resource and the missing-subchannel resource.
            case 403:
                tMessage = context.getString(R.string.str_join_channel_error_forbid_guest);
                break;
            case 404:
                tMessage = context.getString(R.string.str_join_subchannel_nochanenl_error);
                break;
            // 1000–1004 map to the network, database, timeout, server and unknown error resources
            // in that order.
            case 1000:
                tMessage = context.getString(R.string.str_network_error);
                break;
            case 1001:
                tMessage = context.getString(R.string.str_db_error);
                break;
            case 1002:
                tMessage = context.getString(R.string.str_timeout_error);
                break;
            case 1003:
                tMessage = context.getString(R.string.str_server_error);
                break;
            case 1004:
                tMessage = context.getString(R.string.str_unknown_error);
                break;
            // 2000–2002 map to authentication resources for a missing user, a wrong password and a
            // banned user.
            case 2000:
                tMessage = context.getString(R.string.str_auth_user_not_exist_error);
                break;
            case 2001:
                tMessage = context.getString(R.string.str_auth_password_error);
                break;
            case 2002:
                tMessage = context.getString(R.string.str_auth_user_banned_error);
                break;
            case 3000:
                tMessage = context.getString(R.string.str_no_channel_error);
                break;
            // 4000–4002 cover a wrong channel password, a banned user and a missing user.
            case 4000:
                tMessage = context.getString(R.string.str_channel_password_error);
                break;
            case 4001:
                tMessage = context.getString(R.string.str_user_banned_error);
                break;
            case 4002:
                tMessage = context.getString(R.string.str_user_not_exist_error);
                break;
            // Any unlisted code, negative values included, gets the generic message, so this
            // method never returns through an unset variable.
            default:
                tMessage = context.getString(R.string.str_other_error);
                break;
        }
        return tMessage;
    }

}
