/*
 * Full-screen viewer for the images of a one-to-one or group chat. It has a title bar showing the
 * page position, a back button and a download button. onCreate reads the chat type, peer id, group
 * id and tapped MediaInfo from the intent, and calls the chat core for that type with the page
 * size. The pager fragment is created only inside the two @CoreEvent callbacks. Each callback
 * parses image media out of the delivered messages, rebuilds imageUrls and mediaInfos, and then
 * either creates the ImagePagerFragment at the tapped image or replaces its list. Page changes
 * update the title, mPhotoUrl and selectedMedia; saveImage writes mPhotoUrl's cached bytes to
 * disk; hasMoreData, lastTimeStamp and lastSeqId gate and parameterise the follow-up call made by
 * SendAnd.
 */
package com.yy.mobile.ui.im.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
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
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.richtext.media.MediaFilter.MediaInfo;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.HttpsUrlHelpers;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupMsgCore;
import com.garvato.core.im.ImGroupMsgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览activity
 *
 */

public class PhotoViewPagerDisplayActivity extends BaseActivity {
    public static final String LOG_TAG = "PhotoDisplayActivity";

    public static final String EXTRA_PATH = "image_path";

    public static final String EXTRA_PAGE_SIZE = "image_page_size";

    /**
     * Read into groupId and compared with the fid of group results.
     */
    public static final String EXTRA_FID = "extra_fid";

    /**
     * Read into chatType (1 for one-to-one, 2 for group) rather than into an id.
     */
    public static final String EXTRA_FROM_ID = "from_id";

    public static final String EXTRA_FROM_INFO = "extra_from_info";

    /**
     * Read into peerId.
     */
    public static final String EXTRA_UID = "extra_id";

    /**
     * Relative folder passed to DataSpecImpl together with the generated file name.
     */
    public static final String SAVE_DIR = "gameassist" + File.separator + "saved";

    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * 标题栏
     **/
    private SimpleTitleBar titleBar;

    /**
     * The image the viewer was opened on. Each page change replaces it with the media at the
     * selected index.
     */
    private MediaInfo selectedMedia;
    private Im1v1MsgInfo im1v1Info;
    private ImGroupMsgInfo groupMsgInfo;
    /**
     * 当前显示位置
     **/
    private TextView indicatorView;


    /**
     * 当前显示的图片文件
     **/
    private String mPhotoUrl;
    /**
     * 图片地址列表
     **/
    private ArrayList<String> imageUrls = new ArrayList<String>();

    /**
     * Every media parsed from delivered messages, with the latest batch in front. It also includes
     * entries whose content was blank and were left out of imageUrls.
     */
    private List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();

    /**
     * Time stamp of the first message in the last batch that held a non-blank image, or -1 until
     * then. It is passed to the chat core calls.
     */
    public long lastTimeStamp = -1L;

    /**
     * 标识是否请求下一页
     **/
    private boolean hasMoreData = true;

    // 1: 单聊, 2: 群聊
    private int chatType = 1;

    private int groupId = 1;

    /**
     * Sequence id paired with lastTimeStamp. Only the group callback sets it, and only
     * newAgreement passes it on.
     */
    private int lastSeqId = 0;

    /**
     * Compared with the id of each delivered batch, so results for other chats are ignored.
     */
    private long peerId;

