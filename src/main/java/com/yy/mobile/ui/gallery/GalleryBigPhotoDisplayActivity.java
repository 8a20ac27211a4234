/*
 * Full-screen photo viewer for one album. The launching intent supplies a photo list, the photo to
 * open on, the owner and album ids, the next page number and an end flag. initPager builds a
 * swipeable pager fragment over the list's URLs. Each swipe updates currentPhoto and asks the
 * gallery core for that photo's details, and the reply fills the name and description bars.
 * Reaching the list's end requests the next page, which appends to the list and rebuilds the
 * pager. The title-bar menu offers saving from the image cache, sharing, reporting, and, where
 * permission allows, a removal request whose reply reloads the list.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.duowan.mobile.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.file.Callback;
import com.yy.mobile.file.ErrorListener;
import com.yy.mobile.file.FileManagerImpl;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.data.CustomDataPutRequest;
import com.yy.mobile.file.data.DataSpec;
import com.yy.mobile.file.data.DataSpecImpl;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.ResponseUtil;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.statistic.StatisticApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片大图页面
 */
public class GalleryBigPhotoDisplayActivity extends BaseActivity {

    /**
     * LOG_TAG and TAG hold the same text; only LOG_TAG is used in this class.
     */
    public static final String LOG_TAG = "GalleryBigPhotoDisplayActivity";
    public static final String TAG = "GalleryBigPhotoDisplayActivity";
    /**
     * Intent extra keys read in onCreate; the launching screen must use these exact strings.
     */
    public static final String EXTRA_PHOTO_LIST = "gallery_list_photo";
    public static final String EXTRA_SINGLE_PHOTO = "sigle_list_photo";
    public static final String EXTRA_ANCHOR_ID = "gallery_big_anchoid";
    public static final String EXTRA_ALBUM_ID = "gallery_big_aumbid";
    public static final String EXTRA_PAGE_NO = "gallery_pageno";
    public static final String EXTRA_IS_END = "gallery_isend";
    /**
     * Number of photos requested per page by initQuertStaggerPhotoList.
     */
    public static final int PAGE_SIZE = 30;

