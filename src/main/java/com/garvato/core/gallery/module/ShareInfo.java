package com.garvato.core.gallery.module;

/**
 * Share text and links of a photo for one share target ("model": weibo, weixin_friend, ...).
 */
public class ShareInfo {
    public String model;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String picurl;
}
