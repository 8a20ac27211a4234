/*
 * Shows one album's photos in a pull-to-refresh staggered grid, requesting them from the gallery
 * core 30 per page and letting the album owner upload, rename or delete through a popup menu.
 * Requests go out through refresh for page 1 or loadNextPage for the next one, and the answer
 * arrives in onQueryStaggerList, which replaces the adapter's photos for page 1 and appends them
 * for later pages. pageNo and isEnd are shared by the grid listeners, the delete and detail
 * screens and that handler. Other core events report upload progress, renames and batch deletes,
 * and a 10-second runnable ends loading when no answer comes.
 */
package com.yy.mobile.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.IPhotoWatchCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.gallery.module.UploadStatus;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StaggeredGridActivity extends BaseActivity{
	public static final String TAG = "StaggeredGridActivity";
    public static final String KEY_ANCHOR_ID = "key_anchor_id";
    public static final String KEY_ALBUM_ID = "key_alum_id";
    public static final String KEY_ALBUM_INFO= "key_alum_info";
    /**
     * Read as the album name: it is the first title and the rename dialog's default text, and when
     * it is absent fllushData and changeData drop every response.
     */
    public static final String KEY_ANCHOR_NAME= "key_anchor_name";
	private PullToRefreshStaggeredGridView pullRefreshGrid;
	private StaggeredGridView gridView;
	/**
	 * 1-based page of the last request; refresh resets it, loadNextPage advances it, and each
	 * response overwrites it with its own page number.
	 */
	private int pageNo = 1;
	/**
	 * Set once a response reports no further pages; it stops the endless listener from loading
	 * more.
	 */
	private boolean isEnd = false;
	/**
	 * Lets the last-page toast appear once per refresh; cleared when the toast shows.
	 */
	private boolean showEndToast = true;
	private SimpleTitleBar titleBar;
    private TextView manageButton;
    private Button uploadStatusButton;
    private List<String> uploadPaths = new ArrayList<>();
	private EndlessListScrollListener endlessScrollListener;
    private long anchorId;
    private long albumId;
    private String albumName;
    /**
     * Photos requested per page.
     */
    public static final int PAGE_SIZE = 30;
    private GalleryStaggeredAdapter photoAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_photo_staggeredgrid);
        // Missing extras fall back to id 0 and a null name.
        anchorId = getIntent().getLongExtra(KEY_ANCHOR_ID, 0);
        albumId = getIntent().getLongExtra(KEY_ALBUM_ID, 0);
        albumName = getIntent().getStringExtra(KEY_ANCHOR_NAME);
        // Order matters: the dialog items exist before the manage button can open them, initView
        // uses uploadStatusButton found in initTitleBar, and initData sends the first request only
        // after the grid and adapter exist.
        initDialogItems();
		initTitleBar();
		initView();
		initData();
	}

    public void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(albumName);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    finish();
			}
		});

        uploadStatusButton = (Button) findViewById(R.id.btn_status_upload);
        // Snapshot of in-progress upload paths taken once; onResume walks this same list later.
        uploadPaths = CoreManager.getCore(IGalleryCore.class).getUploadingPaths(anchorId);
        // Read from the core's cached album, so the owner-only manage button can appear here only
        // when that cache already holds photos; otherwise onQueryStaggerList decides its
        // visibility.
        AlbumInfo albumInfo = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);


        manageButton = (TextView) getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
        titleBar.setRightView(manageButton);
        manageButton.setText(getString(R.string.str_maneger_stagger));
        manageButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				showManageDialog();
			}
		});

        manageButton.setVisibility(View.GONE);
        if (albumInfo != null && albumInfo.photos != null && albumInfo.photos.size() > 0) {
        	// When checkNetToast returns true the method stops here and the manage button stays
        	// hidden.
        	if (checkNetToast()) {
        		return;
        	}
            if (CoreManager.getCore(IGalleryCore.class).isAlbumOwner(anchorId)) {
                manageButton.setVisibility(View.VISIBLE);
                if (albumInfo.photos == null || albumInfo.photos.size() == 0) {
                    showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_nodata_gallery_rule2);
                    uploadStatusButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (albumInfo.photos == null || albumInfo.photos.size() == 0) {
                    showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_nodata_gallery_rule2);
                    uploadStatusButton.setVisibility(View.GONE);
                }
            }
        }
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request codes 2010 or 2011 with RESULT_OK and a non-null Intent continue to the
	    // upload screen.
	    if ((requestCode == 2010 ||
                requestCode == 2011)
                && resultCode == RESULT_OK && data != null) {
	        // Picked paths arrive as a string array under this extra; when it is missing the
	        // upload screen is launched with a null list.
	        String[] addMorePhotos = data.getStringArrayExtra("portrait_clip_key");
            ArrayList<String> addMorePhotoList = null;
            if (addMorePhotos != null) {
                addMorePhotoList = new ArrayList<String>();
                addMorePhotoList.addAll(Arrays.asList(addMorePhotos));
            }
            PhotoUploadActivity.launchPhotoUpload(getContext(), anchorId, albumId,
                    addMorePhotoList);
        }
	};

    /**
     * Manage-menu entries in display order, upload, rename, delete, built once from onCreate.
     */
    private List<DialogButton> dialogItems = new ArrayList<>();

    private void initDialogItems() {
        DialogButton uploadItem = new DialogButton(getString(R.string.str_upload_gallery_photo), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                PhotoPickerHelper.showPickerDialog(StaggeredGridActivity.this, null, null, true);
            }
        });
        dialogItems.add(uploadItem);

        DialogButton renameItem = new DialogButton(getString(R.string.str_update_gallery_name), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                getDialogManager().showInputDialogHint(getString(R.string.str_update_gallery_name), "为相册输入名字", albumName,
                        "10个字以内", true, true, true, new DialogHelper.InputCallback() {

                    @Override
                    public boolean confirm(String text) {
                        // Starts false, so blank or overlong input returns false and only a valid
                        // name returns true.
                        boolean dismiss = false;
                        // Checks run on the trimmed text, so "  ab  " counts as 2 characters;
                        // blank input or more than 10 characters shows an error toast instead.
                        text = text.trim();
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(getContext(), R.string.str_create_gallery_null, Toast.LENGTH_SHORT).show();
                        } else if (text.length() > 10) {
                            Toast.makeText(getContext(), R.string.str_create_gallery_over_limit, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only sends the rename; the title and albumName change later in
                            // onModifyAlbum, and only on success.
                            CoreManager.getCore(IGalleryCore.class).setAlbumName(albumId, anchorId, text, "");
                            dismiss = true;
                        }
                        return dismiss;
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });
        dialogItems.add(renameItem);

        DialogButton deleteItem = new DialogButton(getString(R.string.str_delete_gallery_photo), new DialogButton.ClickAction() {
            @Override
			public void onClick() {
                // Hands over isEnd and pageNo as they stand at the moment of the click.
                NavigationUtils.toDeletePhotos(StaggeredGridActivity.this, anchorId, albumId, isEnd, pageNo);
            }
        });

        dialogItems.add(deleteItem);
    }

    private void showManageDialog() {
        // Reports a statistic action for the current user before opening the menu.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0008");
        getDialogManager().showPopupDialog(dialogItems, getString(R.string.str_cancel));
	}
	
	private TextView uploadProgressText;
	public void initView() {
        uploadProgressText = (TextView) findViewById(R.id.staggered_upload_progress);
        pullRefreshGrid = (PullToRefreshStaggeredGridView) findViewById(R.id.lv_amount_stagger);
		// The second setOnScrollListener call below installs endlessScrollListener on the same
		// view.
		pullRefreshGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        photoAdapter = new GalleryStaggeredAdapter(this, pullRefreshGrid.getRefreshableView(), false);
		pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
					// When checkNetToast returns false no request is sent; refreshRunnable ends
					// the pull spinner after 300 ms, and removing it first keeps a single one
					// pending.
					if (!checkNetToast()) {
						getHandler().removeCallbacks(refreshRunnable);
						getHandler().postDelayed(refreshRunnable, 300);
						return;
					}
					// Re-arms the one-shot last-page toast for the new listing.
					showEndToast = true;
					refresh();
					// Clears the refreshing state after 10 s even if no response arrives; a
					// response handled while resumed removes the runnable.
					getHandler().removeCallbacks(timeoutRunnable);
					getHandler().postDelayed(timeoutRunnable, TimeUtils.SECONDS.toMillis(10));
			}
		});

		endlessScrollListener = new EndlessListScrollListener((StatusLayout) findViewById(R.id.status_container_stagger));
		endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
			@Override
			public void onLoadData() {
					// Same network gate for loading more; on failure the footer loading state is
					// cleared after 300 ms.
					if (!checkNetToast()) {
						getHandler().removeCallbacks(refreshRunnable);
						getHandler().postDelayed(refreshRunnable, 300);
						return;
					}
					loadNextPage();
			}

			@Override
			public boolean shouldLoadData() {
				// At the end of the album the load is refused and onLoadComplete runs one second
				// later on a fresh Handler, clearing the footer state.
				if (isEnd) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							endlessScrollListener.onLoadComplete();
						}
					}, 1000);
					return false;
				}
				return true;
			}
		});
		endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is AbsListView.SCROLL_STATE_IDLE; the toast fires only when scrolling stops
				// with the last item visible and isEnd set.
				if(scrollState==0){
					if(null !=view){
			            int lastItem = view.getLastVisiblePosition();
			            if (lastItem == view.getCount() - 1) {
							if(isEnd){
								if(showEndToast){
									showEndToast = false;
									Toast.makeText(StaggeredGridActivity.this, "已是最后一页", Toast.LENGTH_SHORT).show();
								}
							}
			            }
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		pullRefreshGrid.setOnScrollListener(endlessScrollListener);
		gridView = pullRefreshGrid.getRefreshableView();
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reports the open statistic, opens the detail screen at this photo with pageNo +
				// 1 and the end flag, then adds one view to the photo's watch count.
				CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0005");
                NavigationUtils.toPhotoDetail(StaggeredGridActivity.this, anchorId, albumId
                        , photoAdapter.getPhotoAt(position), pageNo + 1, isEnd, 0, 100);
				CoreManager.getCore(IPhotoWatchCore.class).addWatchCount(anchorId ,photoAdapter.getPhotoAt(position).photoId , 1);
			}
		});
		gridView.setAdapter(photoAdapter);

        uploadStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                PhotoPickerHelper.showPickerDialog(StaggeredGridActivity.this, null, null, true);
            }
        });

        if (CoreManager.getCore(IGalleryCore.class).hasPendingUpload()) { // 上传中
            UploadStatus status = CoreManager.getCore(IGalleryCore.class).getUploadStatus();
            // The index is shown plus one, so index 2 of 5 uploads reads 3/5.
            uploadProgressText.setText(String.format("正在上传 %d/%d", status.currentUploadingIndex + 1, status.uploadingCount));
			uploadProgressText.setVisibility(View.VISIBLE);
        }
	}

	public void initData() {
		// The first load uses the full-screen loading state; refresh puts pageNo back to 1.
		showLoading();
		showEndToast = true;
		refresh();
		//加载超时判断
		getHandler().removeCallbacks(timeoutRunnable);
		getHandler().postDelayed(timeoutRunnable, TimeUtils.SECONDS.toMillis(10));
	}

    /**
     * Cleared in onPause; a response arriving while paused only stops the loading widgets and
     * never changes the photos.
     */
    private boolean isResumed = true;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // An album cached with zero photos gets the empty state on return; a missing album or null
        // photo list leaves the screen as it is.
        AlbumInfo staggeredInfo = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);
        if (staggeredInfo != null && staggeredInfo.photos != null && staggeredInfo.photos.size() == 0) {
            // Each path overwrites the previous empty state, so the last entry decides the text
            // and button; an empty list shows nothing. A non-null path shows the upload prompt
            // only when the user owns the album.
            for (String uploadedPath : uploadPaths) {
                if (uploadedPath != null && CoreManager.getCore(IGalleryCore.class).isAlbumOwner(anchorId)) {
                    showNoData(com.ixnofen.R.drawable.icon_neirongkong,R.string.str_nodata_gallery_rule2);
                    uploadStatusButton.setVisibility(View.VISIBLE);
                } else {
                    showNoData(com.ixnofen.R.drawable.icon_neirongkong,R.string.str_nodata_gallery_rule1);
                    uploadStatusButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }
	
	/**
	 * Fires 10 s after a request unless a resumed response removes it; it stops both loading
	 * widgets and offers reload when the grid is still empty.
	 */
	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			hideStatus();
			pullRefreshGrid.onRefreshComplete();
			
			if (photoAdapter.getCount() == 0) {
				showReload();
			}
		}
	};
	
	/**
	 * Ends only the pull and footer loading states; it sends no request.
	 */
	private Runnable refreshRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (pullRefreshGrid != null) {
				pullRefreshGrid.onRefreshComplete();
			}
			if (endlessScrollListener != null) {
				endlessScrollListener.onLoadComplete();
			}
		}
	};

    /**
     * Sends one request for PAGE_SIZE items; nothing on screen changes here, the grid is updated
     * by the response handlers.
     */
    public void initRequestData(int pageNo) {
        CoreManager.getCore(IGalleryCore.class).queryComments(anchorId, albumId,
                pageNo, PAGE_SIZE, 0);
    }

    /**
     * Appends a later page and retitles the bar; skipped when the response or the intent's album
     * name is null.
     */
    public void fllushData(StaggeredGridInfo staggeredInfo) {
        if (staggeredInfo == null || albumName == null) {
            return;
        }
        photoAdapter.addPhotos(staggeredInfo.photos);
        titleBar.setTitlte( staggeredInfo.albumName);
    }

    /**
     * Replaces the whole grid; used for page 1 and after deletes.
     */
    public void changeData(AlbumInfo staggeredInfo) {
        if (staggeredInfo == null || albumName == null) {
            return;
        }
        photoAdapter.setPhotos(staggeredInfo.photos);
        titleBar.setTitlte(staggeredInfo.albumName);
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onUploadStart() {
        MLogger.info(this, "onUploadStart");
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onUploadProgress(int uploadIndex, int uploadCount, JsonObject extra, String file) {
        MLogger.info(this, "onUploadProgress: %d/%d", uploadIndex + 1, uploadCount);
        // Shown 1-based, so uploadIndex 0 of 3 reads 1/3.
        uploadProgressText.setText(String.format("正在上传 %d/%d", uploadIndex + 1, uploadCount));
		uploadProgressText.setVisibility(View.VISIBLE);
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onUploadFinish(int retCode, int errCode, String errMsg, JsonObject extra) {
        MLogger.info(this, "onUploadFinish");
		// Only error code 10000 with a non-empty message gets a toast; every finish then hides the
		// progress text and reloads page 1.
		if (errCode == 10000 &&  !StringUtils.isNullOrEmpty(errMsg)) {
			Toast.makeText(getContext(), errMsg , Toast.LENGTH_SHORT).show();
		}
		uploadProgressText.setVisibility(View.GONE);
        refresh();
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onModifyAlbum(boolean isSuccess, String reason, long albumId, long anchorId, String albumName, String desc){
        // Events for another anchor or album are ignored.
        if (anchorId != this.anchorId || albumId != this.albumId) {
            return;
        }

        if (isSuccess){
            titleBar.setTitlte(albumName);
            this.albumName = albumName;
            Toast.makeText(this, R.string.str_modify_gallery_success_tips, Toast.LENGTH_SHORT).show();

        }else {
            String reasonText = getString(R.string.str_modify_gallery_fail_tips);
            if (!TextUtils.isEmpty(reason)){
                // The reason, when given, follows the generic failure text after a full-width
                // comma.
                reasonText = reasonText + "，" + reason;
            }
            Toast.makeText(this, reasonText, Toast.LENGTH_SHORT).show();
        }
    }
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long anchorId, long albumId, long lastPhotoId, int succCount, int[] succeeded, int failCount, int[] failed, int reqresult, String reason){
        MLogger.verbose(TAG, "zs -- onBatchDetelePhoto " + succeeded + " succCount " + succCount);
        // Reloads only on reqresult 0 with at least one success, reading the album back from the
        // core cache with the event's anchorId and this screen's albumId.
        if(reqresult == 0 && succeeded != null && succeeded.length > 0){
            changeData(CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, this.albumId));
        }
    }

    @CoreEvent(clientClass = IGalleryClient.class)
	public void onQueryStaggerList(StaggeredGridInfo staggeredInfo, int pageNo) {
        // Loading widgets stop before the resume check, so they end even when the result is then
        // dropped; in that case the timeout stays pending and may still show reload.
        hideStatus();
        if (pullRefreshGrid != null) {
            pullRefreshGrid.onRefreshComplete();
        }
        if (endlessScrollListener != null) {
            endlessScrollListener.onLoadComplete();
        }
        uploadStatusButton.setVisibility(View.GONE);
        if(!isResumed)
        {
            return;
        }
        getHandler().removeCallbacks(timeoutRunnable);

        // The page number carried by the response replaces the one requested.
        this.pageNo = pageNo;
        if(staggeredInfo != null) {
            MLogger.verbose(TAG, "zs -- onQueryStaggerList  staggeredInfo.isEnd " + staggeredInfo.isEnd + " staggeredInfo.photos " + staggeredInfo.photos + " pageNo " + pageNo);
            // isEnd 0 marks the last page and 1 means more remain; any other value keeps the
            // previous flag.
            if (staggeredInfo.isEnd == 0) {
                isEnd = true;
            } else if (staggeredInfo.isEnd == 1) {
                isEnd = false;
            }
            if (staggeredInfo.photos != null) {
                if (CoreManager.getCore(IGalleryCore.class).isAlbumOwner(anchorId)) {
                    manageButton.setVisibility(View.VISIBLE);
            	} else {
            		manageButton.setVisibility(View.GONE);
            	}
                // An empty page 1 shows the empty state and still calls changeData, so the grid is
                // emptied as well.
                if (this.pageNo == 1) {
                    if (staggeredInfo.photos.size() == 0) {
                        if (CoreManager.getCore(IGalleryCore.class).isAlbumOwner(anchorId)) {
                            showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_nodata_gallery_rule2);
                            uploadStatusButton.setVisibility(View.VISIBLE);
                        } else {
                            showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_nodata_gallery_rule1);
                        }
                    }
                    changeData(staggeredInfo);
                } else {
                    fllushData(staggeredInfo);
                }
            } else {
                // A null photo list gets the same empty state as an empty first page, whatever the
                // page number.
                if (CoreManager.getCore(IGalleryCore.class).isAlbumOwner(anchorId)) {
                    showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_nodata_gallery_rule2);
                    uploadStatusButton.setVisibility(View.VISIBLE);
                } else {
                    showNoData(com.ixnofen.R.drawable.icon_neirongkong,R.string.str_nodata_gallery_rule1);
                }
            }
        } else {

        	//数据返回失败不显示上传按钮
        	uploadStatusButton.setVisibility(View.GONE);
        	manageButton.setVisibility(View.GONE);
            // A failed first page offers a full reload; a failed later page shows a page error and
            // the network toast.
            if (this.pageNo == 1) {
                showReload();
            } else {
                showPageError(0);
                checkNetToast();
            }
        }
    }
	
	@Override
	public View.OnClickListener getLoadListener() {
		// The reload button restarts from page 1 with the loading screen but does not re-arm the
		// timeout.
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showLoading();
				refresh();
			}
		};
	}
	/**
	 * Paging always restarts at 1; loadNextPage advances pageNo before the reply arrives.
	 */
	private void refresh() {
		pageNo = 1;
		initRequestData(pageNo);
	}

	private void loadNextPage() {
		pageNo += 1;
		initRequestData(pageNo);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Triggers the watch report once the screen is destroyed; views were added one per grid
		// click.
		CoreManager.getCore(IPhotoWatchCore.class).startWatchReport();
	}
	

}
