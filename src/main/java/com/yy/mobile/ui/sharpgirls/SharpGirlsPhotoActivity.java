/*
 * Shows a swipeable full-screen gallery of the photos in a parcelled PhotoListInfo, with a title
 * bar and a tools bar that show the page index, caption, like count and comment count. Each page
 * change sets currentPhoto, and the like, comment and caption views are refreshed from it; blank
 * or zero per-photo fields fall back to the pack-level values. Liking is sent through
 * ISharpGirlCore and its result comes back in onPraisePhoto, while queryIsPhotoPraised asks over
 * HTTP and parses a "flag,count" reply. Tapping a photo slides the bars in or out, and a long
 * press or the more button opens a dialog to save, share or open a member page. Saving depends on
 * setPrimaryItem having recorded the current image view and URL.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileManagerImpl;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.CustomDataPutRequest;
import com.yy.mobile.file.data.DataSpec;
import com.yy.mobile.file.data.DataSpecImpl;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.mobilelive.LiveStateConstants;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewEvents;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.live.gson.SharpGirlPhotoInfo;
import com.garvato.core.live.gson.PhotoListInfo;
import com.garvato.core.UrlConfig;
import com.garvato.core.sharpgirl.ISharpGirlCore;
import com.garvato.core.sharpgirl.ISharpTabsClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class SharpGirlsPhotoActivity extends BaseActivity{

    /**
     * Source list, read from the intent extra or, when restoring, from the saved bundle; its id,
     * callback, love, comment, anchorid and typeid act as fallbacks for every photo.
     */
    PhotoListInfo packInfo;
    private SharpGirlPhotoInfo currentPhoto;

    private View backView;


    private ImageView loveIcon;
    private TextView shareContentText;
    private TextView loveCountText;
    private TextView commentCountText;
    private TextView photoIndexText;
    private ImageView moreActionView;
    private FixedTouchViewPager viewPager;


    private View titleLayout;
    private View commentPraiseLayout;
    private View toolsLayout;

    private View praiseLayout;
    private View commentLayout;

    /**
     * Static, so all instances share it; onCreate sets it back to true so each new screen starts
     * with the bars shown.
     */
    private static boolean isToolsVisible = true;
    private TranslateAnimation titleShowAnim, titleHideAnim, toolsShowAnim, toolsHideAnim;

    public static final String EXTRA_PHOTO_INDEX = "SHARP_PHOTO_INDEX";
    public static final String EXTRA_PHOTO_INFO = "SHARP_PHOTO_INFO";

    /**
     * Relative directory passed to DataSpecImpl for saved photos; the file manager decides its
     * root.
     */
    public final static String SAVE_DIR = "demoassist4game" + File.separator + "saved";

    /**
     * Index of the selected page, kept in step with the pager by onPageSelected and written to the
     * saved state.
     */
    private int mIndex = 0;
    private List<SharpGirlPhotoInfo> photos = new ArrayList<SharpGirlPhotoInfo>();
    /**
     * Decoded URL of the primary page, set in setPrimaryItem; PhotoFileRequest uses it as the
     * image cache key.
     */
    private String currentImageUrl;
    /**
     * Starts from the photo's hasLoved flag on each page change and is then raised to true by
     * updateLoveIcon, onPraisePhoto or the query reply.
     */
    private boolean isPraised;

    /**
     * Share channel code reported to LiveStateConstants; set by the copy button and the
     * per-platform callback and read again when a share completes.
     */
    String shareChannel = "00";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDKModel.getInstance().init(this);
        setContentView(R.layout.layout_sharp_girl_photo);

        Intent intent = getIntent();
        if (intent != null) {
            packInfo = intent.getParcelableExtra(EXTRA_PHOTO_INFO);
            mIndex = packInfo.defaultPhoto;
        }

        // A saved bundle takes priority over the intent, so a recreated screen reopens the photo
        // it was on rather than the pack's default photo.
        if (savedInstanceState != null) {
            packInfo = savedInstanceState.getParcelable(EXTRA_PHOTO_INFO);
            mIndex = savedInstanceState.getInt(EXTRA_PHOTO_INDEX, 0);
        }
        loveIcon = (ImageView)findViewById(R.id.love);
        titleLayout = findViewById(R.id.title);
        toolsLayout = findViewById(R.id.tools);
        shareContentText = (TextView)findViewById(R.id.share_content) ;
        commentPraiseLayout = findViewById(R.id.comment_praise);
        isToolsVisible=true;
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreActionView = (ImageView)findViewById(R.id.more_action);
        moreActionView.setOnClickListener(moreClickListener);
        loveCountText = (TextView)findViewById(R.id.love_count);
        commentCountText = (TextView)findViewById(R.id.comment_count);
        photoIndexText = (TextView)findViewById(R.id.photo_index);

        commentLayout = findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(commentClickListener);

        praiseLayout = findViewById(R.id.praise_layout);
        praiseLayout.setOnClickListener(praiseClickListener);

        viewPager = (FixedTouchViewPager)findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Without packInfo the pager gets no adapter and the bars keep their layout defaults.
        if(packInfo != null){
            photos.addAll(packInfo.photos);
            viewPager.setAdapter(new PhotoPagerAdapter());
    		// Page state is set up only when the index is in range; for example mIndex 2 with 5
    		// photos shows "3 / 5" and selects the third photo.
    		if (mIndex < photos.size()) {
    			viewPager.setCurrentItem(mIndex, false);
                photoIndexText.setText(String.valueOf(mIndex + 1) + " / " + String.valueOf(photos.size()));
                currentPhoto = photos.get(mIndex);
                isPraised = currentPhoto.hasLoved;
                updateCommentPraiseVisibility();
                updateShareContentText();
                
   		    }

            // These three run even when the index was out of range; with currentPhoto still null
            // the counts resolve to 0, so the plain praise and comment labels are shown.
            updateLoveIcon();
            setPraisedTimesText(getPraisedTimes());
            setCommentTimesText(getCommentTimes());
    	}

        MLogger.verbose(this, "onCreate : mPackInfo = " + packInfo + ", mCurrentSelectedSharpPhotoInfo = " + currentPhoto);
    }

    /**
     * Uses the photo's own count, or the pack's count when the photo's is 0; for example photo 0
     * and pack 7 gives 7. Returns 0 when no photo is selected.
     */
    public int getCommentTimes(){
        int comment;
        if(currentPhoto == null){
            return 0;
        }
        comment = currentPhoto.comment;
        if(comment == 0 && packInfo != null){
            comment = packInfo.comment;
        }
        return comment;
    }

    /**
     * Same fallback as getCommentTimes: photo love 0 and pack love 12 gives 12, while any nonzero
     * photo value wins.
     */
    public int getPraisedTimes(){
        int love;
        if(currentPhoto == null){
            return 0;
        }
        love = currentPhoto.love;
        if(love == 0 && packInfo != null){
            love = packInfo.love;
        }
        return love;
    }

    /**
     * Shown only when a comment callback exists; GONE also makes its measured height 0, which the
     * tools animations rely on.
     */
    private void updateCommentPraiseVisibility(){
        if(shouldShowCommentAndPraise()){
            commentPraiseLayout.setVisibility(View.VISIBLE);
        }else{
            commentPraiseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True when the photo's callback, or failing that the pack's, is non-blank; false whenever no
     * photo is selected.
     */
    public boolean shouldShowCommentAndPraise(){
        boolean isOk = false;
        if(currentPhoto != null){
            isOk = !ValidUtils.isBlank(currentPhoto.callback);
            if(!isOk && packInfo != null){
                isOk = !ValidUtils.isBlank(packInfo.callback);
            }
        }

        return isOk;
    }

    /**
     * Once isPraised is true it is left as is; otherwise the core's local record for the photo id
     * may turn it on. Nothing here sets it back to false.
     */
    private void updateLoveIcon(){
        if(!isPraised){
            isPraised = CoreManager.getCore(ISharpGirlCore.class).hasPhoto(getId());
        }
        if (isPraised) {
            loveIcon.setBackgroundResource(R.drawable.icon_good_on);
        } else {
            loveIcon.setBackgroundResource(com.ixnofen.R.drawable.icon_good);
        }
    }

    /**
     * Falls back to the pack id only when the photo id is blank; returns null when no photo is
     * selected.
     */
    private String getId(){
        if(currentPhoto == null){
            return null;
        }
        String id = currentPhoto.id;
        if(ValidUtils.isBlank(id) && packInfo != null){
            id = packInfo.id;
        }

        return id;
    }

    /**
     * A count of 0 shows the praise label instead of the number.
     */
    private void setPraisedTimesText(int times) {
        if (times==0)
            loveCountText.setText(R.string.praise);
        else
            loveCountText.setText(String.valueOf(times));
    }

    /**
     * A count of 0 shows the comment label instead of the number.
     */
    private void setCommentTimesText(int times) {
        if (times==0)
            commentCountText.setText(R.string.comment);
        else
            commentCountText.setText(String.valueOf(times));
    }

    /**
     * Built on the first tap rather than in onCreate, when the bars have been laid out and report
     * real measured heights; later calls reuse the same objects.
     */
    private void initAnimation(){
        if (titleShowAnim == null || titleHideAnim == null || toolsShowAnim == null || toolsShowAnim == null) {
            titleShowAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0);
            titleHideAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1.0f);

            // The tools animations move by the comment/praise layout's height in pixels, or by the
            // tools bar's own height when that layout measures 0, as when it is gone. The title
            // ones use -1.0 of their own height, so they slide fully above their start.
            int h = commentPraiseLayout.getMeasuredHeight();
            if (h == 0) {
                h = toolsLayout.getMeasuredHeight();
            }
            // Pixel-based deltas, unlike the title animations, which are relative to their own
            // size.
            toolsHideAnim = new TranslateAnimation(0,0,0,h);
            toolsShowAnim = new TranslateAnimation(0,0,h,0);
            // Clearing the animation when the show slide ends removes the animation that moved the
            // bar, so it sits at its normal layout position again.
            toolsShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolsLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            titleShowAnim.setDuration(500);
            titleHideAnim.setDuration(500);
            toolsShowAnim.setDuration(500);
            toolsHideAnim.setDuration(500);
            // The tools bar is never set GONE; fill-after keeps it shifted off its place after
            // hiding, while the title bar is hidden by its visibility instead.
            toolsHideAnim.setFillAfter(true);
            toolsHideAnim.setFillEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys used for the intent extras, so onCreate reads both through
        // one pair of constants.
        outState.putInt(EXTRA_PHOTO_INDEX, mIndex);
        outState.putParcelable(EXTRA_PHOTO_INFO, packInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the caption (imgName) of the photo at mIndex, or hides the text view when the caption
     * is blank; does nothing for an empty list.
     */
    private void updateShareContentText(){
        if (!ValidUtils.isEmpty(photos) && (mIndex >= 0 || mIndex < photos.size())) {
            if (ValidUtils.isBlank(photos.get(mIndex).imgName)) {
                shareContentText.setVisibility(View.GONE);
            }else {
                shareContentText.setVisibility(View.VISIBLE);
                shareContentText.setText(photos.get(mIndex).imgName);
            }
        }
    }

    /**
     * Sends the id, anchor id and type from buildPraiseParams to the core; the outcome arrives
     * later through onPraisePhoto rather than as a return value.
     */
    public void praisePhoto(){
        MLogger.verbose(this, "praisePhoto : mCurrentSelectedSharpPhotoInfo = " + currentPhoto);

        Map<String,String> map = buildPraiseParams();
        if(map == null){
            toast(R.string.praise_fail);
        }else{
            CoreManager.getCore(ISharpGirlCore.class).shareToWeibo(map.get("id"), map.get("anchorId"),map.get("typeId"));
        }

    }

    /**
     * Event callback from the core; it ignores results that arrive after the screen is finishing
     * or destroyed, because the views may no longer be usable.
     */
    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onPraisePhoto(boolean isSucceed,int errCode,int praiseTimes) {
        MLogger.info(this, "SharpGirlsPhotoActivity, onPraisePhoto : success = " + isSucceed + ", code = " + errCode + ", praisedTimes = " + praiseTimes);
        if(isFinishing() || isDestroyed()){
            return;
        }

        if(!isSucceed){
            //表示已经praise过了
            if(errCode==-2){
                MLogger.info(this, "SharpGirlsPhotoActivity, praisePhoto json alreadypraised");
                toast(R.string.mul_praise);
                isPraised = true;
                updateLoveIcon();
            }else if(errCode == 0 ){
                MLogger.info(this, "SharpGirlsPhotoActivity, praisePhoto json error");
                toast(R.string.praise_fail);
            }else{
                MLogger.info(this, "SharpGirlsPhotoActivity, praisePhoto error");
                toast(R.string.praise_fail);
            }
        }else{
                // The count shown comes from the server result, not from getPraisedTimes, so it
                // can differ from the parcelled value.
                isPraised = true;
                updateLoveIcon();
                setPraisedTimesText(praiseTimes);
                MLogger.info(this, "SharpGirlsPhotoActivity, praisePhoto json praisetimes= "+praiseTimes);
        }

    }


    /**
     * Returns null when no photo is selected or no id can be found. Keys are "id", "anchorId" and
     * "typeId", all as strings.
     */
    private Map<String,String> buildPraiseParams(){
        if(currentPhoto== null){
            return null;
        }
        String id = currentPhoto.id;
        String anchorId = currentPhoto.anchorid;
        int type = currentPhoto.typeid;

        // When the photo id is blank, all three values are taken from the pack, so id, anchor and
        // type always come from the same source.
        if(ValidUtils.isBlank(id)){
            if(packInfo != null){
                id = packInfo.id;
                anchorId = packInfo.anchorid;
                type = packInfo.typeid;
            }
        }

        if(ValidUtils.isBlank(id)){
            return null;
        }

        Map<String,String> map = new HashMap<String,String>();
        map.put("typeId",String.valueOf(type));
        // String.valueOf turns a null anchor id into the text "null" rather than leaving the key
        // out.
        map.put("anchorId",String.valueOf(anchorId));
        map.put("id",id);
        return map;
    }


    /**
     * Asks the server whether the current photo is liked; success and failure both end in
     * handleQueryPraiseResponse, with failure passing null.
     */
    public void queryIsPhotoPraised(){
        MLogger.verbose(this, "SharpGirlsPhotoActivity, queryIsPhotoPraised begin-----");

        ResponseListener<String> response = new ResponseListener<String>(){
            @Override
            public void onResponse(String response) {
                MLogger.verbose("SharpGirlsPhotoActivity", "SharpGirlsPhotoActivity queryIsPhotoPraised response:"+ response);
                SharpGirlsPhotoActivity.this.handleQueryPraiseResponse(response);
            }
        };

        ErrorListener error = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.verbose("SharpGirlsPhotoActivity", "SharpGirlsPhotoActivity queryIsPhotoPraised error:"+ error);
                SharpGirlsPhotoActivity.this.handleQueryPraiseResponse(null);
            }
        };

        Map<String,String> map = buildPraiseParams();
        if(map == null){
            toast(R.string.query_praise_fail);
        }else{
            // Only typeId and id from the praise params are sent, together with a ticket from
            // AuthSDK; anchorId is not part of this request.
            RequestParams params = new DefaultRequestParams();
            params.put("typeId", map.get("typeId"));
            params.put("id",map.get("id"));
            params.put("ticket", AuthSDK.aHl());
            HttpManager.getInstance().submitStringRequest(UrlConfig.DreamGetLoveUrl, params, response, error);
        }
    }


    /**
     * Parses a JSON reply whose "code" 1 carries "data" as "flag,count". For example "1,37" sets
     * isPraised true and shows 37, while "0,5" leaves the icon to the core's local record and
     * shows 5. A null or empty reply, a blank data string, a part count other than two, or an
     * unparsable number each end in a failure toast.
     */
    private void handleQueryPraiseResponse(String reponse){
        if(isFinishing() || isDestroyed()){
            return;
        }

        MLogger.verbose(this, "SharpGirlsPhotoActivity, praisePhoto response = "+ reponse);
        if(EmptyUtils.empty(reponse)){
            MLogger.error(this, "SharpGirlsPhotoActivity praisePhoto result.content is empty or result.mResult is not Success!");
            toast(R.string.query_praise_fail);
        }else{
            try{
                JSONObject object = new JSONObject(reponse);
                int code = object.optInt("code");
                if(code ==1){  //success
                    String data = object.optString("data");
                    if(ValidUtils.isBlank(data)){
                        toast(R.string.query_praise_fail);
                        return;
                    }
                    String[] arrays = data.split(",");
                    if(ValidUtils.isEmpty(arrays) || arrays.length !=2){
                        toast(R.string.query_praise_fail);
                    }else{
                        int praiseTimes = 0;
                        try{
                            // Both parts are parsed before any view changes, so a bad count leaves
                            // the icon and the count as they were.
                            isPraised = Integer.parseInt(arrays[0]) == 1 ? true : false;
                            praiseTimes = Integer.parseInt(arrays[1]);
                        }catch(NumberFormatException e){
                            toast(R.string.query_praise_fail);
                            return;
                        }


                        updateLoveIcon();
                        setPraisedTimesText(praiseTimes);

                        MLogger.info(this, "SharpGirlsPhotoActivity, praisePhoto json:isPraised:"+isPraised+"praisetimes= "+praiseTimes);
                    }
                    //如果已经点过赞了（json code=-2）
                }else if(code==-2){
                    MLogger.info(this, "SharpGirlsPhotoActivity, praisePhoto json alreadyPraised");
                    toast(R.string.mul_praise);

                }else if(code==0){
                    MLogger.info(this, "SharpGirlsPhotoActivity, praisePhoto json error");
                    toast(R.string.query_praise_fail);
                }else if(code==-1){
                    MLogger.info(this, "SharpGirlsPhotoActivity, praisePhoto json forbidden");
                    toast(R.string.query_praise_fail);
                }else{
                    toast(R.string.query_praise_fail);
                }
            }catch(Exception e){
                MLogger.errorWithStack(this, "SharpGirlsPhotoActivity, queryUnReadMessageCount error, e = ", e);
                toast(R.string.query_praise_fail);
            }
        }
    }

    /**
     * Shares the photo on the pager's current item, not the mIndex copy. It returns early when the
     * network is down or the index is past the list.
     */
    private void shareCurrentPhoto(){
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(com.ixnofen.R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (photos==null || viewPager.getCurrentItem()>=photos.size())
            return;
        final SharpGirlPhotoInfo photo = photos.get(viewPager.getCurrentItem());
        final ShareRequest request = new ShareRequest();
        // The three placeholders are filled with the girl name, the caption and the image URL, in
        // that order.
        request.text = String.format("#我在看1931#快来看看1931女子天团%s的照片吧!%s来自@手机Demo，链接:%s",  photo.girlName, photo.imgName, photo.imgUrl);
        request.title = String.format(getResources().getString(R.string.sharp_photo_share_title), photo.girlName);
        request.imageUrl = photo.imgUrl;
        request.titleUrl = photo.imgUrl;
        request.url = photo.imgUrl;
        request.showText = false;
        request.context = getContext();
        request.notificationIcon = com.ixnofen.R.drawable.ic_launcher_yy;
        // With no image URL a bundled bitmap is decoded and sent as image data instead.
        if(EmptyUtils.empty(request.imageUrl))
        {
            MLogger.info(this,"no imageurl, use default.");
            request.imageData = BitmapFactory.decodeResource(getResources(), com.ixnofen.R.drawable.yy_bear_logo);
        }
        //配置特定的复制按钮
        request.copyClickListener = new ShareSDKModel.CopyClickListener(request){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // A copy action counts as its own channel and is reported right away, since
                // copying has no platform completion callback.
                shareChannel = "06";
                LiveStateConstants.shareTypeStatic(shareChannel, 8);
            }
        };

        // Picks a channel code from the chosen platform's name before the share is sent. An
        // unmatched name keeps the previous value. Returning false leaves the share parameters
        // unchanged.
        final ShareContentCustomizeCallback shareCallback = new ShareContentCustomizeCallback() {

            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName =  platform.getName();

                MLogger.info(this, "platformName=" + platformName);
                if (SinaWeibo.NAME.equals(platformName)) {
                    shareChannel = "00";
                } else if(WechatMoments.NAME.equals(platformName)){
					shareChannel = "02";
				}else if(Wechat.NAME.equals(platformName)){
					shareChannel = "01";
				}else if("QZone".equals(platformName)){
                    shareChannel = "05";
                }else if("QQ".equals(platformName)) {
                    shareChannel = "04";
				}
                LiveStateConstants.shareTypeStatic(shareChannel, 8);
                return false;
            }

        };

        ShareSDKModel.getInstance().share(this, request, shareCallback, new PlatformActionListener() {

    		@Override
    		public void onError(Platform platform, int event, Throwable descript) {
    			MLogger.errorWithStack(this, "photo share error=%s", descript);
    		}

    		@Override
    		public void onComplete(Platform platform, int event, HashMap<String, Object> data) {
                MLogger.info(this, "photo share ok,.");
                // Reports success with whatever channel was last stored in the shared field,
                // normally the one set in onShare for this share.
                LiveStateConstants.shareSuccessStatic(shareChannel, 8);
    		}

    		@Override
    		public void onCancel(Platform platform, int event) {
    			MLogger.debug(this, "photo share cancel ");
    		}
    	});
    }

    /**
     * Writes the cached bytes of the current page to a timestamped file. It returns early when the
     * page's image view has no drawable yet.
     */
    private void savePhotoToGallery() {
        if(currentImageView.getDrawable() == null){
            return;
        }

        // Quoted parts of the pattern are literal, so the name is a fixed prefix, then the current
        // date and time down to the second, then the jpg extension.
        String fileName = DateFormatUtil.getDateFormat("'1931'_yyyyMMdd_HHmmss.'jpg'").format(new Date());
        DataSpecImpl dataSpec = new DataSpecImpl(SAVE_DIR, fileName);

        try {
            FileRequest request = new PhotoFileRequest(this, dataSpec);
            request.setResponseListener(new FileResponseListener<FilePutResult>() {
                public void onSaveResult(FilePutResult result) {
                    MLogger.verbose(this, "SavePhotoRequest " + result);
                    // The media scanner broadcast makes the gallery index the new file; the toast
                    // then shows the directory it was written to.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(result.getSavedPath());
                    intent.setData(uri);
                    sendBroadcast(intent);

                    MLogger.info(this, "DownloadPicTask destFile=" + result.getSavedPath().getAbsolutePath());

                    Toast.makeText(SharpGirlsPhotoActivity.this, "图片保存至" + result.getDataDir(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(FilePutResult response) {
                    onSaveResult(response);
                }
            });
            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(com.yy.mobile.file.FileRequestException error) {
                    Toast.makeText(SharpGirlsPhotoActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                    MLogger.errorWithStack(this, "Save 1931 pic error:", error);
                }
            });
            FileManagerImpl.getInstance().dispatch(request);
        }catch (RuntimeException e) {
            MLogger.errorWithStack(this, "Save 1931photo error.", e);
        }
    }

    /**
     * Inner class so buildData can read currentImageUrl when the file manager asks for the bytes,
     * not when the request is created.
     */
    public class PhotoFileRequest extends CustomDataPutRequest {

        public PhotoFileRequest(Context context, DataSpec dataSpec) {
            super(context, dataSpec);
        }

        @Override
        public byte[] buildData() {
            // The key is the decoded URL, the same string instantiateItem passed to loadImage, so
            // the bytes are the ones the loader cached for this page.
            return ImageLoader.getInstance().getCache().get(currentImageUrl).data;
        }
    }
    
    /**
     * Set only by setPrimaryItem; savePhotoToGallery reads its drawable to decide whether there is
     * anything to save.
     */
    private ImageView currentImageView;
    /**
     * Same photo-then-pack fallback as shouldShowCommentAndPraise, so a visible comment area
     * always has a non-blank callback here.
     */
    private String getCommentCallback(){
        if(currentPhoto==null){
            return null;
        }
        String callbackUrl = currentPhoto.callback;
        if(ValidUtils.isBlank(callbackUrl) && packInfo != null){
            callbackUrl = packInfo.callback;
        }
        return callbackUrl;

    }
    /**
     * Keeps mIndex, currentPhoto, isPraised and every bar view in step with the selected page;
     * out-of-range positions are ignored.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageSelected(int position) {
            if(photos == null || position >= photos.size()){
                return;
            }

            mIndex = position;
            SharpGirlPhotoInfo photoInfo = photos.get(position);
            currentPhoto = photoInfo;
            // Reset from the new photo's flag before updateLoveIcon runs, because that method
            // never clears a true value by itself.
            isPraised = currentPhoto.hasLoved;
            photoIndexText.setText(String.valueOf(position + 1) + " / " + String.valueOf(photos.size()));

            updateCommentPraiseVisibility();
            updateLoveIcon();
            setPraisedTimesText(getPraisedTimes());
            setCommentTimesText(getCommentTimes());
            updateShareContentText();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    };

    /**
     * Creates one PhotoView per page and loads its image by URL; the ViewPager adds, keeps and
     * removes pages through these overrides.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(SharpGirlsPhotoActivity.this);
            view.setOnPhotoTapListener(new PhotoViewEvents.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    MLogger.debug(SharpGirlsPhotoActivity.class, "photo tapped!!");
                    // The same tap listener is attached to every page, and each tap flips the
                    // shared isToolsVisible flag.
                    initAnimation();
                    if (isToolsVisible) {
                        isToolsVisible = false;
                        titleLayout.startAnimation(titleHideAnim);
                        titleLayout.setVisibility(View.GONE);
                        toolsLayout.startAnimation(toolsHideAnim);
                    } else {
                        isToolsVisible = true;
                        titleLayout.startAnimation(titleShowAnim);
                        titleLayout.setVisibility(View.VISIBLE);
                        toolsLayout.startAnimation(toolsShowAnim);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMoreActionDialog();
                    return true;
                }
            });
            container.addView(view);

            // The URL is decoded before the ".gif" test and before loading, so an encoded
            // extension is matched. The test is case-sensitive.
            String url = Uri.decode((photos.get(position).imgUrl));
            if (url.endsWith(".gif")){
                // GIFs go through GifDrawableDecoder at default decode options; other images load
                // with half-size options, and both show the placeholder drawable until loaded.
                GifDrawableDecoder gifDecoder = new GifDrawableDecoder(true);
                ImageLoader.getInstance().loadImage(url, view,DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_live_drawable, 0, gifDecoder);
            }else
                ImageLoader.getInstance().loadImage(url, view,DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_live_drawable);
    		return view;
        }

        /**
         * Called by ViewPager for the page now showing; this is what points save and buildData at
         * the right view and URL.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentImageView = (ImageView) object;
            currentImageUrl = Uri.decode((photos.get(position).imgUrl));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            // GIF drawables hold native frame memory that recycle frees when the page leaves the
            // pager; other drawables are simply dropped with the view.
            if (view.getDrawable() instanceof GifDrawable)
                ((GifDrawable)view.getDrawable()).recycle();
            container.removeView(view);
        }
    }



    /**
     * A BitmapDrawable returns its own bitmap, not a copy; any other drawable is drawn onto a new
     * ARGB_8888 bitmap of its intrinsic size, which must be positive, because createBitmap rejects
     * zero or negative sizes.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Rebuilds the item list on each call, so the member entry follows whichever photo is current.
     */
    private void showMoreActionDialog() {
        getDialogManager().showButtonListDialog(buildMoreActionItems(), getString(R.string.str_cancel));
    }

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String callbackUrl = getCommentCallback();
            // Does nothing but log when no callback URL can be found.
            if (!ValidUtils.isBlank(callbackUrl)) {
                NavigationUtils.toSharpGirls(SharpGirlsPhotoActivity.this, callbackUrl);
            }
            MLogger.debug(this, "comment clicked callback = " + callbackUrl);
        }
    };

    private View.OnClickListener praiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLogger.debug(this, "praise clicked");
            praisePhoto();
        }
    };

    /**
     * The more button and a long press on a photo open the same dialog.
     */
    private final View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			MLogger.debug(this, "more action clicked");
            showMoreActionDialog();
        }
    };

    /**
     * The save and share entries are always added. The member page entry is added only when the
     * current photo has a non-empty mid.
     */
    private List<DialogButton> buildMoreActionItems() {
        List<DialogButton> items = new ArrayList<DialogButton>();
        items.add(new DialogButton(getString(R.string.str_save_gallery_photo), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                MLogger.debug(this, "save photo");
                savePhotoToGallery();
            }
        }));

        items.add(new DialogButton(getString(com.ixnofen.R.string.str_channelideo_menu_share), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                // checkNetToast comes from the base class; shareCurrentPhoto then checks the
                // network again on its own.
                if(checkNetToast()){
                    MLogger.debug(this, "share photo");
                    shareCurrentPhoto();
                }
            }
        }));



        if (currentPhoto ==null || EmptyUtils.empty(currentPhoto.mid))
            return items;
        //去认识她
        items.add(new DialogButton(getString(R.string.to_known_her), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                // The mid is read again from photos at mIndex when the entry is tapped, so the
                // page then selected decides the member page address.
                String mid = photos.get(mIndex).mid;
                if(!EmptyUtils.empty(mid))
                {
                    String url = "https://demo.example/dream/member_" + mid + ".html";
                    MLogger.verbose(this, "goto member url=" + url);
                    NavigationUtils.toSharpGirls(SharpGirlsPhotoActivity.this,url);
                }
            }
        }));
        return items;
    }

}
