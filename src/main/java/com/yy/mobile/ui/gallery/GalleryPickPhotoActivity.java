/*
 * Lets the user select photos of one album and delete them as a batch. Ids and paging state come
 * from intent extras; the first screen is filled from the core's cached AlbumInfo, while
 * pull-to-refresh and endless scrolling call queryComments and receive pages in
 * onQueryStaggerList. Adapter selection changes are copied into selectedPhotos and the counter
 * text; the complete button opens a popup whose one action sends selectedPhotos to the core, with
 * a batch result arriving in onBatchDetelePhoto, which reloads the album from the core's cache.
 */
package com.yy.mobile.ui.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryPickPhotoActivity extends BaseActivity {

    public static final String TAG = "GalleryPickPhotoActivity";

    public static final int PAGE_SIZE = 30;

    private SimpleTitleBar titleBar;

    private PullToRefreshListView listView;

    private PhotoPickAdapter adapter;

    private EndlessListScrollListener scrollListener;

    /**
     * Intent extra keys; missing extras fall back to page 1, not ended, and id 0.
     */
    public static final String PAGE_NO_KEY = "gallery_pageno";
    public static final String IS_END_KEY = "gallery_isend";
    public static final String PHOTO_ANCHOR_ID_KEY = "gallery_photo_anchorid";
    public static final String PHOTO_ALBUM_ID_KEY = "gallery_photo_alumid";

    private TextView completeButton;

    private TextView countText;

    private long anchorId;

    private long albumId;

    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    /**
     * Refilled in place on every adapter change; the delete action sends this same list object to
     * the core.
     */
    private List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();

    private DialogButton deleteDialog;


    private int selectedCount;

    private List<String> imageUrls;
    /**
     * Seeded from the intent; onQueryStaggerList later sets it together with isLastPage from each
     * reply.
     */
    private boolean isEnd;


    private boolean isLastPage = false;

    /**
     * Current page; loadNextPage increments it, refresh resets it to 1, and each reply overwrites
     * it with the page the core returned.
     */
    private int pageNo = 1;

    /**
     * Holds the single delete action built in initDeleteDialog, which the complete button reads as
     * entry 0.
     */
    private List<DialogButton> dialogs = new ArrayList<DialogButton>();

    /**
     * The label is empty here and set just before the popup opens; the action does nothing without
     * a selection or network, and the progress dialog it shows is dismissed in onBatchDetelePhoto.
     */
    private void initDeleteDialog() {
        DialogButton dialog = new DialogButton("", new DialogButton.ClickAction() {
            @Override
            public void onClick() {

                if (selectedPhotos != null && selectedPhotos.size() > 0) {

                    if (checkNetToast()) {
                        getDialogManager().showProgressDialog(GalleryPickPhotoActivity.this, "");
                        CoreManager.getCore(IGalleryCore.class).addPhotos(anchorId, albumId, 0, selectedPhotos);
                    }
                }
            }
        });
        dialogs.add(dialog);
    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_grallery_pick_photos);

        anchorId = getIntent().getLongExtra(PHOTO_ANCHOR_ID_KEY, 0);
        albumId = getIntent().getLongExtra(PHOTO_ALBUM_ID_KEY, 0);
        isEnd = getIntent().getBooleanExtra(IS_END_KEY, false);
        pageNo = getIntent().getIntExtra(PAGE_NO_KEY, 1);

        initTitle();

        initView();

        initListener();

        initDeleteDialog();
    }


    public void initTitle() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);

        TextView rightTextView = (TextView) getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);

        rightTextView.setText(getString(R.string.str_maneger_cancel));

        titleBar.setRightView(rightTextView);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the selection and closes the screen without deleting anything.
                adapter.clearSelection();
                finish();

            }
        });


    }

    public void initView() {

        listView = (PullToRefreshListView) findViewById(R.id.select_gralley_listview);


        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network no request is sent; refreshRunnable just stops the spinners
                // after 300 ms, and removing it first keeps repeated pulls from stacking.
                if (!checkNetToast()) {
                    getHandler().removeCallbacks(refreshRunnable);
                    getHandler().postDelayed(refreshRunnable, 300);
                    return;
                }
                refresh();

                // Ten seconds after each refresh, reloadRunnable ends the refresh and shows the
                // reload view if the list is still empty.
                getHandler().removeCallbacks(reloadRunnable);
                getHandler().postDelayed(reloadRunnable, TimeUtils.TIME_UNIT.toMillis(10));
            }
        });
        scrollListener = new EndlessListScrollListener((StatusLayout) findViewById(R.id.status_container_gallery));
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {

                if (!checkNetToast()) {
                    getHandler().removeCallbacks(refreshRunnable);
                    getHandler().postDelayed(refreshRunnable, 300);
                    return;
                }

                MLogger.verbose(TAG, "zs-- " + isEnd + " mIsLastPage " + isLastPage);
                // When the core has reported the end, the loading footer is closed after one
                // second and no request is made.
                if (isEnd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 1000);
                }
                if (!isEnd && !isLastPage) {
                    loadNextPage();
                }

            }

            @Override
            public boolean shouldLoadData() {
                if (isLastPage) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        listView.setOnScrollListener(scrollListener);


        adapter = new PhotoPickAdapter(this, anchorId);
        adapter.setDataChangeListener(adapterListener);

        listView.setAdapter(adapter);

        initData();

    }

    public void initListener() {
        countText = (TextView) findViewById(R.id.count_test);
        // initData already ran inside initView, so this shows 0 over the cached album's photo
        // count, or 0/0 when the core had none.
        if (photos != null) {
            countText.setText(0 + "/" + photos.size());
        }
        completeButton = (TextView) findViewById(R.id.complete_test);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is rebuilt at each click from the current selection size.
                deleteDialog = dialogs.get(0);
                deleteDialog.setText("删除" + selectedPhotos.size() + "张图片");

                showDeleteDialog();

            }
        });


    }

    /**
     * Example: with 3 of 30 photos selected the counter reads 3/30 and the complete button is
     * enabled; with none selected the button is disabled.
     */
    public PhotoPickAdapter.DataChangeListener adapterListener = new PhotoPickAdapter.DataChangeListener() {

        @Override
        public void dataChanged() {
            int count = adapter.getSelectedData().size();

            MLogger.verbose(this, "zs, count = " + count);
            String text = count + "/" + adapter.getPhotoCount();

            if(selectedPhotos != null){
                selectedPhotos.clear();
                selectedPhotos.addAll(adapter.getSelectedData());
            }



            countText.setText(text);
            completeButton.setEnabled(count > 0);
        }
    };

    /**
     * Shows the cached album at once; if the core has no AlbumInfo the list stays empty until a
     * refresh or scroll load.
     */
    public void initData() {

        AlbumInfo album = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);

        if (album != null) {
            photos = album.photos;
            titleBar.setTitlte(album.albumName);

            adapter.addPhotos(photos);
        }
    }


    /**
     * Runs after a successful delete: shows the success toast, replaces the adapter's photos with
     * the album's current list and switches to the no-data view when the album is empty.
     */
    public void changeData() {
        AlbumInfo album = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);

        if (album != null) {
            Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
            photos = album.photos;
            titleBar.setTitlte(album.albumName);

            adapter.setPhotos(photos);

            countText.setText(adapter.getSelectedData().size() + "/" + adapter.getPhotoCount());

            if (photos.size() == 0) {
                showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_nodata_gallery_rule2);
                return;
            }
        }
    }

    /**
     * After a failed delete the selection is cleared and the list redrawn, and the counter drops
     * to 0 selected.
     */
    public void changeFailData() {
        AlbumInfo album = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);

        if (album != null) {
            photos = album.photos;
            titleBar.setTitlte(album.albumName);

            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            countText.setText(adapter.getSelectedData().size() + "/" + adapter.getPhotoCount());
        }
    }

    /**
     * Page 1 restarts the list; its reply goes through changeData(stagger), which replaces rather
     * than appends.
     */
    private void refresh() {
        pageNo = 1;
        initRequestData(pageNo);

        return;
    }

    /**
     * pageNo is raised before the request is sent; onQueryStaggerList then overwrites it with the
     * page the core returns.
     */
    private void loadNextPage() {
        pageNo++;
        initRequestData(pageNo);
    }

    public void initRequestData(int pageno) {

        // Requests pages of 30; the reply arrives in onQueryStaggerList.
        CoreManager.getCore(IGalleryCore.class).queryComments(anchorId, albumId, pageno, 30, 0);


    }

    /**
     * Appends a later page to the adapter and updates the counter.
     */
    public void fllushData(StaggeredGridInfo stagger) {
        if (stagger != null) {
            adapter.addPhotos(stagger.photos);

            countText.setText(adapter.getSelectedData().size() + "/" + adapter.getPhotoCount());
        }
    }

    /**
     * Replaces the adapter's photos with page 1 and disables the complete button.
     */
    public void changeData(StaggeredGridInfo stagger) {
        completeButton.setEnabled(false);
        if (stagger != null) {

            adapter.setPhotos(stagger.photos);

            countText.setText(adapter.getSelectedData().size() + "/" + adapter.getPhotoCount());
        }
    }


    /**
     * Only ends the visual loading states; no data is requested or changed.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            if (scrollListener != null) {
                scrollListener.onLoadComplete();
            }
            return;
        }
    };

    /**
     * Clears the status view and ends the refresh; the reload view appears only if the adapter
     * still has no rows.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            hideStatus();
            listView.onRefreshComplete();
            if (adapter.getCount() == 0) {
                showReload();
            }
        }
    };


    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PhotoInfo photoInfo = (PhotoInfo) view.getTag();

            if (photoInfo == null) {
                return;
            }


        }
    };

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long uid, long anchorId, long albumId, int succcount, int[] succIds, int addStorage, int[] failids, int resultCode, String desc) {

        MLogger.verbose(TAG, "zs -- onBatchDetelePhoto " + succIds + " succCount " + succcount);
        getDialogManager().dismissDialog();
        completeButton.setEnabled(false);

        if (resultCode == 0) {
            if (succIds != null && succIds.length > 0) {
                changeData();
            }
        } else {
            changeFailData();
            if (checkNetToast()) {
                String result = this.getString(R.string.str_delete_photo_fail);
                if(!TextUtils.isEmpty(desc)){
                    result += "\uff0c" + desc;
                }
                Toast.makeText(this,result, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onQueryStaggerList(StaggeredGridInfo stagger, int returnpageNo) {

        // Both loading indicators are ended first so that every reply, including an error, stops
        // the spinners.
        MLogger.verbose(TAG, "zs -- onQueryStaggerList " + stagger + " pageNo " + returnpageNo);
        hideStatus();
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (scrollListener != null) {
            scrollListener.onLoadComplete();
        }
        pageNo = returnpageNo;
        if (stagger != null) {

            // isEnd == 0 marks the last page, isEnd == 1 means more pages follow
            if(stagger.isEnd == 0) {
                isLastPage = true;
                isEnd = true;
            }else if(stagger.isEnd == 1){
                isLastPage = false;
                isEnd = false;
            }



            // An empty or missing photo list leaves the adapter untouched, even for page 1.
            if (stagger.photos != null && stagger.photos.size() > 0) {
                if (pageNo == 1) {
                    changeData(stagger);
                } else {
                    fllushData(stagger);
                }
            }

        } else {
            // With no data, page 1 shows the reload view and later pages show a page error plus
            // the network toast.
            if (pageNo == 1) {
                showReload();
            } else {
                showPageError(0);
                checkNetToast();
            }
        }


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showDeleteDialog() {
        getDialogManager().showPopupDialog(dialogs, getString(R.string.str_cancel));
    }

}
