/*
 * Builds a ShareContent's text, Weibo topic and shareUrl for a share type and a direction.
 * buildShareContent reads text slots 0, 1, 2, 4 and 5 from ShareInfoCore. When a slot comes back
 * empty, it falls back to a ShareTextTemplates constant picked by the private getDefault* lookups.
 * The resolved template is then filled by replacing the title, word and anchor placeholders with
 * the caller's title and anchor and the resolved name. getInstance hands out one lazily created
 * instance, and the builder keeps no state between calls.
 */
package com.garvato.core.share;

import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreFactory;

/**
 * @Package com.garvato.core.share
 * @Description: 分享内容组装，
 * 使用时，通过getInstance()取得实例，再调用buildShareContent()组装
 */
public class ShareContentBuilder {

    private static ShareContentBuilder instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ShareContentBuilder getInstance() {
        if (instance == null) {
            instance = new ShareContentBuilder();
        }

        return instance;
    }

    /**
     * 根据配置的分享文本组装、按传入值确定分享文本，配置为空时使用默认文本
     */
    public ShareContent buildShareContent(int shareType, int direct, String title, String anchor) {
        // content, weiboTopic and shareUrl are each assigned on every path below, so the returned
        // object has all three set.
        ShareContent shareContent = new ShareContent();
        // Slot 0 holds the name that replaces the word placeholder in both the template and the
        // extra text.
        String defaultName = CoreFactory.getCore(ShareInfoCore.class).getShareText(
                shareType,
                direct,
                0);
        // Slot 2 holds the extra text that becomes shareUrl after substitution.
        String defaultExtra = CoreFactory.getCore(ShareInfoCore.class).getShareText(
                shareType,
                direct,
                2);
        // Slot 4 holds the template that content is built from when there is a title or an anchor
        // to put in.
        String defaultTemplate = CoreFactory.getCore(ShareInfoCore.class).getShareText(
                shareType,
                direct,
                4);
        // Slot 5 holds ready-made content that is used only when there is nothing to fill in.
        // Unlike the three slots above, its fallback is not chosen here but inside each branch
        // below.
        String defaultContent = CoreFactory.getCore(ShareInfoCore.class).getShareText(
                shareType,
                direct,
                5);

        // Each fallback returns null unless shareType is 0, 1 or 2 and direct is 0 or 1. So
        // whenever the configured value is empty, the replace calls below rely on those ranges.
        if (EmptyUtils.empty(defaultName)) {
            defaultName = getDefaultName(shareType, direct);
        }

        if (EmptyUtils.empty(defaultTemplate)) {
            defaultTemplate = getDefaultTemplate(shareType, direct);
        }

        if (EmptyUtils.empty(defaultExtra)) {
            defaultExtra = getDefaultExtra(shareType, direct);
        }

        String weiboTopic;

        // Direction 0 substitutes only the title. Any other value of direct takes the else branch,
        // which also uses the anchor.
        if (direct == 0) {
            // With no title there is nothing to substitute, so the configured content is used, or
            // the built-in content if that is empty too.
            if (EmptyUtils.empty(title)) {
                if (!EmptyUtils.empty(defaultContent)) {
                    shareContent.content = defaultContent;

                } else {
                    shareContent.content = getDefaultContent(shareType, direct);
                }
            } else {
                // For direction 0, only the title and word placeholders are substituted.
                shareContent.content = defaultTemplate.replace(ShareTextTemplates.TITLE_PLACEHOLDER, title).replace
                        (ShareTextTemplates.WORD_PLACEHOLDER, defaultName);
            }

        } else {
            // Plain content is used only when both the title and the anchor are empty.
            if (EmptyUtils.empty(title) && EmptyUtils.empty(anchor)) {
                if (!EmptyUtils.empty(defaultContent)) {
                    shareContent.content = defaultContent;

                } else {
                    shareContent.content = getDefaultContent(shareType, direct);
                }
            } else if (EmptyUtils.empty(title)) {
                // With an anchor but no title, the title placeholder is removed together with its
                // bracket pair and a single '！' takes its place. Type 1 templates use 《》 and the
                // other types use 【】. Because replace matches the exact string, using the other
                // pair would leave the placeholder untouched.
                if (shareType == 1) {
                    shareContent.content = defaultTemplate.replace("《" + ShareTextTemplates.TITLE_PLACEHOLDER +
                            "》", "！").replace
                            (ShareTextTemplates.WORD_PLACEHOLDER, defaultName).replace(ShareTextTemplates
                            .ANCHOR_PLACEHOLDER, anchor);
                } else {
                    shareContent.content = defaultTemplate.replace("【" + ShareTextTemplates.TITLE_PLACEHOLDER +
                            "】", "！").replace
                            (ShareTextTemplates.WORD_PLACEHOLDER, defaultName).replace(ShareTextTemplates
                            .ANCHOR_PLACEHOLDER, anchor);
                }
            } else {
                // String.replace throws NullPointerException for a null replacement, so a null
                // anchor that comes with a title is turned into empty text first.
                if (anchor == null) {
                    anchor = "";
                }

                shareContent.content = defaultTemplate.replace(ShareTextTemplates.TITLE_PLACEHOLDER, title).replace
                        (ShareTextTemplates.WORD_PLACEHOLDER, defaultName).replace(ShareTextTemplates
                        .ANCHOR_PLACEHOLDER, anchor);
            }
        }

        // Slot 1 is the Weibo topic. When it is empty, the built-in topic for the type and
        // direction is used instead.
        weiboTopic = CoreFactory.getCore(ShareInfoCore.class).getShareText(
                shareType,
                direct,
                1);

        if (!EmptyUtils.empty(weiboTopic)) {
            // Reads slot 1 a second time and stores that result.
            shareContent.weiboTopic = CoreFactory.getCore(ShareInfoCore.class).getShareText(
                    shareType,
                    direct,
                    1);
        } else {
            shareContent.weiboTopic = getDefaultWeiboTopic(shareType, direct);
        }

        // Only type 1 puts the title into shareUrl. With no title, the placeholder and its 《》 pair
        // are removed entirely, rather than replaced with '！' as in content.
        if (shareType == 1) {
            if (EmptyUtils.empty(title)) {
                shareContent.shareUrl = defaultExtra.replace(ShareTextTemplates.WORD_PLACEHOLDER, defaultName).replace
                        ("《" + ShareTextTemplates.TITLE_PLACEHOLDER + "》", "");
            } else {
                shareContent.shareUrl = defaultExtra.replace(ShareTextTemplates.WORD_PLACEHOLDER, defaultName).replace
                        (ShareTextTemplates.TITLE_PLACEHOLDER, title);
            }
        } else {
            // Other types substitute only the name into the extra text.
            shareContent.shareUrl = defaultExtra.replace(ShareTextTemplates.WORD_PLACEHOLDER, defaultName);
        }

        return shareContent;
    }

