/*
 * Shows one gallery photo as a detail page: it loads the image, sizes the image view from the
 * loaded drawable's bounds, and fills in the caption, creator line, comment and praise counts, and
 * an author header. Fields set through updateData or restored from saved state are read when
 * initView and addData build the views. CoreEvent handlers receive photo details, comment open and
 * close, send, publish and add results, praises, deletes, subscribe results and profile results,
 * and update the shared photoInfo and the views. A new comment passes through three handlers in
 * order: onSendComment places a draft bubble and freezes the page, onPublishComment converts its
 * position to picture percentages and sends it no more than once per 5 seconds, and
 * onAddPhotoComment moves the bubble to the published layer and unfreezes the page.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gallery.barrag.BubbleBarragView;
import com.yy.mobile.ui.gallery.barrag.BubbleView;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.widget.CanDisableScrollView;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.GalleryCoreImpl;
import com.garvato.core.gallery.GalleryConfigManager;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.CommentPraiseInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryBigDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String photoInfoKey = "photoinfo";

    public static final String bubbleViewKey = "bubbleview";

    /**
     * Owner id that incoming events are matched against. updateData sets it from the photo itself
     * for types 101 and 102 and from its argument otherwise. It is also the follow target and the
     * id passed when opening a home page.
     */
    private long anchorId;

    private long albumId;

    private PhotoInfo photoInfo;

    private long photoId;

    /**
     * Starts at 100 and becomes 0 when restored from a bundle without the key. The values 101, 102
     * and 103 turn on the author header and follow handling, and 103 also passes anchorComment to
     * the barrage.
     */
    private int photoType = 100;

    // view
    private CanDisableScrollView detailScrollView;

    private TextView danmuNumView, likeNumView, imageDetailView, imageNameView, imageActionView;

    private RecycleImageView bigImageView, combineImageView;

    private TextView noFollowText;

    private ImageView noFollowImage;

    private TextView yesFollowText;

    private TextView nameView;

    private TextView imageCountView;

    private BubbleBarragView bubbleBarragView;

    private BubbleView bubbleView;

    /**
     * Passed to setComments as an extra argument only when photoType is 103 and this is non-null.
     * It is saved and restored as a Serializable.
     */
    private CommentInfo anchorComment;

    private int currentPosition;

    private DialogHelper dialogHelper;

    private ViewGroup myBarragLayout, myBarragPublishedLayout;

    private View maskBarragLayout;

    private View nameLayout;

    GalleryPagerFragment.OnImageChangeListener pagerCallback;

    private View anchorTitleItem;

    private CircleImageView portraitView;

    /**
     * Gate for most CoreEvent handlers. It is true from onResume until onPause, so events arriving
     * while the page is paused are dropped. Because it starts as true, events are handled before
     * the first onResume too. The subscribe, follow-list and profile handlers don't check it.
     */
    private boolean resumed = true;

    /**
     * Restored from the saved global combine flag, so after recreation the combine button can show
     * even when the global config reports false.
     */
    private boolean combineLocked = false;

    /**
     * True when the signed-in user's cached profile has userType 1. It only decides whether an
     * extra statistic is reported when following.
     */
    private boolean isAnchor = false;

    /**
     * Signed-in user id captured in onCreate. Both the profile lookup there and the one in
     * onRequestProfile key on it.
     */
    private long userId = 0;

    /**
     * Width in pixels of the picture after it is fitted, with its aspect ratio kept, inside the
     * viewWidth x viewHeight box. It stays 0 until adjustBigImageLayout measures a drawable with
     * nonzero bounds.
     */
    private int picScaleWidth;

    /**
     * Attaches an empty argument Bundle. All page data arrives later, through updateData or the
     * saved instance state.
     */
    public static GalleryBigDetailFragment newInstance() {
        GalleryBigDetailFragment detailFragment = new GalleryBigDetailFragment();
        Bundle args = new Bundle();
        detailFragment.setArguments(args);
        return detailFragment;
    }

    /**
     * Sets isAnchor from the cached profile. When no profile is cached it sends a request instead,
     * and onRequestProfile sets isAnchor once the reply arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = CoreManager.getCore(IAuthCore.class).getUserId();

        EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(userId);
        if (userInfo == null) {
            CoreManager.getCore(ProfileCore.class).requestProfile(userId);
        } else {
            isAnchor = (userInfo.userType == 1);
        }
    }

    /**
     * Restores the fields written by onSaveInstanceState before initView runs, because initView
     * and addData read photoInfo, photoType and combineLocked to build the page. A missing key
     * gives 0, so a restored photoType of 0 hides the author header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_viewpager_gallery_photo, container, false);
        if (savedInstanceState != null) {
            photoInfo = savedInstanceState.getParcelable("gallery_click_photo");
            photoId = savedInstanceState.getLong("gallery_photo_id", 0);
            photoType = savedInstanceState.getInt("gallery_photo_type", 0);
            anchorComment = (CommentInfo) savedInstanceState.getSerializable("gallery_anchor_commentinfo");
            anchorId = savedInstanceState.getLong("gallery_anthor_id", 0);
            albumId = savedInstanceState.getLong("gallery_alum_id", 0);
            withTotalNum = savedInstanceState.getInt("gallery_anthor_withtotalnum", 0);
            combineLocked = savedInstanceState.getBoolean("gallery_combine_lock");
        }
        initView(view);
        return view;
    }

    /**
     * photoId is saved from photoInfo rather than from the field, and only when photoInfo exists.
     * The combine flag is saved from the global config, and onCreateView reads it back into
     * combineLocked.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoInfo != null) {
            outState.putParcelable("gallery_click_photo", photoInfo);
            outState.putLong("gallery_photo_id", photoInfo.photoId);
        }
        outState.putInt("gallery_photo_type", photoType);
        outState.putLong("gallery_alum_id", albumId);
        outState.putLong("gallery_anthor_id", anchorId);
        outState.putInt("gallery_anthor_withtotalnum", withTotalNum);
        outState.putSerializable("gallery_anchor_commentinfo", anchorComment);
        outState.putBoolean("gallery_combine_lock", GalleryConfigManager.getInstance().combinePhotoEnabled);
    }

    /**
     * Stops the barrage and drops the two bubble-layer references. Later handlers null-check those
     * layers, so after the view is gone they skip them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bubbleBarragView != null) {
            bubbleBarragView.stopBarrag();
        }
        if (myBarragPublishedLayout != null) {
            myBarragPublishedLayout = null;
        }
        if (myBarragLayout != null) {
            myBarragLayout = null;
        }
    }

    /**
     * The barrage resumes only while comments are globally open; if comments are opened later,
     * onOpenComment starts it.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (bubbleBarragView != null) {
            if (GalleryCoreImpl.commentOpen) {
                bubbleBarragView.resumeBarrag();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (bubbleBarragView != null) {
            bubbleBarragView.pauseBarrag();
        }
    }

    /**
     * 初始化查询图片详情请求
     */
    public void initNewQueryPhotoDec(int photoType, long anchorId, long albumId, long photoId, int indexStart,
            int indexEnd) {
        MLogger.verbose("zs---", "zs initNewQueryPhotoDec");
        // Only forwards the request arguments to the gallery core; nothing on this fragment
        // changes here.
        CoreManager.getCore(IGalleryCore.class).setPhotoStatus(photoType, anchorId, albumId, photoId, indexStart, indexEnd);
    }

    /**
     * Binds every view, shows or hides the author header, gives the image a provisional square
     * size, fills the data through addData, then wires the click handlers and the combine button.
     */
    public void initView(View view) {
        MLogger.verbose("zs---", " GalleryBigDetailFragment initView ");
        danmuNumView = (TextView) view.findViewById(R.id.danmu_num);
        likeNumView = (TextView) view.findViewById(R.id.like_num);
        detailScrollView = (CanDisableScrollView) view.findViewById(R.id.gallery_detail_scroll);
        imageDetailView = (TextView) view.findViewById(R.id.gallery_image_detail);
        imageNameView = (TextView) view.findViewById(R.id.gallery_image_name);
        imageActionView = (TextView) view.findViewById(R.id.gallery_image_action);
        bigImageView = (RecycleImageView) view.findViewById(R.id.gallery_image_big);
        bubbleBarragView = (BubbleBarragView) view.findViewById(R.id.bubble_barrag_view);
        myBarragPublishedLayout = (ViewGroup) view.findViewById(R.id.my_barrag_published_layout);
        maskBarragLayout = view.findViewById(R.id.mask_barrag_layout);
        myBarragLayout = (ViewGroup) view.findViewById(R.id.my_barrag_layout);
        combineImageView = (RecycleImageView) view.findViewById(R.id.gallery_image_combine);

        portraitView = (CircleImageView) view.findViewById(R.id.portrait);
        anchorTitleItem = view.findViewById(R.id.anchor_title_item);
        nameLayout = view.findViewById(R.id.name_layout);
        nameView = (TextView) view.findViewById(R.id.name);
        imageCountView = (TextView) view.findViewById(R.id.image_count);
        noFollowText = (TextView) view.findViewById(R.id.tx_no_guanzhu);
        yesFollowText = (TextView) view.findViewById(R.id.tx_yes_guanzhu);
        noFollowImage = (ImageView) view.findViewById(R.id.img_guanzhu_no);

        // For types 101, 102 and 103 the header shows the author face, name and total count; any
        // other type hides it. An empty photoAuthorName leaves the name view with its layout text.
        // Without a photoInfo the header is shown but left unfilled.
        if (photoType == 103 || photoType == 101 || photoType == 102) {
            anchorTitleItem.setVisibility(View.VISIBLE);
            if (photoInfo != null) {
                IconResourceHelper.loadFace(photoInfo.photoAuthorLogo, -1, FaceHelperFactory.FaceType.FriendFace, portraitView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
                if (!StringUtils.isNullOrEmpty(photoInfo.photoAuthorName)) {
                    nameView.setText(photoInfo.photoAuthorName);
                }
                imageCountView.setText("共" + photoInfo.totalNum + "张图片");
            }
        } else {
            anchorTitleItem.setVisibility(View.GONE);

        }
        // viewportHeight is the display height minus 50 raw pixels, and adjustBigImageLayout
        // subtracts further dp amounts from it. Example: a 1080x1920 display gives screenWidth
        // 1080 and viewportHeight 1870.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        viewportHeight = dm.heightPixels - 50;
        // The image starts as a square of screen width until a drawable's bounds are known.
        bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenWidth));
        addData();

        imageActionView.setOnClickListener(this);
        imageNameView.setOnClickListener(this);
        // Taps on the image and on the barrage both go to clickListener, which checks
        // bubbleBarragView.clickable, so they are ignored while a draft comment is open.
        bigImageView.setOnClickListener(clickListener);
        bubbleBarragView.setClickListener(clickListener);
        initCombineButton();

        portraitView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        noFollowText.setOnClickListener(this);
        noFollowImage.setOnClickListener(this);
    }

    /**
     * A null photoInfo keeps the previous photo, and photoId is taken from that. For types 101 and
     * 102 the anchor and album ids come from the photo and withTotalNum becomes 0; for any other
     * type they come from the arguments and withTotalNum becomes 1. No view is touched; addData
     * must run to show the new values.
     */
    public void updateData(PhotoInfo photoInfo, long anthorId, long albumId, int photoType, CommentInfo commentInfo) {
        MLogger.verbose("zs--- ", " GalleryBigDetailFragment updateData ");
        if (photoInfo != null) {
            this.photoInfo = photoInfo;
        }
        this.photoId = this.photoInfo.photoId;
        this.photoType = photoType;
        this.anchorComment = commentInfo;
        if (photoInfo != null
                && (this.photoType == 101 || this.photoType == 102)) {
            this.anchorId = photoInfo.photoAnchorId;
            this.albumId = photoInfo.photoAlumId;
            this.withTotalNum = 0;
        } else {
            this.anchorId = anthorId;
            this.albumId = albumId;
            this.withTotalNum = 1;
        }
    }

    /**
     * Builds a label whose first character is a space, so the icon ImageSpan can replace that
     * space while the color span covers the rest. Example: label text of 4 characters gives a
     * 5-character string, with the icon on 0–1 and the color on 1–5.
     */
    public SpannableString getMomentSpannableString() {
        String name = " " + getString(R.string.function_details);
        SpannableString momentString = new SpannableString(name);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.moment_action_detail);
        // A drawable loaded from resources has empty bounds, and ImageSpan draws it at its bounds,
        // so without this the icon would take no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        momentString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(getContext().getResources().getColor(com.ixnofen.R.color.common_color_21));
        momentString.setSpan(spanColor, 1, momentString.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return momentString;
    }

    /**
     * 添加数据
     */
    public void addData() {
        // Renders every view from photoInfo and starts the image load; with a null photoInfo
        // nothing changes.
        if (photoInfo != null) {
            // The caption shows only when the name is non-empty and the category is set and isn't
            // "dynamic".
            if (photoInfo.photoName != null && !photoInfo.photoName.equals("")
                    && photoInfo.category != null && !"dynamic".equals(photoInfo.category)) {
                imageDetailView.setText(photoInfo.photoName);
                imageDetailView.setVisibility(View.VISIBLE);
            } else {
                imageDetailView.setVisibility(View.GONE);
            }
            // The creator line is the one-character prefix, then the creator, then createTime, or
            // a details string for the "dynamic" category. When creator is null, the creator line
            // and the action view keep whatever they showed before.
            if (photoInfo.creator != null) {
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#fffac200"));

                SpannableStringBuilder creatorString;
                if (photoInfo.createTime != null) {
                    creatorString = new SpannableStringBuilder("由" + photoInfo.creator + photoInfo.createTime);
                    if ("dynamic".equals(photoInfo.category)) {
                        creatorString = new SpannableStringBuilder("由" + photoInfo.creator + getString(R.string.function_details_info));
                    }
                } else {
                    creatorString = new SpannableStringBuilder("由" + photoInfo.creator);
                }
                // The span covers index 1 to 1 + creator length, which is just the creator after
                // the prefix. Example: creator "Ann" is colored from 1 to 4.
                creatorString.setSpan(yellowSpan, 1, String.valueOf(photoInfo.creator).toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                imageNameView.setText(creatorString);

                if ("dynamic".equals(photoInfo.category)) {
                    imageActionView.setVisibility(View.VISIBLE);
                    SpannableString momentString = getMomentSpannableString();
                    imageActionView.setText(momentString);
                } else {
                    imageActionView.setVisibility(View.GONE);
                }
            }
            // Counts above 9999 go through formatCount; for example 12345 shows 1.2 followed by
            // the ten-thousand unit. Counts up to 9999 show as plain numbers.
            if (photoInfo.commentNum > 9999) {
                danmuNumView.setText(formatCount(photoInfo.commentNum));
            } else {
                danmuNumView.setText("" + photoInfo.commentNum);
            }
            if (photoInfo.praiseNum > 9999) {
                likeNumView.setText(formatCount(photoInfo.praiseNum));
            } else {
                likeNumView.setText("" + photoInfo.praiseNum);
            }

            // This log reads comments.size(), so photoInfo.comments must be non-null whenever
            // addData runs with a photo.
            MLogger.verbose("hsj", "comments size=" + photoInfo.comments.size() + " comments=" + photoInfo.comments);

            // GIFs load at half size through a GIF decoder without a response listener, so for
            // them the barrage is filled only by the immediate block below, and only when a
            // drawable is already present. Other images get a listener that sizes the view and
            // fills the barrage once the load responds.
            if (ImageLoader.isGifUrl(photoInfo.photoUrl)) {
                ImageLoader.getInstance().loadImage(photoInfo.photoUrl, bigImageView, DecodeOptions.getHalfSizeOptions(),
                        com.ixnofen.R.drawable.icon_default_live, com.ixnofen.R.drawable.icon_default_live, new GifDrawableDecoder(true));
            } else {
                ImageLoader.getInstance().loadImage(photoInfo.photoUrl, bigImageView, DecodeOptions.getDefaultOptions(),
                        com.ixnofen.R.drawable.icon_default_live, com.ixnofen.R.drawable.icon_default_live,
                        ImageLoader.getInstance().getImageConfig(), new ResponseListener() {
                            @Override
                            public void onResponse(Object resp) {
                                MLogger.verbose("hsj", " GalleryBigDetailFragment response" + resp);
                                if (GalleryCoreImpl.commentOpen) {
                                    bubbleBarragView.setVisibility(View.VISIBLE);
                                    if (myBarragPublishedLayout != null) {
                                        myBarragPublishedLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (myBarragLayout != null) {
                                        myBarragLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The drawable bounds serve as the picture's pixel size. A zero
                                // width or height makes adjustBigImageLayout return early, which
                                // leaves the picScale values from any earlier measurement.
                                if (bigImageView.getDrawable() != null) {
                                    MLogger.verbose("hsj", "bigImageView drawable rect=" + bigImageView.getDrawable().getBounds());
                                    adjustBigImageLayout(bigImageView.getDrawable().getBounds().width(),
                                            bigImageView.getDrawable().getBounds().height());
                                    if (GalleryCoreImpl.commentOpen) {
                                        // Type 103 with an anchor comment uses the overload that
                                        // takes that comment; every other case uses the shorter
                                        // overload.
                                        if (photoType == 103
                                                && anchorComment != null) {
                                            bubbleBarragView.setComments(anchorId, albumId, photoId,
                                                    photoInfo.comments, viewWidth, viewHeight, picScaleWidth,
                                                    picScaleHeight, anchorComment);
                                        } else {
                                            bubbleBarragView.setComments(anchorId, albumId, photoId,
                                                    photoInfo.comments, viewWidth, viewHeight, picScaleWidth,
                                                    picScaleHeight);
                                        }
                                    }
                                }
                            }

                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                MLogger.verbose("hsj", " GalleryBigDetailFragment RequestError" + error);
                            }
                        });
            }

            // The same visibility change and barrage fill also run right away, for the case where
            // the view already holds a drawable when addData is called. The callback above only
            // runs once a load responds.
            if (GalleryCoreImpl.commentOpen) {
                bubbleBarragView.setVisibility(View.VISIBLE);
                if (myBarragPublishedLayout != null) {
                    myBarragPublishedLayout.setVisibility(View.VISIBLE);
                }
                if (myBarragLayout != null) {
                    myBarragLayout.setVisibility(View.VISIBLE);
                }
            }

            if (bigImageView.getDrawable() != null) {
                adjustBigImageLayout(bigImageView.getDrawable().getBounds().width(),
                        bigImageView.getDrawable().getBounds().height());
                if (GalleryCoreImpl.commentOpen) {
                    if (photoType == 103 && anchorComment != null) {
                        bubbleBarragView.setComments(anchorId, albumId, photoId, photoInfo.comments, viewWidth,
                                viewHeight, picScaleWidth, picScaleHeight, anchorComment);
                    } else {
                        bubbleBarragView.setComments(anchorId, albumId, photoId, photoInfo.comments, viewWidth,
                                viewHeight, picScaleWidth, picScaleHeight);
                    }
                }
            }
        }
    }

    /**
     * viewWidth x viewHeight is the box the image view occupies, and picScaleWidth x
     * picScaleHeight is the picture fitted inside it. screenWidth and viewportHeight are set in
     * initView.
     */
    private int viewWidth, viewHeight, screenWidth, viewportHeight, picScaleHeight;
    private int leftMovement = 0;

    /**
     * @param width bigImageView 图片的宽
     * @param height bigImageView 图片的高
     */
    private void adjustBigImageLayout(int width, int height) {
        MLogger.verbose("hsj", "bigImageView drawable rect width=" + width + " height=" + height);
        // viewWidth always equals the screen width. It is set before the zero check, so a
        // zero-size drawable still leaves it valid.
        viewWidth = screenWidth;
        if (width == 0 || height == 0) {
            return;
        }
        // A landscape picture, with width greater than height, gets a square box of screen width.
        if (width > height) {
            //横图
            bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth));
            viewHeight = screenWidth;
        } else {//竖图
            // Height the picture would take at full screen width. Example: a 1080-pixel-wide
            // screen and a 600x900 picture give hh = 1080*900/600 = 1620.
            int hh = (screenWidth * height) / width;
            // The cap is viewportHeight minus 48, 40 and 20 dp, and types 101 and 102 take off a
            // further 61 dp. Example: viewportHeight 1870 at density 3 gives a cap of
            // 1870-144-120-60 = 1546, so hh 1620 is cut to 1546, or to 1363 for 101 and 102.
            if (hh > viewportHeight - dpToPx(48) - dpToPx(40) - dpToPx(20)) {
                if (photoType == 101 || photoType == 102) {
                    bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (viewportHeight - dpToPx(48) - dpToPx(40) - dpToPx(61) - dpToPx(20))));
                    viewHeight = viewportHeight - dpToPx(48) - dpToPx(40) - dpToPx(61) - dpToPx(20);
                } else {
                    bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (viewportHeight - dpToPx(48) - dpToPx(40) - dpToPx(20))));
                    viewHeight = viewportHeight - dpToPx(48) - dpToPx(40) - dpToPx(20);
                }
            } else {
                bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hh));
                viewHeight = hh;
            }

        }
        // Fits the picture in the box with its aspect ratio kept. A picture relatively taller than
        // the box fills the height, otherwise it fills the width. Example: box 1080x1546 and
        // picture 600x900 give 0.667 < 0.699, so picScaleHeight is 1546 and picScaleWidth is
        // round(0.6667*1546) = 1031. A 1200x800 picture in a 1080x1080 box gives 1080x720.
        if (viewWidth != 0 && viewHeight != 0) {
            if ((float) width / height < (float) viewWidth / viewHeight) {
                picScaleHeight = viewHeight;
                picScaleWidth = Math.round((float) width / height * picScaleHeight);
            } else {
                picScaleWidth = viewWidth;
                picScaleHeight = Math.round((float) height / width * picScaleWidth);
            }
            MLogger.verbose("hsj", "bigImageView scale: " + picScaleWidth + "," + picScaleHeight);
        }
    }

    /**
     * 请求图片详情及评论信息结果
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onNewQueryPhotoDec(int requestPostionId, String errMsg, PhotoInfo data) {
        // Replies that arrive while the page is paused are dropped, not queued.
        if (!resumed)
            return;
        // requestPostionId 0 counts as success. Any other value shows the failure string, with
        // errMsg appended after a comma when it is non-empty.
        if (requestPostionId == 0) {
            // The reply is used only when it is for the photo currently shown, matched on photoId.
            if (data != null && photoInfo != null && data.photoId == photoInfo.photoId) {
                // Fields are copied one by one into the existing photoInfo object instead of
                // replacing it, so the URL, ids and size already held are kept.
                photoInfo.photoAuthorLogo = data.photoAuthorLogo;
                photoInfo.praiseNum = data.praiseNum;
                photoInfo.myPraiseNum = data.myPraiseNum;
                photoInfo.commentNum = data.commentNum;
                photoInfo.permission = data.permission;
                photoInfo.photoName = data.photoName;
                photoInfo.createTime = data.createTime;
                photoInfo.isCreatorAnchor = data.isCreatorAnchor;
                photoInfo.createUid = data.createUid;
                photoInfo.creator = data.creator;
                photoInfo.totalNum = data.totalNum;
                photoInfo.category = data.category;
                // The author name is taken from the reply only for type 101.
                if (photoType == 101) {
                    photoInfo.photoAuthorName = data.photoAuthorName;
                }
                // Comments are replaced in place only when the list already exists, and the
                // reply's whole list is added.
                if (photoInfo.comments != null) {
                    photoInfo.comments.clear();
                    photoInfo.comments.addAll(data.comments);

                    // Each commenter's avatar is loaded into a detached view that is never added
                    // to the layout, so these loads show nothing on this page.
                    RecycleImageView iv = new RecycleImageView(getContext());
                    for (int i = 0; i < photoInfo.comments.size(); i++) {
                        ImageLoader.getInstance().loadImage(photoInfo.comments.get(i).commentsMyLogo, iv, DecodeOptions.getDefaultOptions(),
                                com.ixnofen.R.drawable.default_portrait);
                    }
                }
                // For type 101 the header is shown and refilled from the merged author fields.
                if (photoType == 101) {
                    anchorTitleItem.setVisibility(View.VISIBLE);
                    IconResourceHelper.loadFace(photoInfo.photoAuthorLogo, -1, FaceHelperFactory.FaceType.FriendFace, portraitView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
                    if (!StringUtils.isNullOrEmpty(photoInfo.photoAuthorName)) {
                        nameView.setText(photoInfo.photoAuthorName);
                    }
                    imageCountView.setText("共" + photoInfo.totalNum + "张图片");
                }
                MLogger.debug("hsj", "onNewQueryPhotoDec addData comments=" + photoInfo.comments);
                // addData re-renders the texts, counts, image and barrage from the merged photo.
                addData();
            }
        } else {
            String errString = getString(R.string.str_query_photodel_fail);
            if (!TextUtils.isEmpty(errMsg)) {
                errString = errString + "，" + errMsg;
            }
            toast(errString, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Acts only when the event names the shown photo. It restarts the barrage if it already holds
     * items, and otherwise rebuilds through addData. When there are no comments yet, a stored copy
     * from the gallery core is merged first. After that the barrage and both bubble layers are
     * shown.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onOpenComment(int resCode, long anchorId, long photoId) {
        if (!resumed) return;
        MLogger.debug("hsj", "anchorId=" + anchorId + " this.photoId=" + this.photoId + " photoId=" + photoId + " mPhotoInfo=" + photoInfo.photoId);
        if (this.photoId == photoId) {
            if (bubbleBarragView != null) {
                if (bubbleBarragView.bubbleItems.size() > 0) {
                    bubbleBarragView.startBarrag();
                    MLogger.verbose("hsj", "startBarrag");
                } else {
                    if (photoInfo != null && photoInfo.comments != null && photoInfo.comments.size() > 0) {
                        MLogger.verbose("hsj", "anchorId=" + anchorId + " viewWidth=" + viewWidth + " viewHeight=" + viewHeight + " picScaleWidth" + picScaleWidth + " picScaleHeight=" + picScaleHeight);
                        addData();
                    } else {
                        // The stored copy is merged only when it has a non-empty URL. Its comments
                        // list then replaces ours by reference.
                        PhotoInfo localPhotoInfo = CoreManager.getCore(IGalleryCore.class).getPhoto(photoType, this.anchorId, this.albumId, this.photoId);

                        if (localPhotoInfo != null && !StringUtils.isNullOrEmpty(localPhotoInfo.photoUrl)) {
                            photoInfo.photoId = localPhotoInfo.photoId;
                            photoInfo.photoName = localPhotoInfo.photoName;
                            photoInfo.comments = localPhotoInfo.comments;
                            photoInfo.commentNum = localPhotoInfo.commentNum;
                            photoInfo.createTime = localPhotoInfo.createTime;
                            photoInfo.createUid = localPhotoInfo.createUid;
                            photoInfo.creator = localPhotoInfo.creator;
                            photoInfo.isComposed = localPhotoInfo.isComposed;
                            photoInfo.isCreatorAnchor = localPhotoInfo.isCreatorAnchor;
                            photoInfo.myPraiseNum = localPhotoInfo.myPraiseNum;
                            photoInfo.photoAnchorId = localPhotoInfo.photoAnchorId;
                            photoInfo.photoAlumId = localPhotoInfo.photoAlumId;
                            photoInfo.totalNum = localPhotoInfo.totalNum;
                            photoInfo.photoAuthorName = localPhotoInfo.photoAuthorName;
                            photoInfo.photoAuthorLogo = localPhotoInfo.photoAuthorLogo;
                            photoInfo.thumbsUrl = localPhotoInfo.thumbsUrl;
                            photoInfo.shareContent = localPhotoInfo.shareContent;
                            photoInfo.shareTitle = localPhotoInfo.shareTitle;
                            photoInfo.selected = localPhotoInfo.selected;
                            photoInfo.permission = localPhotoInfo.permission;
                            photoInfo.height = localPhotoInfo.height;
                            photoInfo.width = localPhotoInfo.width;
                            photoInfo.praiseNum = localPhotoInfo.praiseNum;
                            photoInfo.sysPhoto = localPhotoInfo.sysPhoto;
                            photoInfo.photoUrl = localPhotoInfo.photoUrl;
                            photoInfo.category = localPhotoInfo.category;
                        }

                        // addData runs whether or not a stored copy was found.
                        addData();
                        MLogger.verbose("hsj", "initNewQueryPhotoDec photoId=" + photoId + " mPhotoInfo.comments=" + photoInfo.comments);
                    }
                }
                bubbleBarragView.setVisibility(View.VISIBLE);
            }
            if (myBarragPublishedLayout != null) {
                myBarragPublishedLayout.setVisibility(View.VISIBLE);
            }
            if (myBarragLayout != null) {
                myBarragLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Has no id check, so a resumed page hides its barrage and bubble layers whatever photo the
     * event names.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onCloseComment(int resCode, long anchorId, long photoId) {
        if (!resumed)
            return;
        if (bubbleBarragView != null) {
            bubbleBarragView.pauseBarrag();
            bubbleBarragView.setVisibility(View.GONE);
        }
        if (myBarragPublishedLayout != null) {
            myBarragPublishedLayout.setVisibility(View.GONE);
        }
        if (myBarragLayout != null) {
            myBarragLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes onSendComment for this anchor and photo when resCode is 0. It removes the last child,
     * which is the draft bubble added there, resumes and re-enables the barrage, unlocks scrolling
     * and hides the mask.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onCancelSendComment(int resCode, long anchorId, long photoId) {
        if (!resumed)
            return;
        if (this.anchorId == anchorId && this.photoId == photoId) {
            if (resCode == 0 && myBarragLayout != null && myBarragLayout.getChildCount() > 0) {
                myBarragLayout.removeViewAt(myBarragLayout.getChildCount() - 1);
                bubbleBarragView.resumeBarrag();
                bubbleBarragView.clickable = true;
                detailScrollView.setCanScroll(true);
                maskBarragLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Layout of the current draft bubble. onPublishComment reads its margins, so a send must come
     * before a publish.
     */
    private RelativeLayout.LayoutParams commentLayoutParams;
    /**
     * Text of the draft bubble, which onPublishComment sends through updatePhotoInfo.
     */
    private String pendingComment = "";

    /**
     * Builds a draft bubble for a non-empty comment in myBarragLayout at a random spot, then
     * freezes the page: the barrage is paused and made unclickable, scrolling is disabled and the
     * mask is shown. Events for another anchor or photo are ignored.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onSendComment(String comment, long anchorId, long photoId) {
        if (!resumed) {
            return;
        }
        MLogger.verbose("hsj", "onSendComment anchorId=" + anchorId + " photoId=" + photoId);
        if (this.anchorId != anchorId || this.photoId != photoId) {
            return;
        }

        if (myBarragLayout != null && bubbleBarragView != null && !StringUtils.isNullOrEmpty(comment)) {
            pendingComment = comment;
            bubbleView = new BubbleView(getContext(), screenWidth, viewportHeight, viewWidth, viewHeight);

            UserInfo user = CoreManager.getUserCore().getCurrentUserInfo();
            if (user != null && user.userId > 0) {
                bubbleView.loadHeadDefault(user.iconUrl_100_100);
            }
            bubbleView.setContent(pendingComment);
            bubbleView.setSelectStatus(true);
            myBarragLayout.addView(bubbleView);
            myBarragLayout.setVisibility(View.VISIBLE);
            commentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // leftMargin falls in [screenWidth/4, screenWidth/2) and topMargin in [h/4, h/2) of
            // the layout height. Example: screenWidth 1080 gives a left margin between 270 and
            // 539. A layout that hasn't been measured has height 0, which puts the bubble at the
            // top.
            commentLayoutParams.leftMargin = (screenWidth / 4) + (int) (Math.random() * screenWidth / 4);
            commentLayoutParams.topMargin = myBarragLayout.getHeight() / 4
                    + (int) (Math.random() * myBarragLayout.getHeight() / 4);
            bubbleView.setLayoutParams(commentLayoutParams);
            bubbleBarragView.pauseBarrag();
            bubbleBarragView.clickable = false;
            detailScrollView.setCanScroll(false);
            maskBarragLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Time of the last publish that was let through. It starts at 0, so the first publish always
     * passes the 5-second check.
     */
    private long lastPublishTime = 0;

    /**
     * 发布评论结果
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onPublishComment(int resCode, long anchorId, long photoId) {
        if (!resumed)
            return;
        if (this.anchorId != anchorId || this.photoId != photoId)
            return;
        MLogger.verbose("hsj", "onPublishComment result=" + resCode + " anchorId=" + anchorId + " photoId=" + photoId);
        // A publish more than 5000 ms after the last accepted one is sent. Between 500 and 5000 ms
        // a throttled toast is shown, and within 500 ms the publish is dropped silently. Example:
        // last accepted at t, a retry at t+2000 shows the toast and one at t+300 does nothing.
        long cur = System.currentTimeMillis();
        if (cur - lastPublishTime > 5000L) {
            MLogger.verbose("hsj", "bigImageView picScaleWidth=" + picScaleWidth + " picScaleHeight=" + picScaleHeight + " vw=" + viewWidth + " vh=" + viewHeight + " mPhotoInfo.width=" + photoInfo.width + " mPhotoInfo.height=" + photoInfo.height);
            // The draft's margins become percentages of the fitted picture, so the stored position
            // doesn't depend on this screen's size.
            int x = this.toLeftPercent(commentLayoutParams.leftMargin);
            int y = this.toTopPercent(commentLayoutParams.topMargin);
            MLogger.verbose("hsj", "bigImageView leftMargin=" + commentLayoutParams.leftMargin + " topMargin=" + commentLayoutParams.topMargin + " leftScale=" + x + " topScale=" + y + " imLogoLoc=" + bubbleView.getLogoLoc());
            MLogger.verbose("hsj", "anchorId=" + anchorId + " photoId=" + photoId);
            CoreManager.getCore(IGalleryCore.class).updatePhotoInfo(anchorId, albumId, photoId, pendingComment, x, y, bubbleView.getLogoLoc());
            // The time is stamped after the request, so the throttle window starts at send time.
            lastPublishTime = System.currentTimeMillis();
        } else if (cur - lastPublishTime > 500L) {
            ToastUtil.showThrottled(getContext(), "发弹幕过快，休息一下吧!");
        }

    }

    /**
     * On result 0 the draft bubble moves to the published layer and becomes tappable, the comment
     * count rises by one and the page unfreezes. Codes 10203 and 10205 get their own toasts, and
     * any other code a generic failure toast.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onAddPhotoComment(int result, CommentInfo commentInfo, long anchorId, long photoId) {
        if (!resumed)
            return;
        MLogger.verbose("hsj", "onAddPhotoComment result=" + result + " anchorId=" + anchorId + " photoId=" + photoId);
        if (this.anchorId != anchorId || this.photoId != photoId)
            return;

        if (result == 0) {
            if (myBarragLayout != null) {
                // removeAllViews detaches bubbleView from the draft layer before it is added to
                // the published layer. Android refuses to add a view that still has a parent.
                myBarragLayout.removeAllViews();
                myBarragLayout.setVisibility(View.VISIBLE);
            }
            if (myBarragPublishedLayout != null) {
                UserInfo user = CoreManager.getUserCore().getCurrentUserInfo();
                if (user != null && user.userId > 0) {
                    bubbleView.loadHeadDefault(user.iconUrl_100_100);
                }
                bubbleView.resetStyle();
                myBarragPublishedLayout.addView(bubbleView);
                bubbleView.touchEnabled = false;
                // These ids are read back by bubbleClickListener when the published bubble is
                // tapped.
                bubbleView.anchorId = anchorId;
                bubbleView.albumId = albumId;
                bubbleView.photoId = photoId;
                bubbleView.commentId = commentInfo.commentId;
                bubbleView.setClickListener(bubbleClickListener);
                myBarragPublishedLayout.setVisibility(View.VISIBLE);
            }
            if (bubbleBarragView != null) {
                bubbleBarragView.resumeBarrag();
                bubbleBarragView.setVisibility(View.VISIBLE);
            }
            // The count is raised locally rather than re-queried, and the display uses the same
            // 9999 threshold as addData.
            photoInfo.commentNum = photoInfo.commentNum + 1;
            if (photoInfo.commentNum > 9999) {
                danmuNumView.setText(formatCount(photoInfo.commentNum));
            } else {
                danmuNumView.setText("" + photoInfo.commentNum);
            }
            if (bubbleBarragView != null) {
                bubbleBarragView.resumeBarrag();
                bubbleBarragView.clickable = true;
            }
            detailScrollView.setCanScroll(true);
            maskBarragLayout.setVisibility(View.GONE);
            Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT).show();
        } else if (result == 10203) {
            Toast.makeText(getContext(), "发弹幕过快，休息一下吧!", Toast.LENGTH_SHORT).show();
        } else if (result == 10205) {
            Toast.makeText(getContext(), "发太多啦，留点机会给其他小伙伴吧!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "发布失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 图点赞结果
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onPhotoPrase(int requestResult, String errMsg, long photoId) {
        if (!resumed)
            return;
        // On success the praise count for the matching photo is raised by one locally; any other
        // result changes nothing.
        if (requestResult == 0) {
            MLogger.verbose("zs", " onPhotoPrase " + photoInfo.praiseNum);
            if (photoInfo.photoId == photoId) {
                photoInfo.praiseNum = photoInfo.praiseNum + 1;
                if (photoInfo.praiseNum > 9999) {
                    likeNumView.setText(formatCount(photoInfo.praiseNum));
                } else {
                    likeNumView.setText("" + photoInfo.praiseNum);
                }
            }
        }
    }

    /**
     * Stops the barrage when the batch names this page's anchor and photo. The other parameters
     * are not read.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long anchorId1, long albumId1, long photoId1, int uid, int[] deleted, int len, int[] sucessDel, int totalnums, String picurls) {
        if (!resumed)
            return;
        if (this.anchorId == anchorId1 && this.photoId == photoId1) {
            if (bubbleBarragView != null) {
                bubbleBarragView.stopBarrag();
            }
        }
    }

    /**
     * Records a praised comment in the shared static map GalleryCoreImpl.myCommentPraises, keyed
     * by the signed-in user. Only the user's own praise on this page's photo counts, and result
     * 10202 is recorded just like 0. Entries are appended with no duplicate check.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onCommentPraise(int result, long uid, long anchorUid, long photoId, long commentId) {
        if (!resumed)
            return;
        MLogger.verbose("hsj", "onCommentPraise uid=" + uid + "anchorUid=" + anchorUid + " pictrueId=" + photoId + " commentId=" + commentId);
        if (CoreManager.getAuthCore().getUserId() != uid)
            return;
        if (this.anchorId != anchorUid || this.photoId != photoId)
            return;
        MLogger.debug("hsj", "onCommentPraise uid=" + uid + "anchorUid=" + this.anchorId + " pictrueId=" + this.photoId + " commentId=" + commentId);
        if (result == 0 || result == 10202) {
            CommentPraiseInfo info = new CommentPraiseInfo();
            info.anchorId = anchorUid;
            info.photoId = photoId;
            info.commentId = commentId;
            // The user's list is created on first use and appended to afterwards.
            if (GalleryCoreImpl.myCommentPraises.get(CoreManager.getAuthCore().getUserId()) != null) {
                GalleryCoreImpl.myCommentPraises.get(CoreManager.getAuthCore().getUserId()).add(info);
            } else {
                List<CommentPraiseInfo> list = new ArrayList<CommentPraiseInfo>();
                list.add(info);
                GalleryCoreImpl.myCommentPraises.put(CoreManager.getAuthCore().getUserId(), list);
            }
        }

    }

    /**
     * On ret 0 it stops the barrage and empties both bubble layers. It has no id check, so it
     * applies whatever photo the event concerns.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onClearComment(int ret) {
        if (!resumed)
            return;
        if (ret == 0) {
            if (bubbleBarragView != null) {
                bubbleBarragView.stopBarrag();
            }
            if (myBarragPublishedLayout != null) {
                myBarragPublishedLayout.removeAllViews();
            }
            if (myBarragLayout != null) {
                myBarragLayout.removeAllViews();
            }
        }
    }

    /**
     * Converts a left margin in view pixels to a percent of the fitted picture's width, counted
     * from the picture's left edge, which sits (viewWidth - picScaleWidth)/2 in from the view.
     * Example: viewWidth 1080, picScaleWidth 1031 and pos 400 give (400-24.5)*100/1031 = 36.4, so
     * 36. A pos outside the picture gives a value below 0 or above 100, and before any measurement
     * the result is 0.
     */
    private int toLeftPercent(int pos) {
        if (picScaleWidth == 0) {
            return 0;
        }
        return Math.round((((pos - (viewWidth - picScaleWidth) * 0.5F) * 100.0F) / picScaleWidth));
    }

    /**
     * Same conversion for the top margin. Example: when viewHeight and picScaleHeight are both
     * 1546 there is no offset, so pos 500 gives 500*100/1546 = 32.3, so 32.
     */
    private int toTopPercent(int pos) {
        if (picScaleHeight == 0) {
            return 0;
        }
        return Math.round((((pos - (viewHeight - picScaleHeight) * 0.5F) * 100.0F) / picScaleHeight));
    }

    /**
     * Shared by the image and the barrage. The clickable flag is false while a draft comment is
     * open, so the photo viewer can't open then. Each accepted tap also reports a statistic.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bubbleBarragView.clickable) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002",
                        "0008");
                NavigationUtils.toPhotoView(GalleryBigDetailFragment.this.getActivity(),
                        GalleryBigDetailFragment.this.photoInfo);
            }
        }
    };

    /**
     * Attached only to published bubbles. A tap plays the animation and asks the core to delete
     * the comment named by the ids stored in onAddPhotoComment.
     */
    private View.OnClickListener bubbleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BubbleView b = (BubbleView) view;
            b.playPraiseAnimation();
            CoreManager.getCore(IGalleryCore.class).deleteComment(b.anchorId, b.albumId, b.photoId, b.commentId);
        }
    };

    /**
     * Scales by the display density and rounds half up by adding 0.5 before truncating. Example:
     * 48 dp at density 2.75 gives 132.5, so 132. Without a context the dp value comes back
     * unscaled.
     */
    private int dpToPx(float dp) {
        if (getContext() == null) {
            return (int) dp;
        }
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.portrait:
            case R.id.name_layout: {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1003",
                        "0005");
                // An isAnchor value other than 1 or 0 opens nothing, though the statistic has
                // already been reported.
                if (photoInfo.isAnchor == 1) {
                    NavigationUtils.toAnchorHomePage(this.getContext(), anchorId);
                } else if (photoInfo.isAnchor == 0) {
                    NavigationUtils.toUserHomePage(this.getContext(), anchorId, 3);
                }
                break;
            }

            case R.id.tx_no_guanzhu:
            case R.id.img_guanzhu_no: {
                // Logged-in users follow this page's anchorId for types 101–103, and following
                // one's own id is refused with a toast. The extra statistic is reported only when
                // the user isn't an anchor. Logged-out users get the login dialog.
                if (CoreManager.getAuthCore().isLogined()) {
                    if (!isAnchor) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1005", "0003");
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1003",
                            "0006");
                    if (photoType == 101 || photoType == 102 || photoType == 103) {
                        if (CoreManager.getAuthCore().getUserId() == anchorId) {
                            Toast.makeText(this.getContext(), "自己不能关注自己哦！", Toast.LENGTH_SHORT).show();
                        } else {
                            CoreManager.getCore(IAttentionFriendCore.class).subscribe(this.anchorId);
                        }
                    }
                } else {
                    showLoginDialog();
                }
                break;
            }

            case R.id.gallery_image_name: {
                // 跳转到个人主页

                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002",
                        "0010");
                // A creator who is no anchor opens the creator's user page, an anchor the anchor
                // page.
                if (!photoInfo.isCreatorAnchor) {
                    NavigationUtils.toUserHomePage(this.getActivity(), photoInfo.createUid, 3);
                } else {
                    NavigationUtils.toAnchorHomePage(this.getActivity(), photoInfo.createUid);
                }
                break;
            }

            case R.id.gallery_image_action: {
                // Opens moment detail for the creator, with the first id fixed at -1.
                NavigationUtils.toMomentDetail((Context) this.getActivity(), -1L, photoInfo.createUid, 1);
                break;
            }

            default: {

                break;
            }
        }
    }

    /**
     * 数字计算 大于1万就显示多大万
     */
    private String formatCount(int count) {
        // Values below 10000 come back unchanged. Otherwise the value is rounded to one decimal in
        // units of 10000. Example: 12345 gives 1.2345, round(12.345) = 12, so 1.2; 20000 gives
        // 2.0.
        String countStr = "" + count;
        double m = (double) count / (double) 10000;
        if (m >= 1) {
            countStr = "" + Math.round(m * 10) / (double) 10;
            // Strips a trailing zero and then a trailing dot, so 2.0 becomes 2 while 1.2 stays.
            // The unit is appended after that.
            if (countStr.indexOf(".") > 0) {
                countStr = countStr.replaceAll("0$", "").replaceAll("[.]$", "");
            }
            countStr += "万";
        }
        return countStr;
    }

    /**
     * Re-runs initCombineButton when combining becomes allowed. A false value leaves the button as
     * it is.
     */
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onGalleryCombineAuth(boolean isCombineAuth) {
        if (!resumed)
            return;
        if (isCombineAuth) {
            initCombineButton();
        }
    }

    /**
     * Shows the combine image when combining is enabled, through the saved lock or the global
     * flag, and the photo has a URL with isComposed either empty or "1". It never hides the
     * button, and it reattaches the click handler on every call.
     */
    private void initCombineButton() {
        MLogger.debug("zy", "GalleryBigDetailFragment initCombineBtnstart");
        if (this.combineLocked || GalleryConfigManager.getInstance().combinePhotoEnabled) {
            MLogger.debug("zy", "GalleryBigDetailFragment initCombineBtnsure");
            if (photoInfo != null && !StringUtils.isNullOrEmpty(photoInfo.photoUrl)
                    && (StringUtils.isNullOrEmpty(photoInfo.isComposed) || !StringUtils.isNullOrEmpty(photoInfo.isComposed) && "1".equals(photoInfo.isComposed))) {
                combineImageView.setVisibility(View.VISIBLE);
            }
        }

        combineImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1004",
                        "0001");
                // Goes to the combine screen when isDisconnectButHaveLogined is true, and to login
                // otherwise.
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    NavigationUtils.toPhotoCombine(getActivity(), photoInfo, anchorId, albumId);
                } else {
                    NavigationUtils.toLogin(getActivity(), true, false);
                }
            }
        });
    }

    /**
     * 0 for types 101 and 102 set through updateData, 1 otherwise. It is saved and restored with
     * the page state.
     */
    private int withTotalNum = 1;

    /**
     * Reacts only for types 101–103 and only when the result names this page's anchor. Success
     * switches the follow controls to the followed label. Failure shows the returned error, or a
     * default string when the error is empty. It is not gated by resumed.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long facanchorId, boolean success, String error) {
        if (success) {
            if ((photoType == 103 || photoType == 101 || photoType == 102) && anchorId == facanchorId) {
                Toast.makeText(getContext(), getContext().getString(com.ixnofen.R.string.str_subscribe_succed), Toast.LENGTH_SHORT).show();
                yesFollowText.setVisibility(View.VISIBLE);
                noFollowText.setVisibility(View.GONE);
                noFollowImage.setVisibility(View.GONE);
            }
        } else {
            if ((photoType == 103 || photoType == 101 || photoType == 102) && anchorId == facanchorId) {
                if (!StringUtils.isNullOrEmpty(error)) {
                    toast(error);
                } else {
                    Toast.makeText(getContext(), getContext().getString(com.ixnofen.R.string.str_subscribe_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long anchorId, Map<Long, Boolean> friendList) {
        MLogger.info(this, "onQueryBookAnchorBatchResult anchorUid=" + anchorId + ",friendList=" + friendList);
        // The parameter shadows the field and is compared with the signed-in user id, so only
        // lists queried for the current user are used.
        if (anchorId != CoreManager.getCore(IAuthCore.class).getUserId()) return;
        // The follow state is read from the entry keyed by this fragment's anchor. It is applied
        // only when the type is 101, 102 or 103.
        if (friendList != null && friendList.size() > 0 && friendList.containsKey(this.anchorId)) {
            // True shows the followed label and hides both follow controls; false shows the follow
            // controls and hides the label.
            if (friendList.get(this.anchorId)) {
                if (photoType == 103 || photoType == 101 || photoType == 102) {
                    yesFollowText.setVisibility(View.VISIBLE);
                    noFollowText.setVisibility(View.GONE);
                    noFollowImage.setVisibility(View.GONE);
                }
            } else {
                if (photoType == 103 || photoType == 101 || photoType == 102) {
                    yesFollowText.setVisibility(View.GONE);
                    noFollowText.setVisibility(View.VISIBLE);
                    noFollowImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Re-reads isAnchor from the cached own profile whenever any profile reply arrives. The
     * argument is only checked for null, so a reply for another user also triggers the re-read.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo entUserInfo) {
        EntUserInfo ownInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(userId);
        if (entUserInfo != null && ownInfo != null){
            isAnchor = ownInfo.userType == 1;
        }
    }
}
