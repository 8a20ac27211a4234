/*
 * Static helpers for the room authority-granting feature, all built on CoreManager lookups.
 * collectAdminUids filters the users on the mic down to grantable admins. It fills
 * PluginCenterCore's shared AuthorityInfoMap with their entries and asks UserCore for their
 * details. The two request helpers read the current user and channel ids and forward them to
 * PluginCenterCore. getRoleDrawable maps a role code to a gender-specific icon.
 */
package com.garvato.core.plugincenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.CoreManager;
import com.garvato.core.user.UserCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限
 */
public class AuthorityHelper {

    /**
     * 从麦上用户列表中筛选可授予权限的管理员uid，并批量请求其用户信息
     */
    public static List<Long> collectAdminUids(List<MicInfo> mics) {
        // The loop reads mics.size() once, so mics must be non-null and must not change size
        // during the call.
        List<Long> uids = new ArrayList<Long>();
        // Looked up once so the current user is skipped in every iteration.
        long myUid = CoreManager.getCore(IAuthCore.class).getUserId();
        for (int i = 0, length = mics.size(); i < length; i++) {
            //过滤自己的uid
            if (mics.get(i).uid == myUid) {
                continue;
            }
            // 如果该用户处于被免管理员批量设置状态，则不添加
            if (CoreManager.getCore(PluginCenterCore.class).getExcludedUids().contains(mics.get(i).uid)) {
                continue;
            }
            //尝试从AuthorityInfoMap中获取userInfo
            PluginInfo.AuthorityInfo userInfo = CoreManager.getCore(PluginCenterCore.class).getAuthorityInfoMap().get(mics.get(i).uid);
            if (userInfo == null) {//获取失败，新建一个
                userInfo = new PluginInfo.AuthorityInfo();
            }
            userInfo.uid = mics.get(i).uid;
            userInfo.select = 0;//不勾选状态

            // An empty or null mic name keeps the nick already stored in a reused entry, or "" in
            // a new one.
            if (!TextUtils.isEmpty(mics.get(i).name)) {
                userInfo.nick = mics.get(i).name;
            }
            //获取成员角色，只保留角色在200（含）到230（不含）之间的成员
            AdminInfo adminInfos = CoreManager.getChannelController().getAdminInfo(mics.get(i).uid);
            // A null AdminInfo rejects the user. For example, role 210 passes, while 230 and 255
            // fail because the upper bound is exclusive.
            if (adminInfos != null && adminInfos.role >= 200 && adminInfos.role < 230) {
                //存储role
                userInfo.role = adminInfos.role;
                //存储sex
                if (adminInfos.isMan()) {
                    userInfo.sex = 1;
                } else {
                    userInfo.sex = 2;
                }
                //存储到uids
                uids.add(mics.get(i).uid);
                //存储到AuthorityInfoMap
                CoreManager.getCore(PluginCenterCore.class).getAuthorityInfoMap().put(mics.get(i).uid, userInfo);
            }
        }
        // The batch user-info request is skipped when no admin qualified, so the method then
        // returns an empty list.
        if (uids.size() > 0) {//批量获取用户信息
            CoreManager.getCore(UserCore.class).joinUserIds(uids, false);
        }
        return uids;
    }

    /**
     * 获取房间全部管理用户权限授予用户列表
     */
    public static void requestGetOwUserList() {
        MLogger.debug("Authority", "requestGetOwUserList");
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        // The ids come from two separate getCurrentChannelInfo calls, and the result is assumed
        // non-null.
        long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        // 批量获取管理员权限授予列表
        CoreManager.getCore(PluginCenterCore.class).requestOwUserList(uid, topSid, subSid);
    }

    /**
     * 提交权限设定
     */
    public static void setOwUserList(List<Long> uids) {
        // The log message is built from uids.size(), so uids must be non-null.
        MLogger.debug("Authority", "requestSetOwUserList" + " uids size %d", uids.size());
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        // 权限设置
        CoreManager.getCore(PluginCenterCore.class).setOwUserListForChannel(uid, topSid, subSid, uids);
    }

    /**
     * Returns null for any role not listed, such as 210. Roles 300, 400 and 1000 share the same
     * icon pair, and man picks the _m or _w variant.
     */
    public static Drawable getRoleDrawable(int role, boolean man) {
        Drawable drawable = null;
        switch (role) {
            case 200:
                drawable = man ? CoreManager.getContext().getResources().getDrawable(R.drawable.mananger_m) : CoreManager.getContext().getResources().getDrawable(R.drawable.mananger_w);
                break;
            case 230:
                drawable = man ? CoreManager.getContext().getResources().getDrawable(R.drawable.vice_owner_m) : CoreManager.getContext().getResources().getDrawable(R.drawable.vice_owner_w);
                break;
            case 255:
                drawable = man ? CoreManager.getContext().getResources().getDrawable(R.drawable.owner_m) : CoreManager.getContext().getResources().getDrawable(R.drawable.owner_w);
                break;
            case 300:
            case 400:
            case 1000:
                drawable = man ? CoreManager.getContext().getResources().getDrawable(R.drawable.sa_m) : CoreManager.getContext().getResources().getDrawable(R.drawable.sa_w);
                break;
            default:
                break;
        }
        return drawable;
    }
}