    /**
     * Public, so callers can also create their own instances besides the shared one.
     */
    public ShareContentBuilder() {
    }

    /**
     * All five lookups have the same shape: a switch on shareType 0 to 2, then on direct 0 or 1.
     * Any other pair returns null.
     */
    private String getDefaultName(int shareType, int direct) {
        String defaultName = null;
        switch (shareType) {
            case 0:
                switch (direct) {
                    case 0:
                        defaultName = ShareTextTemplates.LIVE_DESC_TEXT;
                        break;
                    case 1:
                        defaultName = ShareTextTemplates.LIVE_DESC_TEXT_THEIRS;
                        break;
                }
                break;


            case 1:
                switch (direct) {
                    case 0:
                        defaultName = ShareTextTemplates.SING_SHARE_TEXT_THEIRS;
                        break;
                    case 1:
                        defaultName = ShareTextTemplates.SING_SHARE_TEXT_ALT2;
                        break;
                }
                break;

            case 2:
                switch (direct) {
                    case 0:
                        defaultName = ShareTextTemplates.VIDEO_DESC_TEXT;
                        break;
                    case 1:
                        defaultName = ShareTextTemplates.VIDEO_DESC_TEXT_THEIRS;
                        break;
                }
                break;
        }
        return defaultName;
    }

