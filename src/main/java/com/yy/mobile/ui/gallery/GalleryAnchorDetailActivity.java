/*
 * Displays a swipeable full-screen pager of gallery photos with a bullet-comment input bar and
 * like, share, save, report and delete actions. onCreate takes one of five entry modes from the
 * saved bundle or the launch intent. It fills photoList from the gallery core's cache, the intent
 * or a fresh query, then wires the title bar, pager, bottom bar and listeners. The two
 * single-photo modes wait for the photo query to answer before building any views. Requests go out
 * through CoreManager, and the @CoreEvent handlers update photoList, currentPhoto, the paging
 * fields and the pager adapter, several of them only while isResumed is true. currentPhoto is the
 * shared cursor that almost every action reads, and onPageSelected moves it as the user swipes.
 */
package com.yy.mobile.ui.gallery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.common.ReportDialogHelper;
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
import com.yy.mobile.richtext.DrawableEmoticon;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.mobilelive.LiveStateConstants;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.GalleryConfigManager;
import com.garvato.core.gallery.GalleryCoreImpl;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.IPhotoWatchCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.ShareInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.utils.IConnectivityCore;
import com.ixnofen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch serves the title-bar buttons wired in
 * initTitleView and the bottom-bar buttons wired in initView.
 */
public class GalleryAnchorDetailActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = "GalleryAnchorDetailActivity";

    /**
     * Keys shared by the launch intent and the saved-instance bundle. onSaveInstanceState writes
     * under the same keys that onCreate reads, so a recreated activity takes the same branch as a
     * freshly launched one.
     */
    public final static String EXTRA_ANCHOR_ID = "gallery_anthor_id";
    public final static String EXTRA_ALBUM_ID = "gallery_alum_id";
    public final static String EXTRA_PHOTO_ID = "gallery_photo_id";
    public final static String EXTRA_ANCHOR_LIST = "gallery_anthor_list";
    //刷新第几页
    public final static String EXTRA_PAGE_NO = "gallery_anthor_pageno";
    public final static String EXTRA_STAGGER_IS_END = "gallery_stagger_isend";
    public final static String EXTRA_PHOTO_DETAIL = "gallery_photo_detail";
    public final static String EXTRA_ANCHOR_FLAG = "gallery_anchor_flag";
    private static final String PUBLISH_GUIDE_KEY = "publish_guide";
    public final static String EXTRA_CLICK_PHOTO = "gallery_click_photo";
    /**
     * Entry modes held in entryMode. The mode decides where photoList comes from in onCreate, what
     * the title shows, which menu the more button opens and how a deletion is applied.
     */
    public static final int FLAG_LIST = 0;
    public static final int FLAG_HOT = 1;
    public static final int FLAG_SINGLE = 2;
    public static final int FLAG_PHOTO_ID = 3;
    public static final int FLAG_PAGER = 4;
    FixedTouchViewPager viewPager;
    /**
     * Relative directory handed to DataSpecImpl by savePhotoToGallery. The file module decides the
     * base directory it is resolved against.
     */
    public static final String SAVE_PATH = "yyassist4game" + File.separator + "saved";
    /**
     * Page size sent with every album page query made by initQuertStaggerPhotoList.
     */
    public static final int PAGE_SIZE = 30;
    private SimpleTitleBar titleBar;
    private AnimatorSet animatorSet;
    private Button sendButton, emoticonButton, keyboardButton, publishCancelButton, publishButton;
    private ImageButton danmuButton;

    private EmoticonPanel emoticonsView;
    //每次删除时拿更新过的列表与这个比较,然后确定删除哪张照片
    private PhotoInfo currentPhoto;
    /**
     * Backing copy of what the pager shows. Every change here is followed by a matching setPhotos,
     * addPhotos or adapter rebuild, which keeps list order and pager order equal. onPageSelected
     * relies on that when it looks up photoList by page position.
     */
    private ArrayList<PhotoInfo> photoList = new ArrayList<>();
    private View rootView;
    private View maskLayout;
    private EditText inputEditText;
    private DialogHelper dialogManager;
    /**
     * Last keyboard state seen by globalLayoutListener. Starting at true means the first layout
     * pass with the keyboard hidden counts as a change and resets the bottom bar.
     */
    private boolean keyboardShown = true;
    public ImageView likeButton;
    public Button shareButton;
    private View inputLayout, publishLayout, guideLayout;

    /**
     * Two-digit code set in the share callbacks and passed to LiveStateConstants. It is a field so
     * the copy listener, the platform callback and the completion listener all see the same value.
     */
    String shareTypeCode = "00";
    private GalleryBigPagerAdapter photoPagerAdapter;
    /**
     * Defaults to 100, which the FLAG_LIST branches depend on because they do not read a type from
     * the intent. Types 100 and 103 query with the activity's anchorId and albumId; types 101 and
     * 102 query with the ids stored on each photo.
     */
    public int photoType = 100;
    public int entryMode = FLAG_LIST;
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<>();
    private DialogHelper actionDialogManager;
    private ImageView moreButton;
    private List<DialogButton> viewerMenuItems = new ArrayList<>();
    private List<DialogButton> ownerMenuItems = new ArrayList<>();
    /**
     * Paging guards checked in onPageSelected before a load-more request. loadingMore blocks a
     * duplicate request until a list reply clears it or six seconds pass.
     */
    private boolean hasMore = false;
    private boolean isEnd = false;
    private boolean loadingMore = false;
    /**
     * Per-channel share data filled by handleShareUrls. Each starts as an empty ShareInfo and
     * keeps its last received value when a later reply leaves that channel out.
     */
    public ShareInfo weiboShare = new ShareInfo();
    public ShareInfo weixinFriendShare = new ShareInfo();
    public ShareInfo weixinZoneShare = new ShareInfo();
    public ShareInfo qqFriendShare = new ShareInfo();
    public ShareInfo qqZoneShare = new ShareInfo();
    /**
     * Share channel name passed to uploadPhoto after a share completes. The platform callback sets
     * it before the share is sent.
     */
    public String model = "weibo";
    private long anchorId;
    private long albumId;
    public long photoId;
    /**
     * Comment offset and limit for status queries with types 100 and 103. The shown code never
     * reassigns them, so those queries ask for one comment from offset zero.
     */
    private int commentOffset = 0;
    private int commentCount = 1;
    /**
     * Set only in FLAG_SINGLE, from the photo's first comment, and passed to every new
     * GalleryBigPagerAdapter. It is null in the other modes.
     */
    private CommentInfo firstComment;
    /**
     * Next page to request. The reply handlers overwrite it with the page number they received and
     * may then advance it by one.
     */
    private int pageNo;
    //仅在第一次滑动时初始化评论等数据
    private boolean pendingFirstScroll = true;

    /**
     * The saved bundle takes priority over the intent, so a recreated activity restores its mode,
     * ids and current photo. FLAG_SINGLE and FLAG_PHOTO_ID only show a progress dialog and query
     * the photo; showQueriedPhoto builds their views later. The list modes and FLAG_PAGER build
     * their views at once from whatever list is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.duowan.mobile.R.layout.layout_grallery_big_detail_photos);
        rootView = getWindow().getDecorView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Reports a view event to the statistics core with the current user id. onPageSelected
        // reports the same code pair on each page change.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0015");
        if (savedInstanceState != null) {
            entryMode = savedInstanceState.getInt(EXTRA_ANCHOR_FLAG, FLAG_LIST);
            anchorId = savedInstanceState.getLong(EXTRA_ANCHOR_ID, 0);
            albumId = savedInstanceState.getLong(EXTRA_ALBUM_ID, 0);
            // The restored photo must carry at least one comment, because its first comment is
            // read before the photo query is sent.
            if (entryMode == FLAG_SINGLE) {
                dialogManager = getDialogManager();
                currentPhoto = savedInstanceState.getParcelable(EXTRA_CLICK_PHOTO);
                dialogManager.showCancelableProgress(this, "");
                photoType = savedInstanceState.getInt("gallery_photo_type", 0);
                firstComment=currentPhoto.comments.get(0);
                initTitle();
                initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, 0);
            } else if (entryMode == FLAG_LIST || entryMode == FLAG_HOT) {
                currentPhoto = savedInstanceState.getParcelable(EXTRA_CLICK_PHOTO);
                MLogger.debug("zy", "GalleryAnchorDetailActivity onCreate = start photoInfo = " + currentPhoto);
                pageNo = savedInstanceState.getInt(EXTRA_PAGE_NO, 0);
                isEnd = savedInstanceState.getBoolean(EXTRA_STAGGER_IS_END, false);
                if (entryMode == FLAG_HOT) {
                    photoType = savedInstanceState.getInt("gallery_photo_type", 0);
                }
                // When the gallery core still caches the album, its photos are used and no request
                // is sent. Otherwise the album page is queried again.
                if (photoType == 100) {
                    if (CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId) != null) {
                        MLogger.info("zs", " GalleryAnchorDetailActivity list size is zero");
                        List<PhotoInfo> photoInfoList = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId).photos;

                        if (photoList != null && photoInfoList != null && photoInfoList.size() > 0) {
                            photoList.clear();
                            photoList.addAll(photoInfoList);
                        }
                    } else {
                        // The reply handlers leave pageNo one past the page they loaded, so it is
                        // stepped back to reload that page: a saved 3 becomes 2, and 0 or 1 become
                        // 1. needScrollToCurrent makes the list reply jump the pager to
                        // currentPhoto.
                        if (pageNo > 1) {
                            pageNo--;
                        } else {
                            pageNo = 1;
                        }
                        needScrollToCurrent = true;
                        initQuertStaggerPhotoList(anchorId, albumId, pageNo);
                    }
                } else {
                    // Other types use the core's recent-photo cache for the type. When that cache
                    // is missing or empty, the page is reloaded only in FLAG_HOT, and only for
                    // type 101 or 102.
                    if (CoreManager.getCore(IGalleryCore.class).getRecentPhotos(photoType) != null && CoreManager.getCore(IGalleryCore.class).getRecentPhotos(photoType).size() > 0) {
                        MLogger.info("zs", " GalleryAnchorDetailActivity list size is zero");
                        List<PhotoInfo> photos = CoreManager.getCore(IGalleryCore.class).getRecentPhotos(photoType);
                        photoList.clear();
                        photoList.addAll(photos);
                    } else {
                        if (pageNo > 1) {
                            pageNo--;
                        } else {
                            pageNo = 1;
                        }
                        needScrollToCurrent = true;
                        if (entryMode == FLAG_HOT) {
                            if (photoType == 101) {
                                requesHotPhotoData(pageNo);
                            } else if (photoType == 102) {
                                requesRecentPhotoData(pageNo);
                            }
                        }

                    }
                }
                // The order matters. initTitle creates titleBar, which initTitleView fills.
                // initViewPager creates viewPager, which initReult attaches its listener to.
                // initView finds the input views that initListener wires.
                initTitle();
                initTitleView();
                initViewPager();
                initView();
                initReult();
                initListener();
            } else if (entryMode == FLAG_PHOTO_ID) {
                dialogManager = getDialogManager();
                photoType = savedInstanceState.getInt("gallery_photo_type", 0);
                photoId = savedInstanceState.getLong(EXTRA_PHOTO_ID, 0);
                dialogManager.showCancelableProgress(this, "");
                // Clears the core's cached album for this anchor before querying the photo by id.
                CoreManager.getCore(IGalleryCore.class).clearAlbum(anchorId);
                initTitle();
                initNewQueryPhotoDec(photoType, anchorId, albumId, photoId, 0);
            } else if (entryMode == FLAG_PAGER) {
                photoType = savedInstanceState.getInt("gallery_photo_type", 0);
                currentPhoto = savedInstanceState.getParcelable(EXTRA_CLICK_PHOTO);
                photoId = savedInstanceState.getLong(EXTRA_PHOTO_ID, 0);
                // FLAG_PAGER is the only mode whose photo list travels in the bundle;
                // onSaveInstanceState writes it.
                List<PhotoInfo> photoInfoList = savedInstanceState.getParcelableArrayList(EXTRA_ANCHOR_LIST);
                if (photoInfoList != null && photoInfoList.size() > 0) {
                    photoList.clear();
                    photoList.addAll(photoInfoList);
                }
                initTitle();
                initTitleView();
                // Uses changeViewPager instead of initViewPager, which loads the photos with
                // setPhotos and also sets the n/size title.
                changeViewPager();
                initView();
                initReult();
                initListener();
            }
        } else {
            // A fresh launch falls back to FLAG_LIST when the intent has no mode extra.
            entryMode = getIntent().getIntExtra(EXTRA_ANCHOR_FLAG, FLAG_LIST);
            if (entryMode == FLAG_SINGLE) {
                dialogManager = getDialogManager();
                // In FLAG_SINGLE the ids arrive as String extras and are parsed here, while the
                // other modes read long extras. A missing or non-numeric value makes
                // Long.parseLong throw.
                anchorId = Long.parseLong(getIntent().getStringExtra(EXTRA_ANCHOR_ID));
                albumId = Long.parseLong(getIntent().getStringExtra(EXTRA_ALBUM_ID));
                currentPhoto = getIntent().getParcelableExtra(EXTRA_CLICK_PHOTO);
                dialogManager.showCancelableProgress(this, "");
                photoType = getIntent().getIntExtra("gallery_photo_type", 0);
                firstComment=currentPhoto.comments.get(0);
                initTitle();
                initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, 0);
            } else if (entryMode == FLAG_LIST || entryMode == FLAG_HOT) {
                anchorId = getIntent().getLongExtra(EXTRA_ANCHOR_ID, 0);
                albumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
                currentPhoto = getIntent().getParcelableExtra(EXTRA_CLICK_PHOTO);
                pageNo = getIntent().getIntExtra(EXTRA_PAGE_NO, 0);
                isEnd = getIntent().getBooleanExtra(EXTRA_STAGGER_IS_END, false);
                if (entryMode == FLAG_HOT) {
                    photoType = getIntent().getIntExtra("gallery_photo_type", 0);
                }
                // In FLAG_LIST, photoType still holds its default 100 at this point.
                if (photoType == 100) {
                    if (CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId) != null) {
                        List<PhotoInfo> photoInfoList = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId).photos;
                        if (photoList != null && photoInfoList != null && photoInfoList.size() > 0) {
                            photoList.clear();
                            photoList.addAll(photoInfoList);
                        }
                    } else {
                        // The fresh path queries with the intent's pageNo unchanged and without
                        // needScrollToCurrent. The reply therefore replaces or extends the list
                        // but does not move the pager.
                        initQuertStaggerPhotoList(anchorId, albumId, pageNo);
                    }
                } else {
                    // For other types, a missing or empty recent-photo cache leaves photoList
                    // empty, and no request is made here.
                    List<PhotoInfo> recentlyPhotos = CoreManager.getCore(IGalleryCore.class).getRecentPhotos(photoType);
                    if (photoList != null && recentlyPhotos != null && recentlyPhotos.size() > 0) {
                        photoList.clear();
                        photoList.addAll(recentlyPhotos);
                    }
                }
                initTitle();
                initTitleView();
                initViewPager();
                initView();
                initReult();
                initListener();
            } else if (entryMode == FLAG_PHOTO_ID) {
                dialogManager = getDialogManager();
                anchorId = getIntent().getLongExtra(EXTRA_ANCHOR_ID, 0);
                albumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
                photoType = getIntent().getIntExtra("gallery_photo_type", 0);
                photoId = getIntent().getLongExtra(EXTRA_PHOTO_ID, 0);
                dialogManager.showCancelableProgress(this, "");
                CoreManager.getCore(IGalleryCore.class).clearAlbum(anchorId);
                initTitle();
                initNewQueryPhotoDec(photoType, anchorId, albumId, photoId, 0);
            } else if (entryMode == FLAG_PAGER) {
                anchorId = getIntent().getLongExtra(EXTRA_ANCHOR_ID, 0);
                albumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
                photoType = getIntent().getIntExtra("gallery_photo_type", 0);
                currentPhoto = getIntent().getParcelableExtra(EXTRA_CLICK_PHOTO);
                photoId = getIntent().getLongExtra(EXTRA_PHOTO_ID, 0);
                List<PhotoInfo> photoInfoList = getIntent().getParcelableArrayListExtra(EXTRA_ANCHOR_LIST);
                if (photoInfoList != null && photoInfoList.size() > 0) {
                    photoList.clear();
                    photoList.addAll(photoInfoList);
                }
                initTitle();
                initTitleView();
                changeViewPager();
                initView();
                initReult();
                initListener();
            }
        }

        // Requests the gallery config only while the shared config manager reports it as not yet
        // loaded.
        if (!GalleryConfigManager.getInstance().combinePhotoConfigLoaded) {
            GalleryConfigManager.getInstance().reqGalleryConfig();
        }
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
        MLogger.debug("hsj", "onConnectivityChange initNewQueryPhotoDec currentState=" + newState);
        if (newState != IConnectivityCore.ConnectivityState.NetworkUnavailable && currentPhoto != null) {
            if (photoType == 100 || photoType == 103) {
                initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, commentOffset, commentCount);
            } else if (photoType == 101 || photoType == 102) {
                initNewQueryPhotoDec(photoType, currentPhoto.photoAnchorId, currentPhoto.photoAlumId, currentPhoto.photoId, commentOffset, 0);
            }
        }
    }

    /**
     * Sets the back button and a title that depends on the mode. List and pager modes show a
     * one-based position: currentPhoto at index 2 of 10 gives 3/10, and a photo missing from the
     * list gives 0/10. Filling the menus appends to both lists on every call, so this runs once
     * per onCreate path.
     */
    public void initTitle() {
        titleBar = (SimpleTitleBar) findViewById(com.duowan.mobile.R.id.title_bar);
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (entryMode == FLAG_LIST || entryMode == FLAG_PAGER) {
            titleBar.setTitlte((photoList.indexOf(currentPhoto) + 1) + "/" + photoList.size());
        } else if (entryMode == FLAG_HOT) {
            titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
        } else if (entryMode == FLAG_SINGLE) {
            titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
        } else if (entryMode == FLAG_PHOTO_ID) {
            titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
        }
        initViewerMenuItems();
        initOwnerMenuItems();
    }

    /**
     * Inflates the more and bullet-comment buttons into the title bar. It also sets the shared
     * GalleryCoreImpl.commentOpen flag to true, which the gallery_danmu branch of onClick reads to
     * choose its icon and its core call.
     */
    public void initTitleView() {
        LinearLayout titleLayout = (LinearLayout) getLayoutInflater().inflate(com.duowan.mobile.R.layout.layout_title_bar_right_gallery_detail, null);
        titleBar.setRightView(titleLayout);
        moreButton = (ImageView) titleLayout.findViewById(com.duowan.mobile.R.id.gallery_more);
        moreButton.setOnClickListener(this);
        danmuButton = (ImageButton) titleLayout.findViewById(com.duowan.mobile.R.id.gallery_danmu);
        danmuButton.setOnClickListener(this);
        GalleryCoreImpl.commentOpen = true;
    }

    /**
     * Binds the bottom bar and sends the first status query for the mode. FLAG_HOT and FLAG_PAGER
     * also query follow state for the photo's anchor, and FLAG_SINGLE does so for anchorId. The
     * single-photo modes set the like icon here from myPraiseNum; the list modes set it when the
     * status reply arrives.
     */
    public void initView() {
        actionDialogManager = getDialogManager();
        emoticonButton = (Button) findViewById(com.duowan.mobile.R.id.btn_emoticon);
        keyboardButton = (Button) findViewById(com.duowan.mobile.R.id.btn_keyboard);
        likeButton = (ImageView) findViewById(com.duowan.mobile.R.id.btn_elike);
        shareButton = (Button) findViewById(com.duowan.mobile.R.id.btn_share);
        sendButton = (Button) findViewById(com.duowan.mobile.R.id.btn_send);
        publishCancelButton = (Button) findViewById(com.duowan.mobile.R.id.publish_cancel_btn);
        publishButton = (Button) findViewById(com.duowan.mobile.R.id.publish_btn);
        // Emoticon rendering is the only rich-text feature afterTextChanged applies. The list is
        // appended on each call, so initView is meant to run once.
        richTextFeatures.add(RichTextManager.Feature.EMOTICON);

        maskLayout = findViewById(com.duowan.mobile.R.id.mask_layout);
        inputLayout = findViewById(com.duowan.mobile.R.id.input_layout);
        publishLayout = findViewById(com.duowan.mobile.R.id.publishBtn_layout);
        guideLayout = findViewById(com.duowan.mobile.R.id.guide_layout);

        inputEditText = (EditText) findViewById(com.duowan.mobile.R.id.et_input);
        inputEditText.setHint("发弹幕");


        // Every mode must have currentPhoto set by this point, because its id is read here without
        // a null check.
        if (entryMode == FLAG_HOT||entryMode==FLAG_PAGER) {
            initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, 0);
            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(currentPhoto.photoAnchorId);
        } else if (entryMode == FLAG_SINGLE) {
            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(anchorId);
            if (currentPhoto.myPraiseNum > 0) {
                likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.photo_like_press);
            } else {
                likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.input_btn_like_off_selector);
            }
            initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, commentOffset, commentCount);
        } else if (entryMode == FLAG_LIST) {
            initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, 0);
        } else if (entryMode == FLAG_PHOTO_ID) {
            if (currentPhoto.myPraiseNum > 0) {
                likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.photo_like_press);
            } else {
                likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.input_btn_like_off_selector);
            }
        }

        emoticonButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        publishCancelButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    /**
     * Builds a new adapter on each call, so deleteData can rebuild the pager after a deletion. One
     * offscreen page is kept on each side. If currentPhoto is not in photoList, indexOf gives -1
     * and ViewPager clamps the position to the first page.
     */
    public void initViewPager() {
        viewPager = (FixedTouchViewPager) findViewById(com.duowan.mobile.R.id.pager);
        viewPager.setOffscreenPageLimit(1);
        photoPagerAdapter = new GalleryBigPagerAdapter(getSupportFragmentManager(), anchorId, albumId, photoType,firstComment);
        viewPager.setAdapter(photoPagerAdapter);
        photoPagerAdapter.addPhotos(photoList);
        viewPager.setCurrentItem(photoList.indexOf(currentPhoto));
    }

    /**
     * Works like initViewPager but loads the photos with setPhotos and refreshes the n/size title.
     * FLAG_PAGER uses it at start and again after deleteNewPeopleData.
     */
    public void changeViewPager() {
        viewPager = (FixedTouchViewPager) findViewById(com.duowan.mobile.R.id.pager);
        viewPager.setOffscreenPageLimit(1);
        photoPagerAdapter = new GalleryBigPagerAdapter(getSupportFragmentManager(), anchorId, albumId, photoType,firstComment);
        viewPager.setAdapter(photoPagerAdapter);
        photoPagerAdapter.setPhotos(photoList);
        viewPager.setCurrentItem(photoList.indexOf(currentPhoto));
        titleBar.setTitlte((photoList.indexOf(currentPhoto) + 1) + "/" + photoList.size());
    }

    /**
     * Attaches the page listener. It moves currentPhoto, updates the title and like icon, sends a
     * new status query and triggers load-more on the last page.
     */
    public void initReult() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // Runs only for FLAG_HOT with photoType 101 and a list of 1 to 5 photos. It does
                // the per-page setup once, on the first scroll callback. Both this branch and
                // onPageSelected clear pendingFirstScroll, so whichever runs first stops this
                // branch from running again. For example, scrolling away from page 0 of a 4-photo
                // hot list sets currentPhoto to photo 0 and requests hot page pageNo.
                if ((entryMode == FLAG_HOT && photoType == 101)&&photoList!=null&&(photoList.size()>0&&photoList.size()<=5)){
                    if (pendingFirstScroll) {
                        MLogger.debug("hsj", "onPageScrolled a=" + position + " arg1=" + arg1 + " arg2=" + arg2);
                        pendingFirstScroll = false;
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0015");
                        currentPhoto = photoList.get(position);
                        titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
                        if (currentPhoto.myPraiseNum > 0) {
                            likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.photo_like_press);
                        } else {
                            likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.input_btn_like_off_selector);
                        }
                        CoreManager.getCore(IGalleryCore.class).startUpload();
                        initNewQueryPhotoDec(photoType, currentPhoto.photoAnchorId, currentPhoto.photoAlumId,
                                currentPhoto.photoId, commentOffset, 0);
                        anchorId = currentPhoto.photoAnchorId;
                        albumId = currentPhoto.photoAlumId;
                       requesHotPhotoData(pageNo);
                    }

                }

            }

            @Override
            public void onPageSelected(int position) {
                MLogger.verbose(this, "zs ---GalleryPagerFragment onPageSelected  arg0 " + position);
                pendingFirstScroll = false;
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0015");
                // The watch count is added for the photo held before currentPhoto is reassigned on
                // the next line, which is the page being left.
                CoreManager.getCore(IPhotoWatchCore.class).addWatchCount(currentPhoto.photoAnchorId, (int) currentPhoto.photoId, 1);
                currentPhoto = photoList.get(position);
                if (entryMode == FLAG_LIST || entryMode == FLAG_PAGER) {
                    titleBar.setTitlte((photoList.indexOf(currentPhoto) + 1) + "/" + photoList.size());
                } else if (entryMode == FLAG_HOT || entryMode == FLAG_SINGLE) {
                    titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
                }
                if (currentPhoto.myPraiseNum > 0) {
                    likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.photo_like_press);
                } else {
                    likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.input_btn_like_off_selector);
                }
                CoreManager.getCore(IGalleryCore.class).startUpload();
                MLogger.verbose("zs", "GalleryAnchorDetailActivity onPageSelected photoId " + currentPhoto.photoId + " name "
                        + currentPhoto.photoName);
                // Types 100 and 103 keep the activity's anchorId and albumId. Types 101 and 102
                // take both ids from the photo and store them, so later likes, comments, deletes
                // and shares address the anchor of the photo now shown.
                if (photoType == 100 || photoType == 103) {
                    initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, commentOffset, commentCount);
                } else if (photoType == 101 || photoType == 102) {
                    initNewQueryPhotoDec(photoType, currentPhoto.photoAnchorId, currentPhoto.photoAlumId, currentPhoto.photoId, commentOffset, 0);
                    anchorId = currentPhoto.photoAnchorId;
                    albumId = currentPhoto.photoAlumId;
                }
                // Load-more fires only on the last page of a pager with more than one page, and
                // only when isEnd and hasMore are both false and no load is pending. The delayed
                // runnable releases loadingMore after 6000 ms even when no reply arrives.
                if (isLastPhoto(position) && !isEnd && !hasMore && !loadingMore) {
                    loadingMore = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = false;
                        }
                    }, 6000);
                    {
                        if (entryMode == FLAG_LIST) {
                            initQuertStaggerPhotoList(anchorId, albumId, pageNo);
                        } else if (entryMode == FLAG_HOT) {
                            if (photoType == 101) {
                                requesHotPhotoData(pageNo);
                            } else if (photoType == 102) {
                                requesRecentPhotoData(pageNo);
                            }
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Forwards to the core's setPhotoStatus with the given comment offset and limit. The
     * five-argument overload below sends the same call with a zero limit.
     */
    public void initNewQueryPhotoDec(int type, long anchorId, long albumId, long photoId, int commentOffset, int commentLimit) {
        MLogger.verbose(this, "zs initNewQueryPhotoDec");
        CoreManager.getCore(IGalleryCore.class).setPhotoStatus(type, anchorId, albumId, photoId, commentOffset, commentLimit);
    }

    /**
     * Wires the input bar. Text changes restyle the send button, focus swaps the hint, a tap opens
     * the mask and starts keyboard tracking, a mask tap closes the input state, and a guide tap
     * hides the guide and stores that it was seen.
     */
    public void initListener() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (checkActivityValid()) {
                    //先移除旧的表情span再重新解析
                    DrawableEmoticon.EmoticonImageSpan[] spans = editable.getSpans(0, editable.length(),
                            DrawableEmoticon.EmoticonImageSpan.class);
                    for (DrawableEmoticon.EmoticonImageSpan span : spans) {
                        editable.removeSpan(span);
                    }
                    // The whole text is re-parsed after the old spans are removed, so spans from
                    // earlier passes do not pile up when edits shift the text.
                    RichTextManager.getInstance().renderFeatures(getContext(), editable, richTextFeatures);
                    // Empty input restores the idle send-button style, and any text switches to
                    // the highlighted style.
                    if (TextUtils.isEmpty(editable)) {
                        sendButton.setText("发送");
                        sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_9));
                        sendButton.setBackgroundResource(R.drawable.bg_chat_input);
                    } else {
                        sendButton.setText("完成");
                        sendButton.setTextColor(getContext().getResources().getColor(R.color.live_common_color_1));
                        sendButton.setBackgroundResource(com.prinoto.R.drawable.btn_yellow_selector_corner_90);
                    }
                }
            }
        });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The focused hint states the 16-character limit that sendComment enforces.
                    inputEditText.setHint("最多输入16个字");
                } else {
                    inputEditText.setHint("发弹幕");
                }
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event changes the bar. Returning false lets the EditText's
                // own touch handling continue, so it still takes focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    maskLayout.setVisibility(View.VISIBLE);
                    emoticonButton.setVisibility(View.VISIBLE);
                    keyboardButton.setVisibility(View.GONE);
                    likeButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    if (emoticonsView != null) {
                        emoticonsView.setVisibility(View.GONE);
                    }
                    // Keyboard tracking is started through a delayed runnable rather than by
                    // adding the layout listener at once; see startSoftKeyboardStateListener.
                    startSoftKeyboardStateListener();
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002", "0001");
                }
                return false;
            }
        });
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSofKeyboard();
                maskLayout.setVisibility(View.GONE);
                if (emoticonsView != null) {
                    emoticonsView.setVisibility(View.GONE);
                }
                likeButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                emoticonButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
            }
        });
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                // The btn_send branch reads this preference key, so once it is stored the guide is
                // not shown again after later sends.
                CommonPrefs.getInstance().putBoolean(PUBLISH_GUIDE_KEY, true);
            }
        });
    }

    /**
     * Five-argument form used by the list, hot and pager modes. It always passes a comment limit
     * of zero.
     */
    public void initNewQueryPhotoDec(int type, long anchorId, long albumId, long photoId, int commentOffset) {
        CoreManager.getCore(IGalleryCore.class).setPhotoStatus(type, anchorId, albumId, photoId, commentOffset, 0);
    }

    /**
     * Requests one album page of PAGE_SIZE entries through the core's queryComments call.
     * onQueryStaggerList applies the StaggeredGridInfo it receives.
     */
    public void initQuertStaggerPhotoList(long anchorId, long albumId, int pageNo) {
        CoreManager.getCore(IGalleryCore.class).queryComments(anchorId, albumId, pageNo, PAGE_SIZE, 0);
    }

    /**
     * Called by the like button. It passes the current time in milliseconds as the request id to
     * queryAlbumDetail.
     */
    public void onPhotoParse(long anchorId, long photoId) {
        long requestId = System.currentTimeMillis();
        CoreManager.getCore(IGalleryCore.class).queryAlbumDetail(anchorId, photoId, requestId);
    }

    /**
     * Share entry point for the bottom button and for both menus. It passes type 1 to the core's
     * updateCommentStatus, and onSharePhotoUrl handles the share data that comes back.
     */
    public void onPhotoShare(long anchorId, long photoId, int type) {
        CoreManager.getCore(IGalleryCore.class).updateCommentStatus(anchorId, photoId, type);
    }

    /**
     * Loads a hot-list page for photoType 101 through queryPersonGallery, with a zero second
     * argument. onBatchHotPhotoList applies the list it receives.
     */
    public void requesHotPhotoData(int pageNo) {
        CoreManager.getCore(IGalleryCore.class).queryPersonGallery(pageNo, 0L);
    }

    /**
     * Loads a page for photoType 102 through refreshRecentPhotos. onBatchRecentPhotoList applies
     * the list it receives.
     */
    public void requesRecentPhotoData(int pageNo) {
        CoreManager.getCore(IGalleryCore.class).refreshRecentPhotos(pageNo);
    }

    /**
     * Pops the like icon in. Alpha, scaleX and scaleY all run from 0 to 1 over 300 ms together,
     * and the two scales use a decelerating curve. Each tap makes a new AnimatorSet and replaces
     * the field.
     */
    public void initAnimationSet() {
        animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(likeButton, "alpha", 0.0f, 1.0f);
        animator1.setDuration(300);
        DecelerateInterpolator animatoriInterpolator = new DecelerateInterpolator();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(likeButton, "scaleX", 0.0f, 1.0f);
        animator2.setInterpolator(animatoriInterpolator);
        animator2.setStartDelay(0);
        animator2.setDuration(300);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(likeButton, "scaleY", 0.0f, 1.0f);
        animator3.setInterpolator(animatoriInterpolator);
        animator3.setStartDelay(0);
        animator3.setDuration(300);
        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.start();
    }

    /**
     * onNewQueryPhotoDec, onBatchDetelePhoto and onQueryStaggerList check this flag and ignore
     * their replies while the activity is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Starts as true, so events that arrive between onCreate and the first onResume are still
     * handled.
     */
    private boolean isResumed = true;

    /**
     * Removes the pending publish re-enable so it does not touch publishButton after destruction,
     * then calls the watch core's startWatchReport.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getHandler().removeCallbacks(enablePublishRunnable);
        CoreManager.getCore(IPhotoWatchCore.class).startWatchReport();
    }

    /**
     * Writes the keys that onCreate reads back. The photo list is saved only for FLAG_PAGER,
     * because the other modes rebuild it on restore from the core cache or a query. currentPhoto
     * is left out when it is null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLogger.debug("zy", "GalleryAnchorDetailActivity onSaveInstanceState = start");
        outState.putLong(EXTRA_ANCHOR_ID, anchorId);
        outState.putLong(EXTRA_ALBUM_ID, albumId);
        outState.putLong(EXTRA_PHOTO_ID, photoId);
        if (currentPhoto != null) {
            outState.putParcelable(EXTRA_CLICK_PHOTO, currentPhoto);
        }
        outState.putInt(EXTRA_ANCHOR_FLAG, entryMode);
        outState.putInt("gallery_photo_type", photoType);
        outState.putInt(EXTRA_PAGE_NO, pageNo);
        outState.putBoolean(EXTRA_STAGGER_IS_END, isEnd);
        if (entryMode == FLAG_PAGER) {
            outState.putParcelableArrayList(EXTRA_ANCHOR_LIST, photoList);
        }
    }

    /**
     * True only for the last index of an adapter that holds more than one page. With 30 pages,
     * position 29 qualifies; a one-page pager never triggers load-more.
     */
    private boolean isLastPhoto(int position) {
        return viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1 && position == viewPager.getAdapter().getCount() - 1;
    }

    /**
     * Single dispatcher for every button registered with this listener. The branches that act on a
     * photo read currentPhoto, so they act on the page that is currently selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.duowan.mobile.R.id.gallery_more:
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0009");
                // The owner menu, which has delete, opens in FLAG_LIST when the core's permission
                // check passes for anchorId and the photo's permission. It opens in FLAG_PAGER
                // when the logged-in user is the anchor. Every other mode gets the viewer menu.
                if (entryMode == FLAG_LIST) {
                    if (CoreManager.getCore(IGalleryCore.class).checkPermission(anchorId, currentPhoto.permission)) {
                        showOwnerMenu();
                    } else {
                        showViewerMenu();
                    }
                } else if (entryMode == FLAG_PAGER) {
                    if (anchorId == CoreManager.getAuthCore().getUserId()) {
                        showOwnerMenu();
                    } else {
                        showViewerMenu();
                    }
                } else {
                    showViewerMenu();
                }
                break;
            case com.duowan.mobile.R.id.btn_emoticon:
                // The emoticon panel is created on first use and only shown again after that.
                if (emoticonsView == null) {
                    initEmoticonsView();
                } else {
                    emoticonsView.setVisibility(View.VISIBLE);
                }
                // hideSofKeyboard swaps the emoticon button for the keyboard button and keeps the
                // mask while the panel is visible.
                hideSofKeyboard();
                break;
            case com.duowan.mobile.R.id.btn_keyboard:
                keyboardButton.setVisibility(View.GONE);
                emoticonButton.setVisibility(View.VISIBLE);
                if (emoticonsView != null) {
                    emoticonsView.setVisibility(View.GONE);
                }
                KeyboardUtils.showKeyboard(this, inputEditText);
                startSoftKeyboardStateListener();
                break;
            case com.duowan.mobile.R.id.btn_send:
                // After the network, login and sendComment checks pass, the bar switches to the
                // publish state. The input is hidden, the publish buttons appear, the guide shows
                // until it is dismissed once, and swiping is locked so that publish and cancel
                // address the same currentPhoto.
                if (checkNetToast()) {
                    if (isLogined()) {
                        if (sendComment()) {
                            hideSofKeyboard();
                            maskLayout.setVisibility(View.GONE);
                            if (emoticonsView != null) {
                                emoticonsView.setVisibility(View.GONE);
                            }
                            likeButton.setVisibility(View.VISIBLE);
                            shareButton.setVisibility(View.VISIBLE);
                            emoticonButton.setVisibility(View.GONE);
                            keyboardButton.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                            publishLayout.setVisibility(View.VISIBLE);
                            if (!CommonPrefs.getInstance().getBoolean(PUBLISH_GUIDE_KEY, false)) {
                                guideLayout.setVisibility(View.VISIBLE);
                            }
                            //发布栏显示时viewPager不可以滑动
                            viewPager.setCanScroll(false);
                        }
                    } else {
                        showLoginDialog();
                    }
                }
                break;
            // Opens the person page of the photo's anchor in FLAG_HOT and of anchorId in
            // FLAG_SINGLE. Other modes only send the report.
            case com.duowan.mobile.R.id.portrait:
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1003", "0005");
                if (entryMode == FLAG_HOT) {
                    NavigationUtils.toNewPersonPageTab(this, currentPhoto.photoAnchorId, 3);
                } else if (entryMode == FLAG_SINGLE) {
                    NavigationUtils.toNewPersonPageTab(this, anchorId, 3);
                }
                break;
            case com.duowan.mobile.R.id.img_guanzhu_no:
            case com.duowan.mobile.R.id.tx_no_guanzhu:
                if (CoreManager.getAuthCore().isLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1003", "0006");
                    // The self-follow check compares the user with anchorId for type 103 and with
                    // the photo's anchor for types 101 and 102. Types 100 and any others fall
                    // through without subscribing.
                    if (photoType == 103) {
                        if (CoreManager.getAuthCore().getUserId() == anchorId) {
                            Toast.makeText(this, "自己不能关注自己哦！", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            CoreManager.getCore(IAttentionFriendCore.class).subscribe(anchorId);
                        }
                    } else if (photoType == 101 || photoType == 102) {
                        if (CoreManager.getAuthCore().getUserId() == currentPhoto.photoAnchorId) {
                            Toast.makeText(this, "自己不能关注自己哦！", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            CoreManager.getCore(IAttentionFriendCore.class).subscribe(currentPhoto.photoAnchorId);
                        }
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case com.duowan.mobile.R.id.btn_elike:
                if (checkNetToast()) {
                    if (CoreManager.getAuthCore().isLogined()) {
                        // myPraiseNum of 1 means the photo is already liked. At 0 or below, the
                        // count is raised locally before the request, so the icon and a repeat tap
                        // react at once. Values above 1 do nothing.
                        if (currentPhoto.myPraiseNum == 1) {
                            toast("已经点过咯", 0);
                        } else if (currentPhoto.myPraiseNum <= 0) {
                            initAnimationSet();
                            currentPhoto.myPraiseNum = currentPhoto.myPraiseNum + 1;
                            likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.photo_like_press);
                            onPhotoParse(anchorId, currentPhoto.photoId);
                        }
                    } else {
                        showLoginDialog();
                    }
                }
                break;
            case com.duowan.mobile.R.id.btn_share:
                if (checkNetToast()) {
                    onPhotoShare(anchorId, currentPhoto.photoId, 1);
                }
                break;
            // Returns to the input state, unlocks swiping and asks the core to cancel the pending
            // comment for this photo.
            case com.duowan.mobile.R.id.publish_cancel_btn:
                publishLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                viewPager.setCanScroll(true);
                CoreManager.getCore(IGalleryCore.class).cancelPublishComment(anchorId, currentPhoto.photoId);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002", "0003");
                break;
            case com.duowan.mobile.R.id.publish_btn:
                if (checkNetToast()) {
                    if (isLogined()) {
                        if (currentPhoto != null) {
                            CoreManager.getCore(IGalleryCore.class).publishComment(anchorId, currentPhoto.photoId);
                            // The publish button stays disabled until onAddPhotoComment runs for
                            // this photo or until enablePublishRunnable fires after 5000 ms,
                            // whichever comes first.
                            publishButton.setEnabled(false);
                            publishButton.setTextColor(getResources().getColor(R.color.common_color_15));
                            getHandler().postDelayed(enablePublishRunnable, 5000);
                        }
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002", "0002");
                    } else {
                        showLoginDialog();
                    }
                }
                break;
            case com.duowan.mobile.R.id.gallery_danmu:
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002", "0007");
                // Reads the shared commentOpen flag to choose between unlikePhoto and likePhoto
                // and swaps the icon to match. This branch leaves the flag as it is. initTitleView
                // and a successful onAddPhotoComment set it to true.
                if (GalleryCoreImpl.commentOpen) {
                    if (currentPhoto != null) {
                        danmuButton.setImageResource(com.duowan.mobile.R.drawable.nav_danmu_closed);
                        CoreManager.getCore(IGalleryCore.class).unlikePhoto(anchorId, currentPhoto.photoId);
                    }
                } else {
                    if (currentPhoto != null) {
                        danmuButton.setImageResource(com.duowan.mobile.R.drawable.nav_danmu_open);
                        MLogger.debug("hsj", "photoInfo photoId" + currentPhoto.photoId);
                        CoreManager.getCore(IGalleryCore.class).likePhoto(anchorId, currentPhoto.photoId);
                    }
                }
                break;
            default:
                break;

        }

    }

    /**
     * Both menus open as a popup list with a cancel entry. initTitle builds their item lists once.
     */
    private void showViewerMenu() {
        getDialogManager().showPopupListWithTitle(viewerMenuItems, getString(com.duowan.mobile.R.string.str_cancel));

    }

    private void showOwnerMenu() {
        getDialogManager().showPopupListWithTitle(ownerMenuItems, getString(com.duowan.mobile.R.string.str_cancel));
    }

    /**
     * Viewer menu items, in order: save, share and report.
     */
    private void initViewerMenuItems() {
        DialogButton saveButton = new DialogButton(getString(com.duowan.mobile.R.string.str_save_gallery_photo), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                savePhotoToGallery();
            }
        });
        viewerMenuItems.add(saveButton);

        DialogButton shareButton = new DialogButton(getString(R.string.str_channelideo_menu_share), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if (checkNetToast()) {
                    onPhotoShare(anchorId, currentPhoto.photoId, 1);
                }
            }
        });
        viewerMenuItems.add(shareButton);

        DialogButton tipButton = new DialogButton(getString(R.string.str_channelideo_menu_tip), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                reportPhoto();
            }
        });
        viewerMenuItems.add(tipButton);
    }

    /**
     * Owner menu items: the same save and share items as the viewer menu, plus delete in place of
     * report.
     */
    private void initOwnerMenuItems() {
        DialogButton saveButton = new DialogButton(getString(com.duowan.mobile.R.string.str_save_gallery_photo), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                savePhotoToGallery();
            }
        });
        ownerMenuItems.add(saveButton);

        DialogButton shareButton = new DialogButton(getString(R.string.str_channelideo_menu_share), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if (checkNetToast()) {
                    onPhotoShare(anchorId, currentPhoto.photoId, 1);
                }
            }
        });
        ownerMenuItems.add(shareButton);


        DialogButton deleteButton = new DialogButton(getString(com.duowan.mobile.R.string.str_delete_gallery_photo_auth), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                // Ignored while paused. The request goes through the core's addPhotos with a
                // one-photo list. FLAG_PAGER passes the photo's own album id and the other modes
                // pass albumId. onBatchDetelePhoto dismisses the progress dialog shown here.
                if (isResumed) {
                    List<PhotoInfo> photoInfoList = new ArrayList<>();
                    photoInfoList.add(currentPhoto);
                    getDialogManager().showCancelableProgress(GalleryAnchorDetailActivity.this, "");
                    if(entryMode == FLAG_PAGER){
                        CoreManager.getCore(IGalleryCore.class).addPhotos(anchorId, currentPhoto.photoAlumId, currentPhoto.photoId, photoInfoList);
                    }else{
                        CoreManager.getCore(IGalleryCore.class).addPhotos(anchorId, albumId, currentPhoto.photoId, photoInfoList);
                    }

                }
            }
        });
        ownerMenuItems.add(deleteButton);
    }

    /**
     * Creates the panel over emoticon_layout, bound to inputEditText. Selecting an emoticon calls
     * sendComment, and this listener ignores its result.
     */
    private void initEmoticonsView() {
        emoticonsView = new EmoticonPanel(this, findViewById(com.prinoto.R.id.emoticon_layout),
                new EmoticonPanel.OnEmoticonSelectedListener() {
                    @Override
                    public void onEmoticonSelected(String selectedEmoticon) {
                        sendComment();
                    }
                }, inputEditText);
        emoticonsView.setVisibility(View.VISIBLE);
    }

    /**
     * Validates and submits the trimmed input. Empty text shows the input tip. Text over 16
     * characters shows how many are in excess, so 20 characters reports 4. Text containing a
     * high-level sensitive word is refused. Otherwise the comment is added for currentPhoto and
     * true is returned, also when currentPhoto is null and nothing was added.
     */
    private boolean sendComment() {
        String feedText = inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(feedText)) {
            long exceed = feedText.length();
            if (exceed > 16L) {
                Toast.makeText(this, String.format("超出限制%s个字符", exceed - 16L), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(feedText)) {
                    toast(R.string.str_forbid_send_with_sensitive_word);
                    return false;
                }
                if (currentPhoto != null) {
                    CoreManager.getCore(IGalleryCore.class).addComment(anchorId, currentPhoto.photoId, feedText);
                }
                return true;
            }
        } else {
            Toast.makeText(this, getString(com.duowan.mobile.R.string.str_chat_input_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * File write request whose bytes come from the image cache entry keyed by
     * currentPhoto.photoUrl. It reads currentPhoto when buildData runs, not when the request is
     * created.
     */
    public class PhotoDataRequest extends CustomDataPutRequest {

        public PhotoDataRequest(Context context, DataSpec dataSpec) {
            super(context, dataSpec);
        }

        @Override
        public byte[] buildData() {
            return ImageLoader.getInstance().getImageCache().get(currentPhoto.photoUrl).data;
        }
    }

    /**
     * Applies a photo status reply after closing the single-photo progress dialog. On success,
     * FLAG_LIST swaps in the returned object and FLAG_HOT copies fields into currentPhoto and
     * queries follow state again. Both list modes copy fields into list entries with the same id
     * and refresh the like icon. FLAG_SINGLE accepts only a matching id, and FLAG_PHOTO_ID accepts
     * any reply. FLAG_PAGER replies change nothing, and failures show a toast only in the
     * single-photo modes.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onNewQueryPhotoDec(int result, String dec, PhotoInfo photoInfo) {
        //比较currentPhoto和查回来的photoInfo,
        //确保不出正在浏览第2张的时候查第3张的情况
        if (isResumed) {
            if (dialogManager != null) {
                dialogManager.dismissDialog();
            }
            if (result == 0) {
                if (entryMode == FLAG_LIST) {
                    if (photoInfo != null && currentPhoto.photoId == photoInfo.photoId) {
                        currentPhoto = photoInfo;
                        if (photoList != null && photoList.size() > 0) {
                            for (PhotoInfo listedPhoto : photoList) {
                                if (listedPhoto.photoId == photoInfo.photoId) {
                                    listedPhoto.totalNum = photoInfo.totalNum;
                                    listedPhoto.creator = photoInfo.creator;
                                    listedPhoto.createTime = photoInfo.createTime;
                                    listedPhoto.permission = photoInfo.permission;
                                    listedPhoto.photoAuthorName = photoInfo.photoAuthorName;
                                    listedPhoto.myPraiseNum = photoInfo.myPraiseNum;
                                    listedPhoto.photoAuthorLogo = photoInfo.photoAuthorLogo;
                                    listedPhoto.photoName = photoInfo.photoName;
                                }
                            }
                        }
                        if (currentPhoto.myPraiseNum > 0) {
                            likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.photo_like_press);
                        } else {
                            likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.input_btn_like_off_selector);
                        }
                    }
                } else if (this.entryMode == FLAG_HOT) {
                    if (photoInfo != null && currentPhoto.photoId == photoInfo.photoId) {
                        currentPhoto.creator = photoInfo.creator;
                        currentPhoto.createTime = photoInfo.createTime;
                        currentPhoto.photoAuthorLogo = photoInfo.photoAuthorLogo;
                        currentPhoto.photoAuthorName = photoInfo.photoAuthorName;
                        currentPhoto.myPraiseNum = photoInfo.myPraiseNum;
                        currentPhoto.permission = photoInfo.permission;
                        currentPhoto.totalNum = photoInfo.totalNum;
                        CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(currentPhoto.photoAnchorId);
                        if (photoList != null && photoList.size() > 0) {
                            for (PhotoInfo listedPhoto : photoList) {
                                if (listedPhoto.photoId == photoInfo.photoId) {
                                    listedPhoto.totalNum = photoInfo.totalNum;
                                    listedPhoto.creator = photoInfo.creator;
                                    listedPhoto.createTime = photoInfo.createTime;
                                    listedPhoto.permission = photoInfo.permission;
                                    listedPhoto.photoAuthorName = photoInfo.photoAuthorName;
                                    listedPhoto.myPraiseNum = photoInfo.myPraiseNum;
                                    listedPhoto.photoAuthorLogo = photoInfo.photoAuthorLogo;
                                    listedPhoto.photoName = photoInfo.photoName;
                                }
                            }
                        }
                        if (currentPhoto.myPraiseNum > 0) {
                            likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.photo_like_press);
                        } else {
                            likeButton.setBackgroundResource(com.duowan.mobile.R.drawable.input_btn_like_off_selector);
                        }
                    }
                } else if (this.entryMode == FLAG_SINGLE) {
                    if (photoInfo != null) {
                        if (photoInfo.photoId == currentPhoto.photoId) {
                            currentPhoto = photoInfo;
                            showQueriedPhoto();
                        }
                    }

                } else if (this.entryMode == FLAG_PHOTO_ID) {
                    // currentPhoto can still be null in this mode after a fresh launch, so no id
                    // comparison is made here.
                    if (isResumed) {
                        currentPhoto = photoInfo;
                        showQueriedPhoto();
                    }
                }
            } else {
                if (this.entryMode == FLAG_SINGLE || this.entryMode == FLAG_PHOTO_ID) {
                    if (isResumed) {
                        Toast.makeText(this, dec, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Shows currentPhoto for FLAG_SINGLE and FLAG_PHOTO_ID. Views are built only on the first
     * response. A later response replaces the photo already in the list and refreshes the pager,
     * and the views are not rebuilt.
     */
    private void showQueriedPhoto() {
        if (photoList.size() > 0) {
            photoList.clear();
            photoList.add(currentPhoto);
            photoPagerAdapter.setPhotos(photoList);
            return;
        }
        photoList.add(currentPhoto);
        initTitleView();
        initView();
        initViewPager();
        initReult();
        initListener();
    }

    /**
     * Applies only to the photo being shown. On success it reopens bullet comments, returns to the
     * input bar, unlocks swiping and clears the text. Whatever the result, the publish button is
     * enabled again.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onAddPhotoComment(int result, CommentInfo commentInfo, long anchorId, long photoId) {
        MLogger.debug(this, "onAddPhotoComment result=" + result + " anchorId=" + anchorId + " photoId=" + photoId);
        if (currentPhoto != null && currentPhoto.photoId == photoId) {
            if (result == 0) {
                GalleryCoreImpl.commentOpen = true;
                danmuButton.setImageResource(com.duowan.mobile.R.drawable.nav_danmu_open);
                publishLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                viewPager.setCanScroll(true);
                inputEditText.setText("");
            }
            publishButton.setEnabled(true);
            publishButton.setTextColor(getResources().getColor(R.color.common_color_1));
        }
    }

    /**
     * Re-enables publish after the 5000 ms delay set in onClick. removeCallbacks drops any other
     * queued copy of this runnable.
     */
    Runnable enablePublishRunnable = new Runnable() {
        @Override
        public void run() {
            publishButton.setEnabled(true);
            publishButton.setTextColor(getResources().getColor(R.color.common_color_1));
            getHandler().removeCallbacks(enablePublishRunnable);
        }
    };

    /**
     * Handles a delete result. The dialog is dismissed even while paused, but the list changes
     * only while resumed. If currentPhoto's id is among the succeeded ids, FLAG_PAGER removes it
     * from the local list and the other modes reload from the core's album cache. On failure the
     * toast shows the delete-fail text, plus resDesc when present.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long anchorId, long albumId, long uid, int successCount, int[] successIds,
                                   int failCount, int[] failIds, int resCode, String resDesc) {
        MLogger.verbose("GalleryAnchorDetailActivity", "zs -- onBatchDetelePhoto " + successIds + " succCount " + successCount);
        getDialogManager().dismissDialog();
        if (isResumed) {
            if (resCode == 0) {
                if (successIds != null && successIds.length > 0) {
                    for (int i = 0; i < successIds.length; i++) {
                        if (currentPhoto.photoId == successIds[i]) {
                            if (entryMode == FLAG_PAGER) {
                                deleteNewPeopleData();
                            } else {
                                deleteData();
                            }
                        }
                    }
                }
            } else {
                String errMsg = getString(com.duowan.mobile.R.string.str_delete_photo_fail);
                if (!TextUtils.isEmpty(resDesc)) {
                    errMsg += ("，" + resDesc);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On success for the shown photo, raises myPraiseNum on the other list objects that share its
     * id. currentPhoto itself is skipped because btn_elike already raised it. In FLAG_LIST,
     * currentPhoto can be the reply object rather than the list entry, so both need the count.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onPhotoPrase(int result, String dec, long photoId) {
        if (result == 0) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002", "0004");
            if (currentPhoto.photoId == photoId) {
                for (PhotoInfo photoInfo : photoList) {
                    if (photoId == photoInfo.photoId && photoInfo != currentPhoto) {
                        photoInfo.myPraiseNum = photoInfo.myPraiseNum + 1;
                    }
                }
            }
        }
    }

    /**
     * A successful reply for the shown photo opens the share sheet, and a null list shows the
     * share-fail toast. On an error result, the toast puts the server text before the share-fail
     * text.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onSharePhotoUrl(int result, String dec, List<ShareInfo> shareInfoList, long photoId) {
        if (result == 0) {
            if (currentPhoto.photoId == photoId) {
                if (shareInfoList != null) {
                    handleShareUrls(shareInfoList);
                } else {
                    Toast.makeText(this, getString(com.duowan.mobile.R.string.str_share_fail), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            String errMsg = getString(com.duowan.mobile.R.string.str_share_fail);
            if (!TextUtils.isEmpty(dec)) {
                errMsg = (dec + "，" + errMsg);
            }
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set on restore when the list has to be queried again. The next list reply that carries
     * photos jumps the pager to currentPhoto once and then clears this flag.
     */
    boolean needScrollToCurrent = false;

    /**
     * isEnd 0 sets hasMore, 1 clears it, and any other value leaves it as it was. Page 1 replaces
     * the list and later pages are appended. pageNo then moves one past the page received, so a
     * page-2 reply leaves pageNo at 3. A null or empty reply only records the page and clears
     * loadingMore.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onQueryStaggerList(StaggeredGridInfo staggeredGridInfo, int page) {
        if (isResumed) {
            pageNo = page;
            loadingMore = false;
            MLogger.verbose("zs", "photoInfos.size " + photoList.size());
            if (staggeredGridInfo != null) {
                if (staggeredGridInfo.isEnd == 0) {
                    hasMore = true;
                } else if (staggeredGridInfo.isEnd == 1) {
                    hasMore = false;
                }
                if (staggeredGridInfo.photos != null && staggeredGridInfo.photos.size() > 0) {
                    //新数据需要在第一页更新滑动位置，后面只是追加位置
                    if (pageNo == 1) {
                        changeData(staggeredGridInfo);
                    } else {
                        updateData(staggeredGridInfo);
                    }
                    pageNo++;
                }
            }
        }

    }

    /**
     * Ignored unless photoType is 101, and not checked against isResumed. The hasMore and pageNo
     * from the core are stored as given, and pageNo is advanced only when hasMore is false. Page 1
     * replaces the list and later pages are appended.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchHotPhotoList(List<PhotoInfo> photoInfos, int pageNo, boolean hasMore) {
        if (photoType == 101) {
            hideStatus();
            loadingMore = false;
            this.hasMore = hasMore;
            this.pageNo = pageNo;
            MLogger.verbose("zs", "photoInfos.size " + (photoInfos != null ? photoInfos.size() : 0) + " pageNo " + pageNo);
            if (photoInfos != null) {
                if (pageNo == 1) {
                    changeData(photoInfos);
                } else {
                    fllushData(photoInfos);
                }
                if (!this.hasMore) {
                    this.pageNo++;
                }
            }
        }
    }

    /**
     * Same handling as onBatchHotPhotoList, but only when photoType is 102.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchRecentPhotoList(List<PhotoInfo> photoInfos, int pageNo, boolean hasMore) {
        if (photoType == 102) {
            hideStatus();
            MLogger.verbose("zs", "photoInfos.size " + (photoInfos != null ? photoInfos.size() : 0) + " pageNo " + pageNo);
            loadingMore = false;
            this.hasMore = hasMore;
            this.pageNo = pageNo;
            if (photoInfos != null) {
                if (pageNo == 1) {
                    changeData(photoInfos);
                } else {
                    fllushData(photoInfos);
                }
                if (!this.hasMore) {
                    this.pageNo++;
                }
            }
        }
    }

    /**
     * Replaces both the list and the adapter contents with a first page. Null or empty data leaves
     * both unchanged. When needScrollToCurrent is set, this also updates the title for the mode
     * and moves the pager to currentPhoto.
     */
    public void changeData(StaggeredGridInfo staggeredGridInfo) {
        if (staggeredGridInfo != null) {
            if (staggeredGridInfo.photos != null && staggeredGridInfo.photos.size() > 0) {
                photoList.clear();
                photoList.addAll(staggeredGridInfo.photos);
                photoPagerAdapter.setPhotos(staggeredGridInfo.photos);
                if (needScrollToCurrent) {
                    needScrollToCurrent = false;
                    if (entryMode == FLAG_LIST) {
                        titleBar.setTitlte((photoList.indexOf(currentPhoto) + 1) + "/" + photoList.size());
                    } else if (entryMode == FLAG_HOT || entryMode == FLAG_SINGLE) {
                        titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
                    }
                    viewPager.setCurrentItem(photoList.indexOf(currentPhoto));
                }
            }
        }
    }

    /**
     * Appends a later page to the list and to the adapter, keeping their order the same. Any
     * pending scroll to currentPhoto is applied here as well.
     */
    public void updateData(StaggeredGridInfo staggeredGridInfo) {
        if (staggeredGridInfo != null) {
            if (staggeredGridInfo.photos != null && staggeredGridInfo.photos.size() > 0) {
                photoList.addAll(photoList.size(), staggeredGridInfo.photos);
                photoPagerAdapter.addPhotos(staggeredGridInfo.photos);
                if (needScrollToCurrent) {
                    needScrollToCurrent = false;
                    if (entryMode == FLAG_LIST) {
                        titleBar.setTitlte((photoList.indexOf(currentPhoto) + 1) + "/" + photoList.size());
                    } else if (entryMode == FLAG_HOT || entryMode == FLAG_SINGLE) {
                        titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
                    }
                    viewPager.setCurrentItem(photoList.indexOf(currentPhoto));
                }
            }
        }
    }

    /**
     * List-based form used by the hot and recent replies. Unlike the StaggeredGridInfo form, it
     * does not write the n/size title for FLAG_LIST.
     */
    public void changeData(List<PhotoInfo> photoInfoList) {
        if (photoInfoList != null && photoInfoList.size() > 0) {
            photoList.clear();
            photoList.addAll(photoInfoList);
            photoPagerAdapter.setPhotos(photoInfoList);
            if (needScrollToCurrent) {
                needScrollToCurrent = false;
                if (entryMode == FLAG_HOT || entryMode == FLAG_SINGLE) {
                    titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
                }
                viewPager.setCurrentItem(photoList.indexOf(currentPhoto));
            }
        }
    }

    /**
     * Appends a later hot or recent page to both the list and the adapter, with the same one-time
     * scroll as changeData.
     */
    public void fllushData(List<PhotoInfo> photoInfoList) {
        if (photoInfoList != null && photoInfoList.size() > 0) {
            photoList.addAll(photoList.size(), photoInfoList);
            photoPagerAdapter.addPhotos(photoInfoList);
            if (needScrollToCurrent) {
                needScrollToCurrent = false;
                if (entryMode == FLAG_HOT || entryMode == FLAG_SINGLE) {
                    titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_gallery_detail));
                }
                viewPager.setCurrentItem(photoList.indexOf(currentPhoto));
            }
        }
    }

    /**
     * Reloads photoList from the core's album cache after a delete and stays near the same
     * position. The index is read from the old list before it is replaced. If index 4 of 5 was
     * deleted, the new list has 4 photos and the index is clamped to 3. If the album is missing or
     * empty, the activity closes.
     */
    public void deleteData() {
        AlbumInfo newInfo = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        if (newInfo != null && newInfo.photos != null && newInfo.photos.size() >= 1) {
            int index = photoList.indexOf(currentPhoto);
            photoList.clear();
            photoList.addAll(newInfo.photos);
            if (index >= photoList.size()) {
                index = photoList.size() - 1;
            }
            currentPhoto = photoList.get(index);
            initViewPager();
        } else {
            finish();
        }
    }

    /**
     * Uses the same clamp as deleteData but removes currentPhoto from the local list instead of
     * reloading. Removing the last remaining photo closes the activity.
     */
    public void deleteNewPeopleData() {
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        if (photoList != null && photoList.size() > 0) {
            int index = photoList.indexOf(currentPhoto);
            photoList.remove(currentPhoto);
            if (photoList.size() <= 0) {
                finish();
                return;
            }
            if (index >= photoList.size()) {
                index = photoList.size() - 1;
            }
            currentPhoto = photoList.get(index);
            changeViewPager();
        } else {
            finish();
        }
    }

    /**
     * Runs after the delay set in startSoftKeyboardStateListener and registers
     * globalLayoutListener on the root view.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            addOnSoftKeyBoardVisibleListener();
        }
    };

    /**
     * Each call cancels any pending runnable and schedules a new one 600 ms out, so a burst of
     * taps within that window registers the listener once.
     */
    private void startSoftKeyboardStateListener() {
        getHandler().removeCallbacks(showKeyboardRunnable);
        getHandler().postDelayed(showKeyboardRunnable, 600);
    }

    /**
     * Infers keyboard visibility from the visible window height. On a 1920-pixel root, a
     * 1000-pixel visible frame gives 0.52 and counts as shown, while 1800 gives 0.94 and counts as
     * hidden. Only a change acts: shown reveals the mask, and hidden restores the like and share
     * buttons unless the emoticon panel is open.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            double visibleRatio = (double) (r.bottom - r.top) / rootView.getHeight();
            boolean currentShown = visibleRatio < 0.8;
            if (currentShown != keyboardShown && maskLayout != null) {
                if (currentShown && maskLayout != null) {
                    maskLayout.setVisibility(View.VISIBLE);
                } else {
                    if (emoticonsView == null || (emoticonsView != null && emoticonsView.getVisibility() != View.VISIBLE)) {
                        maskLayout.setVisibility(View.GONE);
                        likeButton.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                        emoticonButton.setVisibility(View.GONE);
                        keyboardButton.setVisibility(View.GONE);
                    }
                }
            }
            keyboardShown = currentShown;
        }
    };

    public void addOnSoftKeyBoardVisibleListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Shows the keyboard button in place of the emoticon button and hides the mask unless the
     * emoticon panel is visible, so the open panel keeps its backdrop.
     */
    public void hideSofKeyboard() {
        emoticonButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        if (maskLayout != null && (emoticonsView == null || (emoticonsView != null && emoticonsView.getVisibility() != View.VISIBLE))) {
            maskLayout.setVisibility(View.GONE);
        }
        KeyboardUtils.hideKeyboard(this, inputEditText);
    }

    /**
     * Opens the report dialog for the current photo, with anchorId as the reported uid and the two
     * JSON strings built below.
     */
    private void reportPhoto() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0012");
        final String reportStr = buildReportContentJson();
        final String extraStr = buildReportExtraJson();
        final GalleryAnchorDetailActivity context = this;
        final long uid = anchorId;
        ReportDialogHelper.showReportDialog(context, 2, 2L, uid, reportStr, extraStr, "", null, null, null);
    }

    /**
     * Picks the report-success text when the network is available and the no-network text
     * otherwise.
     */
    private String getReportResultMessage() {
        return NetworkUtils.isNetworkAvailable(this) ? getString(R.string.str_report_success)
                : getString(R.string.str_network_not_capable);
    }

    /**
     * Builds the report body. The id joins the constant 2 with the anchor, album and photo ids, so
     * anchor 10, album 20 and photo 30 give 2_10_20_30. It also holds the photo name (or an empty
     * string), the creation time as yyyy-MM-dd HH:mm and one contents entry with the photo URL.
     * Each put has its own catch, so one failure does not drop the other fields.
     */
    private String buildReportContentJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", "2_" + anchorId + "_" + albumId + "_" + currentPhoto.photoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String title = currentPhoto.photoName == null ? "" : currentPhoto.photoName;
        try {
            params.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Date reads createTimeStamp as milliseconds since the epoch.
        Date date = new Date(currentPhoto.createTimeStamp);
        String createTime = DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm").format(date);
        try {
            params.put("createTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray contentArr = new JSONArray();
        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            contentObj.put("value", currentPhoto.photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contentArr.put(contentObj);
        try {
            params.put("contents", contentArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * The extra report data uses the photo's own album id, which can differ from albumId in the
     * modes that take their ids from each photo.
     */
    private String buildReportExtraJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", anchorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("albumId", currentPhoto.photoAlumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("photoId", currentPhoto.photoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Sorts the reply by model name into the five channel fields and skips unknown models. It then
     * builds one ShareRequest from several channels: the title from qq_friend, the title URL and
     * image from weibo, and the URL and text from weixin_friend. The copy action copies the
     * qq_friend URL. When that URL is empty and weibo has no picture, a bundled bitmap is attached
     * instead.
     */
    private void handleShareUrls(List<ShareInfo> shareInfoList) {
        if (shareInfoList != null && shareInfoList.size() > 0) {
            for (ShareInfo shareInfo : shareInfoList) {
                if (shareInfo.model.equals("weibo")) {
                    weiboShare = shareInfo;
                    continue;
                }
                if (shareInfo.model.equals("weixin_friend")) {
                    weixinFriendShare = shareInfo;
                    continue;
                }
                if (shareInfo.model.equals("weixin_zone")) {
                    weixinZoneShare = shareInfo;
                    continue;
                }
                if (shareInfo.model.equals("qq_friend")) {
                    qqFriendShare = shareInfo;
                    continue;
                }
                if (shareInfo.model.equals("qq_zone")) {
                    qqZoneShare = shareInfo;
                    continue;
                }

            }
            final String url = qqFriendShare.shareUrl;
            ShareRequest request = new ShareRequest();
            request.title = qqFriendShare.shareTitle;
            request.titleUrl = weiboShare.shareUrl;
            request.url = weixinFriendShare.shareUrl;
            request.text = weixinFriendShare.shareContent;
            request.showText = true;
            request.context = getContext();
            request.notificationIcon = R.drawable.ic_launcher_yy;
            request.imageUrl = weiboShare.picurl;
            if (TextUtils.isEmpty(url)) {
                if (EmptyUtils.empty(request.imageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yy_bear_logo);
                    request.imageData = bitmap;
                } else {
                    request.imageUrl = weiboShare.picurl;
                }
            }
            request.copyClickListener = new ShareSDKModel.CopyClickListener(request) {
                @Override
                public String getText() {
                    String result = url == null ? "" : url;
                    return result;
                }

                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    shareTypeCode = "06";
                    LiveStateConstants.shareTypeStatic(shareTypeCode, 9);
                }
            };

            // Before sending to each platform, records the model and shareTypeCode for the chosen
            // platform and overrides its title or text from the matching channel. Wechat friends
            // keep the request's defaults.
            ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {
                @Override
                public boolean onShare(Platform platform, Platform.ShareParams shareParams) {
                    String platformName = platform.getName();
                    MLogger.info(this, "platformName=" + platformName);
                    if (WechatMoments.NAME.equals(platformName)) { // 朋友圈
                        shareParams.setTitle(weixinFriendShare != null ? (weixinFriendShare.shareTitle + weixinFriendShare.shareContent) : "");
                        model = "weixin_zone";
                        shareTypeCode = "02";
                    } else if (SinaWeibo.NAME.equals(platformName)) {
                        shareParams.setText(weiboShare.shareContent + weiboShare.shareUrl);
                        shareParams.setTitle("");
                        shareParams.setUrl(weiboShare.shareUrl);
                        shareParams.setTitleUrl(weiboShare.shareUrl);
                        model = "weibo";
                        shareTypeCode = "00";
                    } else if ("QZone".equals(platformName)) {
                        shareParams.setText(qqZoneShare.shareContent);
                        model = "qq_zone";
                        shareTypeCode = "05";
                    } else if ("QQ".equals(platformName)) {
                        shareParams.setText(qqFriendShare.shareContent);
                        model = "qq_friend";
                        shareTypeCode = "04";
                    } else if (Wechat.NAME.equals(platformName)) { // 朋友
                        model = "weixin_friend";
                        shareTypeCode = "01";
                    }
                    LiveStateConstants.shareTypeStatic(shareTypeCode, 9);
                    return false;
                }
            };

            // On completion, reports the share and calls the core's uploadPhoto with the model set
            // in the platform callback. Errors and cancels are only logged.
            PlatformActionListener listener = new PlatformActionListener() {
                public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                    MLogger.info(this, "share ok!");
                    long user = CoreManager.getCore(IAuthCore.class).getUserId();
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(user, "1001", "0010");
                    if (currentPhoto != null) {
                        CoreManager.getCore(IGalleryCore.class).uploadPhoto(anchorId, albumId, currentPhoto.photoId,
                                1, model, -1L, user);
                    }
                    LiveStateConstants.shareSuccessStatic(shareTypeCode, 9);
                }

                public void onError(Platform plat, int action, Throwable t) {
                    MLogger.errorWithStack(this, "share error=%s", t);
                }

                public void onCancel(Platform plat, int action) {
                    MLogger.debug(this, "cancel share");
                }
            };
            ShareSDKModel.getInstance().share(this, request, callback, listener);
        }
    }

    /**
     * Saves the cached image under SAVE_PATH, named by the current time in milliseconds plus an
     * extension taken from the URL: .gif first, then .jpg, otherwise .png.
     */
    private void savePhotoToGallery() {
        String imageNamePrefix = (ImageLoader.isGifUrl(currentPhoto.photoUrl) ?
                ".gif" : ImageLoader.isJpgUrl(currentPhoto.photoUrl) ?
                ".jpg" : ".png");

        String fileName = System.currentTimeMillis() + imageNamePrefix;
        DataSpecImpl dataSpec = new DataSpecImpl(SAVE_PATH, fileName);
        try {
            FileRequest filePutRequest = new PhotoDataRequest(this, dataSpec);
            filePutRequest.setResponseListener(new Callback() {
                @Override
                public void onResponse(Object result) {
                    onSaveSuccess((FilePutResult) result);
                }

                public void onSaveSuccess(FilePutResult result) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0011");
                    MLogger.verbose(this, "SavePhotoRequest " + result);
                    // The media-scan broadcast makes the saved file appear in the device gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(result.getSavedPath()));
                    sendBroadcast(intent);
                    MLogger.info(this, "DownloadPicTask destFile=" + result.getSavedPath().getAbsolutePath());
                    Toast.makeText(GalleryAnchorDetailActivity.this, "图片保存至" + result.getDataDir(), Toast.LENGTH_LONG).show();
                }
            });
            filePutRequest.setErrorListener(new ErrorListener() {
                @Override
                public void onError(FileRequestException exception) {
                    Toast.makeText(GalleryAnchorDetailActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                    MLogger.error(TAG, "save pic error:" + exception.getMessage());
                }
            });
            FileManagerImpl.getInstance().dispatch(filePutRequest);
        } catch (RuntimeException e) {
            MLogger.errorWithStack(this, "Save photo error." , e);
        }

    }

    /**
     * After a successful login, calls the gallery core's cancelUpload.
     */
    @Override
    public void onLoginSucceed(long loginUid) {
        super.onLoginSucceed(loginUid);
        CoreManager.getCore(IGalleryCore.class).cancelUpload();
    }

}
