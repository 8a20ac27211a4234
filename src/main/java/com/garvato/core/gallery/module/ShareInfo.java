package com.garvato.core.gallery.module;

import java.io.Serializable;

/**
 * How a photo is shared to one target (model: "weibo", "weixin_friend", "weixin_zone",
 * "qq_friend", "qq_zone"), read with Gson.
 */
public class ShareInfo implements Serializable {
    public String model;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String picurl;
}
