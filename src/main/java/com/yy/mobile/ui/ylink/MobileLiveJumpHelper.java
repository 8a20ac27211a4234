/*
 * Starts a channel intent, but first checks whether the user is broadcasting live. While the
 * mobile-live core reports broadcasting, a target that is the current channel or the user's own
 * uid gets only a toast. Any other target shows a confirm dialog whose OK ends the live session
 * and then starts the intent. The result is true when a toast or dialog took over and false when
 * the intent was started at once.
 */
package com.yy.mobile.ui.ylink;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreImpl;

public class MobileLiveJumpHelper {

    private static final String TAG = "TemplateSelectorCheckMobileLive";

    public static boolean navigateToChannel(final Context context,String topSid,String subSid,long uid,final Intent intent){
        try {
            if(CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()){
                ChannelInfo currentInfo = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
                long myUid = CoreManager.getCore(IAuthCore.class).getUserId();
                if (currentInfo != null) {
                    long tempTopSid = StringUtils.safeParseLong(topSid);
                    long tempSubSid = StringUtils.safeParseLong(subSid);
                    MLogger.info(TAG, " sid = " + tempTopSid + " ssid =" + tempSubSid + " topSid=" + currentInfo.topSid + " subSid=" + currentInfo.subSid + " uid=" + uid + " loginUid=" + myUid);
                    // && binds before ||, so the toast shows when both ids equal the current
                    // channel, or when uid is non-zero and equals the logged-in user. Example:
                    // topSid "10" and subSid "20" while in channel 10/20 shows the toast and
                    // returns true without starting anything.
                    if (tempTopSid == currentInfo.topSid && tempSubSid == currentInfo.subSid
                            || uid!=0 && uid == myUid) {
                        Toast.makeText(context,"您当前正在开播",Toast.LENGTH_LONG).show();
                        return true;
                    }
                }
                // If the context is a finishing or destroyed activity, no dialog is shown and the
                // intent is started directly below.
                if(isActivityAlive(context)) {
                    new DialogLinkManager(context).showOkCancelGravityDialogDefault(context.getString(R.string.mobile_live_jump_leave_message), context.getString(R.string.mobile_live_jump_leave_ok), context.getString(R.string.mobile_live_jump_leave_cancel), true, true, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                            MLogger.info(TAG, "onCancel");
                        }

                        @Override
                        public void onOk() {
                            MLogger.info(TAG, "onOk");
                            // The live session is ended through the implementation class. If that
                            // throws, the error is logged and the intent still starts.
                            try {
                                ((MobileLiveCoreImpl) CoreManager.getCore(MobileLiveCore.class)).finishLiveSession();
                            }catch (Throwable e){
                                MLogger.error(TAG,e);
                            }
                            startTargetActivity(context,intent);

                        }
                    });
                    return true;
                }
            }
        }catch (Throwable e){
            MLogger.error(TAG,e);
        }
        startTargetActivity(context,intent);
        return false;
    }
    private static void startTargetActivity(Context context,Intent intent){
        context.startActivity(intent);
        // Starting a channel from a mobile-live channel screen also closes that screen.
        if (context instanceof MobileLiveChannelActivity) {
            ((Activity)context).finish();
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isActivityAlive(Context ctx) {
        // A context that is not an activity always counts as alive.
        if (ctx instanceof Activity) {
            if (((Activity) ctx).isFinishing()) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) ctx).isDestroyed()) {
                return false;
            }
        }
        return true;
    }
}
