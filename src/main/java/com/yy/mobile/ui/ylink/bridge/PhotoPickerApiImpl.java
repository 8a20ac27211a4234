/*
 * Implements the PhotoPickerApi bridge by forwarding both takePhoto overloads to the static
 * PhotoPickerHelper methods with the same parameters; the class holds no state. The second
 * overload also passes its list of path strings through unchanged.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.app.Activity;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ylink.bridge.coreapi.PhotoPickerApi;

import java.util.ArrayList;

public class PhotoPickerApiImpl extends PhotoPickerApi {
    public PhotoPickerApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    @Override
    public void takePhoto(Activity activity, int firstValue, int secondValue, int thirdValue) {
        PhotoPickerHelper.takePhoto(activity, firstValue, secondValue, thirdValue);
    }

    @Override
    public void takePhoto(Activity activity, int firstValue, int secondValue, int thirdValue, ArrayList<String> paths) {
        PhotoPickerHelper.takePhoto(activity, firstValue, secondValue, thirdValue, paths);
    }
}
