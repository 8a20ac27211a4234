/*
 * Shared keys for the bundles and intents that carry options and results between the photo-picker
 * screens, plus a default pick mode, a request code and a selection cap.
 */
package com.yy.mobile.ui.widget.photopicker;

public class PhotoPickConstants {
    //参数
    public static final String RESULT_PHOTOS_PARAM = "result_params_photos";
    public static final String RESULT_SELECTED_PATHS_PARAM = "result_params_selected_paths";
    /**
     * Cap on the number of selected photos in preview; when it is absent the preview uses 0, which
     * rejects every check.
     */
    public static final String PICTURE_AMOUNT_PARAM = "params_picture_amount";
    /**
     * File-size limit in bytes, compared with File.length(); when it is absent the preview uses
     * Integer.MAX_VALUE.
     */
    public static final String PICTURE_MAX_SIZE_PARAM = "params_picture_max_size";
    public static final String ITEM_CHECKBOX_STYLE_PARAM = "params_item_checkbox_style";
    public static final String THEME_COLOR_RES_ID_PARAM = "params_theme_color_res_id";
    public static final String BUCKET_ID_PARAM = "params_bucket_id";
    public static final String HIDE_TITLE_RIGHT_PARAM = "params_hide_title_right";
    public static final String COMPLETE_BUTTON_TEXT_PARAM = "params_complete_button_text";
    public static final String COMPLETE_BUTTON_TEXT_RES_ID_PARAM = "params_complete_button_text_res_id";
    public static final String COMPLETE_BUTTON_BACKGROUND_RES_ID_PARAM = "params_complete_button_background_res_id";
    public static final String TITLE_PARAM = "params_title";
    /**
     * Paths chosen before preview opens; they count toward the cap and seed the ordered path list,
     * and preview re-saves the current list under this key.
     */
    public static final String SELECTED_PATHS_PARAM = "params_selected_paths";
    /**
     * Turns on ordered mode, where choices are kept as an ordered path list and not only as
     * selected flags.
     */
    public static final String TOUCH_SORT_PARAM = "params_touch_sort";
    public static final String PREVIEW_PHOTOS_PARAM = "params_preview_photos";
    /**
     * Index into the preview list; it defaults to 0.
     */
    public static final String PREVIEW_POSITION_PARAM = "params_preview_position";
    /**
     * Carries the full photo list with updated selected flags back from preview.
     */
    public static final String RESULT_PREVIEW_PHOTOS_PARAM = "result_preview_photos";
    /**
     * Set to true only when preview closes through its finish button.
     */
    public static final String RESULT_PREVIEW_FINISH_PICK_PARAM = "result_preview_finish_pick";
    /**
     * Ordered chosen paths returned from preview, only in touch-sort mode.
     */
    public static final String PREVIEW_CHOICE_PHOTOS_PARAM = "params_preview_choice_photos";
    /**
     * 是否预览封面模式
     */
    public static final String PREVIEW_COVER_PARAM = "params_preview_cover";
    public static final String PREVIEW_COVER_TAKE_PIC_PARAM = "params_preview_cover_take_pic";
    /**
     * 是否请求横屏模式
     */
    public static final String REQUEST_LANDSCAPE_PARAM = "params_request_landscape";
    public static final String REQUEST_ALL_PHOTOS_PARAM = "REQUEST_ALL_PHOTOS";
    public static final String FOLDER_NAME_PARAM = "params_folder_name";
    public static final String QRCODE_SCAN_PARAM = "params_qrcode_scan";
    public static final String QRCODE_PIC_PATH_PARAM = "params_qrcode_pic_path";

    //类型
    public static final int DEFAULT_PICK_MODE = 2;

    //请求状态码
    public static final int REQUEST_CODE_PHOTO_PICK = 1001;

    //限制
    public static final int MAX_PICK_COUNT = 9;


}