    /**
     * Null until the first batch with images arrives. That null test decides between creating and
     * updating the pager.
     */
    ImagePagerFragment imagePager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_viewpager_photo);

        imageUrls.clear();
        mediaInfos.clear();
        mPhotoUrl = getIntent().getStringExtra(EXTRA_PATH);
        // Defaults to 20, the same size newAgreement always uses.
        final int pageSize = getIntent().getIntExtra(EXTRA_PAGE_SIZE, 20);
        //额外的参数。
        chatType = getIntent().getIntExtra(EXTRA_FROM_ID, 1);
        selectedMedia = (MediaInfo) getIntent().getSerializableExtra(EXTRA_FROM_INFO);
        peerId = getIntent().getLongExtra(EXTRA_UID, 1);
        groupId = getIntent().getIntExtra(EXTRA_FID, 1);
        initView();
        initListener();
        // Chat types other than 1 and 2 make no call, so no pager is ever created.
        if (chatType == 1) {//单聊
            CoreManager.getCore(Im1v1MsgCore.class).clearMsgRange(peerId, lastTimeStamp, pageSize);
        } else if (chatType == 2) {//群聊
            // The group call passes 0 in the position where newAgreement passes lastSeqId.
            CoreManager.getCore(ImGroupMsgCore.class).deleteGroupMsgRange(peerId, groupId, lastTimeStamp, 0, pageSize);
        }
    }

    /**
     * 初始化控件
     */
    public void initView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
    }

    /**
     * 初始化ViewPager
     *
     * @param urlList 数据
     * @param index   起始位置
     */
    public void initPager(ArrayList<String> urlList, int index) {
        imagePager = ImagePagerFragment.newInstance(urlList, index);
        imagePager.setImageClickListener(new ImageDetailFragment.ImageActionListener() {

            @Override
            public void onImageClick() {
                // A tap on any image closes the viewer.
                finish();
            }

            @Override
            public void onImageLongClick() {

            }
        });
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, imagePager).commitAllowingStateLoss();
        // The commit runs later, so this listener is already set when the fragment's setupAdapter
        // reports the first page.
        initReult();
    }

    public void initReult() {
        imagePager.setOnImageChangeListener(new ImagePagerFragment.PagerChangeListener() {

            @Override
            public void onPrevRequest() {

            }

            @Override
            public void onNextRequest() {

            }

            /**
             * 当切换图片时
             * @param arg0 图片Index
             */
            @Override
            public void onImageChange(final int arg0, int count, String url) {
                MLogger.debug(this, "dev ---onPageSelected  arg0 " + arg0 + " isLoadData " + hasMoreData);
                // Nothing is updated while no image urls are known.
                if (imageUrls == null || imageUrls.size() <= 0) {
                } else {

                    // The indicator is 1-based: page index 0 of 5 pages is formatted with 1 and 5
                    // through the viewpager_indicator string.
                    CharSequence indicatorString = getString(R.string.viewpager_indicator, arg0 + 1, count);
                    //设置标题为index
                    indicatorView = titleBar.setCenterTitle(indicatorString.toString());
                    indicatorView.setText(indicatorString);

                    int imageIndex = arg0;
                    // Example: with 5 pages but 3 urls, page 4 is clamped to index 2.
                    if (imageIndex >= imageUrls.size()) {
                        imageIndex = imageUrls.size() - 1;
                    }
                    mPhotoUrl = imageUrls.get(imageIndex);
                    // selectedMedia is taken from mediaInfos at the same index as the url.
                    selectedMedia = mediaInfos.get(imageIndex);

                }
            }
        });
    }

    /**
     * 初始化titlebar两边按钮点击事件
     */
    public void initListener() {
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back_gray, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightBtnWithListener(com.ixnofen.R.drawable.icon_nav_dowload_gray, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever mPhotoUrl points to, which is the most recently selected page.
                saveImage();
            }
        });
    }

    /**
     * 保存单张图片
     */
    private void saveImage() {
        String postfix = ".png";
        // The suffix follows the URL's detected type: GIF first, then JPEG, otherwise PNG.
        if (ImageLoader.isGif(mPhotoUrl)) {
            postfix = ".gif";
        } else if (ImageLoader.isJpeg(mPhotoUrl)) {
            postfix = ".jpg";
        }
        // The file name is the current time in milliseconds plus the suffix.
        final String fileName = System.currentTimeMillis() + postfix;
        DataSpec spec = new DataSpecImpl(SAVE_DIR, fileName);
        try {
            FileRequest request = new ImageSaveRequest(this, spec);
            request.setResponseListener(new Callback<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult response) {
                    onSaved(response);
                }

                public void onSaved(FilePutResult result) {
                    MLogger.verbose(this, "SavePhotoRequest " + result);
                    // Asks the media scanner to index the new file, so it appears to apps that
                    // browse media.
                    Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScannerIntent.setData(Uri.fromFile(result.getSavedPath()));
                    sendBroadcast(mediaScannerIntent);

                    MLogger.info(this, "DownloadPicTask destFile=" + result.getSavedPath().getAbsolutePath());
                    Toast.makeText(PhotoViewPagerDisplayActivity.this, "图片保存至" + result.getDataDir(), Toast.LENGTH_LONG).show();
                }
            });
            request.setErrorListener(new ErrorListener() {
                @Override
                public void onError(FileRequestException cause) {
                    Toast.makeText(PhotoViewPagerDisplayActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                    MLogger.error(LOG_TAG, "save pic error:" + cause.getMessage());
                }
            });

            // The request builds its bytes through ImageSaveRequest.buildData. Success and failure
            // are reported only through the two listeners set above.
            FileManagerImpl.getInstance().dispatch(request);
        } catch (RuntimeException e) {
            // Runtime exceptions thrown while building or dispatching are only logged, with no
            // message to the user.
            MLogger.errorWithStack(this, "Save photo error.", e);
        }
    }

    /**
     * 群聊查询历史消息结果回调
     *
     * @param gid
     * @param fid
     * @param data
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onQueryHistoryImageGroupMsg(long gid, long fid, final List<ImGroupMsgInfo> data) {
        // Mirrors onQueryIm1v1ImageMsgs, but matches both group and peer, and also records
        // lastSeqId.
        MLogger.debug(this, "dev -- onQueryHistoryImageGroupMsg -data " + data + " gid" + gid + " fid " + fid);
        ArrayList<MediaInfo> imageMedias = new ArrayList<MediaInfo>();
        List<MediaInfo> allMedias = new ArrayList<MediaInfo>();
        // Batches for another group or peer are dropped without changing any state. Only a null
        // batch clears hasMoreData.
        if (data == null || groupId != fid || peerId != gid) {
            if (data == null) {
                hasMoreData = false;
            }
            return;
        }
        // An empty batch clears hasMoreData, and any non-empty one sets it again.
        if (data.size() > 0) {
            hasMoreData = true;
            for (ImGroupMsgInfo msg : data) {
                String content = msg.msgText;

                // 解析消息中所有的图片消息。
                List<MediaInfo> medias = ImageFilter.parseMediaInfos(content);
                if (medias.size() > 0) {
                    // 图片格式转换
                    int index = 1;
                    for (MediaInfo media : medias) {
                        // Each media keeps its message as tag, including blank ones that are
                        // skipped below.
                        media.tag = msg;

                        if (ValidUtils.isBlank(media.content)) {
                            continue;
                        }
                        // index restarts at 1 for each message, so this runs on the first
                        // non-blank media of every message. It always records the first message of
                        // the batch, not the current one.
                        if (1 == index++) {

                            lastTimeStamp = data.get(0).timeStamp;
                            lastSeqId = (int) data.get(0).seqId;
                        }
                        // Content matching either fixed URL pattern is rewritten to https before
                        // use. Other content is kept as it is.
                        if (media.content.matches("http://[0-9a-f].((dx)|(wt))imscreenshot[0-9a-f]?.im.((imgstatic)|(imgcdn)).(example|(example:[0-9]*))/.*") || media.content.matches("http://outlinkfile.filecdn.example/")) {
                            media.content = HttpsUrlHelpers.rewriteToHttps(media.content);
                        }
                        imageMedias.add(media);


                    }
                    // allMedias gets every parsed media, blank ones included, while imageMedias
                    // holds only the non-blank ones.
                    allMedias.addAll(medias);
                }
            }

            if (imageMedias.size() > 0) {

                // The new batch goes in front of the media already held.
                allMedias.addAll(mediaInfos);
                mediaInfos.clear();
                mediaInfos.addAll(allMedias);
                // imageUrls is rebuilt from this batch alone and is not merged with earlier
                // batches.
                imageUrls.clear();
                for (MediaInfo mediaInfo : imageMedias) {
                    imageUrls.add(mediaInfo.content);
                }
                // 查找用户点击图片所在的位置。
                if (imagePager == null) {
                    // The first batch with images creates the pager at the tapped image, or at 0
                    // when that image is not in this batch.
                    initPager(imageUrls, findStartPosition(imageMedias));
                } else {
                    // Later batches replace the pager's whole list in place.
                    imagePager.addToViewPager(imageUrls);

                }

            }

        } else {
            hasMoreData = false;
        }

    }

    /**
     * Same flow as the group callback, matched by peer id only. It sets lastTimeStamp but never
     * lastSeqId.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onQueryIm1v1ImageMsgs(long id, final List<Im1v1MsgInfo> data) {
        MLogger.debug(this, "dev -- onQueryIm1v1ImageMsgs -data " + data + " id" + id);
        ArrayList<MediaInfo> imageMedias = new ArrayList<MediaInfo>();
        List<MediaInfo> allMedias = new ArrayList<MediaInfo>();
        // A batch for another peer changes nothing unless it is null.
        if (data != null&&peerId == id) {
            if (data.size() > 0) {
                hasMoreData = true;
                for (Im1v1MsgInfo msg : data) {
                    String content = msg.msgText;

                    // 解析消息中所有的图片消息。
                    List<MediaInfo> medias = ImageFilter.parseMediaInfos(content);
                    if (medias.size() > 0) {
                        // 图片格式转换
                        int index = 1;
                        for (MediaInfo media : medias) {
                            media.tag = msg;
                            if (ValidUtils.isBlank(media.content)) {
                                continue;
                            }
                            if (1 == index++) {
                                // Takes the first message's time stamp for each message that has a
                                // non-blank image, so it ends as the batch's first time stamp.
                                lastTimeStamp = data.get(0).timeStamp;
                            }
                            if (media.content.matches("http://[0-9a-f].((dx)|(wt))imscreenshot[0-9a-f]?.im.((imgstatic)|(imgcdn)).(example|(example:[0-9]*))/.*") || media.content.matches("http://outlinkfile.filecdn.example/")) {
                                media.content = HttpsUrlHelpers.rewriteToHttps(media.content);
                            }
                            imageMedias.add(media);
                        }
                        allMedias.addAll(medias);
                    }

                }

                if (imageMedias.size() > 0) {

                    allMedias.addAll(mediaInfos);
                    mediaInfos.clear();
                    mediaInfos.addAll(allMedias);
                    imageUrls.clear();
                    for (MediaInfo mediaInfo : imageMedias) {
                        imageUrls.add(mediaInfo.content);
                    }

                    // 查找用户点击图片所在的位置。


                    if (imagePager == null) {
                        initPager(imageUrls, findStartPosition(imageMedias));
                    } else {
                        imagePager.addToViewPager(imageUrls);
                    }

                }

            } else {
                hasMoreData = false;
            }

        } else {
            // A null batch stops further requests even when it is not matched to this peer.
            if (data == null) {
                hasMoreData = false;
            }
        }
    }

    /**
     * Falls back to 0 when there is nothing to match or the selected media is absent. indexOf
     * relies on MediaInfo.equals.
     */
    private int findStartPosition(final ArrayList<MediaInfo> imageMedias) {
        if (EmptyUtils.empty(imageMedias) || (selectedMedia == null)) {
            return 0;
        }
        final int index = imageMedias.indexOf(selectedMedia);
        return index >= 0 ? index : 0;
    }

    /**
     * File write request whose content is the cached bytes of the image currently shown.
     */
    public class ImageSaveRequest extends CustomDataPutRequest {
        public ImageSaveRequest(Context context, DataSpec dataSpec) {
            super(context, dataSpec);
        }

        @Override
        public byte[] buildData() {
            // Reads mPhotoUrl when the data is built, not when the request is created. It relies
            // on an entry for that URL in the media cache's request queue.
            return MediaCacheManager.getInstance().getRequestQueue().get(mPhotoUrl).data;
        }

    }

    /**
     * Repeats the start-up call from lastTimeStamp with a fixed size of 20; the group version also
     * passes lastSeqId. Types other than 1 and 2 do nothing.
     */
    public void newAgreement(int type) {
        if (type == 1) {//1v1的消息
            CoreManager.getCore(Im1v1MsgCore.class).clearMsgRange(peerId, lastTimeStamp, 20);
        } else if (type == 2) {//群组消息
            CoreManager.getCore(ImGroupMsgCore.class).deleteGroupMsgRange(peerId, groupId, lastTimeStamp, lastSeqId, 20);
        }
    }

    /**
     * Returns the position of currentMedia in mediaInfos, or 1 when the list is empty,
     * currentMedia is null or it is not found. Example: an empty list gives 1, while a match at
     * the front gives 0.
     */
    public int calImagePosition(MediaInfo currentMedia, List<MediaInfo> mediaInfos) {
        int index = 1;
        if (mediaInfos.size() > 0) {
            if (currentMedia != null && mediaInfos.indexOf(currentMedia) >= 0) {
                index = mediaInfos.indexOf(currentMedia);
                return index;
            }

        }

        return index;
    }

    /**
     * 发起请求，拉取数据
     */
    public void SendAnd() {
        // Issues the follow-up request only while the last callback left hasMoreData true.
        if (hasMoreData) {
            newAgreement(chatType);
        }
    }

}
