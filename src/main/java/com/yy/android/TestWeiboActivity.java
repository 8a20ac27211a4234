/*
 * Demo screen that wires five buttons to ShareSDK actions through the ShareSDKModel singleton. Two
 * buttons build a ShareRequest, attach a bundled logo bitmap when no image URL is set, and pass a
 * customize callback to ShareSDKModel.share. Another asks ShareSDKModel.authorize for QZone and
 * logs each outcome, and the remaining two check or clear the Sina Weibo account through
 * ShareSDK.getPlatform. ShareSDKModel.init runs at the end of onCreate, and click handlers only
 * fire after onCreate has returned, so init comes before any share or authorize call made from
 * these buttons.
 */
package com.yy.android;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yy.android.ShareSDKModel.SharePlatform;
import com.yy.android.sharesdk.R;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;

public class TestWeiboActivity extends Activity implements OnClickListener{
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the share, share2, authorize, remove_authorize and isValid
        // views; otherwise findViewById returns null and the chained setOnClickListener throws a
        // NullPointerException.
        setContentView(R.layout.test_weibo_activity);
        
        findViewById(R.id.share).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ShareRequest shareRequest = new ShareRequest();
                shareRequest.title = "Facebook财报解读：移动广告彻底成为营收主力";
                shareRequest.url = "http://news.example/1404/262271831542.html";
                shareRequest.titleUrl = shareRequest.url;
                // The share text embeds both title and url, so it has to be built after those two
                // fields are assigned above.
                shareRequest.text = "// #我在看News# " + shareRequest.title + " " + shareRequest.url + " 来自@手机Demo";
                shareRequest.imageUrl = "http://img.example/news/1404/262271831542/1398316750298.jpg";
                shareRequest.context = TestWeiboActivity.this;
                // Only this first request sets showText; the second request keeps whatever default
                // ShareRequest gives it.
                shareRequest.showText = false;
                
                // imageUrl was given a non-empty literal just above, so this fallback does not run
                // for this request; it only takes effect if that assignment is removed or emptied.
                if (TextUtils.isEmpty(shareRequest.imageUrl)) {
                    shareRequest.imageData = BitmapFactory.decodeResource(getResources(),
                            R.drawable.logo_sinaweibo);
                }
                // The callback receives the chosen platform and its ShareParams; this one only
                // logs the platform name and returns false, leaving paramsToShare unchanged.
                ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {
                    
                    @Override
                    public boolean onShare(Platform platform, ShareParams paramsToShare) {
                        String platformName = platform.getName();
                        // Here this is the anonymous callback, so the callback is what MLogger
                        // receives as the log source.
                        MLogger.info(this, "platformName=" + platformName);
                        
                        if(SinaWeibo.NAME.equals(platformName)){
                            
                        } else if(WechatMoments.NAME.equals(platformName)){
                            
                        } else if(Wechat.NAME.equals(platformName)){
                            
                        } else{
                            
                        }
                        return false;
                    }
                };
                // TestWeiboActivity.this is passed because inside the anonymous listener a plain
                // this refers to the listener, not the activity.
                ShareSDKModel.getInstance().share(TestWeiboActivity.this, shareRequest, callback);
            }
        });
        
        findViewById(R.id.share2).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                ShareRequest shareRequest = new ShareRequest();
                shareRequest.title = "[Ｋ歌]Ｄｅｍｏ美女主播-招聘美女主播请加Ｑ群：１２３４５６（限女）";
                shareRequest.url = "http://live.example/go.html#137/102337";
                shareRequest.text = "我正在使用#手机Demo#，137频道很有意思哦，进来看看吧 直播链接：http://live.example/go.html#137/102337";
                shareRequest.context = TestWeiboActivity.this;
                
                // No imageUrl is assigned for this request, so unless ShareRequest supplies a
                // non-empty default, the logo bitmap is decoded and sent as imageData.
                if (TextUtils.isEmpty(shareRequest.imageUrl)) {
                    MLogger.info(this, "no mic card url, use default.");
                    shareRequest.imageData = BitmapFactory.decodeResource(getResources(),
                            R.drawable.logo_sinaweibo);
                }
                ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {
                    
                    @Override
                    public boolean onShare(Platform platform, ShareParams paramsToShare) {
                        String platformName = platform.getName();
                        MLogger.info(this, "platformName=" + platformName);
                        
                        if(SinaWeibo.NAME.equals(platformName)){
                            
                        } else if(WechatMoments.NAME.equals(platformName)){
                            
                        } else if(Wechat.NAME.equals(platformName)){
                            
                        } else{
                            
                        }
                        return false;
                    }
                };
                ShareSDKModel.getInstance().share(TestWeiboActivity.this, shareRequest, callback);
            }
        });
        
        findViewById(R.id.authorize).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Authorizes against SharePlatform.QZone; each of the three listener outcomes is
                // only logged, with the int argument formatted through %d.
                ShareSDKModel.getInstance().authorize(TestWeiboActivity.this, SharePlatform.QZone, new PlatformActionListener() {
                    
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        MLogger.info(this, "onError %s %d %s", arg0, arg1, arg2);
                    }
                    
                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        MLogger.info(this, "onComplete %s %d %s", arg0, arg1, arg2);
                        
                    }
                    
                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        MLogger.info(this, "onCancel %s %d", arg0, arg1);
                    }
                });
            }
        });
        
        findViewById(R.id.remove_authorize).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Platform weibo = ShareSDK.getPlatform(TestWeiboActivity.this, SinaWeibo.NAME);
                // removeAccount is only called when the Sina Weibo platform reports itself valid,
                // so a click with no valid account does nothing.
                if (weibo.isValid()) {
                    weibo.removeAccount();
                }
            }
        });
        
        findViewById(R.id.isValid).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Platform weibo = ShareSDK.getPlatform(TestWeiboActivity.this, SinaWeibo.NAME);
                boolean isValide = weibo.isValid();
                // Shows the current Sina Weibo validity as a long toast, e.g. "isValid = false".
                Toast.makeText(TestWeiboActivity.this, "isValid = " + isValide, Toast.LENGTH_LONG).show();
            }
        });
        
        ShareSDKModel.getInstance().init(this);
    }

    @Override
    public void onClick(View view) {
        
    }
}
