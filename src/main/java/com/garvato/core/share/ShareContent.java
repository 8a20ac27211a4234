/*
 * Plain holder for one share's Weibo topic, share text and URL.
 */
package com.garvato.core.share;

public class ShareContent {
    /**
     * 微博话题
     */
    public String weiboTopic;

    /**
     * 分享文案
     */
    public String content;

    /**
     * 分享的url地址
     */
    public String shareUrl;

}
