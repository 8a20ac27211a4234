/*
 * Turns a user's channel admin role code into icons, rank checks and a chat notice. The role-code
 * checks all look up the user's AdminInfo through the channel controller and log it. A missing
 * entry gives false, 0 or null instead of an error. getRoleDrawable and getPreRoleDrawable share
 * one code-to-icon table, keyed on role and on preRole. sendRoleAppointMessage builds a coloured
 * announcement with the role icon from that table inline, then broadcasts it to the channel link
 * clients.
 */
package com.garvato.core.role;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.PublicChatMessage;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.ClientNotifier;

public class RoleUtils {
    private final static String TAG =  "RoleMobuleUtil";

    public static boolean isHighAdmin(long uid){
        AdminInfo adminInfo = CoreManager.getChannelController().getAdminInfo(uid);
        MLogger.debug(TAG, "uid = "+uid+"  adminInfo = "+adminInfo);
        // True only for codes of 230 and up. So 230, 255, 300, 400 and 1000 pass, while 200 and
        // 150 do not. No AdminInfo counts as false.
        return adminInfo != null && adminInfo.role >= 230;
    }

    public static int getAdminRole(long uid){
        AdminInfo adminInfo = CoreManager.getChannelController().getAdminInfo(uid);

        MLogger.debug(TAG, "uid = "+uid+"  adminInfo = "+adminInfo);
        // Zero and negative codes, and a missing AdminInfo, all come back as 0. A caller can
        // therefore treat any result above 0 as a real role.
        return (adminInfo != null && adminInfo.role > 0) ? adminInfo.role : 0;
    }

    public static Drawable getAdminIcon(long uid){
        AdminInfo adminInfo = CoreManager.getChannelController().getAdminInfo(uid);
        MLogger.debug(TAG, "uid = "+uid+"  adminInfo = "+adminInfo);
        // Returns null both when the user has no AdminInfo and when the role code has no icon.
        return adminInfo != null ? getRoleDrawable(adminInfo) : null;
    }

    /**
     * Requires a non-null adminInfo, since its role is read at once. The code picks an icon pair
     * and isMan() picks the variant within it. Codes 300, 400 and 1000 share one pair, and any
     * other code returns null.
     */
    public static Drawable getRoleDrawable(AdminInfo adminInfo){
        Drawable drawable = null;
        switch (adminInfo.role){
            case 150:
                    drawable =  adminInfo.isMan() ?
                            CoreManager.getContext().getResources().getDrawable(R.drawable.cmanager_m) :
                            CoreManager.getContext().getResources().getDrawable(R.drawable.cmanager_w);
                break;
            case 200:
                    drawable = adminInfo.isMan() ?
                            CoreManager.getContext().getResources().getDrawable(R.drawable.mananger_m) :
                            CoreManager.getContext().getResources().getDrawable(R.drawable.mananger_w);
                break;
            case 230:
                drawable = adminInfo.isMan() ?
                        CoreManager.getContext().getResources().getDrawable(R.drawable.vice_owner_m) :
                        CoreManager.getContext().getResources().getDrawable(R.drawable.vice_owner_w);
                break;
            case 255:
                drawable = adminInfo.isMan() ?
                        CoreManager.getContext().getResources().getDrawable(R.drawable.owner_m) :
                        CoreManager.getContext().getResources().getDrawable(R.drawable.owner_w);
                break;
            case 300:
            case 400:
            case 1000:
                drawable = adminInfo.isMan() ?
                        CoreManager.getContext().getResources().getDrawable(R.drawable.sa_m) :
                        CoreManager.getContext().getResources().getDrawable(R.drawable.sa_w);
            default:
                break;
        }
        return drawable;
    }

    /**
     * Uses the same code-to-icon table as getRoleDrawable, but keyed on preRole. This lets a
     * caller show the icon of the role held before the change.
     */
    public static Drawable getPreRoleDrawable(AdminInfo adminInfo){
        Drawable drawable = null;
        switch (adminInfo.preRole){
            case 150:
                drawable =  adminInfo.isMan() ?
                        CoreManager.getContext().getResources().getDrawable(R.drawable.cmanager_m) :
                        CoreManager.getContext().getResources().getDrawable(R.drawable.cmanager_w);
                break;
            case 200:
                drawable = adminInfo.isMan() ?
                        CoreManager.getContext().getResources().getDrawable(R.drawable.mananger_m) :
                        CoreManager.getContext().getResources().getDrawable(R.drawable.mananger_w);
                break;
            case 230:
                drawable = adminInfo.isMan() ?
                        CoreManager.getContext().getResources().getDrawable(R.drawable.vice_owner_m) :
                        CoreManager.getContext().getResources().getDrawable(R.drawable.vice_owner_w);
                break;
            case 255:
                drawable = adminInfo.isMan() ?
                        CoreManager.getContext().getResources().getDrawable(R.drawable.owner_m) :
                        CoreManager.getContext().getResources().getDrawable(R.drawable.owner_w);
                break;
            case 300:
            case 400:
            case 1000:
                drawable = adminInfo.isMan() ?
                        CoreManager.getContext().getResources().getDrawable(R.drawable.sa_m) :
                        CoreManager.getContext().getResources().getDrawable(R.drawable.sa_w);
            default:
                break;
        }
        return drawable;
    }

    /**
     * Builds a custom-type public chat message whose nickname, uid and roleLevel come from the
     * given uid and AdminInfo.
     */
    public static void sendRoleAppointMessage(long uid, AdminInfo adminInfo){

        PublicChatMessage chatMessage = new PublicChatMessage();
        chatMessage.nickname = adminInfo.userName;
        chatMessage.uid = uid;
        chatMessage.roleLevel = adminInfo.role;
        chatMessage.channel_message_type = ChannelMessage.ChannelMsgType.CUSTOMS_MESSAGE_TYPE;
        String text = "恭喜["+adminInfo.userName+ "]成为频道管理";

        // The literal "[role]" is a six-character placeholder after the text. If the text is 20
        // characters, the colour span covers 0 to 20 and the icon span covers 20 to 26.
        SpannableStringBuilder sb = new SpannableStringBuilder(text +"[role]"); // span to replace
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#bae05d")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = RoleUtils.getRoleDrawable(adminInfo);

        // With no icon for the role, spannable is left unset, but the message is still broadcast
        // below.
        if (drawable != null){
            // setBounds must come before the image span is made, or the span has no size to
            // measure or draw.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            sb.setSpan(new CenteredImageSpan(drawable, 2.0f), text.length(), sb.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            chatMessage.spannable = sb;
         }

        // Posts the message to every IChannelLinkClient through ClientNotifier's
        // onAppendChannelMsg callback.
        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onAppendChannelMsg", chatMessage);
      }
}