    private DialogHelper dialogManager;
    private List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
    private PhotoInfo currentPhoto;
    /**
     * Album owner id sent with every core query and used in the menu's permission check.
     */
    private long anchorId;
    private long albumId;
    /**
     * Next page to request. It starts from the intent and is set from each page reply, then
     * advanced by one when that reply has photos.
     */
    public int pageNo;
    /**
     * Set from the server's isEnd field on each page reply (0 sets it, 1 clears it). endReached is
     * the intent's fixed flag. Either one stops further page requests.
     */
    private boolean lastPageReached = false;
    private boolean endReached = false;
    private LinearLayout bottomBar;
    private TextView thumbUrlView;
    private TextView descView;
    private ImagePagerFragment pagerFragment;
    private SimpleTitleBar titleBar;
    private Animation showInAnimation;
    private Animation showOutAnimation;
    /**
     * Starts false, so the first image tap takes the "show" branch even if the bars are already
     * visible.
     */
    private boolean controlsShown;
    private List<DialogButton> normalMenu = new ArrayList<DialogButton>();
    private List<DialogButton> ownerMenu = new ArrayList<DialogButton>();
    /**
     * URL of the photo on screen. savePhoto and PhotoDownloadRequest read it, and each swipe
     * updates it.
     */
    private String mPhotoUrl = "";
    /**
     * Guards against overlapping page requests. It is cleared by the page reply or by a 6 second
     * timer, whichever comes first.
     */
    private boolean requesting = false;

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onQueryPhotoDec(int resultCode, String errorMsg, AlbumInfo albumInfo) {
        // Only a zero result code updates the bars. Any other code shows a toast with the server
        // message appended when one is present.
        if (resultCode == 0) {
            MLogger.verbose(LOG_TAG, "onQueryPhotoDec " + resultCode + " errorMsg " + errorMsg + " info " + albumInfo);
            if (albumInfo != null && albumInfo.photos != null && albumInfo.photos.size() > 0) {
                for (PhotoInfo albumPhoto : albumInfo.photos) {
                    // Matches by photoId rather than by reference, then swaps in the album's copy
                    // so later menu actions see its permission and share fields.
                    if (currentPhoto.photoId == albumPhoto.photoId) {
                        currentPhoto = albumPhoto;
                        // A null photo name shows as an empty label rather than the text "null".
                        thumbUrlView.setText(albumPhoto.photoName != null ? albumPhoto.photoName : "");
                        descView.setVisibility(View.VISIBLE);
                        // The description starts visible. The photo's permission 4 shows the
                        // uploader line, 3 hides the description.
                        for (int permission : new int[]{albumPhoto.permission}) {
                            if (permission == 4) {
                                descView.setVisibility(View.VISIBLE);
                                descView.setText("来自" + albumPhoto.creator + "上传");
                            }
                            if (permission == 3) {
                                descView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } else {
            // The failure toast joins the localized prefix and the server message with a
            // full-width comma.
            String string = getString(R.string.str_query_photodel_fail);
            Toast.makeText(this, TextUtils.isEmpty(errorMsg) ? string : string + "，" + errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not read or written anywhere in this class.
     */
    private List<PhotoInfo> cachedPhotos = new ArrayList<PhotoInfo>();

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onQueryStaggerList(StaggeredGridInfo staggeredInfo, int page) {
        MLogger.verbose(this, "zs --staggeredInfo " + (staggeredInfo != null ? staggeredInfo.photos : null) + " page " + page);
        // The page number from the reply becomes pageNo. It is advanced only below, when the page
        // holds photos, so an empty page leaves pageNo on the same number.
        pageNo = page;
        requesting = false;
        if (staggeredInfo != null) {
            // isEnd values other than 0 and 1 leave lastPageReached as it was.
            if (staggeredInfo.isEnd == 0) {
                lastPageReached = true;
            } else if (staggeredInfo.isEnd == 1) {
                lastPageReached = false;
            }
            if (staggeredInfo != null && staggeredInfo.photos != null && staggeredInfo.photos.size() > 0) {
                // Page 1 replaces the list and later pages append. For example, a reply for page 2
                // with 30 photos appends them and leaves pageNo at 3.
                if (pageNo == 1) {
                    changeData(staggeredInfo);
                } else {
                    updateData(staggeredInfo);
                }
                pageNo++;
            }
        }
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long anchorId, long albumId, long userId, int succCount, int[] succIdList, int failCount, int[] failIdList, int resultCode, String errorMsg) {
        MLogger.verbose(LOG_TAG, "zs -- onBatchDetelePhoto " + succIdList + " succCount " + succCount);
        // Dismisses the progress dialog shown by the owner menu's third item before either outcome
        // is handled.
        getDialogManager().dismissDialog();
        if (resultCode == 0) {
            if (succIdList != null && succIdList.length > 0) {
                // Reloads only when at least one id succeeded. A zero result code with no
                // succeeded ids leaves the list untouched.
                changeData();
            }
        } else {
            String string = getString(R.string.str_delete_photo_fail);
            Toast.makeText(this, TextUtils.isEmpty(errorMsg) ? string : string + "，" + errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void initQueryPhotoDec(long anchorId, long albumId, long photoId) {
        CoreManager.getCore(IGalleryCore.class).queryPhotoDetail(anchorId, albumId, photoId);
    }

    public void initQuertStaggerPhotoList(long anchorId, long albumId, int pageNo) {
        // Fetches one page of PAGE_SIZE photos through queryComments, and onQueryStaggerList
        // receives the reply.
        CoreManager.getCore(IGalleryCore.class).queryComments(anchorId, albumId, pageNo, PAGE_SIZE, 0);
    }

    public void changeData(StaggeredGridInfo staggeredInfo) {
        // The list is only replaced when it already holds photos. A null or empty list is left as
        // is, and the pager is rebuilt either way.
        if (photoList != null && photoList.size() > 0) {
            photoList.clear();
            photoList.addAll(staggeredInfo.photos);
        }

        initPager();
    }

    public void updateData(StaggeredGridInfo staggeredInfo) {
        // Appends only onto a non-empty list, so the first page is never added through this path.
        if (photoList != null && photoList.size() > 0) {
            photoList.addAll(staggeredInfo.photos);
        }

        initPager();
    }

    public void changeData() {
        // Re-reads the album from the gallery core's copy, which is expected to reflect the
        // removal by now.
        AlbumInfo albumInfo = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        // An album with no photos left closes the viewer.
        if (albumInfo == null || albumInfo.photos == null || albumInfo.photos.size() < 1) {
            this.finish();
        } else {
            int currentIndex = photoList.indexOf(currentPhoto);
            photoList.clear();
            photoList.addAll(albumInfo.photos);
            // Keeps the viewer on the same position, clamped to the new end. For example, an old
            // index of 5 with 5 photos remaining gives index 4, the new last photo.
            int index = currentIndex >= photoList.size() ? photoList.size() - 1 : currentIndex;
            currentPhoto = photoList.get(index);
            initPager();
        }
    }

    /**
     * URLs are listed in the same order as photoList, so pager positions map directly back to
     * photoList indices.
     */
    public ArrayList<String> getListUrl() {
        ArrayList<String> urlList = new ArrayList<String>();
        for (PhotoInfo info : photoList) {
            urlList.add(info.photoUrl);
        }

        return urlList;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gallery_big_display);

        // Clears the field's initial list before the intent's list replaces it.
        if (photoList.size() > 0) {
            photoList.clear();
        }

        // The intent's list becomes photoList itself, and later page replies append to it.
        photoList = getIntent().getParcelableArrayListExtra(EXTRA_PHOTO_LIST);
        currentPhoto = getIntent().getParcelableExtra(EXTRA_SINGLE_PHOTO);
        anchorId = getIntent().getLongExtra(EXTRA_ANCHOR_ID, 0);
        albumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
        // Missing extras default to 0 for the ids and page, and to false for endReached.
        pageNo = getIntent().getIntExtra(EXTRA_PAGE_NO, 0);
        endReached = getIntent().getBooleanExtra(EXTRA_IS_END, false);
        // Seeds mPhotoUrl so that saving works before the first swipe.
        if (currentPhoto != null)
            mPhotoUrl = currentPhoto.photoUrl;

        // initView dereferences currentPhoto, so the intent must carry EXTRA_SINGLE_PHOTO.
        // initView must also run before initPager, which uses titleBar.
        initView();
        initNormalMenu();
        initOwnerMenu();
        initPager();
    }

    public void initView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryBigPhotoDisplayActivity.this.finish();
            }
        });
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_title_bar_right_anchor_info, null);
        titleBar.setRightView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0009");
                // 有权限时显示带删除项的菜单
                boolean addPhotos = CoreManager.getCore(IGalleryCore.class).checkPermission(anchorId, currentPhoto.permission);
                if (addPhotos) {
                    showOwnerMenu();
                } else {
                    showNormalMenu();
                }
            }

        });
        bottomBar = (LinearLayout) findViewById(R.id.hide_view);
        thumbUrlView = (TextView) findViewById(R.id.container_thumurl);
        descView = (TextView) findViewById(R.id.contaner_dec);

        // Caches the dialog helper for showReportDialog. Other paths call getDialogManager()
        // directly.
        dialogManager = getDialogManager();
        // Requests details for the opening photo. onQueryPhotoDec fills the name and description
        // bars from the reply.
        initQueryPhotoDec(anchorId, albumId, currentPhoto.photoId);
    }

    public void initPager() {

        // The title is the one-based position over the total, for example index 2 of 10 shows
        // "3/10". If currentPhoto is not in the list, indexOf gives -1 and the title shows "0/10".
        titleBar.setTitlte(photoList.indexOf(currentPhoto) + 1 + "/" + photoList.size());
        // Every call builds a new fragment over the whole URL list, so appends and reloads take
        // effect by replacing the pager rather than updating it in place.
        pagerFragment = ImagePagerFragment.newInstance(getListUrl(), photoList.indexOf(currentPhoto));
        pagerFragment.setImageClickListener(new GalleryImageDetailFragment.ImageActionListener() {
            @Override
            public void onImageClick() {
                // Each tap flips both bars between visible and gone. The animation pair is
                // reloaded each time and kept in fields so onDestroy can cancel it.
                if (controlsShown) {
                    showInAnimation = AnimationUtils.loadAnimation(GalleryBigPhotoDisplayActivity.this, com.ixnofen.R.anim.slide_out_to_bottom);
                    showOutAnimation = AnimationUtils.loadAnimation(GalleryBigPhotoDisplayActivity.this, com.ixnofen.R.anim.slide_out_to_top);
                    bottomBar.setVisibility(View.GONE);
                    titleBar.setVisibility(View.GONE);
                    controlsShown = false;
                } else {
                    showInAnimation = AnimationUtils.loadAnimation(GalleryBigPhotoDisplayActivity.this, com.ixnofen.R.anim.slide_in_from_bottom);
                    showOutAnimation = AnimationUtils.loadAnimation(GalleryBigPhotoDisplayActivity.this, com.ixnofen.R.anim.slide_in_from_top);
                    bottomBar.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    controlsShown = true;
                }
                titleBar.setAnimation(showOutAnimation);
                bottomBar.setAnimation(showInAnimation);
            }

            @Override
            public void onImageLongClick() {
                // A long press saves the image directly, without showing the menu.
                savePhoto();
            }
        });
        // commitAllowingStateLoss lets the replacement go through even when it comes from a
        // callback after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, pagerFragment).commitAllowingStateLoss();

        pagerFragment.setOnImageChangeListener(new ImagePagerFragment.OnImageChangeListener() {

            @Override
            public void onImageChange(int sum, int index, String url) {
                if (photoList != null && photoList.size() > 0) {
                    titleBar.setTitlte((sum + 1) + "/" + index);
                    mPhotoUrl = url;
                    // The first argument is the pager position. It is clamped to the list's last
                    // index, then used to pick currentPhoto and query its details.
                    int i = sum >= photoList.size() ? photoList.size() - 1 : sum;
                    currentPhoto = photoList.get(i);
                    initQueryPhotoDec(anchorId, albumId, currentPhoto.photoId);
                }

            }

            @Override
            public void onNextRequest() {
                MLogger.verbose(LOG_TAG, "zs -- staggerdEnd " + endReached + " mIsLastPage " + lastPageReached);
                // The request is skipped when either end flag is set or one is already in flight.
                if (!endReached && !lastPageReached && !requesting) {
                    requesting = true;
                    // Fallback so a lost reply cannot block paging for good: after 6000 ms the
                    // flag clears even without onQueryStaggerList.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requesting = false;
                        }
                    }, 6000);
                    initQuertStaggerPhotoList(anchorId, albumId, pageNo);
                }
            }

            @Override
            public void onPrevRequest() {
            }

        });
    }

    private void initNormalMenu() {
        DialogButton downLoad = new DialogButton(getString(R.string.str_save_gallery_photo), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                savePhoto();
            }
        });
        normalMenu.add(downLoad);

        DialogButton share = new DialogButton(getString(com.ixnofen.R.string.str_channelideo_menu_share), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                // shareTitle没有，就分享CONTENT
                if (currentPhoto.shareTitle != null) {
                    share(currentPhoto.shareContent, currentPhoto.shareTitle);
                } else {
                    share(currentPhoto.shareContent, currentPhoto.shareContent);
                }
            }
        });
        normalMenu.add(share);

        DialogButton report = new DialogButton(getString(com.ixnofen.R.string.str_channelideo_menu_tip), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                showReportDialog();
            }
        });
        normalMenu.add(report);
    }

    private void initOwnerMenu() {
        DialogButton downLoad = new DialogButton(getString(R.string.str_save_gallery_photo), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                savePhoto();

            }
        });
        ownerMenu.add(downLoad);

        DialogButton share = new DialogButton(getString(com.ixnofen.R.string.str_channelideo_menu_share), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                // Same fallback as the normal menu: the share content doubles as the title when no
                // share title exists.
                if (currentPhoto.shareTitle != null) {
                    share(currentPhoto.shareContent, currentPhoto.shareTitle);
                } else {
                    share(currentPhoto.shareContent, currentPhoto.shareContent);
                }
            }
        });
        ownerMenu.add(share);

        DialogButton delete = new DialogButton(getString(R.string.str_delete_gallery_photo_auth), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                // Sends a one-element list holding the current photo to addPhotos, along with its
                // id. The progress dialog stays up until onBatchDetelePhoto dismisses it.
                List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                photos.add(currentPhoto);
                getDialogManager().showCancelableProgress(GalleryBigPhotoDisplayActivity.this, "");
                CoreManager.getCore(IGalleryCore.class).addPhotos(anchorId, albumId, currentPhoto.photoId, photos);
            }
        });
        ownerMenu.add(delete);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The two animations are assigned together in onImageClick, so one null means neither has
        // been created yet.
        if (showOutAnimation != null && showInAnimation != null) {
            showOutAnimation.cancel();
            showInAnimation.cancel();
        }
    }

    private void showNormalMenu() {
        getDialogManager().showPopupListWithTitle(normalMenu, getString(R.string.str_cancel));
    }

    private void showOwnerMenu() {
        getDialogManager().showPopupListWithTitle(ownerMenu, getString(R.string.str_cancel));
    }

    public static final String SAVE_DIR = "yyassist4game" + File.separator + "saved";

    /**
     * save the photo into local storage
     */
    private void savePhoto() {

        String ext;
        // The extension follows the URL's type, with PNG as the fallback. For example, a GIF URL
        // yields a file named from the current milliseconds plus ".gif" under SAVE_DIR.
        if (ImageLoader.isGifUrl(mPhotoUrl)) {
            ext = ".gif";
        } else if (ImageLoader.isJpgUrl(mPhotoUrl)) {
            ext = ".jpg";
        } else {
            ext = ".png";
        }
        String filename = System.currentTimeMillis() + ext;
        DataSpec dataSpec = new DataSpecImpl(SAVE_DIR, filename);
        try {
            FileRequest request = new PhotoDownloadRequest(this, dataSpec);
            request.setResponseListener(new Callback() {
                @Override
                public void onResponse(Object response) {
                    // The file manager hands back an Object, and it is cast to the put result the
                    // request produces.
                    onSaved((FilePutResult) response);
                }

                public void onSaved(FilePutResult response) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0011");
                    MLogger.verbose(this, "SavePhotoRequest " + response);

                    // Broadcasts a media scan for the new file so gallery apps can index it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(response.getSavedPath());
                    intent.setData(uri);
                    sendBroadcast(intent);

                    MLogger.info(this, "DownloadPicTask destFile=" + response.getSavedPath().getAbsolutePath());

                    // The toast shows the target directory rather than the full file path.
                    Toast.makeText(GalleryBigPhotoDisplayActivity.this, "图片保存至" + response.getDataDir(), Toast.LENGTH_LONG).show();
                }
            });
            request.setErrorListener(new ErrorListener() {
                @Override
                public void onError(FileRequestException e) {
                    Toast.makeText(GalleryBigPhotoDisplayActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                    MLogger.error(GalleryBigPhotoDisplayActivity.LOG_TAG, "save pic error:" + e.getMessage());
                }
            });
            FileManagerImpl.getInstance().dispatch(request);
        } catch (RuntimeException e) {
            MLogger.errorWithStack(this, "Save photo error.", e);
        }
    }

    private void showReportDialog() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0012");
        DialogButton reportIllegal = new DialogButton(getString(com.ixnofen.R.string.str_report_button_illegal), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                // Both report choices only show a toast: success when the network is available,
                // otherwise the network message. No report is sent from this class.
                Toast.makeText(GalleryBigPhotoDisplayActivity.this, getReportMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        DialogButton reportVulgar = new DialogButton(getString(com.ixnofen.R.string.str_report_button_vulgar), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                Toast.makeText(GalleryBigPhotoDisplayActivity.this, getReportMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        List<DialogButton> buttonList = new ArrayList<DialogButton>();
        buttonList.add(reportIllegal);
        buttonList.add(reportVulgar);

        dialogManager.showCommonPopupText(getString(com.ixnofen.R.string.str_report_title), buttonList, getString(com.ixnofen.R.string.str_report_button_cancel));
    }

    private String getReportMessage() {
        return ResponseUtil.isNetworkAvailable(this) ? getString(com.ixnofen.R.string.str_report_success) : getString(com.ixnofen.R.string.str_network_not_capable);
    }

    /**
     * A file put request whose bytes come from the image loader's cache for the current URL. The
     * photo must already have been loaded there by the pager.
     */
    public class PhotoDownloadRequest extends CustomDataPutRequest {
        public PhotoDownloadRequest(Context context, DataSpec dataSpec) {
            super(context, dataSpec);
        }

        @Override
        public byte[] buildData() {
            // Reads mPhotoUrl when the data is built, not when the request was created, so a swipe
            // in between changes which image is written.
            return ImageLoader.getInstance().getCache().get(mPhotoUrl).data;
        }
    }

    /**
     * @param notification share text
     * @param title        share title
     */
    private void share(String notification, String title) {
        ShareRequest shareRequest = new ShareRequest();
        // The photo URL serves as the title link, the page link, the image, and the copied text.
        final String shareUrl = currentPhoto.photoUrl;
        shareRequest.title = title;
        shareRequest.titleUrl = shareUrl;
        shareRequest.url = shareUrl;
        shareRequest.text = notification;
        shareRequest.context = getContext();
        shareRequest.showText = true;
        shareRequest.notificationIcon = com.ixnofen.R.drawable.ic_launcher_yy;
        shareRequest.imageUrl = shareUrl;
        // With no URL, a bundled logo bitmap is used as the share image. Otherwise the URL set
        // just above is kept.
        if (TextUtils.isEmpty(shareUrl)) {
            shareRequest.imageData = (BitmapFactory.decodeResource(getResources(), com.ixnofen.R.drawable.yy_bear_logo));
        } else {
            shareRequest.imageUrl = shareUrl;
        }

        shareRequest.copyClickListener = new ShareSDKModel.CopyClickListener(shareRequest) {

            @Override
            public String getText() {
                return shareUrl;
            }
        };
        ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {

            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Returns false for every platform and leaves paramsToShare unchanged.
                return false;
            }
        };
        ShareSDKModel.getInstance().share(this, shareRequest, callback, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                MLogger.info(this, "share ok!");
                // A statistics action is reported only after a completed share.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0010");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MLogger.errorWithStack(this, "share error=%s", throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MLogger.debug(this, "cancel share");
            }
        });

    }
}
