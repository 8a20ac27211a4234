/*
 * Shows a swipeable pager of photos from a list passed in or restored, with a checkbox to select
 * the photo on the current page. In touch-sort mode, choices go into the ordered selectedPaths
 * list, capped at pictureAmount. Otherwise only the PhotoItem selected flags change, and the paths
 * passed in count toward the cap. Both modes reject files larger than maxSize. Closing returns the
 * whole photo list with its flags, plus the ordered paths in touch-sort mode and a finish flag
 * when the finish button is used.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.gamecenter.utils.CommonUtils;
import com.yy.mobile.ui.im.chat.ImagePagerFragment;
import com.yy.mobile.util.EmptyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickPreviewActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImagePagerFragment.PagerChangeListener, PhotoLoadCallback {

    private CheckBox selectCheckBox;
    private ImageView backView;
    private Button finishButton;
    private ImagePagerFragment pagerFragment;

    /**
     * Its flags are changed in place, and this same list is returned in every result.
     */
    private ArrayList<PhotoItem> photos;
    /**
     * Index of the page on screen; onImageChange updates it and onCheckedChanged uses it.
     */
    private int mCurrentPosition;
    /**
     * With the default 0 nothing can be checked: in touch-sort mode 0 + 1 > 0 fails, and otherwise
     * 0 + 0 >= 0 fails.
     */
    private int pictureAmount;
    private int maxSize = Integer.MAX_VALUE;
    private boolean touchSort;
    /**
     * Number of paths passed in; it counts toward the cap only outside touch-sort mode.
     */
    private int selectedCount;
    /**
     * Ordered paths in the order they were checked; seeded from SELECTED_PATHS_PARAM.
     */
    private ArrayList<String> selectedPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_pick_preview);

        // On recreation the saved bundle replaces the extras entirely; onSaveInstanceState copies
        // the extras into it so launch options such as the cap are still there.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        selectCheckBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backView = (ImageView) findViewById(R.id.photo_pick_preview_back);
        finishButton = (Button) findViewById(R.id.photo_pick_preview_finish);

        photos = savedInstanceState.getParcelableArrayList(PhotoPickConstants.PREVIEW_PHOTOS_PARAM);
        // With nothing to preview the screen closes without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }

        mCurrentPosition = savedInstanceState.getInt(PhotoPickConstants.PREVIEW_POSITION_PARAM);
        touchSort = savedInstanceState.getBoolean(PhotoPickConstants.TOUCH_SORT_PARAM, false);

        selectedPaths = new ArrayList<String>();

        // The checkbox is set before its listener is attached, so the initial state runs no limit
        // checks.
        PhotoItem currentPhoto = photos.get(mCurrentPosition);
        if (currentPhoto != null) {
            selectCheckBox.setChecked(currentPhoto.selected);
        }
        selectCheckBox.setOnCheckedChangeListener(this);
        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Counts photos flagged selected; touch-sort mode uses selectedPaths once they are loaded below.
        finishButton.setEnabled(getSelectedData().size() > 0);

        pictureAmount = savedInstanceState.getInt(PhotoPickConstants.PICTURE_AMOUNT_PARAM, 0);
        maxSize = savedInstanceState.getInt(PhotoPickConstants.PICTURE_MAX_SIZE_PARAM, Integer.MAX_VALUE);
        ArrayList<String> selectedList = savedInstanceState.getStringArrayList(PhotoPickConstants.SELECTED_PATHS_PARAM);
        // selectedCount changes only when a non-empty list was passed.
        if (!CollectionUtils.empty(selectedList)) {
            selectedCount = selectedList.size();
            selectedPaths.addAll(selectedList);
        }
        // In touch-sort mode the finish button follows the path list and not the flags.
        if (touchSort) {
            finishButton.setEnabled(selectedPaths.size() > 0);
        }

        if (photos == null || photos.isEmpty()) {
            String bucketId = savedInstanceState.getString(PhotoPickConstants.BUCKET_ID_PARAM);
            if (!TextUtils.isEmpty(bucketId)) {
                PhotoLoader.getInstance().loadPhotoInfosByBucket(this, bucketId, this);
            }
        } else {
            initPagerFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Extras are copied first and the live values then overwrite their keys, so the bundle
        // keeps the launch options along with the current selection.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            outState.putAll(extras);
        }
        outState.putParcelableArrayList(PhotoPickConstants.PREVIEW_PHOTOS_PARAM, photos);
        outState.putInt(PhotoPickConstants.PREVIEW_POSITION_PARAM, mCurrentPosition);
        outState.putStringArrayList(PhotoPickConstants.SELECTED_PATHS_PARAM, selectedPaths);
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> albumInfos) {
        //do nothing
    }

    @Override
    public void onPhotoInfos(List<PhotoItem> photoItems) {
        // Copies the loaded list before building the pager from it.
        photos = new ArrayList<PhotoItem>(photoItems);
        initPagerFragment();
    }

    /**
     * Image paths are added in photos order, so a pager index is also a photos index, which
     * onImageChange relies on.
     */
    private void initPagerFragment() {
        ArrayList<String> imageUrlList = new ArrayList<String>(photos.size());
        for (PhotoItem photo : photos) {
            imageUrlList.add(photo.image);
        }
        pagerFragment = ImagePagerFragment.newInstance(imageUrlList, mCurrentPosition);
        pagerFragment.setOnImageChangeListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.photo_pick_preview_gallery, pagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onImageChange(int currentItem, int pagerPosition, String url) {
        // The listener is detached while syncing to the new page; otherwise setChecked would fire
        // onCheckedChanged while mCurrentPosition still points at the old photo and would copy the
        // new page's state onto it.
        selectCheckBox.setOnCheckedChangeListener(null);
        selectCheckBox.setChecked(photos.get(currentItem).selected);
        selectCheckBox.setOnCheckedChangeListener(this);
        mCurrentPosition = currentItem;
    }

    @Override
    public void onNextRequest() {
        // do nothing
    }

    @Override
    public void onPrevRequest() {
        // do nothing
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PhotoItem currentPhoto = photos.get(mCurrentPosition);
        if (touchSort) {
            if (isChecked) {
                // Example: pictureAmount 3 with 3 paths chosen gives 4 > 3, so the check is
                // rejected. The setChecked(false) call re-enters this method unchecked, which
                // removes nothing and clears the flag.
                if (selectedPaths.size() + 1 > pictureAmount) {
                    buttonView.setChecked(false);
                    getDialogManager().showOkDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_limit), pictureAmount), true, null);
                    return;
                }
                if (!EmptyUtils.empty(currentPhoto.image)) {
                    File imgFile = new File(currentPhoto.image);
                    // File.length() returns 0 for a missing file, so such a path passes this
                    // check.
                    if (imgFile.length() > maxSize) {
                        buttonView.setChecked(false);
                        getDialogManager().showOkDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_size_limit), CommonUtils.formatFileSize(maxSize)), true, null);
                        return;
                    }
                }
                // Appended at the end, so the list keeps the order in which photos were checked.
                selectedPaths.add(photos.get(mCurrentPosition).image);
            } else {
                // Removes every entry equal to the current photo's path.
                Iterator<String> iterator = selectedPaths.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(photos.get(mCurrentPosition).image)) {
                        iterator.remove();
                    }
                }
            }
            // The flag changes only after the limit checks pass.
            currentPhoto.selected = isChecked;
            finishButton.setEnabled(selectedPaths.size() > 0);
        } else {
            // Example: pictureAmount 9 with 2 passed-in paths and 7 flagged photos gives 2 + 7 >=
            // 9, so the check is rejected.
            if (isChecked && selectedCount + getSelectedData().size() >= pictureAmount) {
                buttonView.setChecked(false);
                getDialogManager().showOkDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_limit), pictureAmount), true, null);
            } else if (!EmptyUtils.empty(currentPhoto.image) && new File(currentPhoto.image).length() > maxSize) {
                buttonView.setChecked(false);
                getDialogManager().showOkDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_size_limit), CommonUtils.formatFileSize(maxSize)), true, null);
            } else {
                photos.get(mCurrentPosition).selected = isChecked;
            }
            // Recomputed on every change because rejected checks also arrive here.
            finishButton.setEnabled(getSelectedData().size() > 0);
        }
    }

    /**
     * Builds a new list on each call by scanning all photos, keeping their order.
     */
    public ArrayList<PhotoItem> getSelectedData() {
        ArrayList<PhotoItem> selectedData = new ArrayList<PhotoItem>();
        for (PhotoItem item : photos) {
            if (item.selected) {
                selectedData.add(item);
            }
        }
        return selectedData;
    }

    @Override
    public void onClick(View view) {
        // Both buttons return the photo list and, in touch-sort mode, the ordered paths; only
        // finish adds the finish flag.
        switch (view.getId()) {
            case R.id.photo_pick_preview_back:
                Intent backIntent = new Intent();
                backIntent.putParcelableArrayListExtra(PhotoPickConstants.RESULT_PREVIEW_PHOTOS_PARAM, photos);
                if (touchSort) {
                    backIntent.putStringArrayListExtra(PhotoPickConstants.PREVIEW_CHOICE_PHOTOS_PARAM, selectedPaths);
                }
                setResult(RESULT_OK, backIntent);
                finish();
                break;
            case R.id.photo_pick_preview_finish:
                Intent finishIntent = new Intent();
                finishIntent.putParcelableArrayListExtra(PhotoPickConstants.RESULT_PREVIEW_PHOTOS_PARAM, photos);
                if (touchSort) {
                    finishIntent.putStringArrayListExtra(PhotoPickConstants.PREVIEW_CHOICE_PHOTOS_PARAM, selectedPaths);
                }
                finishIntent.putExtra(PhotoPickConstants.RESULT_PREVIEW_FINISH_PICK_PARAM, true);
                setResult(RESULT_OK, finishIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the on-screen buttons, the back key returns neither the ordered paths nor the
        // finish flag.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(PhotoPickConstants.RESULT_PREVIEW_PHOTOS_PARAM, photos);
        setResult(RESULT_OK, intent);
        // The result is set before super.onBackPressed finishes the activity.
        super.onBackPressed();
    }
}
