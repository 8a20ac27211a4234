/*
 * Hosts the photo-picking fragment and reads launch options (camera capture path, landscape
 * request, cover-preview mode) from the saved bundle, or from the intent extras on first launch.
 * The title bar's left button sends the fragment back to album selection, and the optional right
 * button closes with RESULT_OK. In cover-preview mode a crop/edit view is inflated but kept hidden
 * until onGetEditPhotos hands it a photo. Successful activity results and the back key are passed
 * on to the fragment, though the back key first goes to the crop controller while the edit view is
 * showing.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.mobilelive.PhotoCropController;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.mobilelive.IMobileLiveClient;

import java.util.Map;

public class PhotoPickActivity extends BaseActivity {
    /**
     * 拍照文件路径Key
     */
    public static final String TAKE_PHOTO_FILE_PATH_KEY = "mobilelive_take_photo_file_path";

    /**
     * Created in onCreate from the intent extras; the left title button, the back key and
     * successful activity results all delegate to it.
     */
    PhotoPickFragment pickFragment;
    /**
     * Survives recreation because onSaveInstanceState stores it under TAKE_PHOTO_FILE_PATH_KEY.
     */
    private String camCaptureName;//拍照文件路径
    /**
     * Created lazily by whichever of initEditView, onGetEditPhotos or takePhotoFromCamera runs
     * first.
     */
    private PhotoCropController photoEditController;
    private ViewStub editViewStub;
    /**
     * Inflated from the ViewStub at most once; it stays null until inflation succeeds.
     */
    private View editView;
    private boolean requestLandscape;
    private boolean previewCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle takes priority, so the intent extras are only read here on first launch;
        // the title bar and the fragment still read getIntent() directly.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            camCaptureName = savedInstanceState.getString(TAKE_PHOTO_FILE_PATH_KEY);
            // 获取是否请求横屏模式
            requestLandscape = savedInstanceState.getBoolean(PhotoPickConstants.REQUEST_LANDSCAPE_PARAM, false);
            // The orientation is requested before setContentView, so the layout is first inflated
            // for that request.
            if(requestLandscape) {
                // 设置为横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // 获取图片预览模式
            previewCover = savedInstanceState.getBoolean(PhotoPickConstants.PREVIEW_COVER_PARAM, false);
        }
        setContentView(R.layout.layout_photo_pick_albums);

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        titleBar.setTitlte("相片胶卷");
        // Read from the intent rather than the saved bundle, so it stays the same after
        // recreation.
        titleBar.setBg(getIntent().getIntExtra(PhotoPickConstants.THEME_COLOR_RES_ID_PARAM, 0));
        LayoutInflater inflater = LayoutInflater.from(this);
        View iconView = inflater.inflate(com.prinoto.R.layout.layout_simple_title_left_gallery, null);
        titleBar.setLeftView(iconView);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFragment.selectFromAlbum();
            }
        });

        boolean hideTitleRight = getIntent().getBooleanExtra(PhotoPickConstants.HIDE_TITLE_RIGHT_PARAM, false);
        if(!hideTitleRight) {
            View rightView = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            ((TextView)rightView.findViewById(com.ixnofen.R.id.tv_right_button)).setText(getString(R.string.str_my_message_cancel));
            titleBar.setRightView(rightView);
        }

        // replace drops any fragment restored into the container, so the picker always starts
        // fresh from the extras; commitAllowingStateLoss lets the commit go through even if state
        // has already been saved.
        pickFragment = PhotoPickFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.web_content, pickFragment, null)
                .commitAllowingStateLoss();
        // Cover-preview mode inflates the edit view up front, but initEditView leaves it hidden.
        if (previewCover) {
            initEditView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void saveCamCaptureName(String fileName) {
        camCaptureName = fileName;
    }

    public String getCamCaptureName() {
        return camCaptureName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // After recreation the saved bundle is used instead of the extras, so previewCover is
        // saved here along with the other launch values.
        super.onSaveInstanceState(outState);
        outState.putString(TAKE_PHOTO_FILE_PATH_KEY, camCaptureName);
        outState.putBoolean(PhotoPickConstants.REQUEST_LANDSCAPE_PARAM, requestLandscape);
        outState.putBoolean(PhotoPickConstants.PREVIEW_COVER_PARAM, previewCover);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLogger.info(this, "onActivityResult : requestCode=" + requestCode + " resultCode=" + resultCode);
        // Cancelled results are dropped here, so the fragment only ever sees RESULT_OK.
        if (resultCode == RESULT_OK) {
            pickFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The crop controller gets the back key only while the edit view is visible; if it does
        // not consume it, the fragment decides what back does, because super.onBackPressed is
        // never called.
        if (previewCover && editView != null && editView.isShown()) {
            if (photoEditController != null && photoEditController.onBackPressed()) {
                MLogger.info(this, "EditControllerView use backKey");
                return;
            }
        }
        pickFragment.continueSelection();
    }

    /**
     * Picks the landscape or portrait layout from requestLandscape, inflates the stub, hides it
     * and binds a new controller. Any error is logged and swallowed; if inflation fails, editView
     * stays null.
     */
    private void initEditView() {
        try {
            // Always builds a new controller, replacing any created earlier.
            photoEditController = new PhotoCropController(this);
            editViewStub = (ViewStub) findViewById(R.id.other_content);
            // 设置布局资源id
            if(requestLandscape) {
                editViewStub.setLayoutResource(com.ixnofen.R.layout.cover_photo_edit_land);
            } else {
                editViewStub.setLayoutResource(com.ixnofen.R.layout.cover_photo_edit);
            }
            editView = editViewStub.inflate();
            editView.setVisibility(View.GONE);
            photoEditController.bind(editView, false);
        } catch (Throwable t) {
            MLogger.error(this, t);
        }
    }

    /**
     * 图片裁剪
     *
     * @param path         图片路径
     * @param isFromCamera 是否是从相机直接获取的图片
     */
    public void onGetEditPhotos(String path, boolean isFromCamera) {
        MLogger.info(this, "onGetEditPhotos/path=" + path + " isFromCamera=" + isFromCamera);
        try {
            if (photoEditController == null) {
                photoEditController = new PhotoCropController(this);
            }
            // When the view is not inflated yet, initEditView builds it together with a fresh
            // controller bound to it.
            if (editView == null) {
                initEditView();

            }
            photoEditController.setPhotoFromCamera(isFromCamera);
            // If anything here throws, including a still-null editView, the error is only logged
            // and the edit view is not shown.
            photoEditController.onGetPhoto(path, isFromCamera);

            editView.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            MLogger.error(this, "onGetEditPhotos/" + t);
        }
    }

    /**
     * This can create a controller that is not bound to any view yet.
     */
    public void takePhotoFromCamera() {
        if (photoEditController == null) {
            photoEditController = new PhotoCropController(this);
        }
        photoEditController.takePhotoFromCamera();
    }

    /**
     * 显示或隐藏图片编辑界面
     */
    public void displayPhotoEditUI(boolean show) {
        // Has no effect until the edit view has been inflated.
        if (editView != null) {
            if (show) {
                editView.setVisibility(View.VISIBLE);
            } else {
                editView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the picker when notified that mobile live has stopped; every argument is ignored.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void mobileLiveStopped(int reason, String reasonE, long uid, long aid, long sid, Map<String, String> extend) {
        finish();
    }

}
