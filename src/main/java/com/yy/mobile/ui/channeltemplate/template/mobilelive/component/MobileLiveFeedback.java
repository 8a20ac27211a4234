/*
 * Opens the feedback web page for a mobile live stream and records where it was opened from.
 * openFeedback builds the page address from fixed query values plus the source, the user id and
 * the URI-encoded AuthSDK ticket. It logs the address without the ticket part and opens it in a
 * JavaScript-enabled web view through the navigation API. It then sends one statistic event chosen
 * by the source.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.IntDef;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MobileLiveFeedback {

    private static final String TAG = MobileLiveFeedback.class.getSimpleName();

    /**
     * With SOURCE retention this is checked only by lint, so any int compiles; a value other than
     * these two still opens the page but reports no statistic.
     */
    @IntDef({FEEDBACK_FROM_ITEM, FEEDBACK_FROM_PAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MobileLiveFeedbackFrom{}

    public static final int FEEDBACK_FROM_ITEM = 0x01;
    public static final int FEEDBACK_FROM_PAGE = 0x02;


   public static void openFeedback(Activity activity, @MobileLiveFeedbackFrom int from, int indexOfLiveVideo) {
      // A null activity skips everything, including the statistic report.
      if (activity != null) {
         StringBuffer buffer = new StringBuffer("https://support.example/app/im.html");
         buffer.append("?");
         buffer.append("ft=app");
         buffer.append("&appid=APP_ID_PLACEHOLDER");
         buffer.append("&mid=1");
         // fid carries the raw source constant: 1 for an item and 2 for the page.
         buffer.append("&fid=" + from);
         long userId =  CoreManager.getAuthCore().getUserId();
         buffer.append("&uid=" + userId);
         // Uri.encode escapes the ticket so characters such as & or = cannot break the query
         // string.
         String ticket = AuthSDK.getTicket();
         buffer.append("&ticket=" + Uri.encode(ticket));
         // the ticket is left out of the log
         MLogger.debug(TAG, "fb url=" + buffer.substring(0, buffer.indexOf("&ticket=")));
         CoreApiManager.getInstance().getApi(NavigationUtilApi.class).
                 toJSSupportedWebView(activity, buffer.toString());

         // 统计
         if (from == FEEDBACK_FROM_PAGE) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0028");
         } else if (from == FEEDBACK_FROM_ITEM) {
            Property property = new Property();
            // The item path attaches the video index as key1; for example, index 5 is sent as the
            // string "5".
            property.putString("key1", String.valueOf((indexOfLiveVideo)));
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0029", property);
         }
      }
   }

}
