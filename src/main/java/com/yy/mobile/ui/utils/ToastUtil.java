/*
 * Shows toasts through one shared Toast created lazily with the application context. A message
 * identical to the last one is shown again only after an interval, while a different message
 * replaces the text and shows at once. All state is static, so every caller shares the throttling.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;

public class ToastUtil {


    protected static Toast currentToast = null;
    /**
     * Updated only when a toast is actually shown, so the wait for a repeated message restarts
     * from its last display.
     */
    private static long lastShowTime = 0;
    private static long currentTime = 0;
    private static String  lastMessage;



    public static void  showToast(String msg){
        showThrottled(AppConfig.getInstance().getAppContext(), msg);
    }
    public static void showThrottled(Context context, String msg) {

        // The Context argument is not used; the toast is always built from the application
        // context, and the call does nothing while that context is null.
        if(currentToast == null) {
            if(AppConfig.getInstance().getAppContext() == null){
                return;
            }

            currentToast = Toast.makeText(AppConfig.getInstance().getAppContext(), msg, Toast.LENGTH_LONG);
            currentToast.show();
            lastMessage = msg;
            lastShowTime = System.currentTimeMillis();

        } else {
            currentTime = System.currentTimeMillis();
            if(msg.equals(lastMessage)) {
                // Example: the same text at t = 0 and t = 2000 ms is shown once; a third call at t
                // = 3500 ms shows it again.
                if(currentTime - lastShowTime> 3000) {
                    lastShowTime = currentTime;
                    currentToast.show();

                }
            } else {
                lastShowTime = currentTime;
                lastMessage = msg;
                currentToast.setText(msg);
                currentToast.show();
            }
        }
    }

    public static void showToastRes(Context context,int res) {
        showThrottled(context,context.getString(res));
    }


    public static void updateToast(Context context, String msg) {
        if(currentToast == null) {
           showThrottled( context, msg);
        }else{
            // Changing the text does not show the toast or reset the timer, so the next
            // showThrottled call with this text may be suppressed.
            lastMessage = msg;
            currentToast.setText(msg);
        }

    }

    public static void showToastWithInterval(Context context, String msg,long timeInterval) {
        if(currentToast == null) {
            if(AppConfig.getInstance().getAppContext() == null){
                return;
            }
            currentToast = Toast.makeText(AppConfig.getInstance().getAppContext(), msg, Toast.LENGTH_LONG);
            currentToast.show();
            lastMessage = msg;
            lastShowTime = System.currentTimeMillis();

        } else {


            if(msg.equals(lastMessage)) {
                currentTime= System.currentTimeMillis();
                // Works like showThrottled, except that the caller supplies the repeat interval in
                // milliseconds instead of the fixed 3000.
                if(currentTime - lastShowTime > timeInterval) {
                    lastShowTime = currentTime;
                    currentToast.show();
                }
            } else {
                lastShowTime = System.currentTimeMillis();
                lastMessage = msg;
                currentToast.setText(msg);
                currentToast.show();
            }
        }

    }


}
