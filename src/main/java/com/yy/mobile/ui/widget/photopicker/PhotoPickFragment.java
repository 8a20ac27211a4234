/*
 * Shows device photos in a list whose rows each hold several thumbnails, lets the user pick some,
 * and returns the picks to the hosting activity. onCreateView reads its settings from the
 * arguments or the saved state, builds a PhotoPickAdapter and asks PhotoLoader for photos. The
 * photos arrive through onPhotoInfos, or are filled in from the loader's cached list in
 * onViewCreated. Checkbox changes set each PhotoItem's selected flag and call
 * SelectionListener.dataChanged, which redraws the "count/amount" counter and enables the complete
 * button. onActivityResult merges results from the preview, camera and album screens.
 * finishSelection or continueSelection writes the chosen paths into the activity's intent extras
 * and finishes the activity.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gamecenter.utils.CommonUtils;
import com.yy.mobile.ui.utils.ImageFileUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements PhotoLoadCallback so PhotoLoader can deliver photo lists back to this fragment. The
 * adapter it creates holds all selection state; the fragment only reads it.
 */
public class PhotoPickFragment extends BaseFragment implements PhotoLoadCallback {
    /**
     * Request codes that onActivityResult compares against; the preview screen uses the literal
     * 1001 instead.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_ALBUM = 1;
    /**
     * A checkbox style of 0 keeps the layout's own checkbox drawable; any other value is applied
     * in getView as a drawable resource id.
     */
    public static final int DEFAULT_CHECKBOX_STYLE = 0;

    /**
     * Cover mode: checkboxes and the confirm bar are hidden, a blank PhotoItem is put in front of
     * the list to act as a take-photo tile, and taps go to edit or camera requests instead of the
     * preview screen.
     */
    private boolean previewCover;

    private RelativeLayout confirmLayout;
    private View albumsView;
    private TextView countView;
    private ListView listView;
    private TextView completeButton;

    private int checkboxStyle = DEFAULT_CHECKBOX_STYLE;
    /**
     * Largest number of picks allowed; shown as the right-hand number of the counter and
     * defaulting to 1 when the bundle lacks it.
     */
    private int pictureAmount = 0;
    /**
     * When non-empty, only photos of this bucket are loaded in onCreateView.
     */
    private String bucketId;

    /**
     * Handed to setData in onCreateView; setData returns early on an empty list, so the grid is
     * filled by the loader callbacks instead.
     */
    private List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
    private PhotoPickAdapter photoAdapter;

    /**
     * 是否是touch排序模式
     */
    private boolean touchSort;

    private SparseArray<String> pathsByIndex = new SparseArray<String>();
    private static final String PIC_PREFIX = "pic_";
    private String mFolderName;
    /**
     * Counter logic: outside touch mode, count is the checked grid items plus extraPaths (selected
     * paths not found among the loaded photos). For example, 2 checked + 1 extra with
     * pictureAmount 9 shows "3/9" and enables complete. In touch mode only the ordered touch list
     * is counted.
     */
    public SelectionListener selectionListener = new SelectionListener() {

        @Override
        public void dataChanged() {
            int count = photoAdapter.getSelectedData().size() + photoAdapter.getExtraPaths().size();
            if (touchSort) {
                count = photoAdapter.getTouchSelectedPaths().size();
            }
            MLogger.verbose(this, "jdoe, count = " + count);
            String text = count + "/" + pictureAmount;
            countView.setText(text);
            completeButton.setEnabled(count > 0);
        }

        // Casts the host to PhotoPickActivity, so this fragment must be placed in that activity
        // for cover mode taps to work.
        @Override
        public void onEditPhotoRequested(String imgPath) {
            ((PhotoPickActivity) getActivity()).onGetEditPhotos(imgPath, false);
        }

        @Override
        public void onTakePhotoRequested() {
            ((PhotoPickActivity) getActivity()).takePhotoFromCamera();
        }
    };

    private boolean qrcodeScan;

    /**
     * Static, so it is shared by every instance; the static nested adapter reads it directly when
     * it builds the QR code result.
     */
    private static String qrcodePicPath;

    /**
     * The bundle carries the params_* keys that onCreateView reads; the same bundle is copied into
     * the saved state later.
     */
    public static PhotoPickFragment newInstance(Bundle bundle) {
        PhotoPickFragment fragment = new PhotoPickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Selects 6 columns instead of 3 and is passed on to the album picker in selectFromAlbum.
     */
    private boolean requestLandscape;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_sharp_girl_pick_photos, container, false);
        Bundle startBundle;
        // The saved state is preferred when present; onSaveInstanceState copies all arguments into
        // it, so both hold the same keys.
        if (savedInstanceState == null) {
            startBundle = getArguments();
        } else {
            startBundle = savedInstanceState;
        }
        pictureAmount = startBundle.getInt("params_picture_amount", 1);
        int maxSize = startBundle.getInt("params_picture_max_size", Integer.MAX_VALUE);
        checkboxStyle = startBundle.getInt("params_item_checkbox_style", DEFAULT_CHECKBOX_STYLE);
        bucketId = startBundle.getString("params_bucket_id");
        previewCover = startBundle.getBoolean("params_preview_cover", false);
        qrcodeScan = startBundle.getBoolean("params_qrcode_scan", false);
        touchSort = startBundle.getBoolean("params_touch_sort", false);
        ArrayList<String> selectedPaths = startBundle.getStringArrayList("params_selected_paths");
        requestLandscape = startBundle.getBoolean("params_request_landscape", false);
        qrcodePicPath = startBundle.getString("params_qrcode_pic_path", "");

