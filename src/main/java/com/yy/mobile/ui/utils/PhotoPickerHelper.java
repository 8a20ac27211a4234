/*
 * Starts PictureTakerActivity for picking, taking or editing photos, passing its options as intent
 * extras. Results come back under the caller's request code. A result goes to the fragment when no
 * activity is given and to the activity otherwise. showPickerDialog offers local-picture and
 * camera choices, and each choice calls launchPicker with its own request code.
 */
package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.profile.takephoto.PictureTakerActivity;
import com.yy.mobile.ui.widget.dialog.DialogButton;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerHelper
{
    public static void takePhoto(Activity activity, int requestCode, int takePhotoMethod, int actStyle, ArrayList<String> selectedPaths)
    {
        launchPicker(activity, null, requestCode, takePhotoMethod, actStyle, selectedPaths);
    }

    public static void takePhoto(Activity activity, int requestCode, int takePhotoMethod, int actStyle)
    {
        launchPicker(activity, null, requestCode, takePhotoMethod, actStyle, null);

    }

    public static void launchPicker(final Activity activity, final BaseFragment fragment,final int requestCode, int takePhotoMethod, final int actStyle, ArrayList<String> selectedPaths)
    {
        // launchPicker caps the selection at 9 pictures and passes Integer.MAX_VALUE as the size
        // limit in KB.
        final int pictureAmount = 9;
        launchPickerWithLimits(activity, fragment, requestCode, takePhotoMethod, actStyle, selectedPaths, pictureAmount, Integer.MAX_VALUE);
    }

    public static void launchPickerWithLimits(final Activity activity, final BaseFragment fragment,final int requestCode, int takePhotoMethod, final int actStyle, ArrayList<String> selectedPaths, int pictureAmount, int maxSizeKB)
    {
        // When activity is null, fragment must be non-null and attached; its activity then hosts
        // the picker.
        Activity parentActivity = activity == null ? fragment.getActivity() : activity;
        Intent intent = new Intent(parentActivity, PictureTakerActivity.class);
        intent.putExtra("take_photo_method_key", takePhotoMethod);
        intent.putExtra("act_style_key", actStyle);
        intent.putExtra("params_picture_amount", pictureAmount);
        intent.putExtra("params_picture_max_size", maxSizeKB);
        if (selectedPaths != null) {
            intent.putStringArrayListExtra("act_extra_key_selected", selectedPaths);
        }
        if(activity == null){
            // startActivityFromFragment routes onActivityResult to the fragment rather than to the
            // activity.
            fragment.getActivity().startActivityFromFragment(fragment, intent, requestCode);
        }else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** 显示图片选择提示对话框 */
    public static void showPickerDialog(final BaseActivity activity, final BaseFragment fragment, final ArrayList<String> selectedPaths,final boolean needDialogTitle)
    {
        // Dialog strings and the dialog manager come from the fragment's activity when no activity
        // is given, which must be a BaseActivity for the cast to succeed.
        BaseActivity parentActivity = activity == null ? (BaseActivity) fragment.getActivity() : activity;
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(new DialogButton(parentActivity.getString(R.string.str_local_pictures), new DialogButton.ClickAction()
        {
            @Override
            public void onClick()
            {
                // The local-picture choice uses request code 2010 and passes on the current
                // selection.
                launchPicker(activity, fragment, 2010, 3, 2, selectedPaths);

            }
        }));

        buttons.add(new DialogButton(parentActivity.getString(R.string.str_open_camera), new DialogButton.ClickAction()
        {
            @Override
            public void onClick()
            {
                // The camera choice uses request code 2011 and passes no preselected paths.
                launchPicker(activity, fragment, 2011, 1, 2, null);
            }
        }));

        // A null title shows the popup without a heading.
        String title = null;
        if(needDialogTitle){
            title = parentActivity.getString(R.string.str_upload_picture);
        }else{
            title = null;
        }

        parentActivity.getDialogManager().showCommonPopupText(title, buttons, parentActivity.getString(R.string.str_cancel));
    }

    public static void editPhoto(Activity activity, int requestCode, String path)
    {
        Intent intent = new Intent(activity, PictureTakerActivity.class);
        // Only style 4 and the path are sent; the amount and size extras used by the picker are
        // not.
        intent.putExtra("act_style_key", 4);
        intent.putExtra("edit_photo_path_key", path);
        activity.startActivityForResult(intent, requestCode);
    }
}