    /**
     * Supplies the extra text that becomes shareUrl.
     */
    private String getDefaultExtra(int shareType, int direct) {
        String defaultExtra = null;
        switch (shareType) {
            case 0:
                switch (direct) {
                    case 0:
                        defaultExtra = ShareTextTemplates.LIVE_WORD;
                        break;
                    case 1:
                        defaultExtra = ShareTextTemplates.LIVE_WORD_THEIRS;
                        break;
                }
                break;


            case 1:
                switch (direct) {
                    case 0:
                        defaultExtra = ShareTextTemplates.SING_TITLE_FORMAT;
                        break;
                    case 1:
                        defaultExtra = ShareTextTemplates.SING_TITLE_FORMAT_ALT;
                        break;
                }
                break;

            case 2:
                switch (direct) {
                    case 0:
                        defaultExtra = ShareTextTemplates.VIDEO_WORD;
                        break;
                    case 1:
                        defaultExtra = ShareTextTemplates.VIDEO_WORD_THEIRS;
                        break;
                }
                break;
        }

        return defaultExtra;
    }

    /**
     * Supplies the template whose placeholders are filled into content.
     */
    private String getDefaultTemplate(int shareType, int direct) {
        String defaultTemplate = null;
        switch (shareType) {
            case 0:
                switch (direct) {
                    case 0:
                        defaultTemplate = ShareTextTemplates.LIVE_TITLE_FORMAT;
                        break;
                    case 1:
                        defaultTemplate = ShareTextTemplates.LIVE_TITLE_FORMAT_THEIRS;
                        break;
                }
                break;


            case 1:
                switch (direct) {
                    case 0:
                        defaultTemplate = ShareTextTemplates.SING_TITLE_FORMAT_THEIRS;
                        break;
                    case 1:
                        defaultTemplate = ShareTextTemplates.SING_TITLE_FORMAT_ALT2;
                        break;
                }
                break;

            case 2:
                switch (direct) {
                    case 0:
                        defaultTemplate = ShareTextTemplates.VIDEO_TITLE_FORMAT;
                        break;
                    case 1:
                        defaultTemplate = ShareTextTemplates.VIDEO_TITLE_FORMAT_THEIRS;
                        break;
                }
                break;
        }

        return defaultTemplate;
    }

    /**
     * Supplies finished content, used only when there is no title (and, for a nonzero direction,
     * no anchor either).
     */
    private String getDefaultContent(int shareType, int direct) {
        String defaultContent = null;
        switch (shareType) {
            case 0:
                switch (direct) {
                    case 0:
                        defaultContent = ShareTextTemplates.LIVE_SHARE_TEXT;
                        break;
                    case 1:
                        defaultContent = ShareTextTemplates.LIVE_SHARE_TEXT_THEIRS;
                        break;
                }
                break;


            case 1:
                switch (direct) {
                    case 0:
                        defaultContent = ShareTextTemplates.SING_SHARE_TEXT;
                        break;
                    case 1:
                        defaultContent = ShareTextTemplates.SING_SHARE_TEXT_ALT;
                        break;
                }
                break;

            case 2:
                switch (direct) {
                    case 0:
                        defaultContent = ShareTextTemplates.VIDEO_SHARE_TEXT;
                        break;
                    case 1:
                        defaultContent = ShareTextTemplates.VIDEO_SHARE_TEXT_THEIRS;
                        break;
                }
                break;
        }

        return defaultContent;

    }

    /**
     * Supplies the Weibo topic used when slot 1 is empty.
     */
    private String getDefaultWeiboTopic(int shareType, int direct) {
        String defaultWeiboTopic = null;
        switch (shareType) {
            case 0:
                switch (direct) {
                    case 0:
                        defaultWeiboTopic = ShareTextTemplates.LIVE_TOPIC;
                        break;
                    case 1:
                        defaultWeiboTopic = ShareTextTemplates.LIVE_TOPIC_THEIRS;
                        break;
                }
                break;


            case 1:
                switch (direct) {
                    case 0:
                        defaultWeiboTopic = ShareTextTemplates.SING_TOPIC;
                        break;
                    case 1:
                        defaultWeiboTopic = ShareTextTemplates.SING_TOPIC_THEIRS;
                        break;
                }
                break;

            case 2:
                switch (direct) {
                    case 0:
                        defaultWeiboTopic = ShareTextTemplates.VIDEO_TOPIC;
                        break;
                    case 1:
                        defaultWeiboTopic = ShareTextTemplates.VIDEO_TOPIC_THEIRS;
                        break;
                }
                break;
        }

        return defaultWeiboTopic;

    }



    /** The live share helper's name for buildShareContent. */
    public ShareContent build(int shareType, int direct, String title, String anchor) {
        // Pure delegation, so results and edge cases are those of buildShareContent.
        return buildShareContent(shareType, direct, title, anchor);
    }
}