        listView = (ListView) v.findViewById(R.id.listview);
        confirmLayout = (RelativeLayout) v.findViewById(R.id.albums_confirm);

        // The flags below must be set before the first getView, because getView reads previewCover
        // and qrcodeScan only when it inflates a new row.
        photoAdapter = new PhotoPickAdapter(this, pictureAmount, checkboxStyle, bucketId, selectedPaths, touchSort,
                maxSize);
        photoAdapter.setSelectionListener(selectionListener);
        photoAdapter.setPreviewCover(previewCover);
        photoAdapter.setQrcodeScan(qrcodeScan);
        if (requestLandscape) {
            photoAdapter.setColumns(6);
        } else {
            photoAdapter.setColumns(3);
        }

        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setAdapter(photoAdapter);
        photoAdapter.setData(photoItems);
        albumsView = v.findViewById(R.id.albums);
        countView = (TextView) v.findViewById(R.id.count);
        completeButton = (TextView) v.findViewById(R.id.complete);
        // Cover and QR modes act on a single tap, so the counter and complete bar are hidden.
        if (previewCover || qrcodeScan) {
            confirmLayout.setVisibility(View.GONE);
        }

        // The counter starts from the number of preselected paths, before any photo has loaded: 2
        // paths with amount 9 give "2/9".
        int count = 0;
        if (selectedPaths != null) {
            count = selectedPaths.size();
        }
        String text = count + "/" + pictureAmount;
        countView.setText(text);

        albumsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                continueSelection();
            }
        });
        // Button styling is always read from the arguments, not the saved state; -1 means the
        // caller did not supply a value.
        Bundle intentBundle = getArguments();
        int background = intentBundle.getInt("params_complete_button_background_res_id", -1);
        int textColor = intentBundle.getInt("params_complete_button_text_res_id", -1);
        String completeText = intentBundle.getString("params_complete_button_text");
        if (!TextUtils.isEmpty(completeText)) {
            completeButton.setText(completeText);
        }
        if (textColor != -1) {
            completeButton.setTextColor(getResources().getColorStateList(textColor));
        }
        if (background != -1) {
            completeButton.setBackgroundResource(background);
        }
        completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finishSelection();
            }
        });
        // A bucket id takes priority. Without one, only cover or QR mode start a load of all
        // photos here; in plain mode the grid depends on the cached list that onViewCreated fills
        // in.
        if (!EmptyUtils.empty(bucketId)) {
            PhotoLoader.getInstance().loadPhotoInfosByBucket(this.getActivity(), bucketId, this);
        } else if (previewCover || qrcodeScan) {
            PhotoLoader.getInstance().loadPhotoInfos(this.getActivity(), this);
        }
        return v;
    }

    /**
     * Runs after onCreateView. If the adapter is still empty, it shows whatever PhotoLoader
     * already holds, adding the blank take-photo item first in cover mode so index 0 stays the
     * camera tile.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 回填之前load到的图片
        final List<PhotoItem> photoInfos = PhotoLoader.getInstance().getPhotoInfos();
        if (this.photoAdapter != null && this.photoAdapter.getCount() == 0 && photoInfos != null
                && photoInfos.size() > 0) {
            if (previewCover) {
                photoInfos.add(0, new PhotoItem());
            }
            this.photoAdapter.setData(photoInfos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the original arguments are stored; checked state lives in the adapter and is not
     * written to the bundle.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(getArguments());
    }

    /**
     * Album lists are not used by this screen.
     */
    @Override
    public void onAlbumInfos(List<AlbumInfo> list) {

    }

    /**
     * Accepted only while the adapter has no rows, so a second delivery is ignored unless
     * clearPhotos ran first, as the album branch of onActivityResult does. In cover mode the blank
     * camera item is put at index 0 before the list replaces the grid.
     */
    @Override
    public void onPhotoInfos(List<PhotoItem> list) {
        if (this.photoAdapter != null && list != null && this.photoAdapter.getCount() == 0) {
            if (previewCover) {
                list.add(0, new PhotoItem());
            }
            this.photoAdapter.setPreviewPhotos(list);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLogger.info("PhotoPickFragment", "onActivityResult requestCode = " + requestCode + "resultCode = "
                + resultCode);
        // 1001 is the request code that itemClickListener uses to start PhotoPickPreviewActivity.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // 预览界面返回
            if (touchSort) {
                // In touch mode the preview's ordered choice replaces selectedPaths. The next
                // setPreviewPhotos call runs syncSelection, which rebuilds touchSelectedPaths from
                // this list. The outer class may reach the nested adapter's private field.
                photoAdapter.selectedPaths.clear();
                if (!EmptyUtils.empty(data.getStringArrayListExtra("params_preview_choice_photos"))) {
                    photoAdapter.selectedPaths.addAll(data.getStringArrayListExtra("params_preview_choice_photos"));
                }
            }
            // Replaces the grid with the preview's photo list; a null or empty list leaves the
            // grid as it was.
            photoAdapter.setPreviewPhotos(data.getParcelableArrayListExtra("result_preview_photos"));
            boolean finishing = data.getBooleanExtra("result_preview_finish_pick", false);
            // When the preview asked to finish, clicking complete runs finishSelection with the
            // merged state.
            if (finishing) {
                completeButton.performClick();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The capture file name comes from the activity; a real image goes to the edit flow
            // with the flag set to true, otherwise the edit UI is reset and a toast asks the user
            // to retake the photo.
            File file = FileUtils.getFile(getActivity(), ((PhotoPickActivity) getActivity()).getCamCaptureName());
            MLogger.info(this, "onActivityResult, file = " + file);
            if (ImageFileUtils.isImageFile(file)) {
                ((PhotoPickActivity) getActivity()).onGetEditPhotos(file.getPath(), true);
            } else {
                MLogger.error(this, "onActivityResult fail! file is not image.");
                ((PhotoPickActivity) getActivity()).displayPhotoEditUI(false);
                ((PhotoPickActivity) getActivity()).toast("拍摄图片失败，请重新拍照!");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ALBUM && data != null) {
            // The album picker returns a bucket id, or the sentinel "REQUEST_ALL_PHOTOS" to load
            // every photo.
            String id = data.getStringExtra("params_bucket_id");
            if (!EmptyUtils.empty(id)) {
                // Clearing first makes getCount return 0, which onPhotoInfos requires before it
                // accepts the new list.
                photoAdapter.clearPhotos();
                if ("REQUEST_ALL_PHOTOS".equals(id)) {
                    photoAdapter.clearPhotos();
                    PhotoLoader.getInstance().loadPhotoInfos(this.getActivity(), this);
                } else {
                    PhotoLoader.getInstance().loadPhotoInfosByBucket(this.getActivity(), id, this);
                }
                mFolderName = data.getStringExtra("params_folder_name");
                // The folder name is shown in the title bar only in cover mode.
                if (previewCover && mFolderName != null && mFolderName.length() > 0) {
                    SimpleTitleBar titleView = (SimpleTitleBar) getActivity().findViewById(R.id.title_photo_pick);
                    titleView.setTitlte(mFolderName);
                }
            }
        } else {
            // Any other request and result pair, including a cancel from the preview or camera
            // screen, closes the picker with RESULT_OK and no data.
            MLogger.error(this, "onActivityResult unknown fail!");
            getActivity().setResult(Activity.RESULT_OK, null);
            getActivity().finish();
        }
    }

    /**
     * Each ListView row shows `columns` photos: row r covers photos[r*columns] up to
     * photos[r*columns + columns - 1]. Selection lives in each PhotoItem's selected flag plus the
     * path lists below.
     */
    public static class PhotoPickAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        private int pictureAmount = 0;
        private int maxSize = Integer.MAX_VALUE;
        /**
         * Paths the caller passed in as already chosen; syncSelection matches them against each
         * loaded list.
         */
        private ArrayList<String> selectedPaths = new ArrayList<String>();
        /**
         * Outside touch mode, the selected paths that match no loaded PhotoItem; they still count
         * toward the limit and are returned first.
         */
        private ArrayList<String> extraPaths = new ArrayList<String>();
        private Fragment fragment;
        private boolean touchSort = false;
        private int checkboxStyle;
        private String bucketId;
        private SelectionListener selectionListener;
        /**
         * Created only in touch mode, so getTouchSelectedPaths returns null otherwise. It holds
         * picks in the order they were tapped.
         */
        private ArrayList<String> touchSelectedPaths;

        private boolean previewCover = false;
        private boolean qrcodeScan = false;

        private int columns = 3;

        /**
         * selectedPaths is copied into this adapter's own list, so later changes to the caller's
         * list do not reach it.
         */
        public PhotoPickAdapter(Fragment fragment, int pictureAmount, int checkboxStyle, String bucketId,
                                ArrayList<String> selectedPaths, boolean touchSort, int maxSize) {
            this.fragment = fragment;
            mInflater = LayoutInflater.from(fragment.getActivity());
            this.pictureAmount = pictureAmount;
            this.maxSize = maxSize;
            this.checkboxStyle = checkboxStyle;
            this.bucketId = bucketId;
            if (selectedPaths != null && !selectedPaths.isEmpty()) {
                this.selectedPaths.addAll(selectedPaths);
            }
            this.touchSort = touchSort;
            if (this.touchSort) {
                this.touchSelectedPaths = new ArrayList<String>();
            }
        }

        /**
         * Appends to the current photos rather than replacing them, after marking the items whose
         * image matches a selected path.
         */
        public void setData(List<PhotoItem> data) {
            if (data != null && data.size() > 0) {
                syncSelection(this.selectedPaths, data);
                this.photos.addAll(data);
                notifyDataSetChanged();
            }
        }

        public void clearPhotos() {
            if (photos != null && photos.size() > 0) {
                photos.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * The view's tag is the PhotoItem that getView bound to the cell.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PhotoItem item = (PhotoItem) view.getTag();
                // In cover mode an item with no image is the take-photo tile: its flag is reset
                // and the camera is requested; any other item is sent to editing. The counter is
                // notified while selected is still true.
                if (previewCover) {
                    if (item != null) {
                        try {
                            item.selected = true;
                            if (selectionListener != null) {
                                selectionListener.dataChanged();
                                if (StringUtils.isNullOrEmpty(item.image)) {
                                    item.selected = false;
                                    selectionListener.onTakePhotoRequested();
                                } else {
                                    selectionListener.onEditPhotoRequested(item.image);
                                }
                            }
                        } catch (Exception e) {
                            MLogger.error(this, "jdoe, exception occurs, e = " + e);
                        }
                    }
                } else {
                    // QR mode returns at once. The extra's key is qrcodePicPath when the caller
                    // set it, otherwise "params_qrcode_pic_path". The value is the image path, or
                    // "" when the item has none.
                    if (qrcodeScan) {
                        Intent data = new Intent();
                        data.putExtra(StringUtils.isNullOrEmpty(qrcodePicPath) ?
                                "params_qrcode_pic_path" :
                                qrcodePicPath, item.image == null ?
                                "" : item.image);
                        fragment.getActivity().setResult(Activity.RESULT_OK, data);
                        fragment.getActivity().finish();
                    } else {
                        // Sends the whole photo list, the current selection and the tapped item's
                        // index to the preview. In touch mode the selection extra is overwritten
                        // with the ordered touch list.
                        Intent intent = new Intent(view.getContext(), PhotoPickPreviewActivity.class);
                        intent.putExtra("params_bucket_id", bucketId);
                        intent.putParcelableArrayListExtra("params_preview_photos", photos);
                        intent.putStringArrayListExtra("params_selected_paths", selectedPaths);
                        if (touchSort) {
                            intent.putStringArrayListExtra("params_selected_paths", touchSelectedPaths);
                            intent.putExtra("params_touch_sort", touchSort);
                        }
                        intent.putExtra("params_picture_amount", pictureAmount);
                        intent.putExtra("params_picture_max_size", maxSize);
                        intent.putExtra("params_preview_position", photos.indexOf(item));
                        fragment.getActivity().startActivityForResult(intent, 1001);
                    }
                }
            }
        };

        /**
         * Sets the flag first, then undoes it if the file is too large or the limit is passed. For
         * example, with pictureAmount 3, one extra path and two checked items, checking a third
         * gives 3 + 1 = 4 > 3, so it is unchecked and a dialog shows. setChecked(false) calls this
         * listener again with selected false, which clears the flag once more.
         */
        private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                try {
                    PhotoItem item = (PhotoItem) compoundButton.getTag();
                    if (item != null) {
                        item.selected = selected;
                        if (selectionListener != null) {
                            selectionListener.dataChanged();
                        }
                        FragmentActivity activity = fragment.getActivity();
                        // File.length gives bytes and returns 0 for a missing file, so a missing
                        // file never fails the size check.
                        if (selected && !EmptyUtils.empty(item.image)
                                && new File(item.image).length() > maxSize) {
                            compoundButton.setChecked(false);
                            selectedPaths.remove(item.image);
                            item.selected = false;

                            if (selectionListener != null) {
                                selectionListener.dataChanged();
                            }
                            ((BaseActivity) activity).getDialogManager().showOkDialog(
                                    fragment.getString(R.string.str_photos_dialog_limit_title),
                                    String.format(fragment.getString(R.string.str_photos_selected_size_limit),
                                            CommonUtils.formatFileSize(maxSize)), true, null);
                            return;
                        }
                        if (selected) {
                            if (getSelectedData().size() + getExtraPaths().size() > pictureAmount) {
                                compoundButton.setChecked(false);
                                selectedPaths.remove(item.image);
                                item.selected = false;

                                if (selectionListener != null) {
                                    selectionListener.dataChanged();
                                }
                                ((BaseActivity) activity).getDialogManager().showOkDialog(
                                        fragment.getString(R.string.str_photos_dialog_limit_title),
                                        String.format(fragment.getString(R.string.str_photos_selected_limit),
                                                pictureAmount), true, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    MLogger.error(this, "jdoe, exception occurs, e = " + e);
                }
            }
        };

        /**
         * Touch mode keeps the picks in tap order in touchSelectedPaths. Paths are never added
         * twice: when getView rebinds a checkbox to an already-picked item, setChecked(true)
         * reaches the loop below and returns early.
         */
        private CompoundButton.OnCheckedChangeListener touchCheckedListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                try {
                    PhotoItem item = (PhotoItem) compoundButton.getTag();
                    if (item != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if (selected && touchSelectedPaths.size() <= pictureAmount) {
                            // 已经选中的图片不再处理
                            for (String selectedPath : touchSelectedPaths) {
                                if (selectedPath.equals(item.image)) {
                                    return;
                                }
                            }
                            // Checked before the count limit, so an oversized file shows the size
                            // dialog even when the limit is also reached.
                            if (!EmptyUtils.empty(item.image) && new File(item.image).length() > maxSize) {
                                compoundButton.setChecked(false);
                                // selected is true in this branch, so the flag always becomes
                                // false.
                                item.selected = selected ? false : true;
                                selectedPaths.remove(item.image);

                                if (selectionListener != null) {
                                    selectionListener.dataChanged();
                                }
                                ((BaseActivity) activity).getDialogManager().showOkDialog(
                                        fragment.getString(R.string.str_photos_dialog_limit_title),
                                        String.format(fragment.getString(R.string.str_photos_selected_size_limit),
                                                CommonUtils.formatFileSize(maxSize)), true, null);
                                return;
                            }
                            // With pictureAmount 3 and three paths already listed, 3 + 1 > 3
                            // rejects the new pick and shows the limit dialog; otherwise the path
                            // is appended at the end.
                            if (touchSelectedPaths.size() + 1 > pictureAmount) {
                                compoundButton.setChecked(false);
                                item.selected = selected ? false : true;
                                selectedPaths.remove(item.image);

                                ((BaseActivity) activity).getDialogManager().showOkDialog(
                                        fragment.getString(R.string.str_photos_dialog_limit_title),
                                        String.format(fragment.getString(R.string.str_photos_selected_limit),
                                                pictureAmount), true, null);
                            } else {
                                item.selected = selected;
                                touchSelectedPaths.add(item.image);
                            }
                        } else if (!selected) {
                            // Unchecking removes every entry equal to this item's image, keeping
                            // the remaining picks in order.
                            Iterator<String> iterator = touchSelectedPaths.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().equals(item.image)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    if (selectionListener != null) {
                        selectionListener.dataChanged();
                    }
                } catch (Exception e) {
                    MLogger.error(this, "jdoe, exception occurs, e = " + e);
                }
            }
        };

        /**
         * Six cell slots per row; when fewer than 6 columns are used, slots 4 to 6 are set to GONE
         * at the end of getView.
         */
        private class ViewHolder {
            public View container1;
            public CheckBox checkBox1;
            public RecycleImageView thumb1;
            public View container2;
            public CheckBox checkBox2;
            public RecycleImageView thumb2;
            public View container3;
            public CheckBox checkBox3;
            public RecycleImageView thumb3;
            public View container4;
            public CheckBox checkBox4;
            public RecycleImageView thumb4;
            public View container5;
            public CheckBox checkBox5;
            public RecycleImageView thumb5;
            public View container6;
            public CheckBox checkBox6;
            public RecycleImageView thumb6;
        }

        public void setPreviewCover(boolean previewCover) {
            this.previewCover = previewCover;
        }

        public void setQrcodeScan(boolean qrcodeScan) {
            this.qrcodeScan = qrcodeScan;
        }

        public void setColumns(int columns) {
            this.columns = columns;
        }

        /**
         * Unlike setData, replaces the current photos; a null or empty list is ignored.
         */
        public void setPreviewPhotos(List<PhotoItem> previewPhotos) {
            if (previewPhotos != null && previewPhotos.size() > 0) {
                photos.clear();
                syncSelection(this.selectedPaths, previewPhotos);
                photos.addAll(previewPhotos);
                notifyDataSetChanged();
            }
        }

        /**
         * Touch mode resets touchSelectedPaths to the source list. Otherwise extraPaths becomes
         * the source minus every matched path. For example, source [a, b, c] and loaded items a
         * and c leave a and c selected and extraPaths [b]. Items that do not match keep their
         * current flag.
         */
        private void syncSelection(List<String> sourcePaths, List<PhotoItem> data) {
            if (touchSort) {
                touchSelectedPaths.clear();
                touchSelectedPaths.addAll(sourcePaths);
                for (PhotoItem photoItem : data) {
                    for (String selectedPath : sourcePaths) {
                        if (selectedPath.equals(photoItem.image)) {
                            photoItem.selected = true;
                        }
                    }
                }
            } else {
                extraPaths.clear();
                extraPaths.addAll(sourcePaths);
                for (PhotoItem photoItem : data) {
                    for (String selectedPath : sourcePaths) {
                        if (selectedPath.equals(photoItem.image)) {
                            photoItem.selected = true;
                            extraPaths.remove(selectedPath);
                        }
                    }
                }
            }
        }

        /**
         * Rounds up so a partial last row still shows: 7 photos in 3 columns give 3 rows, and 0
         * photos give 0.
         */
        @Override
        public int getCount() {
            return photos.size() % columns == 0 ? photos.size() / columns : photos.size() / columns + 1;
        }

        @Override
        public Object getItem(int position) {
            return getPhotoItem(position);
        }

        public PhotoItem getPhotoItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Builds a new list on each call, in grid order, from the loaded photos only.
         */
        public ArrayList<PhotoItem> getSelectedData() {
            ArrayList<PhotoItem> selected = new ArrayList<PhotoItem>();
            for (PhotoItem image : photos) {
                if (image.selected) {
                    selected.add(image);
                }
            }
            return selected;
        }

        /**
         * Returns the live list, so callers see later changes made by syncSelection.
         */
        public ArrayList<String> getExtraPaths() {
            return extraPaths;
        }

        public ArrayList<String> getTouchSelectedPaths() {
            return touchSelectedPaths;
        }

        /**
         * Binds one row: a new row gets its listeners and sizes once, and a reused row only has
         * its cells re-tagged and reloaded. The tag is set before setChecked so that any listener
         * fired by setChecked acts on the newly bound item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_photo_pick, parent, false);
                holder = new ViewHolder();

                holder.container1 = convertView.findViewById(com.ixnofen.R.id.container1);
                holder.container1.setOnClickListener(itemClickListener);
                holder.checkBox1 = (CheckBox) holder.container1.findViewById(R.id.selected);
                holder.checkBox1.setOnCheckedChangeListener(checkedChangeListener);
                holder.thumb1 = (RecycleImageView) convertView.findViewById(R.id.thumb1);

                holder.container2 = convertView.findViewById(com.ixnofen.R.id.container2);
                holder.container2.setOnClickListener(itemClickListener);
                holder.checkBox2 = (CheckBox) holder.container2.findViewById(R.id.selected);
                holder.checkBox2.setOnCheckedChangeListener(checkedChangeListener);
                holder.thumb2 = (RecycleImageView) convertView.findViewById(R.id.thumb2);

                holder.container3 = convertView.findViewById(R.id.container3);
                holder.container3.setOnClickListener(itemClickListener);
                holder.checkBox3 = (CheckBox) holder.container3.findViewById(R.id.selected);
                holder.checkBox3.setOnCheckedChangeListener(checkedChangeListener);
                holder.thumb3 = (RecycleImageView) convertView.findViewById(R.id.thumb3);

                holder.container4 = convertView.findViewById(R.id.container4);
                holder.container4.setOnClickListener(itemClickListener);
                holder.checkBox4 = (CheckBox) holder.container4.findViewById(R.id.selected);
                holder.checkBox4.setOnCheckedChangeListener(checkedChangeListener);
                holder.thumb4 = (RecycleImageView) convertView.findViewById(R.id.thumb4);

                holder.container5 = convertView.findViewById(R.id.container5);
                holder.container5.setOnClickListener(itemClickListener);
                holder.checkBox5 = (CheckBox) holder.container5.findViewById(R.id.selected);
                holder.checkBox5.setOnCheckedChangeListener(checkedChangeListener);
                holder.thumb5 = (RecycleImageView) convertView.findViewById(R.id.thumb5);

                holder.container6 = convertView.findViewById(R.id.container6);
                holder.container6.setOnClickListener(itemClickListener);
                holder.checkBox6 = (CheckBox) holder.container6.findViewById(R.id.selected);
                holder.checkBox6.setOnCheckedChangeListener(checkedChangeListener);
                holder.thumb6 = (RecycleImageView) convertView.findViewById(R.id.thumb6);

                // In cover and QR modes the checkboxes are hidden and their listeners removed, so
                // the setChecked calls during binding change no selection.
                if (previewCover || qrcodeScan) {
                    holder.checkBox1.setVisibility(View.GONE);
                    holder.checkBox2.setVisibility(View.GONE);
                    holder.checkBox3.setVisibility(View.GONE);
                    holder.checkBox4.setVisibility(View.GONE);
                    holder.checkBox5.setVisibility(View.GONE);
                    holder.checkBox6.setVisibility(View.GONE);

                    holder.checkBox1.setOnCheckedChangeListener(null);
                    holder.checkBox2.setOnCheckedChangeListener(null);
                    holder.checkBox3.setOnCheckedChangeListener(null);
                    holder.checkBox4.setOnCheckedChangeListener(null);
                    holder.checkBox5.setOnCheckedChangeListener(null);
                    holder.checkBox6.setOnCheckedChangeListener(null);
                }

                // Thumbnail height is (screen width - 10 dp) / columns. For example, 1080 px wide
                // with 10 dp equal to 30 px gives 1050 / 3 = 350 px with 3 columns.
                int width = (int) ((ScreenUtils.getScreenWidth(fragment.getActivity())
                        - ScreenUtils.dipToPx(10.0F, fragment.getActivity())) / columns);
                holder.thumb1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));
                holder.thumb2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));
                holder.thumb3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));
                holder.thumb4.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));
                holder.thumb5.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));
                holder.thumb6.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));

                // Replaces the listeners set above with the ordered-pick listener for touch mode.
                if (touchSort) {
                    holder.checkBox1.setOnCheckedChangeListener(touchCheckedListener);
                    holder.checkBox2.setOnCheckedChangeListener(touchCheckedListener);
                    holder.checkBox3.setOnCheckedChangeListener(touchCheckedListener);
                    holder.checkBox4.setOnCheckedChangeListener(touchCheckedListener);
                    holder.checkBox5.setOnCheckedChangeListener(touchCheckedListener);
                    holder.checkBox6.setOnCheckedChangeListener(touchCheckedListener);
                }

                if (checkboxStyle != DEFAULT_CHECKBOX_STYLE) {
                    holder.checkBox1.setButtonDrawable(checkboxStyle);
                    holder.checkBox2.setButtonDrawable(checkboxStyle);
                    holder.checkBox3.setButtonDrawable(checkboxStyle);
                    holder.checkBox4.setButtonDrawable(checkboxStyle);
                    holder.checkBox5.setButtonDrawable(checkboxStyle);
                    holder.checkBox6.setButtonDrawable(checkboxStyle);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Index in photos of this row's first cell.
            int first = position * columns;
            // In cover mode the first cell of row 0 becomes the camera tile. Its thumbnail is
            // hidden and an overlay image with id 0 is added, only if none is present, so
            // rebinding does not stack overlays.
            if (previewCover && first == 0) {
                PhotoItem one;
                holder.container1.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                ImageView bg = new ImageView(this.fragment.getActivity());
                bg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.bg_mobilelive_cover_image));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                bg.setLayoutParams(lp);
                bg.setId(0);
                if (holder.container1.findViewById(0) == null) {
                    ((RelativeLayout) holder.container1).addView(bg);
                }
                holder.container1.setBackgroundDrawable(this.fragment.getResources().getDrawable(R.drawable.bg_mobilelive_cover_take_pic));
                holder.thumb1.setVisibility(View.INVISIBLE);
                one = photos.get(first);
                holder.container1.setTag(one);
            } else if (first < photos.size()) {
                // A reused row may still carry the camera tile's id-0 overlay and hidden thumbnail
                // from row 0, so both are undone before binding a normal photo.
                int childNum = ((RelativeLayout) holder.container1).getChildCount();
                for (int i = childNum - 1; i >= 0; i--) {
                    if (((RelativeLayout) holder.container1).getChildAt(i) != null
                            && ((RelativeLayout) holder.container1).getChildAt(i).getId() == 0) {
                        ((RelativeLayout) holder.container1).removeViewAt(i);
                    }
                }
                if (holder.thumb1.getVisibility() == View.INVISIBLE) {
                    holder.thumb1.setVisibility(View.VISIBLE);
                }
                holder.container1.setVisibility(View.VISIBLE);
                PhotoItem one = photos.get(first);
                holder.container1.setTag(one);
                holder.checkBox1.setTag(one);
                holder.checkBox1.setChecked(one.selected);

                // Prefers the thumbnail path and falls back to the full image path when thumb is
                // empty.
                String imageUrl = EmptyUtils.empty(one.thumb) ? one.image : one.thumb;
                ImageLoader.getInstance().loadImage(imageUrl,
                        holder.thumb1, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_live_drawable);
            } else {
                holder.container1.setVisibility(View.INVISIBLE);
            }

            if (first + 1 < photos.size()) {
                holder.container2.setVisibility(View.VISIBLE);
                PhotoItem two = photos.get(first + 1);
                holder.container2.setTag(two);
                holder.checkBox2.setTag(two);
                holder.checkBox2.setChecked(two.selected);
                String imageUrl = EmptyUtils.empty(two.thumb) ? two.image : two.thumb;
                ImageLoader.getInstance().loadImage(imageUrl,
                        holder.thumb2, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_live_drawable);
            } else {
                holder.container2.setVisibility(View.INVISIBLE);
            }

            if (first + 2 < photos.size()) {
                holder.container3.setVisibility(View.VISIBLE);
                PhotoItem three = photos.get(first + 2);
                holder.container3.setTag(three);
                holder.checkBox3.setTag(three);
                holder.checkBox3.setChecked(three.selected);
                String imageUrl = EmptyUtils.empty(three.thumb) ? three.image : three.thumb;
                ImageLoader.getInstance().loadImage(imageUrl,
                        holder.thumb3, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_live_drawable);
            } else {
                holder.container3.setVisibility(View.INVISIBLE);
            }

            if (first + 3 < photos.size()) {
                holder.container4.setVisibility(View.VISIBLE);
                PhotoItem four = photos.get(first + 3);
                holder.container4.setTag(four);
                holder.checkBox4.setTag(four);
                holder.checkBox4.setChecked(four.selected);

                String imageUrl = EmptyUtils.empty(four.thumb) ? four.image : four.thumb;
                ImageLoader.getInstance().loadImage(imageUrl,
                        holder.thumb4, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_live_drawable);
            } else {
                holder.container4.setVisibility(View.INVISIBLE);
            }

            if (first + 4 < photos.size()) {
                holder.container5.setVisibility(View.VISIBLE);
                PhotoItem five = photos.get(first + 4);
                holder.container5.setTag(five);
                holder.checkBox5.setTag(five);
                holder.checkBox5.setChecked(five.selected);

                String imageUrl = EmptyUtils.empty(five.thumb) ? five.image : five.thumb;
                ImageLoader.getInstance().loadImage(imageUrl,
                        holder.thumb5, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_live_drawable);
            } else {
                holder.container5.setVisibility(View.INVISIBLE);
            }

            if (first + 5 < photos.size()) {
                holder.container6.setVisibility(View.VISIBLE);
                PhotoItem six = photos.get(first + 5);
                holder.container6.setTag(six);
                holder.checkBox6.setTag(six);
                holder.checkBox6.setChecked(six.selected);
                String imageUrl = EmptyUtils.empty(six.thumb) ? six.image : six.thumb;
                ImageLoader.getInstance().loadImage(imageUrl,
                        holder.thumb6, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_live_drawable);
            } else {
                holder.container6.setVisibility(View.INVISIBLE);
            }
            // With 3 columns the last three slots are set to GONE rather than INVISIBLE, so the
            // first three fill the row width.
            if (columns < 6) {
                holder.container4.setVisibility(View.GONE);
                holder.container5.setVisibility(View.GONE);
                holder.container6.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        public SelectionListener getSelectionListener() {
            return this.selectionListener;
        }
    }

    /**
     * In touch mode the ordered touch list replaces the path list; the photo list always holds
     * only checked items from the grid. Both are added to the activity's own extras, so the caller
     * also gets its original parameters back.
     */
    public void finishSelection() {
        ArrayList<String> selection = getSelectedPaths();
        ArrayList<PhotoItem> resultPhotos = photoAdapter.getSelectedData();
        if (touchSort) {
            selection = photoAdapter.getTouchSelectedPaths();
        }
        Bundle extras = getActivity().getIntent().getExtras();
        extras.putStringArrayList("params_selected_paths", selection);
        extras.putStringArrayList("result_params_selected_paths", selection);
        extras.putParcelableArrayList("result_params_photos", resultPhotos);
        Intent data = new Intent();
        data.putExtras(extras);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Finishes with result code 2 instead of RESULT_OK, carrying the current paths under
     * params_selected_paths, so the caller can tell it apart from a finished pick.
     */
    public void continueSelection() {
        Bundle extras = getActivity().getIntent().getExtras();
        extras.putStringArrayList("params_selected_paths",
                touchSort ? photoAdapter.getTouchSelectedPaths() : getSelectedPaths());
        Intent data = new Intent();
        data.putExtras(extras);
        getActivity().setResult(2, data);
        getActivity().finish();
    }

    /**
     * Uses REQUEST_ALBUM so the album branch of onActivityResult, which reloads the grid, handles
     * the returned bucket.
     */
    public void selectFromAlbum() {
        Intent intent = new Intent(getActivity(), AlbumPickActivity.class);
        Bundle bun = new Bundle();
        bun.putBoolean("params_preview_cover", true);
        bun.putBoolean("params_request_landscape", requestLandscape);
        intent.putExtras(bun);
        getActivity().startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Extra paths come first, then checked grid items in grid order. With extraPaths [b] and
     * checked items a and c, the result is [b, a, c].
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> selected = new ArrayList<String>();
        selected.addAll(photoAdapter.getExtraPaths());

        for (PhotoItem image : photoAdapter.getSelectedData()) {
            selected.add(image.image);
        }
        return selected;
    }

    /**
     * Adapter callbacks that the fragment implements: counter refresh, editing a tapped photo, and
     * opening the camera from the cover tile.
     */
    public interface SelectionListener {
        void dataChanged();

        void onEditPhotoRequested(String imgPath);

        void onTakePhotoRequested();
    }

}
