/*
 * Shows a topic detail page: the topic id comes from saved state or the launching intent, and a
 * TopicDetailFragment is placed in the container. The fragment calls back refreshTitle with the
 * topic name and banner URL, and sharing later reads both. The "let me play" button reports a stat
 * and opens camera preview once the network and login checks pass. The share button builds a
 * ShareRequest from server text templates, falling back to local defaults. The customize callback
 * stores a platform code in sharePlatformCode, and the completion listener reads that field to
 * choose the success stat, so onShare has to run before onComplete.
 */
package com.yy.mobile.ui.home.navto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.TitleRefreshListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.share.ShareInfoCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.HashMap;

/**
 * 热门专题页面
 *
 */
public class TopicDetailActivity extends BaseActivity implements TitleRefreshListener {

    /**
     * Used both as the intent extra key and as the saved-state key for the topic id.
     */
    public static final String ID_EXTRA_KEY = "KEY_ID";


    /**
     * Written by the share customize callback and read by onComplete; it keeps its last value
     * across share sessions, starting at "00".
     */
    private String sharePlatformCode = "00";
    private TextView letMePlayView; // 我也来播
    private TextView shareView;

    private SimpleTitleBar titleBar;
    /**
     * Placeholders ${objectTitle} and ${shareWord} are replaced in livingLiveTopicShare; this
     * template applies only when the server content template is empty.
     */
    private static String shareTextTemplate = "《${objectTitle}》正在YY直播！${shareWord}";
    /**
     * Share text used when the title bar has no title yet.
     */
    private static String defaultShareText = "这个YY直播专题有点意思！快点来围观～";
    /**
     * Defaults to 0 when the intent carries no extra; the fragment is created only for values
     * other than -1.
     */
    private int id;
    /**
     * Stays null until refreshTitle runs, so a share made before then has no image URL.
     */
    private String bannerUrl;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the id lets a recreated activity restore it without rereading the intent.
        outState.putInt(ID_EXTRA_KEY, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lvbc_feature);
        // The title bar must be bound before the fragment can call refreshTitle and before sharing
        // reads the title text.
        initTitleBar();
        // Saved state wins over the intent, so the id from before recreation is kept.
        if (savedInstanceState != null) {
            id = savedInstanceState.getInt(ID_EXTRA_KEY);
        } else {
            id = getIntent().getIntExtra(ID_EXTRA_KEY, 0);
        }

