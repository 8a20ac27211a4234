/*
 * Bridge object the bind-phone web page calls from JavaScript: each sendCommand call logs a
 * message and finishes the activity given to the constructor, whatever its argument.
 */
package com.yy.mobile.ui.mobilelive;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.yy.mobile.util.log.MLogger;

public class BindPhoneJsInterface {

    private Activity mAcitivty;
    BindPhoneJsInterface(Activity acity) {
        mAcitivty = acity;
    }

    @JavascriptInterface
    public void sendCommand(String command)
    {
        MLogger.info("bindsuccess","bind  success = "+"bind success");
        mAcitivty.finish();
    }

}
