package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import java.util.ArrayList;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts PhotoPickerApiImpl in for it.
 */
public abstract class PhotoPickerApi extends BaseApi {
    public abstract void takePhoto(Activity activity, int firstValue, int secondValue, int thirdValue);
    public abstract void takePhoto(Activity activity, int firstValue, int secondValue, int thirdValue, ArrayList<String> paths);
}