        letMePlayView = (TextView) findViewById(R.id.ll_mob_lvbc_let_me_play);
        letMePlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Property property = new Property();
                // The stat property is keyed by the topic id, with a single space as its value.
                property.putString(String.valueOf(id), " ");
                // The click is reported before the login check, so it is counted even when the
                // user is not logged in.
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1911", "0003", property);
                startLiveIfLoggedIn();
            }
        });
        shareView = (TextView) findViewById(R.id.mob_live_txt_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Property property = new Property();
                property.putString(String.valueOf(id), " ");
                MLogger.info(this, "" + id);

                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1911", "0004", property);
                livingLiveTopicShare(TopicDetailActivity.this);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A missing extra yields 0, which passes this check; only an explicit -1 skips adding the
        // fragment.
        if (id != -1) {
            TopicDetailFragment topicDetailFragment = TopicDetailFragment.newInstance(id);
            // The listener is registered before commit so the fragment can push topic info back to
            // this activity.
            topicDetailFragment.setIRefreshTitle(this);
            fragmentTransaction.replace(R.id.feature_topic_container, topicDetailFragment);
            fragmentTransaction.commit();
        }
    }



    @Override
    public void refreshTitle(TopicDetailFragment.TopicInfo info) {
        // Sets the centred title with the common title colour at size 17; sharing later reads this
        // text back as the topic title.
        titleBar.setCenterTitleStyled(info.topicName, getResources().getColor(com.prinoto.R.color.common_title_color), 17);
        bannerUrl = info.bannerUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initTitleBar() {
        // 初始化标题栏
        titleBar = (SimpleTitleBar) findViewById(R.id.sticky_title_bar);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 显示分享框
     *
     */
    public void livingLiveTopicShare(Context context) {
        ShareRequest shareContent = new ShareRequest();

        //  分享链接拼接
        final String url = LiveListUriConfig.topicShareUrl + id + ".html";

        String shareTitleTemplete;
        // Empty until refreshTitle has set it, which selects the fallback branches below.
        String title = titleBar.getCenterTitleTextView().getText().toString();
        // If the server title template is empty, the bare placeholder is used, so the title
        // becomes just the topic name.
        shareTitleTemplete = CoreManager.getCore(ShareInfoCore.class).getShareText(4,1,2);
        if (EmptyUtils.empty(shareTitleTemplete)) {
            shareTitleTemplete = "${objectTitle}";
        }
        // With no topic name, the share title is the fixed "YY直播", whatever the template says.
        if (EmptyUtils.empty(title)) {
            shareContent.title = "YY直播";
        } else {
            shareContent.title = shareTitleTemplete.replace("${objectTitle}", title);
        }

        String shareContentTemplate;
        String shareWord;
        String shareTitle;
        shareContentTemplate = CoreManager.getCore(ShareInfoCore.class).getShareText(4,1,4);
        if (EmptyUtils.empty(shareContentTemplate)) {
            shareContentTemplate = shareTextTemplate;
        }
        // Without a title the default text is used as is, and no share word is fetched.
        if (EmptyUtils.empty(title)) {
            shareTitle = defaultShareText;
        } else {
            shareWord = CoreManager.getCore(ShareInfoCore.class).getShareText(4,1,0);
            if (EmptyUtils.empty(shareWord)) {
                shareWord = "明明有才华，偏要靠颜值！";
            }
            // Example: title "Dance" with the fallback template and fallback word gives
            // "《Dance》正在YY直播！明明有才华，偏要靠颜值！".
            shareTitle = shareContentTemplate.replace("${objectTitle}", title).replace("${shareWord}", shareWord);
        }
        shareContent.text = shareTitle;
        shareContent.url = url;
        shareContent.context = getContext();
        shareContent.showText = true;
        shareContent.notificationIcon = com.ixnofen.R.drawable.ic_launcher_yy;
        shareContent.titleUrl = url;
        // The copy action copies the topic URL and reports event 1906/0019 on click.
        shareContent.copyClickListener = new ShareSDKModel.CopyClickListener(shareContent) {
            @Override
            public String getText()
            {
                return url;
            }

            @Override
            public void onClick(View v)
            {
                // The base class click runs first so its copy behaviour is kept before the stat is
                // reported.
                super.onClick(v);
                MLogger.info("MobileLiveFeature", "copy url");
                Property property = new Property();
                property.putString(String.valueOf(id), " ");
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0019",property);
            }
        };
        shareContent.imageUrl = bannerUrl;

        // Held in a final local so the anonymous callback can use it.
        final String finalShareText = shareTitle;
        ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback()
        {
            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                // Each platform sets a code for onComplete and reports its own click event; QZone
                // and QQ are matched by literal names.
                String platformName = platform.getName();
                MLogger.info(this, "platformName=" + platformName);
                Property property = new Property();
                property.putString(String.valueOf(id), " ");
                if (WechatMoments.NAME.equals(platformName)) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0017", property);
                    // For WeChat Moments the title is replaced by the full share text.
                    paramsToShare.setTitle(finalShareText);
                    sharePlatformCode = "02";
                }
                else if (SinaWeibo.NAME.equals(platformName)) {
                    String topicShare = CoreManager.getCore(ShareInfoCore.class).getShareText(4,1,1);
                    if (EmptyUtils.empty(topicShare)) {
                        topicShare = "#YY直播#";
                    }
                    // The Weibo text joins the topic tag, the share text, the URL and " @手机YY"
                    // with no separators.
                    paramsToShare.setText(topicShare + finalShareText + url + " @手机YY");
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0014",property);
                    sharePlatformCode = "00";
                }
                else if ("QZone".equals(platformName)){
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0015",property);
                    sharePlatformCode = "05";
                }else if ("QQ".equals(platformName)){
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0018",property);
                    sharePlatformCode = "04";
                }else if (Wechat.NAME.equals(platformName)){
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0016",property);
                    sharePlatformCode = "01";
                }

                return false;
            }
        };

        // The share dialog is shown with the request, the customize callback and a result
        // listener.
        ShareSDKModel.getInstance().share(TopicDetailActivity.this, shareContent, callback, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Property property = new Property();
                        property.putString(String.valueOf(id), " ");
                        // Maps the code recorded in onShare to its success event: 00 Weibo, 01
                        // WeChat, 02 Moments, 04 QQ, 05 QZone.
                        if (sharePlatformCode.equals("00")){
                            MLogger.info(this,"weiboshare success!");
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0020",property);
                        }else if (sharePlatformCode.equals("01")){
                            MLogger.info(this,"Wechatshare success!");
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0022",property);
                        }else if (sharePlatformCode.equals("02")){
                            MLogger.info(this,"WechatMoments success!");
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0023",property);
                        }else if (sharePlatformCode.equals("04")){
                            MLogger.info(this,"QQ success!");
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0024",property);
                        }else if (sharePlatformCode.equals("05")){
                            MLogger.info(this,"QQZONE success!");
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),"1906","0021",property);
                        }

                        MLogger.info("MobileLiveFeature", "share success!");

                    }
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        // Errors and cancels are only logged; no stat is reported.
                        MLogger.info("MobileLiveFeature", "onError");
                    }
                    @Override
                    public void onCancel(Platform platform, int i) {
                        MLogger.info("MobileLiveFeature", "onCancel!");
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startLiveIfLoggedIn() {
        // Nothing happens unless checkNetToast returns true.
        if (checkNetToast()) {
            if (!CoreManager.getAuthCore().isLogined()) {
                // A logged-out user gets the login prompt and is not taken to camera preview.
                showLoginDialogWithText(getResources().getString(R.string.mobile_live_login_tip));
            } else{
                // 已在频道中时先退出频道
                if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                    // Any current channel is left before the camera preview opens.
                    CoreManager.getChannelController().leaveChannel();
                }

                MLogger.info("TopicDetailActivity", "startMobileLive from TopicDetailActivity");
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toCameraPerviewActivity(getContext());
            }
        }
    }
}
