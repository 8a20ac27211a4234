/*
 * Collects photo-picker options in a Bundle under fixed string keys, so the receiving side must
 * read the same keys. Each setter overwrites its own key, and getBundle hands out a new Bundle
 * built from the stored one.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * 图片选择器参数
 */
public class PhotoPickerParams {

    /**
     * Only this object writes to this Bundle; callers get copies from getBundle.
     */
    private Bundle bundle = new Bundle();

    public PhotoPickerParams() {
    }

    public PhotoPickerParams(PhotoPickerParams params) {
        // Copies the other object's entries through getBundle, so later setter calls on either
        // object do not affect the other.
        bundle.putAll(params.getBundle());
    }

    public void setPictureAmount(int pictureAmount) {
        bundle.putInt("params_picture_amount", pictureAmount);
    }

    public void setPictureMaxSize(int pictureMaxSize) {
        bundle.putInt("params_picture_max_size", pictureMaxSize);
    }

    public void setItemCheckboxStyle(int checkboxStyle) {
        bundle.putInt("params_item_checkbox_style", checkboxStyle);
    }

    public void setThemeColorResId(int themeColorResId) {
        bundle.putInt("params_theme_color_res_id", themeColorResId);
    }

    public void setBucketId(String bucketId) {
        bundle.putString("params_bucket_id", bucketId);
    }

    public void setHideTitleRight(boolean hideTitleRight) {
        bundle.putBoolean("params_hide_title_right", hideTitleRight);
    }

    public void setCompleteButtonText(String completeButtonText) {
        bundle.putString("params_complete_button_text", completeButtonText);
    }

    public void setCompleteButtonTextResId(int completeButtonTextResId) {
        bundle.putInt("params_complete_button_text_res_id", completeButtonTextResId);
    }

    public void setCompleteButtonBackgroundResId(int completeButtonBackgroundResId) {
        bundle.putInt("params_complete_button_background_res_id", completeButtonBackgroundResId);
    }

    public void setTitleImage(int leftTitleResId) {
        // The id is stored under the key params_title.
        bundle.putInt("params_title", leftTitleResId);
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        bundle.putStringArrayList("params_selected_paths", selectedPaths);
    }

    public void setTouchSort(boolean touchSort) {
        bundle.putBoolean("params_touch_sort", touchSort);
    }

    public Bundle getBundle() {
        // Returns a copy, so callers that add or remove entries leave this object's options
        // unchanged.
        Bundle bundleCopy = new Bundle(bundle);
        return bundleCopy;
    }

}
