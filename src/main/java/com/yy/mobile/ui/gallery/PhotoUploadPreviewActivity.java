/*
 * Full-screen preview of the upload list where each photo can be unchecked; on exit it returns the
 * paths still checked under result_preview_photos. photoPaths holds the list as received and
 * drives the pager, while selectedPaths is a separate list that the checkbox edits, with
 * mCurrentPosition linking the two. Intent extras seed the first creation, and saved state carries
 * the same keys later, plus the current selection.
 */
package com.yy.mobile.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;

import java.util.ArrayList;

public class PhotoUploadPreviewActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GalleryImageDetailFragment.ImageActionListener,
        ImagePagerFragment.OnImageChangeListener {

    private CheckBox checkBox;
    private View backNavView;

    private ArrayList<String> photoPaths;
    private ArrayList<String> selectedPaths;
    private int mCurrentPosition;
    private ImagePagerFragment pagerFragment;

    public static final String paramWithBackNav = "params_with_back_nav";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_upload_preview);

        // On a first start the intent extras are read through the same keys onSaveInstanceState
        // writes, so one code path serves both cases.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);

        backNavView = findViewById(R.id.sub_nav_back);
        backNavView.setVisibility(savedInstanceState.getBoolean(paramWithBackNav, false) ? View.VISIBLE : View.GONE);
        backNavView.setOnClickListener(this);

        photoPaths = savedInstanceState.getStringArrayList("params_preview_photos");
        // Every photo starts checked unless a saved selection is restored. photoPaths never changes,
        // so page indexes stay valid while selectedPaths is edited.
        ArrayList<String> savedSelection = savedInstanceState.getStringArrayList("params_preview_selected");
        selectedPaths = savedSelection != null ? savedSelection : new ArrayList<String>(photoPaths);
        mCurrentPosition = savedInstanceState.getInt("params_preview_position");

        // The box is set before its listener is attached, so the initial state neither adds nor
        // removes a path.
        checkBox.setChecked(selectedPaths.contains(photoPaths.get(mCurrentPosition)));
        checkBox.setOnCheckedChangeListener(this);
        initImagePager();
    }

    private void initImagePager() {
        pagerFragment = ImagePagerFragment.newInstance(photoPaths, mCurrentPosition);
        pagerFragment.setOnImageChangeListener(this);
        pagerFragment.setImageClickListener(this);
        // replace means a recreated activity puts in a fresh pager at the restored position.
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, pagerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checking appends and unchecking removes the first match, so the returned order follows
        // check order, not pager order. Example: with A, B, C, unchecking and then rechecking A
        // returns B, C, A.
        String currentPath = photoPaths.get(mCurrentPosition);
        if (isChecked) {
            selectedPaths.add(currentPath);
        } else {
            selectedPaths.remove(currentPath);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This exit returns RESULT_CANCELED, so the caller keeps its list. sub_nav_back, the
            // finish button, an image tap and the back key all return the edited selection
            // instead.
            case R.id.photo_pick_preview_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.sub_nav_back:
                exit();
                break;
            case R.id.photo_pick_preview_finish:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("result_preview_photos", selectedPaths);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onNextRequest() {

    }

    @Override
    public void onPrevRequest() {

    }

    @Override
    public void onImageClick() {
        exit();
    }

    @Override
    public void onImageLongClick() {

    }

    @Override
    public void onImageChange(int currentIndex, int totalCount, String path) {
        // The listener is detached while syncing; otherwise setChecked would add or remove the
        // path of the page being left, since mCurrentPosition is updated only afterwards.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPaths.contains(photoPaths.get(currentIndex)));
        checkBox.setOnCheckedChangeListener(this);
        mCurrentPosition = currentIndex;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The visibility stands in for the original extra, so a restored screen shows the same
        // back control.
        outState.putBoolean(paramWithBackNav, backNavView.getVisibility() == View.VISIBLE);
        outState.putStringArrayList("params_preview_photos", photoPaths);
        outState.putStringArrayList("params_preview_selected", selectedPaths);
        outState.putInt("params_preview_position", mCurrentPosition);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Always returns RESULT_OK; an empty list makes PhotoUploadActivity clear every photo.
     */
    private void exit() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result_preview_photos", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

}
